/*
 * Drives the videos tab, the speakers list and details, the social feed, and offline behaviour
 * through MainActivity and the list activities. Each RecyclerView row is compared with the JSON
 * that AppTestSupport serves. Helpers check that an intent targets an activity before starting it,
 * wait until a list holds an exact number of rows, and read row texts or the HTML last loaded into
 * a WebView. Tests that point api.base.url at a closed port restore it in finally, so later tests
 * reach the running API again.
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
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.activities.FBFeedListActivity;
import bd.com.etl.digitalworld2017.activities.MainActivity;
import bd.com.etl.digitalworld2017.activities.SpeakerListActivity;
import bd.com.etl.digitalworld2017.activities.SpeakerListDetailsActivity;
import bd.com.etl.digitalworld2017.activities.VideoDetailsActivity;
import bd.com.etl.digitalworld2017.model.VideoStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;

/**
 * Videos tab, speakers list and details, and the social feed list, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class MediaTest {

    /**
     * The intent must name this class before it is built, so a tap that opened the wrong screen
     * fails here rather than later with a missing view.
     */
    private static <A extends Activity> A start(Class<A> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so this works
     * only for rows that fit on the tall w360dp-h2400dp screen.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the HTML last passed to loadDataWithBaseURL, which is the form in which the player
     * page carries the video URL.
     */
    private static String page(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Polls until the list has exactly count children. Rows still loading, or a row count that
     * differs from the JSON, make the assertion fail.
     */
    private static RecyclerView loaded(Activity activity, int id, int count) throws Exception {
        RecyclerView list = activity.findViewById(id);
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == count));
        return list;
    }

    @Test
    public void videosTabListsVideosPlaysLiveAndTappedOneAndOpensFullScreen() throws Exception {
        AppTestSupport.startApi();
        JSONArray videos = new JSONObject(AppTestSupport.readApi("api/videos")).getJSONArray("videos");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(3);
        main.findViewById(R.id.imgFullScreen).performClick();
        // Before any row is tapped, the full-screen button must start nothing.
        assertNull("nothing selected yet", shadowOf(main).getNextStartedActivity());
        RecyclerView list = loaded(main, R.id.rvVideos, videos.length());
        WebView webView = main.findViewById(R.id.wbView);
        int live = -1;
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            // A video is live when its video_status is LIVE in any letter case. Only those rows
            // show the status label.
            boolean isLive = video.getString("video_status").equalsIgnoreCase("LIVE");
            // Keeps the index of the first live video, and later live ones leave it unchanged. The
            // served data must contain a live video, or live stays -1 and getJSONObject(-1) below
            // throws.
            live = live < 0 && isLive ? i : live;
            assertEquals(video.getString("title"), text(row(list, i), R.id.txtTitle));
            assertEquals(isLive, row(list, i).findViewById(R.id.txtStatus).getVisibility() == View.VISIBLE);
            if (isLive) {
                assertEquals("Live", text(row(list, i), R.id.txtStatus));
            }
        }
        // The page holds the URL percent-encoded and then HTML-escaped, so the check builds the
        // same form. For example, a space in the URL becomes %20 through Uri.encode.
        assertTrue(page(webView).contains(TextUtils.htmlEncode(Uri.encode(videos.getJSONObject(live).getString("video_url")))));

        // Picks a video that is not the live one: row 1 when the live one is row 0, otherwise row
        // 0. This needs at least two videos.
        int other = live == 0 ? 1 : 0;
        String url = videos.getJSONObject(other).getString("video_url");
        row(list, other).performClick();
        assertTrue(page(webView).contains(TextUtils.htmlEncode(Uri.encode(url))));
        main.findViewById(R.id.imgFullScreen).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The full-screen intent carries the tapped video as a VideoStream parcelable under
        // video_details_key. The details screen must then load that same URL.
        assertEquals(url, ((VideoStream) intent.getParcelableExtra("video_details_key")).getVideoURL());
        VideoDetailsActivity details = start(VideoDetailsActivity.class, intent);
        assertTrue(page(details.findViewById(R.id.wbView)).contains(TextUtils.htmlEncode(Uri.encode(url))));
    }

    @Test
    public void speakersListAllAndTapShowsDetailsWithSeminars() throws Exception {
        AppTestSupport.startApi();
        JSONArray speakers = new JSONArray(AppTestSupport.readApi("api/speakers"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(4);
        // The Speakers row is found by its text rather than its position, and every row with that
        // title is clicked.
        RecyclerView more = main.findViewById(R.id.rvMore);
        for (int i = 0; i < more.getChildCount(); i++) {
            if (text(more.getChildAt(i), R.id.txtSTitle).equals("Speakers")) {
                more.getChildAt(i).performClick();
            }
        }
        SpeakerListActivity listActivity = start(SpeakerListActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = loaded(listActivity, R.id.rvSpeakers, speakers.length());
        int tapped = 0;
        for (int i = 0; i < speakers.length(); i++) {
            assertEquals(speakers.getJSONObject(i).getString("name"), text(row(list, i), R.id.txtName));
            // Ends on the last speaker with more than one seminar. If no speaker has more than
            // one, row 0 is tapped.
            tapped = speakers.getJSONObject(i).getJSONArray("seminars").length() > 1 ? i : tapped;
        }
        JSONObject speaker = speakers.getJSONObject(tapped);
        JSONArray seminars = speaker.getJSONArray("seminars");
        row(list, tapped).performClick();
        SpeakerListDetailsActivity details = start(SpeakerListDetailsActivity.class, shadowOf(listActivity).getNextStartedActivity());
        View root = details.getWindow().getDecorView();
        assertEquals(speaker.getString("name"), text(root, R.id.txtName));
        assertEquals(speaker.getString("designation"), text(root, R.id.txtDesin));
        assertEquals(speaker.getString("organization"), text(root, R.id.txtOrg));
        assertEquals(speaker.getString("description"), text(root, R.id.txtDescription));
        RecyclerView seminarList = loaded(details, R.id.rvSeminars, seminars.length());
        for (int i = 0; i < seminars.length(); i++) {
            assertEquals(seminars.getJSONObject(i).getString("title"), text(row(seminarList, i), R.id.txtEventTitle));
            // Seminar dates are in 2017, so every status mark has the "already started" colour.
            assertEquals(0xFFE53935, ((ColorDrawable) row(seminarList, i).findViewById(R.id.imgCal).getBackground()).getColor());
        }
    }

    @Test
    public void socialMoreListsPostsWithTheirCounts() throws Exception {
        AppTestSupport.startApi();
        JSONArray posts = new JSONArray(AppTestSupport.readApi("api/social"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // txtSocialMore exists only after the home list has bound its social section, so the test
        // waits for it before clicking.
        assertTrue(AppTestSupport.waitFor(() -> main.findViewById(R.id.txtSocialMore) != null));
        main.findViewById(R.id.txtSocialMore).performClick();
        FBFeedListActivity feed = start(FBFeedListActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = loaded(feed, R.id.rvFBFeed, posts.length());
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            assertEquals(post.getString("msg"), text(row(list, i), R.id.txtTitle));
            // Likes are expected in a shortened form that is fixed per row here rather than read
            // from the JSON. The table has four entries, so a feed of more than four posts throws
            // ArrayIndexOutOfBoundsException.
            assertEquals(new String[] {"4.8k", "215", "301", "12k"}[i], text(row(list, i), R.id.txtLikes));
            assertEquals(post.getString("comments"), text(row(list, i), R.id.txtComments));
            // A null shares field must show as 0.
            assertEquals(post.isNull("shares") ? "0" : post.getString("shares"), text(row(list, i), R.id.txtShares));
        }
    }

    /**
     * Binds a free port, closes it when leaving try, and returns a base URL where nothing listens,
     * so connections to it are refused.
     */
    private static String closedApi() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    @Test
    public void listsTellWhenTheApiCannotBeReached() throws Exception {
        // startApi returns the working base URL, which the finally block uses to restore the
        // property.
        String api = AppTestSupport.startApi();
        System.setProperty("api.base.url", closedApi());
        try {
            for (Class<? extends Activity> type : Arrays.asList(SpeakerListActivity.class, FBFeedListActivity.class)) {
                // Toasts are reset for each activity, so the wait sees this activity's toast and
                // not the previous one's.
                ShadowToast.reset();
                Activity activity = Robolectric.buildActivity(type).setup().visible().get();
                assertTrue(AppTestSupport.waitFor(() -> ShadowToast.getLatestToast() != null));
                assertEquals("No feed found", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
                // After the failed load, the progress wheel must be gone.
                assertEquals(View.GONE, activity.findViewById(R.id.progress_wheel).getVisibility());
            }
        } finally {
            System.setProperty("api.base.url", api);
        }
    }

    // A refresh that brings nothing keeps the speakers in view; offline, each list's pull stops its spinner.
    @Test
    public void refreshesThatBringNothingStopTheSpinnerAndKeepTheList() throws Exception {
        String api = AppTestSupport.startApi();
        int count = new JSONArray(AppTestSupport.readApi("api/speakers")).length();
        SpeakerListActivity speakers = Robolectric.buildActivity(SpeakerListActivity.class).setup().visible().get();
        RecyclerView list = loaded(speakers, R.id.rvSpeakers, count);
        SwipeRefreshLayout swipe = speakers.findViewById(R.id.swContainer);
        // Only the refresh meets the closed port; the first load above used the working API.
        System.setProperty("api.base.url", closedApi());
        try {
            AppTestSupport.pullToRefresh(swipe);
            assertTrue(AppTestSupport.waitFor(() -> !swipe.isRefreshing()));
        } finally {
            System.setProperty("api.base.url", api);
        }
        // After the failed refresh the rows loaded earlier remain, still shown and with the same
        // count.
        assertEquals(View.GONE, speakers.findViewById(R.id.progress_wheel).getVisibility());
        assertTrue(list.isShown());
        assertEquals(count, list.getChildCount());

        // With no active network, a pull must stop its spinner before returning, without any
        // request being made.
        shadowOf((ConnectivityManager) speakers.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pullStopsAtOnce(swipe);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewPager tabs = main.findViewById(R.id.viewPager);
        tabs.setCurrentItem(1);
        // Idling the main looper lets the events tab's fragment attach, so that
        // findFragmentByTag("event") finds its view.
        shadowOf(Looper.getMainLooper()).idle();
        pullStopsAtOnce(main.getSupportFragmentManager().findFragmentByTag("event").getView().findViewById(R.id.swContainer));
        tabs.setCurrentItem(3);
        pullStopsAtOnce(main.findViewById(R.id.swRefresh));
    }

    /**
     * There is no wait here: the spinner must already be off as soon as the pull returns.
     */
    private static void pullStopsAtOnce(SwipeRefreshLayout swipe) {
        AppTestSupport.pullToRefresh(swipe);
        assertFalse(swipe.isRefreshing());
    }
}
