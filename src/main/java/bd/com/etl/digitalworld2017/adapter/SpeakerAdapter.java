/*
 * Lists Seminar sessions in a RecyclerView, one session_list_row per item. setSessions fills the
 * adapter's own list, and each holder made in onCreateViewHolder gets the shared callback. bind
 * writes the day, title, venue and time range through DateFormatter, then colours a status image
 * by comparing the session start with the current time. Clicks reach ItemClickCallback as the int
 * from getAdapterPosition().
 */
package bd.com.etl.digitalworld2017.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.model.Seminar;
import bd.com.etl.digitalworld2017.util.AppLog;
import bd.com.etl.digitalworld2017.util.DateFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SpeakerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private SpeakerAdapterListener.ItemClickCallback listener;
  private ArrayList<Seminar> sessions;
  private Context context;

  public SpeakerAdapter(Context context,SpeakerAdapterListener.ItemClickCallback listener) {
    this.context = context;
    this.listener = listener;
    this.sessions = new ArrayList<>();
  }


  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new SpeakerAdapterListener(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.session_list_row, parent, false), listener);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((SpeakerAdapterListener) holder).bind(sessions.get(position));
  }

  @Override
  public int getItemCount() {
    return sessions != null ? sessions.size() : 0;
  }

  /**
   * Null or empty input leaves the current rows untouched. Otherwise they are replaced by a copy
   * and every row is redrawn.
   */
  public void setSessions(ArrayList<Seminar> sessions) {
    if (sessions != null && sessions.size() > 0) {
      this.sessions.clear();
      this.sessions.addAll(sessions);
      notifyDataSetChanged();
    }
  }

  /**
   * Row holder for one session: looks up its five views once and makes the whole row the click
   * target.
   */
  public static class SpeakerAdapterListener extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ItemClickCallback listener;
    private ImageView statusIndicator;
    private TextView dayView;
    private TextView titleView;
    private TextView venueView;
    private TextView dateTimeView;

    public SpeakerAdapterListener(View itemView, ItemClickCallback listener) {
      super(itemView);
      this.listener = listener;
      statusIndicator = itemView.findViewById(R.id.imgCal);
      dayView = itemView.findViewById(R.id.txtEventDay);
      titleView = itemView.findViewById(R.id.txtEventTitle);
      venueView = itemView.findViewById(R.id.txtEventVenue);
      dateTimeView = itemView.findViewById(R.id.txtEventDateTime);
      itemView.setOnClickListener(this);
    }

    private void bind(Seminar seminar) {
      if (seminar != null) {
        dayView.setText(DateFormatter.formatDay(seminar.getStartTime()));
        titleView.setText(seminar.getTitle());
        venueView.setText(seminar.getVenue());
        dateTimeView.setText(DateFormatter.formatTimeRange(seminar.getStartTime()
                , seminar.getEndTime()));

        try {
          // The start time must match yyyy-MM-dd HH:mm:ss and is read in the device's default time
          // zone. For example, a start of 2017-10-19 10:00:00 viewed at 11:00 that day is already
          // past and gets the first colour; an upcoming start, or one equal to now, gets the
          // second.
          Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                  .parse(seminar.getStartTime());
          if(new Date().after(startDate)){
            statusIndicator.setBackgroundColor(Color.parseColor("#E53935"));
          }else{
            statusIndicator.setBackgroundColor(Color.parseColor("#003fc5"));
          }
        } catch (ParseException e) {
          // A start time in another format is only logged here, so the indicator keeps whatever
          // background this recycled row was last given.
          AppLog.logDebug(e.getMessage() + " ");
        }
      }
    }

    @Override
    public void onClick(View v) {
      // Without a listener, a tap is swallowed.
      if (listener != null) {
        listener.onSessionClick(getAdapterPosition());
      }
    }

    public interface ItemClickCallback {
      void onSessionClick(int position);
    }
  }
}
