/*
 * Home list entry of view type 2 that fills a nested session list inside a SessionsHolder. Each
 * bind gives the inner RecyclerView a vertical layout manager, one divider and a new
 * SessionAdapter over the constructor's list, with this delegate as its row listener. Tapping the
 * More label posts a SessionsMoreEvent on the default EventBus. A row tap opens
 * EventDetailsActivity for the session at that position.
 */
package bd.com.etl.digitalworld2017.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.adapter.SessionAdapter;
import bd.com.etl.digitalworld2017.adapter.SessionAdapter.SessionHolder.SessionClickListener;
import bd.com.etl.digitalworld2017.activities.EventDetailsActivity;
import bd.com.etl.digitalworld2017.home.ViewHolderFactory.SessionsHolder;
import bd.com.etl.digitalworld2017.messages.SessionsMoreEvent;
import bd.com.etl.digitalworld2017.model.Session;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class SessionsDelegate implements View.OnClickListener, SessionClickListener, ListItem {

    private FragmentActivity activity;
    /**
     * Given by reference to each new adapter, so onItemClick's position indexes the rows the
     * adapter shows.
     */
    private ArrayList<Session> sessions;

    public SessionsDelegate(FragmentActivity activity, ArrayList<Session> sessions) {
        this.activity = activity;
        this.sessions = sessions;
    }

    @Override
    public int getViewType() {
        return 2;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Context context) {
        SessionsHolder sessionsHolder = (SessionsHolder) holder;
        sessionsHolder.moreLabel.setOnClickListener(this);
        sessionsHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        sessionsHolder.recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the inner list moves with the outer home list instead of
        // scrolling on its own.
        sessionsHolder.recyclerView.setNestedScrollingEnabled(false);
        // Added once: a recycled holder comes back with its decoration already in place.
        if (sessionsHolder.recyclerView.getItemDecorationCount() == 0)
            sessionsHolder.recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                    .color(Color.parseColor("#DEDEDE"))
                    .sizeResId(R.dimen.divider_size)
                    .marginResId(R.dimen.divider_left_margin, R.dimen.divider_right_margin)
                    .build());

        // Setting adapter
        SessionAdapter sessionAdapter = new SessionAdapter(context, this);
        // A fresh adapter on every bind, so a recycled holder shows this delegate's list rather
        // than what it showed before.
        sessionsHolder.recyclerView.setAdapter(sessionAdapter);
        sessionAdapter.setSessions(sessions);
    }

    @Override
    public void onClick(View view) {
        EventBus.getDefault().post(new SessionsMoreEvent());
    }

    @Override
    public void onItemClick(int position) {
        // position is the inner adapter's row index into this same list.
        Session session = sessions.get(position);
        if (session != null) {
            Intent intentEventDetail = new Intent(activity, EventDetailsActivity.class);
            intentEventDetail.putExtra("session_details", session);
            activity.startActivity(intentEventDetail);
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
