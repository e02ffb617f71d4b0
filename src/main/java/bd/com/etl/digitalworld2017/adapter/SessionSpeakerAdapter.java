/*
 * Lists the speakers of a session, each with a name, designation, organization and picture.
 * setSpeakers fills the adapter's own list. Each row is a SessionSpeakerHolder, and a tap reports
 * the row position to the SessionSpeakerClickListener given to the constructor.
 */
package bd.com.etl.digitalworld2017.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.model.Speaker;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SessionSpeakerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created once in the constructor and only changed through setSpeakers, which copies the
     * caller's entries into it.
     */
    private ArrayList<Speaker> speakers;
    private SessionSpeakerHolder.SessionSpeakerClickListener listener;

    public SessionSpeakerAdapter(SessionSpeakerHolder.SessionSpeakerClickListener listener){
        this.listener = listener;
        this.speakers = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SessionSpeakerHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.session_speaker_list_row, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SessionSpeakerHolder)holder).bind(speakers.get(position));
    }

    @Override
    public int getItemCount() {
        return speakers != null ? speakers.size() : 0;
    }

    /**
     * A null or empty list is ignored, so the speakers already shown stay; otherwise the list is
     * replaced and all rows are redrawn.
     */
    public void setSpeakers(ArrayList<Speaker> newSpeakers){
        if(newSpeakers != null && newSpeakers.size() > 0){
            speakers.clear();
            speakers.addAll(newSpeakers);
            notifyDataSetChanged();
        }
    }

    public static class SessionSpeakerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SessionSpeakerClickListener listener;
        private ImageView image;
        private TextView name, designation, organization;

        public SessionSpeakerHolder(View itemView, SessionSpeakerClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.image = itemView.findViewById(R.id.imgSpeaker);
            this.name = itemView.findViewById(R.id.txtName);
            this.designation = itemView.findViewById(R.id.txtDesin);
            this.organization = itemView.findViewById(R.id.txtOrg);
            itemView.setOnClickListener(this);
        }

        /**
         * Text fields are set straight from the Speaker. The picture is loaded asynchronously by
         * Picasso from the URI string, scaled to the view's measured size and cropped to fill it.
         * The placeholder shows while loading and also if the load fails.
         */
        private void bind(Speaker speaker){
            if(speaker != null){
                name.setText(speaker.getName());
                designation.setText(speaker.getDesignation());
                organization.setText(speaker.getOrganization());
                Picasso.with(image.getContext())
                        .load(Uri.parse(speaker.getPicture()))
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.plc)
                        .error(R.drawable.plc)
                        .into(image);
            }
        }

        /**
         * The listener gets the row's current position, read at tap time, or -1 if the row is
         * being removed.
         */
        @Override
        public void onClick(View view) {
            if(listener != null)
                listener.onItemClick(getAdapterPosition());
        }

        public interface SessionSpeakerClickListener{

            public void onItemClick(int position);

        }
    }

}
