/*
 * Shows the unread notifications stored in the local database as a list and lets the user open
 * each one. loadNotifications reads rows through DatabaseHelper into the shared notifications list
 * and hands it to NotificationAdapter. It runs once from onCreate, again on a pull-to-refresh, and
 * again whenever a matching local broadcast arrives while the screen is resumed. A tap parses the
 * notification's JSON payload into a Session and compares its start time with the current time to
 * choose between opening the session video in a Custom Tab and opening EventDetailsActivity.
 */
package bd.com.etl.digitalworld2017.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.adapter.NotificationAdapter;
import bd.com.etl.digitalworld2017.b.DatabaseHelper;
import bd.com.etl.digitalworld2017.model.EventNotification;
import bd.com.etl.digitalworld2017.model.Session;
import bd.com.etl.digitalworld2017.util.AppLog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NotificationListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, NotificationAdapter.NotificationHolder.NotificationClickListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private DatabaseHelper dbHelper;
    private ArrayList<EventNotification> notifications;
    private NotificationAdapter adapter;

    /**
     * Reloads with clearFirst set to true, so the old entries are cleared before the database is
     * read again.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNotifications(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_list_layout);
        // Tints the AppCompat back arrow grey_60 with SRC_ATOP, so the icon keeps its shape but
        // takes the grey colour, then uses it as the up indicator.
        Drawable upArrow = ContextCompat.getDrawable(NotificationListActivity.this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.grey_60), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Notifications");

        swipeRefreshLayout = findViewById(R.id.swContainer);
        recyclerView = findViewById(R.id.rvNotification);
        dbHelper = new DatabaseHelper(this);

        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        notifications = new ArrayList<>();
        adapter = new NotificationAdapter(this);
        recyclerView.setAdapter(adapter);

        // The first load passes false because the list was just created empty, so there is nothing
        // to clear.
        loadNotifications(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only broadcasts sent through LocalBroadcastManager inside the app with exactly this
        // action trigger a reload, and only while the activity is resumed.
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("bd.com.etl.digitalworld2017.NOTIFICATIONHANDLER"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onResume registration, so a paused screen does not reload and the
        // receiver is never registered twice.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    /**
     * Opens the database, copies every unread row into the notifications field, then closes the
     * cursor and the database. With clearFirst true the list is emptied first; with false the rows
     * are appended to whatever the list already holds. A NullPointerException anywhere in the body
     * is caught and only logged.
     */
    private void loadNotifications(boolean clearFirst){
        try {
            if (clearFirst)
                notifications.clear();
            dbHelper.open();
            Cursor cursor = dbHelper.getUnreadNotifications();
            // The adapter is handed the list only when at least one row came back. The swipe
            // indicator is stopped either way.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()){
                    EventNotification notification = new EventNotification();
                    // Columns are read by position in this order: id, title, message, data, type,
                    // the isread flag as an int, then showtime. The column order of
                    // getUnreadNotifications' query must match it.
                    notification.setId(cursor.getString(0));
                    notification.setTitle(cursor.getString(1));
                    notification.setMessage(cursor.getString(2));
                    notification.setData(cursor.getString(3));
                    notification.setType(cursor.getString(4));
                    notification.setIsread(cursor.getInt(5));
                    notification.setShowtime(cursor.getString(6));
                    notifications.add(notification);
                }
                adapter.setNotifications(notifications);
            }
            swipeRefreshLayout.setRefreshing(false);
            cursor.close();
            dbHelper.close();
        }catch (NullPointerException e){
            AppLog.logDebug(e.getMessage() + " ");
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // Up and Back both finish the activity with the same slide animations, so leaving
            // looks the same either way.
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes Back, so the default handling and its transition do not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRefresh() {
        // Rereads the database with clearFirst true, replacing the current entries rather than
        // appending to them.
        loadNotifications(true);
    }

    /* For handling notification click callback */
    @Override
    public void onItemClick(int position) {

        if(notifications != null && notifications.size() > 0){
            try {
                EventNotification notification = notifications.get(position);
                // The data field must hold a JSON object with u_id, title, venue, topics,
                // start_time, end_time and video_url. getString throws JSONException for any
                // missing key; the exception is logged and the click does nothing.
                JSONObject jsonObject = new JSONObject(notification.getData());
                Session session = new Session();
                session.setSessionId(jsonObject.getString("u_id"));
                session.setTitle(jsonObject.getString("title"));
                session.setVenue(jsonObject.getString("venue"));
                session.setTopics(jsonObject.getString("topics"));
                session.setStartDate(jsonObject.getString("start_time"));
                session.setEndTime(jsonObject.getString("end_time"));
                session.setVideoUrl(jsonObject.getString("video_url"));
                // start_time must have the shape yyyy-MM-dd HH:mm:ss. It is parsed in Locale.US so
                // the parsing does not change with the device locale, and the device's default
                // time zone applies. Any other shape throws ParseException, which is logged and
                // ignored.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                Date startDate = dateFormat.parse(session.getStartDate());

                Date currentDate = new Date();

                // Once the start time has passed, the video URL opens directly. A session still in
                // the future opens EventDetailsActivity with the Session under session_details, so
                // Session must be Serializable or Parcelable.
                if(currentDate.after(startDate)){
                    openVideoUrl(session.getVideoUrl());
                }
                else{
                    Intent intent = new Intent(this, EventDetailsActivity.class);
                    intent.putExtra("session_details", session);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                }

            } catch (JSONException e) {
                AppLog.logDebug(e.getMessage() + " ");
            } catch (ParseException e) {
                AppLog.logDebug(e.getMessage() + " ");
            }
        }
    }

    /**
     * Opens url in a Custom Tab with light toolbars and slide animations. If no activity can
     * handle it, the ActivityNotFoundException is printed and nothing opens.
     */
    private void openVideoUrl(String url) {
        try {
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(this, android.R.color.background_light));
            builder.setSecondaryToolbarColor(ContextCompat.getColor(this, android.R.color.background_light));
            builder.setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_right);
            builder.setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            CustomTabsIntent customTabsIntent = builder.build();
            customTabsIntent.launchUrl(this, Uri.parse(url));

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}
