/*
 * Shows exhibitors in a RecyclerView, one row per Exhibitor with its name, stall number, zone and
 * logo. The adapter keeps its own list, which setExhibitors replaces as a whole, and each row is
 * an ExhibitorHolder bound by position. A tap on a row goes through the holder to the
 * ExhibitorClickListener given to the constructor, which receives only the row position.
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
import bd.com.etl.digitalworld2017.model.Exhibitor;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ExhibitorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created once in the constructor and never reassigned; setExhibitors copies entries into it,
     * so later changes to the caller's list do not show here until setExhibitors is called again.
     */
    private ArrayList<Exhibitor> exhibitors;
    private ExhibitorHolder.ExhibitorClickListener listener;

    public ExhibitorAdapter(ExhibitorHolder.ExhibitorClickListener listener){
        this.listener = listener;
        this.exhibitors = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        return new ExhibitorHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.exhibitors_list_row, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ExhibitorHolder)holder).bind(exhibitors.get(position));
    }

    @Override
    public int getItemCount() {
        return exhibitors != null ? exhibitors.size() : 0;
    }

    /**
     * A null or empty list is ignored, so the rows already shown stay; otherwise the contents are
     * swapped and every row is redrawn through notifyDataSetChanged.
     */
    public void setExhibitors(ArrayList<Exhibitor> newExhibitors){
        if(newExhibitors != null && newExhibitors.size() > 0){
            exhibitors.clear();
            exhibitors.addAll(newExhibitors);
            notifyDataSetChanged();
        }
    }

    public static class ExhibitorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ExhibitorClickListener listener;
        private ImageView image;
        private TextView name, stall, zone;

        public ExhibitorHolder(View itemView, ExhibitorClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.image = itemView.findViewById(R.id.imgExb);
            this.name = itemView.findViewById(R.id.txtExName);
            this.stall = itemView.findViewById(R.id.txtExStall);
            this.zone = itemView.findViewById(R.id.txtExZone);

            itemView.setOnClickListener(this);
        }

        private void bind(Exhibitor exhibitor){
            if(exhibitor != null){
                name.setText(exhibitor.getName());
                stall.setText("Stall No: " + exhibitor.getStallNo());
                zone.setText(exhibitor.getZone());
                // Picasso loads the logo asynchronously; fit() waits for the ImageView's measured
                // size, centerInside keeps the whole logo visible, and the same placeholder
                // drawable shows while loading and on failure.
                Picasso.with(image.getContext())
                        .load(Uri.parse(exhibitor.getLogo()))
                        .fit()
                        .centerInside()
                        .placeholder(R.drawable.plc)
                        .error(R.drawable.plc)
                        .into(image);
            }
        }

        /**
         * getAdapterPosition is read at click time, so the listener gets the row's current
         * position, or RecyclerView.NO_POSITION (-1) while the row is being removed.
         */
        @Override
        public void onClick(View v) {
            if(listener != null)
                listener.onItemClick(getAdapterPosition());
        }

        public interface ExhibitorClickListener{

            public void onItemClick(int position);

        }
    }
}
