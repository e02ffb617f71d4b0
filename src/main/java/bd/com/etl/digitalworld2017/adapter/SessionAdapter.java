/*
 * Lists event sessions with day, title, venue and time range. Each row's calendar icon background
 * is colored by whether the session has started, found by comparing its start time with the device
 * clock when the row is bound. setSessions fills the adapter's own list, and a tap on a row
 * reports its position to the SessionClickListener.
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
import bd.com.etl.digitalworld2017.model.Session;
import bd.com.etl.digitalworld2017.util.AppLog;
import bd.com.etl.digitalworld2017.util.DateFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class SessionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Session> sessions;
    private SessionHolder.SessionClickListener listener;

    public SessionAdapter(Context context, SessionHolder.SessionClickListener listener){
        this.context = context;
        this.listener = listener;
        this.sessions = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SessionHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.session_list_row, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SessionHolder)holder).bind(sessions.get(position));
    }

    @Override
    public int getItemCount() {
        return sessions != null ? sessions.size() : 0;
    }

    /**
     * A null or empty list is ignored and the current sessions stay; otherwise the list is
     * replaced and every row is redrawn.
     */
    public void setSessions(ArrayList<Session> newSessions){
        if(newSessions != null && newSessions.size() > 0){
            sessions.clear();
            sessions.addAll(newSessions);
            notifyDataSetChanged();
        }
    }

    public static class SessionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SessionClickListener listener;
        private ImageView image;
        private TextView day, title, venue, dateTime;

        public SessionHolder(View itemView, SessionClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.image = itemView.findViewById(R.id.imgCal);
            this.day = itemView.findViewById(R.id.txtEventDay);
            this.title = itemView.findViewById(R.id.txtEventTitle);
            this.venue = itemView.findViewById(R.id.txtEventVenue);
            this.dateTime = itemView.findViewById(R.id.txtEventDateTime);

            itemView.setOnClickListener(this);
        }

        private void bind(Session session){
            if(session != null){
                // The day text and the time range both come from DateFormatter. The range uses the
                // start date string and the end time string.
                day.setText(DateFormatter.formatDay(session.getStartDate()));
                title.setText(session.getTitle());
                venue.setText(session.getVenue());
                dateTime.setText(DateFormatter.formatTimeRange(session.getStartDate(), session.getEndTime()));
                try {
                    // The start date must have the form yyyy-MM-dd HH:mm:ss and is read in the
                    // device's default time zone. Locale.US keeps digit parsing independent of the
                    // user's locale. A new formatter is built on every bind.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Date eventDate = sdf.parse(session.getStartDate());
                    // The current time is taken at bind time, so a row's color changes only when
                    // that row is bound again.
                    Date currentDate = new Date();
                    // Sessions that have already started get a red calendar background
                    if(currentDate.after(eventDate)) {
                        image.setBackgroundColor(Color.parseColor("#E53935"));
                    }
                    else{
                        // after() is strict, so a start time equal to the current instant counts
                        // as not yet started and gets this color.
                        image.setBackgroundColor(Color.parseColor("#003fc5"));
                    }
                } catch (ParseException e) {
                    // An unparseable start date is only logged. The texts above are already set,
                    // and no background color is applied.
                    AppLog.logDebug(e.getMessage() +" ");
                }
            }
        }

        /**
         * The position is read at tap time, so it reflects the row's current place in the adapter.
         */
        @Override
        public void onClick(View view) {
            if(listener != null)
                listener.onItemClick(getAdapterPosition());
        }

        public interface SessionClickListener{

            public void onItemClick(int position);

        }
    }

}
