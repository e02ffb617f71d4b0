/*
 * Fills a speaker grid in which each cell shows a speaker's picture, name and designation.
 * setSpeakers copies speakers into the adapter's own list, and each cell is a SpeakerGridHolder.
 * When a picture loads, the holder plays a scale-in animation on it. A tap reports the cell
 * position to the SpeakerGridClickListener given to the constructor.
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

public class SpeakerGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set at declaration, so the grid reports zero items until setSpeakers supplies data.
     */
    private ArrayList<Speaker> speakers = new ArrayList<>();
    private SpeakerGridHolder.SpeakerGridClickListener listener;

    public SpeakerGridAdapter(SpeakerGridHolder.SpeakerGridClickListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpeakerGridHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.home_speakers_grid_row, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SpeakerGridHolder)holder).bind(speakers.get(position));
    }

    @Override
    public int getItemCount() {
        return speakers != null ? speakers.size() : 0;
    }

    /**
     * A null or empty list is ignored and the current cells stay; otherwise the list is replaced
     * and every cell is redrawn.
     */
    public void setSpeakers(ArrayList<Speaker> newSpeakers){
        if(newSpeakers != null && newSpeakers.size() > 0){
            speakers.clear();
            speakers.addAll(newSpeakers);
            notifyDataSetChanged();
        }
    }

    public static class SpeakerGridHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView image;
        private TextView name, job;
        private SpeakerGridClickListener listener;

        public SpeakerGridHolder( View itemView, SpeakerGridClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.image = itemView.findViewById(R.id.imgSpaker);
            this.name = itemView.findViewById(R.id.txtSpeakerName);
            this.job = itemView.findViewById(R.id.txtSpeakerJob);
            itemView.setOnClickListener(this);
        }

        /**
         * speaker must be non-null, because its getters are called directly.
         */
        private void bind(Speaker speaker){
            name.setText(speaker.getName());
            job.setText(speaker.getDesignation());
            // The picture is scaled to the view's measured size and cropped to fill it. The same
            // placeholder drawable shows while loading and if the load fails.
            Picasso.with(image.getContext())
                    .load(Uri.parse(speaker.getPicture()))
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.plc)
                    .error(R.drawable.plc)
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            // This grows the picture from zero to full size
                            // around its centre over 400 ms. It runs only after a successful load.
                            ScaleAnimation scaleIn =  new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                            scaleIn.setDuration(400);
                            image.startAnimation(scaleIn);
                        }

                        // A failed load leaves the error drawable in place and plays no animation.
                        @Override
                        public void onError() {

                        }

                    });
        }

        /**
         * The position is read at tap time, so it reflects the cell's current place in the
         * adapter, or -1 if the cell is being removed.
         */
        @Override
        public void onClick(View view) {
            if(listener != null)
                listener.onItemClick(getAdapterPosition());
        }

        public interface SpeakerGridClickListener{

            public void onItemClick(int position);

        }
    }
}
