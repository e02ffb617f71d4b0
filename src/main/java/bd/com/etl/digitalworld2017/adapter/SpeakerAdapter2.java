/*
 * Shows Speaker records in a RecyclerView, one speaker_list_row per item. setSpeakers copies a
 * list into the adapter, and onCreateViewHolder inflates a row and gives its holder the shared
 * click listener. onBindViewHolder then hands the speaker at each position to the holder's bind,
 * which fills the texts and loads the picture. Taps go back to the listener as the int from getAdapterPosition(),
 * not as a Speaker, so the receiver has to look the item up itself.
 */
package bd.com.etl.digitalworld2017.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.model.Speaker;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SpeakerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Rows on screen; created once in the constructor and afterwards only refilled in place by
   * setSpeakers.
   */
  private ArrayList<Speaker> speakers;
  private ArrayList<Speaker> allSpeakers;
  private SpeakerHolder.OnSpeakerClickListener listener;

  public SpeakerAdapter2(SpeakerHolder.OnSpeakerClickListener listener) {
    this.listener = listener;
    this.speakers = new ArrayList<>();
    this.allSpeakers = new ArrayList<>();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new SpeakerHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.speaker_list_row, parent, false), listener);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((SpeakerHolder) holder).bind(speakers.get(position));
  }

  @Override
  public int getItemCount() {
    return speakers != null ? speakers.size() : 0;
  }

  /**
   * Null or empty input is ignored, so the previous rows stay on screen. Otherwise the contents
   * are copied, so later edits to the caller's list show only after another call.
   */
  public void setSpeakers(ArrayList<Speaker> speakers) {
    if (speakers != null && speakers.size() > 0) {
      this.speakers.clear();
      this.speakers.addAll(speakers);
      this.allSpeakers.addAll(this.speakers);
      notifyDataSetChanged();
    }
  }

  public static class SpeakerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private OnSpeakerClickListener listener;
    private ImageView speakerImage;
    private TextView nameView;
    private TextView designationView;
    private TextView organizationView;

    public SpeakerHolder(View itemView, OnSpeakerClickListener listener) {
      super(itemView);
      this.listener = listener;
      speakerImage = itemView.findViewById(R.id.imgSpeaker);
      nameView = itemView.findViewById(R.id.txtName);
      designationView = itemView.findViewById(R.id.txtDesin);
      organizationView = itemView.findViewById(R.id.txtOrg);
      itemView.setOnClickListener(this);
    }

    private void bind(Speaker speaker) {
      if (speaker != null) {
        nameView.setText(speaker.getName());
        designationView.setText(speaker.getDesignation());
        organizationView.setText(speaker.getOrganization());
        // The picture string is parsed as a Uri and loaded into the row's image. Only a successful
        // load starts the animation; a failed one does nothing more.
        Picasso.with(speakerImage.getContext())
                .load(Uri.parse(speaker.getPicture())).fit()
                .centerCrop().placeholder(R.drawable.plc)
                .error(R.drawable.plc)
                .into(speakerImage, new Callback() {
                  @Override
                  public void onSuccess() {
                    // Grows the image from zero to full size about its own centre (pivots 0.5, 0.5
                    // relative to itself) over 400 ms.
                    ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scale.setDuration(400);
                    speakerImage.startAnimation(scale);
                  }

                  @Override
                  public void onError() {

                  }
                });
      }
    }

    @Override
    public void onClick(View v) {
      // A holder built with a null listener still takes clicks but reports nothing.
      if (listener != null) {
        listener.onSpeakerClick(getAdapterPosition());
      }
    }

    public interface OnSpeakerClickListener {
      void onSpeakerClick(int position);
    }
  }
}
