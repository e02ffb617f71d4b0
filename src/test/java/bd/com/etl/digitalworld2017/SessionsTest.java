/*
 * Tests the schedule screens against the local test API: the Events tab of MainActivity and
 * EventDetailsActivity. Expected content is read from the same API with readApi, so the screens
 * are compared with the JSON they were fed rather than with fixed titles, apart from the first
 * session's date and time. showsDay polls until the list in the fragment tagged event shows a
 * day's titles in order, across day buttons and a swipe refresh. The details test opens a Session
 * loaded through SessionLoader, then checks its text, the two section toggles and the intents
 * started by the calendar, share and venue menu items. The screen size is fixed by the class's
 * qualifiers, because rowTexts can read only the rows that are laid out.
 */
package bd.com.etl.digitalworld2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.activities.EventDetailsActivity;
import bd.com.etl.digitalworld2017.activities.MainActivity;
import bd.com.etl.digitalworld2017.activities.VenueActivity;
import bd.com.etl.digitalworld2017.loaders.SessionLoader;
import bd.com.etl.digitalworld2017.model.Session;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SessionsTest {

    /**
     * Reads the given TextView from each attached row. A hidden list gives an empty result, so a
     * list hidden during a refresh never matches a day's titles.
     */
    private static List<String> rowTexts(View list, int textId) {
        List<String> texts = new ArrayList<>();
        RecyclerView rv = (RecyclerView) list;
        for (int i = 0; rv.isShown() && i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Reads the titles of one day straight from the API, in response order.
     */
    private static List<String> titlesOfDay(int day) throws Exception {
        JSONArray sessions = new JSONArray(AppTestSupport.readApi("api/sessions/day/" + day));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < sessions.length(); i++) {
            titles.add(sessions.getJSONObject(i).getString("title"));
        }
        return titles;
    }

    /**
     * The fragment and its view are looked up again on every poll, so a fragment added later is
     * still found. The list must equal the expected titles exactly and in order.
     */
    private static boolean showsDay(MainActivity activity, int day) throws Exception {
        List<String> expected = titlesOfDay(day);
        return AppTestSupport.waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("event");
            return f != null && f.getView() != null && rowTexts(f.getView().findViewById(R.id.rvEventDay), R.id.txtEventTitle).equals(expected);
        });
    }

    // Job 4: day 1 first, each day button, swipe refresh, and a tap opening the session details.
    @Test
    public void eventsTabShowsDaysRefreshesAndOpensSessionDetails() throws Exception {
        AppTestSupport.startApi();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertTrue(((RadioButton) activity.findViewById(R.id.rdSix)).isChecked());
        assertTrue("day 1", showsDay(activity, 1));
        // Buttons for days 2 to 4 in order, so index i maps to day i + 2.
        int[] buttons = {R.id.rdSeven, R.id.rdEight, R.id.rdNine};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertTrue("day " + (i + 2), showsDay(activity, i + 2));
        }

        View day = activity.getSupportFragmentManager().findFragmentByTag("event").getView();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) day.findViewById(R.id.swContainer);
        // After the pull the list must be hidden while it reloads, then show day 4 again, the day
        // chosen last.
        AppTestSupport.pullToRefresh(swipe);
        assertFalse(day.findViewById(R.id.rvEventDay).isShown());
        assertTrue("refreshed", showsDay(activity, 4));

        RecyclerView rv = (RecyclerView) day.findViewById(R.id.rvEventDay);
        // Tapping the second row must start EventDetailsActivity with that row's Session under the
        // key session_details.
        rv.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(titlesOfDay(4).get(1), started.<Session>getParcelableExtra("session_details").getTitle());
    }

    // Job 5: a loaded session's details, both section toggles, and the three menu actions.
    @Test
    public void eventDetailsShowTheSessionTogglesSectionsAndMenuActions() throws Exception {
        AppTestSupport.startApi();
        JSONObject expected = new JSONArray(AppTestSupport.readApi("api/sessions/day/1")).getJSONObject(0);
        // Loading day 1 through SessionLoader gives the Session in the form the app itself
        // parcels. Its JSON counterpart is the first entry of the same day.
        Session session = new SessionLoader(RuntimeEnvironment.getApplication(), 1).loadSessions().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailsActivity.class).putExtra("session_details", session);
        EventDetailsActivity activity = Robolectric.buildActivity(EventDetailsActivity.class, intent).setup().visible().get();

        String title = expected.getString("title"), venue = expected.getString("venue");
        assertEquals(title, ((TextView) activity.findViewById(R.id.txtEventName)).getText().toString());
        // This date text is fixed: the first session of day 1 in the API data runs from 10:00 to
        // 11:30 on 6 Dec, shown as day and month, a bar, then the time range.
        assertEquals("06 Dec | 10:00 AM ~ 11:30 AM", ((TextView) activity.findViewById(R.id.txtEventDate)).getText().toString());
        assertEquals(venue, ((TextView) activity.findViewById(R.id.txtVanue)).getText().toString());
        // Topics arrive as HTML and are shown as rendered text, so the expected value is rendered
        // the same way.
        assertEquals(Html.fromHtml(expected.getString("topics"), Html.FROM_HTML_MODE_LEGACY).toString(),
                ((TextView) activity.findViewById(R.id.txtTopics)).getText().toString());
        List<String> speakers = new ArrayList<>();
        for (int i = 0; i < expected.getJSONArray("speakers").length(); i++) {
            speakers.add(expected.getJSONArray("speakers").getJSONObject(i).getString("name"));
        }
        assertEquals(speakers, rowTexts(activity.findViewById(R.id.rvSpeaker), R.id.txtName));

        // Each pair is a toggle button and the section it controls. The first tap must hide the
        // section and the second must show it again.
        int[][] toggles = {{R.id.btnToggleTopics, R.id.layoutTopics}, {R.id.btnToggleSpeaker, R.id.layoutSpeaker}};
        for (int[] toggle : toggles) {
            activity.findViewById(toggle[0]).performClick();
            assertEquals(View.GONE, activity.findViewById(toggle[1]).getVisibility());
            // Advancing the clock 300 ms between taps lets work posted by the first tap run before
            // the second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            activity.findViewById(toggle[0]).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(toggle[1]).getVisibility());
        }

        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.action_calender);
        Intent calendar = shadow.getNextStartedActivity();
        // Server times are parsed in the default zone into epoch milliseconds, the form that the
        // calendar intent's begin and end extras must carry.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        assertEquals(format.parse(expected.getString("start_time")).getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(format.parse(expected.getString("end_time")).getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals(title, calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(venue, calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));

        // Share goes through a chooser that wraps an ACTION_SEND intent. Its text puts a fixed
        // heading, then topic, date, time and venue, each on its own line.
        shadow.clickMenuItem(R.id.action_share);
        Intent chooser = shadow.getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Digital World 2017\nTopics: " + title + "\nDate: 06 Dec, 2017\nTime: 10:00 AM ~ 11:30 AM\nVenue: " + venue,
                send.getStringExtra(Intent.EXTRA_TEXT));

        // The venue item must open VenueActivity.
        shadow.clickMenuItem(R.id.action_vanue);
        assertEquals(VenueActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
