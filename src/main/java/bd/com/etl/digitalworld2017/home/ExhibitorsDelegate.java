/*
 * Home list entry of view type 1 whose card, when tapped, posts an ExhibitorsMoreEvent on the
 * default EventBus. The delegate opens no screen itself and leaves the response to whatever
 * subscribes to that event.
 */
package bd.com.etl.digitalworld2017.home;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import bd.com.etl.digitalworld2017.home.ViewHolderFactory.ExhibitorsHolder;
import bd.com.etl.digitalworld2017.messages.ExhibitorsMoreEvent;

import org.greenrobot.eventbus.EventBus;

public class ExhibitorsDelegate implements View.OnClickListener, ListItem {

    private FragmentActivity activity;

    public ExhibitorsDelegate(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getViewType() {
        // Must match case 1 in ViewHolderFactory, which builds the ExhibitorsHolder that the cast
        // below expects.
        return 1;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Context context) {
        ExhibitorsHolder exhibitorsHolder = (ExhibitorsHolder) holder;
        exhibitorsHolder.cardView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new ExhibitorsMoreEvent());
    }
}
