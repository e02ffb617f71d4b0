/*
 * Feeds session push messages into NotificationService.onMessageReceived and checks what the
 * notification list and the More tab badge show. deliver builds a RemoteMessage whose data field
 * holds a session JSON, then idles the main looper so that work posted by the service runs.
 * openMain starts the API and MainActivity. openList taps the More row titled Notification and
 * starts the activity from the captured intent. One test delivers into an already open list, while
 * the other delivers before the list opens, so it checks what was kept.
 */
package bd.com.etl.digitalworld2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.activities.EventDetailsActivity;
import bd.com.etl.digitalworld2017.activities.MainActivity;
import bd.com.etl.digitalworld2017.activities.NotificationListActivity;
import bd.com.etl.digitalworld2017.model.Session;
import bd.com.etl.digitalworld2017.service.NotificationService;

import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * start_time and end_time get the same value, and u_id is s- followed by the title, so two
     * messages with the same title share a u_id.
     */
    private static void deliver(String title, String startTime, String videoUrl) throws Exception {
        String data = new JSONObject().put("u_id", "s-" + title).put("title", title).put("venue", "Hall 1")
                .put("topics", "AI").put("start_time", startTime).put("end_time", startTime).put("video_url", videoUrl).toString();
        // A new service instance is created for each message.
        Robolectric.buildService(NotificationService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app")
                .addData("title", title).addData("message", title + " in Hall 1").addData("data", data).addData("type", "session").build());
        // Runs work that the service posted to the main thread, such as broadcasts, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View moreRow(MainActivity main, String title) {
        RecyclerView more = (RecyclerView) main.findViewById(R.id.rvMore);
        for (int i = 0; i < more.getChildCount(); i++) {
            if (title.equals(((TextView) more.getChildAt(i).findViewById(R.id.txtSTitle)).getText().toString())) {
                return more.getChildAt(i);
            }
        }
        // Throws rather than returning null, so a missing row names its title in the failure.
        throw new AssertionError("no More row " + title);
    }

    private static MainActivity openMain() throws Exception {
        AppTestSupport.startApi();
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    private static NotificationListActivity openList(MainActivity main) {
        moreRow(main, "Notification").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NotificationListActivity.class, intent).setup().visible().get();
    }

    // Issue 4: a pushed message reaches the open list, refreshed empty before, and the More badge through the local broadcast.
    @Test
    public void deliveredMessageShowsInOpenListAndRaisesMoreBadge() throws Exception {
        MainActivity main = openMain();
        // The badge is hidden before any message has arrived.
        assertEquals(View.GONE, moreRow(main, "Notification").findViewById(R.id.layoutBadge).getVisibility());
        NotificationListActivity list = openList(main);
        SwipeRefreshLayout swipe = list.findViewById(R.id.swContainer);
        AppTestSupport.pullToRefresh(swipe);
        assertFalse("nothing to show stops the spinner", swipe.isRefreshing());

        deliver("Keynote", "2017-12-06 10:00:00", "https://video.example/keynote");
        // The title and the message text must both appear in the list that was already open,
        // without reopening it.
        assertTrue(AppTestSupport.visibleTexts(list.findViewById(R.id.rvNotification)).containsAll(Arrays.asList("Keynote", "Keynote in Hall 1")));
        View row = moreRow(main, "Notification");
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutBadge).getVisibility());
        // After a single message, the badge count reads 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.txtNotifCount)).getText().toString());
    }

    // Job 12: newest first; an upcoming session opens its details, a started one its video link.
    @Test
    public void listIsNewestFirstAndTapOpensVideoOrSessionDetails() throws Exception {
        // Builds a start time one day (86400000 ms) ahead, in the same pattern as the other
        // message's, so that Closing has not yet started when the list is tapped.
        String tomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
        deliver("Opening", "2017-12-06 10:00:00", "https://video.example/opening");
        Thread.sleep(1100); // showtime counts whole seconds, so the second message is newer
        deliver("Closing", tomorrow, "https://video.example/closing");
        NotificationListActivity list = openList(openMain());

        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rvNotification);
        List<String> texts = AppTestSupport.visibleTexts(rows);
        // Closing, delivered later, must come before Opening. indexOf returns -1 for a missing
        // text, and the first condition rejects that case.
        assertTrue(texts.toString(), texts.indexOf("Closing") >= 0 && texts.indexOf("Closing") < texts.indexOf("Opening"));

        // Row 0 is Closing, an upcoming session, so tapping it starts EventDetailsActivity with
        // the Session parcelable under session_details.
        rows.getChildAt(0).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), details.getComponent().getClassName());
        Session session = details.getParcelableExtra("session_details");
        assertEquals("Closing", session.getTitle());
        assertEquals(tomorrow, session.getStartDate());

        // Row 1 is Opening, whose start time has passed, so tapping it starts an ACTION_VIEW
        // intent on its video URL.
        rows.getChildAt(1).performClick();
        Intent video = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(Uri.parse("https://video.example/opening"), video.getData());
    }
}
