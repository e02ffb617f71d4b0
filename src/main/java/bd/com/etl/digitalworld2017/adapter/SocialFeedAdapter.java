/*
 * Shows a social feed of Social posts, each with a message, an image and formatted like, comment
 * and share counts. setItems fills the adapter's own list. Each row is a SocialFeedHolder that
 * plays a scale-in animation once its image loads, and a tap reports the row position to the
 * SocialFeedClickListener given to the constructor.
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
import bd.com.etl.digitalworld2017.model.Social;
import bd.com.etl.digitalworld2017.util.NumberFormatter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SocialFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set at declaration, so getItemCount reports zero before setItems is first called.
     */
    private ArrayList<Social> items = new ArrayList<>();
    private SocialFeedHolder.SocialFeedClickListener listener;

    public SocialFeedAdapter(SocialFeedHolder.SocialFeedClickListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SocialFeedHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.social_feed_list, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SocialFeedHolder)holder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * A null or empty list is ignored, so the posts already shown stay; otherwise the list is
     * replaced and every row is redrawn with notifyDataSetChanged.
     */
    public void setItems(ArrayList<Social> newItems){
        if(newItems != null && newItems.size() > 0){
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    public static class SocialFeedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SocialFeedClickListener listener;
        private ImageView image;
        private TextView message, likes, comments, share;

        public SocialFeedHolder(View itemView, SocialFeedClickListener listener) {
            super(itemView);
            this.listener = listener;
            this.image = itemView.findViewById(R.id.imgSocial);
            this.message = itemView.findViewById(R.id.txtMsg);
            this.likes = itemView.findViewById(R.id.txtLikes);
            this.comments = itemView.findViewById(R.id.txtComments);
            this.share = itemView.findViewById(R.id.txtShare);
            itemView.setOnClickListener(this);
        }

        private void bind(Social social){
            if(social != null){
                // A blank or whitespace-only message is shown as "-"; for example "  " trims to
                // length 0, which takes the else branch.
                if(social.getMsg().toString().trim().length() > 0){
                    message.setText(social.getMsg());
                }
                else
                    message.setText("-");
                // Each count string must hold a whole number, because Long.parseLong throws
                // NumberFormatException on anything else, such as an empty string. The parsed long
                // is then handed to NumberFormatter.
                likes.setText(NumberFormatter.format(Long.parseLong(social.getLikes())));
                comments.setText(NumberFormatter.format(Long.parseLong(social.getComments())));
                share.setText(NumberFormatter.format(Long.parseLong(social.getShares())));
                // Picasso loads the image asynchronously, scales it to the view's measured size
                // and crops it to fill. The placeholder shows while loading and on error. The
                // callback runs on the main thread once the bitmap is set.
                Picasso.with(image.getContext())
                        .load(Uri.parse(social.getImg()))
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.plc)
                        .error(R.drawable.plc)
                        .into(image, new Callback() {
                            @Override
                            public void onSuccess() {
                                // This grows the image from zero to full size
                                // around its centre over 400 ms.
                                ScaleAnimation scaleIn =  new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
                                scaleIn.setDuration(400);
                                image.startAnimation(scaleIn);
                            }

                            // On a failed load the error drawable stays and no animation plays.
                            @Override
                            public void onError() {

                            }

                        });
            }
        }

        /**
         * The listener receives only the position, read at tap time, and gets -1 while the row is
         * being removed.
         */
        @Override
        public void onClick(View view) {
            if(listener != null)
                listener.onItemClick(getAdapterPosition());
        }

        public interface SocialFeedClickListener{

            public void onItemClick(int position);

        }
    }
}
