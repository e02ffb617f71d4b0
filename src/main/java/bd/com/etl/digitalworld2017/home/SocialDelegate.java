/*
 * Home list entry of view type 5 that fills a nested social feed list inside a SocialHolder. Each
 * bind gives the inner RecyclerView a vertical layout manager, one divider and a new
 * SocialFeedAdapter over the constructor's list. Tapping the More label starts FBFeedListActivity
 * directly with a slide animation, where the sessions entry posts an event instead.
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
import bd.com.etl.digitalworld2017.adapter.SocialFeedAdapter;
import bd.com.etl.digitalworld2017.adapter.SocialFeedAdapter.SocialFeedHolder.SocialFeedClickListener;
import bd.com.etl.digitalworld2017.activities.FBFeedListActivity;
import bd.com.etl.digitalworld2017.home.ViewHolderFactory.SocialHolder;
import bd.com.etl.digitalworld2017.model.Social;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;

public class SocialDelegate implements View.OnClickListener, SocialFeedClickListener, ListItem {

    private FragmentActivity activity;
    /**
     * Handed to each new SocialFeedAdapter; the delegate keeps the reference it was given.
     */
    private ArrayList<Social> socialList;

    public SocialDelegate(FragmentActivity activity, ArrayList<Social> socialList) {
        this.activity = activity;
        this.socialList = socialList;
    }

    @Override
    public int getViewType() {
        return 5;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Context context) {
        SocialHolder socialHolder = (SocialHolder) holder;

        socialHolder.moreLabel.setOnClickListener(this);
        socialHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        socialHolder.recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the feed moves with the outer home list instead of scrolling
        // on its own.
        socialHolder.recyclerView.setNestedScrollingEnabled(false);
        // Same divider as the sessions list, except for the left margin resource.
        // Added once: a recycled holder comes back with its decoration already in place.
        if (socialHolder.recyclerView.getItemDecorationCount() == 0)
            socialHolder.recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                    .color(Color.parseColor("#DEDEDE"))
                    .sizeResId(R.dimen.divider_size)
                    .marginResId(R.dimen.divider_left_margin_popular, R.dimen.divider_right_margin)
                    .build());

        // This delegate is the adapter's row listener, so row taps reach onItemClick below.
        SocialFeedAdapter socialFeedAdapter = new SocialFeedAdapter(this);
        socialHolder.recyclerView.setAdapter(socialFeedAdapter);
        socialFeedAdapter.setItems(socialList);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, FBFeedListActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onItemClick(int position) {

    }
}
