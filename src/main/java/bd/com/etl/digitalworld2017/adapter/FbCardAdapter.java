/*
 * Renders Social posts as cards that show a message, an image, and like, comment and share counts.
 * The adapter owns its list and refills it through setItems, and onBindViewHolder hands each post
 * to its FbCardHolder. Rows have no click handling. When a card's image finishes loading, the
 * holder plays a scale-in animation on it.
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

public class FbCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set at declaration, so getItemCount reports zero until setItems first supplies data.
     */
    private ArrayList<Social> items = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FbCardHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.fb_card_list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FbCardHolder)holder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * A null or empty list is ignored and the current cards stay; otherwise the list is replaced
     * and every card is redrawn.
     */
    public void setItems(ArrayList<Social> newItems){
        if(newItems != null && newItems.size() > 0){
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }
    }

    public class FbCardHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView title, likes, comments, shares;

        public FbCardHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.imgNewsFeed);
            this.title = itemView.findViewById(R.id.txtTitle);
            this.comments = itemView.findViewById(R.id.txtComments);
            this.shares = itemView.findViewById(R.id.txtShares);
            this.likes = itemView.findViewById(R.id.txtLikes);
        }

        private void bind(Social social){
            if(social != null){
                // A blank or whitespace-only message shows "-" instead; for example "   " trims to
                // length 0 and takes the else branch.
                if(social.getMsg().toString().trim().length() > 0){
                    title.setText(social.getMsg());
                }
                else
                    title.setText("-");
                // Each count arrives as a string and must hold a whole number, because
                // Long.parseLong throws NumberFormatException otherwise; the parsed value is then
                // passed to NumberFormatter for display.
                likes.setText(NumberFormatter.format(Long.parseLong(social.getLikes())));
                comments.setText(NumberFormatter.format(Long.parseLong(social.getComments())));
                shares.setText(NumberFormatter.format(Long.parseLong(social.getShares())));
                // centerCrop fills the whole image area and crops any overflow. Picasso calls the
                // callback on the main thread after it sets the bitmap, so the animation runs on
                // the loaded image and not on the placeholder.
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

                            // A failed load leaves the error drawable in place and plays no
                            // animation.
                            @Override
                            public void onError() {

                            }

                        });
            }
        }

    }

}
