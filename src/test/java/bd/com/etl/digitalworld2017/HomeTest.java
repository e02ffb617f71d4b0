/*
 * Launches MainActivity the way the launcher does, then checks the home RecyclerView once its rows
 * have loaded from the shared local API. Expected values are read from the same API paths the app
 * calls, so the tests follow whatever data the server holds. Clicks are checked through the
 * intents Robolectric records instead of real launches. Each check removes the oldest recorded
 * start, so clicks and checks must alternate. The offline test removes the active network before
 * launch.
 */
package bd.com.etl.digitalworld2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import bd.com.etl.digitalworld2017.activities.AttractionActivity;
import bd.com.etl.digitalworld2017.activities.EventDetailsActivity;
import bd.com.etl.digitalworld2017.activities.FBFeedListActivity;
import bd.com.etl.digitalworld2017.activities.MainActivity;
import bd.com.etl.digitalworld2017.activities.SpeakerListActivity;
import bd.com.etl.digitalworld2017.activities.SpeakerListDetailsActivity;
import bd.com.etl.digitalworld2017.activities.TwitterFeedListActivity;
import bd.com.etl.digitalworld2017.b.DatabaseHelper;
import bd.com.etl.digitalworld2017.fragments.HomeFragment;
import bd.com.etl.digitalworld2017.model.Session;
import bd.com.etl.digitalworld2017.model.Speaker;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The home screen against the API stand-in: its list and cache, its links, the Twitter page and
 * the offline branch.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * startApi runs first so that api.base.url is set before the activity creates its API
     * services.
     */
    private static MainActivity launchHome() throws Exception {
        AppTestSupport.startApi();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();
    }

    /**
     * The home list counts as loaded when its adapter holds six rows and the social row's inner
     * list is attached. If that does not happen within 20 seconds, the assertion fails.
     */
    private static RecyclerView loadedHome(Activity activity) throws Exception {
        final RecyclerView home = (RecyclerView) activity.findViewById(R.id.rvHome);
        assertTrue("home rows", AppTestSupport.waitFor(() -> home.getAdapter().getItemCount() == 6
                && home.findViewById(R.id.rvHomeSocial) != null));
        return home;
    }

    /**
     * Takes the oldest recorded start and checks its target class. If nothing was started, the
     * intent is null and getComponent throws.
     */
    private static Intent nextStarted(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Clicks by adapter position, so the row must be bound. For an unbound position,
     * findViewHolderForAdapterPosition returns null and the click throws.
     */
    private static void clickRow(View home, int listId, int position) {
        ((RecyclerView) home.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Returns the HTML that was last passed to loadDataWithBaseURL on the WebView.
     */
    private static String loadedPage(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void homeCachesAtMostFourFeaturedAndShowsCardsAndThreePosts() throws Exception {
        // The featured lists and social posts are read before launch, to serve as the expected
        // values.
        JSONArray speakers = new JSONArray(AppTestSupport.readApi("api/speakers/featured"));
        JSONArray sessions = new JSONArray(AppTestSupport.readApi("api/sessions/featured"));
        JSONArray exhibitors = new JSONArray(AppTestSupport.readApi("api/exhibitors?featured=1"));
        JSONArray social = new JSONArray(AppTestSupport.readApi("api/social"));
        MainActivity activity = launchHome();
        RecyclerView home = loadedHome(activity);

        // The home rows are capped at four speakers, four sessions and three posts. For example,
        // with three featured speakers the expected count is min(4, 3) = 3.
        assertEquals(Math.min(4, speakers.length()), ((RecyclerView) home.findViewById(R.id.rvHomeSpeakers)).getAdapter().getItemCount());
        assertEquals(Math.min(4, sessions.length()), ((RecyclerView) home.findViewById(R.id.rvHomeSession)).getAdapter().getItemCount());
        assertEquals(Math.min(3, social.length()), ((RecyclerView) home.findViewById(R.id.rvHomeSocial)).getAdapter().getItemCount());
        List<String> texts = AppTestSupport.visibleTexts(home);
        // Only the first three post messages may appear among the shown texts. Any later post that
        // shows fails the test.
        for (int i = 0; i < social.length(); i++) {
            assertEquals(i < 3, texts.contains(social.getJSONObject(i).getString("msg")));
        }
        assertTrue(home.findViewById(R.id.cardHomeGov).isShown());
        assertTrue(home.findViewById(R.id.cardHomeExibitors).isShown());
        assertTrue(texts.contains(activity.getString(R.string.visitors_text)));
        // Binding every row again must not add a second item decoration to the inner lists.
        home.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        for (int list : new int[] {R.id.rvHomeSpeakers, R.id.rvHomeSession, R.id.rvHomeSocial}) {
            assertEquals("rows bound again keep one decoration", 1, ((RecyclerView) home.findViewById(list)).getItemDecorationCount());
        }

        // The database must hold the first four featured speakers and sessions and none after
        // them. It must also hold every featured exhibitor.
        DatabaseHelper database = new DatabaseHelper(activity);
        database.open();
        for (int i = 0; i < speakers.length(); i++) {
            assertEquals(i < 4, database.hasFeaturedSpeaker(speakers.getJSONObject(i).getString("speaker_id")));
        }
        for (int i = 0; i < sessions.length(); i++) {
            assertEquals(i < 4, database.hasFeaturedSession(sessions.getJSONObject(i).getString("session_id")));
        }
        assertEquals(exhibitors.length(), database.getExhibitors().size());
        database.close();
    }

    @Test
    public void homeLinksOpenTheirScreens() throws Exception {
        JSONArray speakers = new JSONArray(AppTestSupport.readApi("api/speakers/featured"));
        JSONArray sessions = new JSONArray(AppTestSupport.readApi("api/sessions/featured"));
        MainActivity activity = launchHome();
        RecyclerView home = loadedHome(activity);

        // Position 1 is used so the check proves the tapped record is passed on, not just the
        // first one.
        clickRow(home, R.id.rvHomeSpeakers, 1);
        Speaker speaker = nextStarted(activity, SpeakerListDetailsActivity.class).getParcelableExtra("speaker_details");
        assertEquals(speakers.getJSONObject(1).getString("speaker_id"), speaker.getId());
        clickRow(home, R.id.rvHomeSession, 1);
        Session session = nextStarted(activity, EventDetailsActivity.class).getParcelableExtra("session_details");
        assertEquals(sessions.getJSONObject(1).getString("title"), session.getTitle());
        home.findViewById(R.id.txtSpeakersMore).performClick();
        nextStarted(activity, SpeakerListActivity.class);
        home.findViewById(R.id.txtSocialMore).performClick();
        nextStarted(activity, FBFeedListActivity.class);
        activity.findViewById(R.id.txtTwitterMore).performClick();
        nextStarted(activity, TwitterFeedListActivity.class);
        activity.findViewById(R.id.btnKeyfacts).performClick();
        nextStarted(activity, AttractionActivity.class);

        // The status card shows only during the event days (2017-12-06 to 10), so it is clicked hidden.
        activity.findViewById(R.id.crdStatus).performClick();
        // Opening the status card records a VIEW intent. Its data is the opening URL from remote
        // config, and it carries the custom tabs session extra.
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(FirebaseRemoteConfig.getInstance().getString("openingurl"), tab.getDataString());
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void twitterMoreShowsTheHomeTimelineFullSize() throws Exception {
        MainActivity activity = launchHome();
        // Pulls the href of the twitter-timeline anchor out of the HTML loaded into the home
        // WebView.
        Matcher link = Pattern.compile("class=\"twitter-timeline\"[^>]*href=\"([^\"]+)\"")
                .matcher(loadedPage((WebView) activity.findViewById(R.id.wbTweets)));
        assertTrue(link.find());
        activity.findViewById(R.id.txtTwitterMore).performClick();
        Intent intent = nextStarted(activity, TwitterFeedListActivity.class);

        // The recorded intent builds the full Twitter screen. That screen must embed the same
        // timeline link and carry no data-height attribute, so the timeline is not limited to a
        // fixed height.
        Activity twitter = Robolectric.buildActivity(TwitterFeedListActivity.class, intent).setup().get();
        String page = loadedPage((WebView) twitter.findViewById(R.id.wbView));
        assertTrue(page, page.contains("href=\"" + link.group(1) + "\""));
        assertFalse(page.contains("data-height"));
    }

    @Test
    public void homeOfflineStartsNoLoadAndHidesTwitter() throws Exception {
        // With no active network, ConnectivityUtils.isNetworkAvailable answers false from the
        // moment of launch.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = launchHome();

        // Finds the HomeFragment among the attached fragments. If there is none, the next line
        // throws.
        Fragment homeFragment = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                homeFragment = fragment;
            }
        }
        // Offline, no loader may exist under id 170, the home list keeps a single row, and the
        // Twitter block is gone.
        assertNull(homeFragment.getLoaderManager().getLoader(170));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvHome)).getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutTwitter).getVisibility());
    }
}
