/*
 * Shows one Session in detail: title, date and time, venue, HTML topics and a speaker list, in two
 * collapsible sections. onCreate reads the Session from the launching Intent, wires the views and
 * the SessionSpeakerAdapter, and then populateViews fills them. The menu adds the session to a
 * calendar, shares it as text or opens VenueActivity. Each toggle button's rotation doubles as its
 * section's open or closed state.
 */
package bd.com.etl.digitalworld2017.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.adapter.SessionSpeakerAdapter;
import bd.com.etl.digitalworld2017.model.Session;
import bd.com.etl.digitalworld2017.util.AppLog;
import bd.com.etl.digitalworld2017.util.DateFormatter;
import bd.com.etl.digitalworld2017.util.MenuTintUtil;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EventDetailsActivity extends AppCompatActivity implements View.OnClickListener,
        SessionSpeakerAdapter.SessionSpeakerHolder.SessionSpeakerClickListener {
  private TextView titleView;
  private TextView dateView;
  private TextView venueView;
  private ImageButton topicsToggleButton;
  private ImageButton speakerToggleButton;
  private ExpandableRelativeLayout topicsLayout;
  private ExpandableRelativeLayout speakerLayout;
  private HtmlTextView topicsView;
  private CardView speakerCard;
  private RecyclerView speakerRecyclerView;
  private SessionSpeakerAdapter speakerAdapter;
  /**
   * Set once in onCreate. Every action below checks it for null and does nothing when it is
   * missing.
   */
  private Session session;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.event_details_layout);

    Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
    upArrow.setColorFilter(getResources().getColor(R.color.grey_60), PorterDuff.Mode.SRC_ATOP);
    getSupportActionBar().setHomeAsUpIndicator(upArrow);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    Bundle bundle = getIntent().getExtras();
    // The launching Intent must carry the Session as a Parcelable under this key. If it does not,
    // session stays null and the views keep their layout defaults.
    session = bundle.getParcelable("session_details");
    getSupportActionBar().setTitle("Event Details");

    titleView = findViewById(R.id.txtEventName);
    dateView = findViewById(R.id.txtEventDate);
    venueView = findViewById(R.id.txtVanue);
    topicsToggleButton = findViewById(R.id.btnToggleTopics);
    speakerToggleButton = findViewById(R.id.btnToggleSpeaker);
    speakerToggleButton.setOnClickListener(this);
    topicsToggleButton.setOnClickListener(this);
    // Both arrows start at 180 degrees. toggleRotation treats exactly 0 as one state and any other
    // angle as the other, so this starting angle decides which branch the first tap takes.
    topicsToggleButton.setRotation(180f);
    speakerToggleButton.setRotation(180f);
    topicsLayout = findViewById(R.id.layoutTopics);
    topicsView = findViewById(R.id.txtTopics);
    speakerCard = findViewById(R.id.crdSpeakers);
    speakerLayout = findViewById(R.id.layoutSpeaker);
    speakerRecyclerView = findViewById(R.id.rvSpeaker);
    // The list sits inside a larger page, so it takes no focus, keeps a fixed size and opts out of
    // nested scrolling.
    speakerRecyclerView.setFocusable(false);
    speakerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    speakerRecyclerView.setHasFixedSize(true);
    speakerRecyclerView.setNestedScrollingEnabled(false);
    speakerRecyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this)
            .color(Color.parseColor("#DEDEDE"))
            .sizeResId(R.dimen.divider_size)
            .marginResId(R.dimen.divider_left_margin_popular, R.dimen.divider_right_margin).build());
    // The activity is the speaker click listener. The adapter stays empty until populateViews
    // passes it the speakers.
    speakerAdapter = new SessionSpeakerAdapter(this);
    speakerRecyclerView.setAdapter(speakerAdapter);
    populateViews();
  }

  private void populateViews() {
    if (session != null) {
      // The speaker card shows only when there is at least one speaker; a null or empty list hides
      // it.
      if (session.getSpeakers() != null && session.getSpeakers().size() > 0)
        speakerCard.setVisibility(View.VISIBLE);
      else
        speakerCard.setVisibility(View.GONE);

      String date = DateFormatter.formatDayMonth(session.getStartDate());
      titleView.setText(session.getTitle());
      // Produces text such as "<day and month> | <time range>", both parts from DateFormatter. The
      // start comes from getStartDate and the end from getEndTime.
      dateView.setText(date + " | " + DateFormatter.formatTimeRange(session.getStartDate(),
              session.getEndTime()));
      venueView.setText(session.getVenue());
      topicsView.setHtml(session.getTopics());
      speakerAdapter.setSpeakers(session.getSpeakers());
    }
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.session_menu, menu);
    // Menu icons get the same grey_60 tint as the up arrow.
    MenuTintUtil.tintMenuIcons(menu, ContextCompat.getColor(this, R.color.grey_60));
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;
    if (item.getItemId() == android.R.id.home) {
      handled = true;
      slideOutActivity();
    } else if (item.getItemId() == R.id.action_calender) {
      handled = true;
      addToCalendar();
    } else if (item.getItemId() == R.id.action_share) {
      handled = true;
      shareSession();
    } else if (item.getItemId() == R.id.action_vanue) {
      handled = true;
      openVenue();
    } else {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  private void openVenue() {
    startActivity(new Intent(this, VenueActivity.class));
    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
  }

  private void shareSession() {
    if (session != null) {
      // Builds five lines: the app name, then Topics, Date, Time and Venue. Venue comes last, with
      // no trailing newline.
      StringBuilder sb = new StringBuilder();
      sb.append(getResources().getString(R.string.app_name)).append("\n");
      sb.append("Topics: ").append(session.getTitle()).append("\n");
      sb.append("Date: ").append(DateFormatter.formatDayMonthYear(session.getStartDate()))
              .append("\n");
      sb.append("Time: ").append(DateFormatter.formatTimeRange(session.getStartDate(), session
              .getEndTime())).append("\n");
      sb.append("Venue: ").append(session.getVenue());

      Intent sharingIntent = new Intent(Intent.ACTION_SEND);
      sharingIntent.setType("text/plain");
      sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources()
              .getString(R.string.app_name));
      sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
      // The chooser titled Share via lets the user pick the receiving app each time instead of
      // using a default.
      startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }
  }

  private void addToCalendar() {
    if (session != null) {
      try {
        // Both strings must match yyyy-MM-dd HH:mm:ss and are read in the device's default time
        // zone. For example, 2017-10-19 10:00:00 to 2017-10-19 11:30:00 gives begin and end millis
        // 5,400,000 apart.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date stDate = dateFormat.parse(session.getStartDate());
        Calendar cal = Calendar.getInstance();
        cal.setTime(stDate);
        Date etDate = dateFormat.parse(session.getEndTime());
        Calendar ecal = Calendar.getInstance();
        ecal.setTime(etDate);
        // ACTION_INSERT on the events URI opens a calendar app's new-event editor, pre-filled with
        // these values. Nothing is saved until the user confirms there.
        startActivity(new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, ecal.getTimeInMillis())
                .putExtra(Events.TITLE, session.getTitle())
                .putExtra(Events.DESCRIPTION, getResources()
                        .getString(R.string.app_name))
                .putExtra(Events.EVENT_LOCATION, session.getVenue()));

      } catch (ParseException ex) {
        // A badly formatted start or end time is only logged, and no calendar screen opens.
        AppLog.logDebug(ex.getMessage() + " ");
      } catch (Exception e) {
        // Other failures, such as ActivityNotFoundException when no app handles the insert, are
        // also only logged.
        AppLog.logDebug(e.getMessage() + " ");
      }
    }
  }


  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      slideOutActivity();
      handled = true;
    } else {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  private void slideOutActivity() {
    finish();
    // The transition must be set right after finish so that it applies to this exit.
    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnToggleSpeaker:
        toggleSpeakerSection(v);
        break;
      case R.id.btnToggleTopics:
        toggleTopicsSection(v);
        break;
    }
  }

  private void toggleSpeakerSection(View v) {
    // The arrow's angle is the only record of whether the section is open; the layout is never
    // asked. With the arrows starting at 180, the first tap on either button takes the else
    // branch.
    if (toggleRotation(v)) {
      speakerLayout.expand();
    } else {
      speakerLayout.collapse();
    }
  }

  private void toggleTopicsSection(View v) {
    if (toggleRotation(v)) {
      topicsLayout.expand();
    } else {
      topicsLayout.collapse();
    }
  }

  /**
   * Returns true only when the view was at exactly 0 degrees, and then turns it to 180 over 200
   * ms; any other angle turns it back to 0. The angle is read at tap time, so a tap during a
   * running animation sees an in-between value and turns the arrow back to 0.
   */
  private boolean toggleRotation(View view) {
    boolean expand = false;
    if (view.getRotation() == 0) {
      view.animate().setDuration(200).rotation(180);
      expand = true;
    } else {
      view.animate().setDuration(200).rotation(0);
      expand = false;
    }
    return expand;
  }

  @Override
  public void onItemClick(int position) {

  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {

  }
}
