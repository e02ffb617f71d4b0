/*
 * Shows one speaker, passed as speaker_details: picture, name, designation, organization and
 * description, then the speaker's seminars listed through SpeakerAdapter.
 */
package bd.com.etl.digitalworld2017.activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.adapter.SpeakerAdapter;
import bd.com.etl.digitalworld2017.model.Speaker;

import com.squareup.picasso.Picasso;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SpeakerListDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speaker_details_layout);

        // Tints the back arrow grey. SRC_ATOP keeps the arrow's shape and only changes its colour.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(ContextCompat.getColor(this, R.color.grey_60), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Precondition: the launching intent carries a Speaker under this key. If it does not,
        // speaker is null and the next line fails.
        Speaker speaker = getIntent().getParcelableExtra("speaker_details");
        getSupportActionBar().setTitle(speaker.getName());

        ((TextView) findViewById(R.id.txtName)).setText(speaker.getName());
        ((TextView) findViewById(R.id.txtDesin)).setText(speaker.getDesignation());
        ((TextView) findViewById(R.id.txtOrg)).setText(speaker.getOrganization());
        ((TextView) findViewById(R.id.txtDescription)).setText(speaker.getDescription());
        // fit() waits for the ImageView's laid-out size and scales the picture to it, and
        // centerCrop fills that size. The placeholder plc shows while loading and stays if loading
        // fails.
        Picasso.with(this).load(Uri.parse(speaker.getPicture())).fit().centerCrop()
                .placeholder(R.drawable.plc).error(R.drawable.plc)
                .into((ImageView) findViewById(R.id.imgSpeaker));

        // A seminar row has no details screen of its own, so taps are not listened to.
        SpeakerAdapter seminarAdapter = new SpeakerAdapter(this, null);
        RecyclerView seminarList = findViewById(R.id.rvSeminars);
        seminarList.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling off, the list does not hand its scrolling to a nested-scrolling
        // parent.
        seminarList.setNestedScrollingEnabled(false);
        seminarList.setAdapter(seminarAdapter);
        // The seminar list is the speaker's own list, rebuilt from the parcel. It is empty, not
        // null, when the speaker has no seminars.
        seminarAdapter.setSessions(speaker.getSeminars());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            // This runs right after finish, so the closing screen slides out to the right.
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        }
        // Every other menu item gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
