/*
 * Home list entry of view type 3 whose binding only casts the holder to GovernmentHolder, adding
 * no data or listeners, so the card shows just its layout.
 */
package bd.com.etl.digitalworld2017.home;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import bd.com.etl.digitalworld2017.home.ViewHolderFactory.GovernmentHolder;

public class GovernmentDelegate implements ListItem {

    private FragmentActivity activity;

    public GovernmentDelegate(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Context context) {
        GovernmentHolder governmentHolder = (GovernmentHolder) holder;
    }
}
