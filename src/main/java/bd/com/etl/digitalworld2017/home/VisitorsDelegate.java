/*
 * Home list entry of view type 4 whose binding only casts the holder to VisitorsHolder, so the
 * visitors card shows just its layout with no data or listeners.
 */
package bd.com.etl.digitalworld2017.home;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import bd.com.etl.digitalworld2017.home.ViewHolderFactory.VisitorsHolder;

public class VisitorsDelegate implements ListItem {

    private FragmentActivity activity;

    public VisitorsDelegate(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Context context) {
        VisitorsHolder visitorsHolder = (VisitorsHolder) holder;
    }
}
