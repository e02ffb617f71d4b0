/*
 * Home list entry of view type 0 that shows speakers in a two-column grid inside a SpeakersHolder.
 * Each bind sets a GridLayoutManager with 2 spans, one spacing decoration and a new
 * SpeakerGridAdapter over the constructor's list, with this delegate as its tap listener. The More
 * label opens SpeakerListActivity. A grid tap opens SpeakerListDetailsActivity for the tapped
 * speaker.
 */
package bd.com.etl.digitalworld2017.home;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import bd.com.etl.digitalworld2017.activities.SpeakerListActivity;
import bd.com.etl.digitalworld2017.activities.SpeakerListDetailsActivity;
import bd.com.etl.digitalworld2017.adapter.SpeakerGridAdapter;
import bd.com.etl.digitalworld2017.adapter.SpeakerGridAdapter.SpeakerGridHolder.SpeakerGridClickListener;
import bd.com.etl.digitalworld2017.decoration.GridSpacingItemDecoration;
import bd.com.etl.digitalworld2017.home.ViewHolderFactory.SpeakersHolder;
import bd.com.etl.digitalworld2017.model.Speaker;
import bd.com.etl.digitalworld2017.util.NumberFormatter;

import java.util.ArrayList;

public class SpeakersDelegate implements View.OnClickListener, SpeakerGridClickListener, ListItem {

    private FragmentActivity activity;
    private ArrayList<Speaker> speakers;

    public SpeakersDelegate(FragmentActivity activity, ArrayList<Speaker> speakers) {
        this.activity = activity;
        this.speakers = speakers;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Context context) {
        SpeakersHolder speakersHolder = (SpeakersHolder) holder;

        speakersHolder.moreLabel.setOnClickListener(this);
        // The spacing decoration below is given the same column count of 2.
        speakersHolder.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        speakersHolder.recyclerView.setHasFixedSize(true);
        speakersHolder.recyclerView.setNestedScrollingEnabled(false);
        // Spacing is 5 dp, converted to pixels for the current screen.
        // Added once: a recycled holder comes back with its decoration already in place.
        if (speakersHolder.recyclerView.getItemDecorationCount() == 0)
            speakersHolder.recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, NumberFormatter.dpToPx(context,5), false));
        SpeakerGridAdapter speakerGridAdapter = new SpeakerGridAdapter(this);
        speakersHolder.recyclerView.setAdapter(speakerGridAdapter);
        // The adapter and this delegate share this list, so onItemClick's position selects the
        // tapped speaker.
        speakerGridAdapter.setSpeakers(speakers);
    }

    @Override
    public void onClick(View view) {
        Intent intentSpeakerList = new Intent(activity, SpeakerListActivity.class);
        activity.startActivity(intentSpeakerList);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onItemClick(int position) {
        // With a null or empty list, grid taps do nothing.
        if (speakers != null && speakers.size() > 0) {
            Speaker speaker = speakers.get(position);
            Intent intentSpeakerDetail = new Intent(activity, SpeakerListDetailsActivity.class);
            // This call compiles only if Speaker is Serializable or Parcelable; the speaker
            // travels under the "speaker_details" key.
            intentSpeakerDetail.putExtra("speaker_details", speaker);
            activity.startActivity(intentSpeakerDetail);
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
