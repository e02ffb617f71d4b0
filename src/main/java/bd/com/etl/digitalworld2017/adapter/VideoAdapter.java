/*
 * Lists VideoStream items in a RecyclerView using video_list_row. setVideos copies a list into the
 * adapter, and each holder made in onCreateViewHolder shares one click listener. bind fills the
 * title, a fixed tag, a Live badge and a thumbnail. A tap reports the int from getAdapterPosition() to
 * OnVideoClickListener, leaving the lookup of the video to the receiver.
 */
package bd.com.etl.digitalworld2017.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.model.VideoStream;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private VideoHolder.OnVideoClickListener listener;
  private ArrayList<VideoStream> videos;

  public VideoAdapter(VideoHolder.OnVideoClickListener listener) {
    this.listener = listener;
    this.videos = new ArrayList<>();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new VideoHolder(LayoutInflater.from(parent.getContext())
            .inflate(R.layout.video_list_row, parent, false), listener);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((VideoHolder) holder).bind(videos.get(position));
  }

  @Override
  public int getItemCount() {
    return videos != null ? videos.size() : 0;
  }

  /**
   * Null or empty input is ignored and the old rows stay. Otherwise the list is replaced by a copy
   * and all rows are redrawn.
   */
  public void setVideos(ArrayList<VideoStream> videos) {
    if (videos != null && videos.size() > 0) {
      this.videos.clear();
      this.videos.addAll(videos);
      notifyDataSetChanged();
    }
  }

  public static class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private OnVideoClickListener listener;
    private FrameLayout thumbnailLayout;
    private ImageView thumbnailView;
    private TextView statusView;
    private TextView titleView;
    private TextView publishedView;

    public VideoHolder(View itemView, OnVideoClickListener listener) {
      super(itemView);
      this.listener = listener;
      thumbnailLayout = itemView.findViewById(R.id.lytThumbnail);
      thumbnailView = itemView.findViewById(R.id.imgThumbnail);
      statusView = itemView.findViewById(R.id.txtStatus);
      titleView = itemView.findViewById(R.id.txtTitle);
      publishedView = itemView.findViewById(R.id.txtPublishedAt);
      itemView.setOnClickListener(this);
    }

    private void bind(VideoStream videoStream) {
      if (videoStream != null) {
        titleView.setText(videoStream.getTitle());
        // Every row shows this same fixed tag, whatever the video.
        publishedView.setText("#dw17");

        // A status of VOD, in any letter case, hides the badge with INVISIBLE, which keeps its
        // space so the row does not reflow. Any other value, for example LIVE, shows the badge as
        // Live.
        if(videoStream.getVideoStatus().equalsIgnoreCase("VOD")){
          statusView.setVisibility(View.INVISIBLE);
        } else{
          statusView.setVisibility(View.VISIBLE);
          statusView.setText("Live");
        }

        // The thumbnail string is parsed as a Uri and loaded without a callback, so success and
        // failure are not observed here.
        Picasso.with(thumbnailView.getContext())
                .load(Uri.parse(videoStream.getThumb())).fit()
                .centerCrop().placeholder(R.drawable.plc)
                .error(R.drawable.plc)
                .into(thumbnailView);
      }
    }

    @Override
    public void onClick(View v) {
      // Without a listener, clicks are swallowed.
      if (listener != null) {
        listener.onVideoClick(getAdapterPosition());
      }
    }

    public interface OnVideoClickListener {
      void onVideoClick(int position);
    }
  }
}
