/*
 * Drives the exhibitor screens against the shared local conference API and compares what they show
 * with records read from the conference-data.json test resource. The helpers filter that resource
 * by featured flag and zone id to build the expected lists. They then poll the exhibitor
 * RecyclerView on the main looper until its names match in order. Each test calls
 * AppTestSupport.startApi first so that api.base.url points at that server. A test that swaps in
 * its own HttpServer restores the property in a finally block, so later tests reach the shared
 * server again.
 */
package bd.com.etl.digitalworld2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.activities.ExhibitorsListDetailsActivity;
import bd.com.etl.digitalworld2017.activities.MainActivity;
import bd.com.etl.digitalworld2017.activities.PromototedExhibitorsActivity;
import bd.com.etl.digitalworld2017.loaders.ExhibitorLoader;
import bd.com.etl.digitalworld2017.model.Exhibitor;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;

/**
 * The tall screen qualifier gives the RecyclerView room to lay out more rows. This matters because
 * lists() reads only the child views that have been laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp-xhdpi")
public class ExhibitorsTest {

    /**
     * Reads the whole resource as one token, because the \A delimiter matches only at the start of
     * input, so next() returns the entire stream. Each call re-reads and re-parses the file.
     */
    private static JSONObject data() throws Exception {
        try (Scanner scanner = new Scanner(ExhibitorsTest.class.getResourceAsStream("/conference-data.json"), "UTF-8")) {
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /**
     * Builds the expected exhibitors for a filter. featured=true keeps only records whose featured
     * flag is true. A non-null zone keeps only records whose zone_id equals it. false and null
     * turn each check off. For example, exhibitors(false, "3") keeps every record in zone 3
     * whether featured or not. Order follows the resource, and the in-order comparison depends on
     * that.
     */
    private static List<JSONObject> exhibitors(boolean featured, String zone) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = data().getJSONArray("exhibitors");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if ((!featured || e.getBoolean("featured")) && (zone == null || zone.equals(e.getString("zone_id")))) {
                list.add(e);
            }
        }
        return list;
    }

    private static List<String> names(List<JSONObject> exhibitors) throws Exception {
        List<String> names = new ArrayList<>();
        for (JSONObject e : exhibitors) {
            names.add(e.getString("name"));
        }
        return names;
    }

    /**
     * Polls until the txtExName texts of the attached rows equal the expected names in the same
     * order. An extra, missing or reordered row keeps the check false. While the list is hidden,
     * the loop collects nothing, so a hidden list matches only an empty expectation. It returns
     * false after the 20 second limit instead of throwing, so callers wrap it in assertTrue.
     */
    private static boolean lists(Activity activity, List<JSONObject> expected) throws Exception {
        RecyclerView rv = (RecyclerView) activity.findViewById(R.id.rvExhibitors);
        List<String> want = names(expected);
        return AppTestSupport.waitFor(() -> {
            List<String> shown = new ArrayList<>();
            for (int i = 0; rv.isShown() && i < rv.getChildCount(); i++) {
                shown.add(((TextView) rv.getChildAt(i).findViewById(R.id.txtExName)).getText().toString());
            }
            return shown.equals(want);
        });
    }

    /**
     * Opens the zone filter dialog through layoutFilters. A null title presses btnReset. Otherwise
     * every zone row whose text equals the title is clicked, and a title that matches no row
     * clicks nothing.
     */
    private static void chooseInZoneDialog(Activity activity, String zoneTitle) {
        activity.findViewById(R.id.layoutFilters).performClick();
        // The looper is idled so that the dialog created by the click exists before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (zoneTitle == null) {
            dialog.findViewById(R.id.btnReset).performClick();
            return;
        }
        RecyclerView zones = (RecyclerView) dialog.findViewById(R.id.rvZone);
        for (int i = 0; i < zones.getChildCount(); i++) {
            if (((TextView) zones.getChildAt(i)).getText().toString().equals(zoneTitle)) {
                zones.getChildAt(i).performClick();
            }
        }
    }

    // Job 6: all, zone filter and its reset, featured switch, then a tap to details with its promotions.
    @Test
    public void exhibitorsTabFiltersAndOpensDetailsWithPromotions() throws Exception {
        // Sets api.base.url to the shared server before the activity builds its API services.
        // Without this, the app would call the base URL its code passes in.
        AppTestSupport.startApi();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Page 2 of the ViewPager is the exhibitors tab. With no filter, every record in the
        // resource must be listed.
        assertTrue("all", lists(activity, exhibitors(false, null)));
        // The Startup Zone row is expected to select zone id 3, so the list must narrow to the
        // records whose zone_id is "3".
        chooseInZoneDialog(activity, "Startup Zone");
        assertTrue("zone 3", lists(activity, exhibitors(false, "3")));
        // Resetting must bring back the full unfiltered list.
        chooseInZoneDialog(activity, null);
        assertTrue("reset", lists(activity, exhibitors(false, null)));
        // The featured switch is toggled after the reset, so the expected list holds the featured
        // records from every zone.
        activity.findViewById(R.id.swFeatured).performClick();
        List<JSONObject> featured = exhibitors(true, null);
        assertTrue("featured", lists(activity, featured));

        ((RecyclerView) activity.findViewById(R.id.rvExhibitors)).getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so later checks see only newer
        // starts.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExhibitorsListDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the start, so the intent is replayed into a new details
        // activity to check what that screen shows.
        ExhibitorsListDetailsActivity details = Robolectric.buildActivity(ExhibitorsListDetailsActivity.class, intent).setup().visible().get();
        JSONObject shown = featured.get(0);
        // ids and keys are paired by index. "name" appears twice because both txtExName and
        // txtExpName are expected to show the exhibitor name.
        int[] ids = {R.id.txtExName, R.id.txtExpName, R.id.txtExPhone, R.id.txtExEmail, R.id.txtExWebsite, R.id.txtExStallNo};
        String[] keys = {"name", "name", "phone", "email", "website", "stall_no"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(shown.getString(keys[i]), ((TextView) details.findViewById(ids[i])).getText().toString());
        }
        // The zone label must show the name of the zone whose id equals the exhibitor's zone_id.
        // If no zone matches, nothing is checked.
        JSONArray zones = data().getJSONArray("zones");
        for (int i = 0; i < zones.length(); i++) {
            if (zones.getJSONObject(i).getString("id").equals(shown.getString("zone_id"))) {
                assertEquals(zones.getJSONObject(i).getString("name"), ((TextView) details.findViewById(R.id.txtExZone)).getText().toString());
            }
        }

        ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
        List<JSONObject> promotions = showsFirstPromotionOnLoad(details, shown);
        // Each 3 second idle is expected to move the slider one page: to page 1, then back round
        // to page 0. The caption and link texts follow the current page. This needs the first
        // featured exhibitor to have at least two promotions in the data.
        for (int page : new int[] {1, 0}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(page, pager.getCurrentItem());
            assertEquals(promotions.get(page).getString("caption"), ((TextView) details.findViewById(R.id.txtTag)).getText().toString());
            assertEquals(promotions.get(page).getString("url"), ((TextView) details.findViewById(R.id.txtZone)).getText().toString());
        }

        ((RecyclerView) activity.findViewById(R.id.rvExhibitors)).getChildAt(1).performClick();
        // The second featured exhibitor is expected to have exactly one promotion. Its caption,
        // link and icon must still show on load.
        ExhibitorsListDetailsActivity single = Robolectric.buildActivity(ExhibitorsListDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().visible().get();
        assertEquals(1, showsFirstPromotionOnLoad(single, featured.get(1)).size());
    }

    // As soon as the promotions load, before any slide, the first one's caption, link and icon show.
    private static List<JSONObject> showsFirstPromotionOnLoad(ExhibitorsListDetailsActivity details, JSONObject exhibitor) throws Exception {
        // The expected promotions are those whose exid equals the exhibitor's id, kept in resource
        // order.
        List<JSONObject> promotions = new ArrayList<>();
        JSONArray all = data().getJSONArray("promotions");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("exid").equals(exhibitor.getString("id"))) {
                promotions.add(all.getJSONObject(i));
            }
        }
        ViewPager pager = (ViewPager) details.findViewById(R.id.pager);
        // Waits until the pager holds exactly one page per promotion. The adapter must already be
        // set when polling starts, or the condition throws and the test fails.
        assertTrue(AppTestSupport.waitFor(() -> pager.getAdapter().getCount() == promotions.size()));
        // These checks run before any idleFor, so they describe what the screen shows on load,
        // before any slide.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(promotions.get(0).getString("caption"), ((TextView) details.findViewById(R.id.txtTag)).getText().toString());
        assertEquals(promotions.get(0).getString("url"), ((TextView) details.findViewById(R.id.txtZone)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.imgLink).getVisibility());
        return promotions;
    }

    // Promotions that arrive after the details screen is gone are dropped, and no slide starts.
    @Test
    public void detailsLeftBeforePromotionsArriveStartNoSlide() throws Exception {
        // Keeps the shared server's URL so that api.base.url can be restored at the end.
        String api = AppTestSupport.startApi();
        // With the featured flag on and the zone flag off, the loader returns the featured
        // exhibitors of every zone. The first of them is handed to the details screen.
        Exhibitor exhibitor = new ExhibitorLoader(RuntimeEnvironment.getApplication(), true, false, "1").loadExhibitors().get(0);
        byte[] body = data().getJSONArray("promotions").toString().getBytes(StandardCharsets.UTF_8);
        // The latch holds every request until the screen has been destroyed, so the promotions
        // answer can only arrive after the screen is gone.
        CountDownLatch left = new CountDownLatch(1);
        // A second server on a port chosen by the system answers any path with the full promotions
        // array, but only once released.
        HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        held.createContext("/", exchange -> {
            try {
                left.await();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (InterruptedException | IOException gone) {
                // the screen's call was cancelled
            }
            // The exchange is closed in every case, so the request ends even when the wait or the
            // write failed.
            exchange.close();
        });
        held.start();
        // This must be set before the activity is built, so that its promotions request goes to
        // the holding server.
        System.setProperty("api.base.url", "http://127.0.0.1:" + held.getAddress().getPort() + "/");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExhibitorsListDetailsActivity.class).putExtra("exhibitor_key", exhibitor);
            ActivityController<ExhibitorsListDetailsActivity> screen = Robolectric.buildActivity(ExhibitorsListDetailsActivity.class, intent).setup().visible();
            // The screen is torn down while its request is still held.
            screen.pause().stop().destroy();
            left.countDown();
            // Polls the private progressDialog field through reflection until it is null. The
            // pager must then still have no pages, showing the late answer was not used.
            assertTrue(AppTestSupport.waitFor(() -> ReflectionHelpers.getField(screen.get(), "progressDialog") == null));
            assertEquals(0, ((ViewPager) screen.get().findViewById(R.id.pager)).getAdapter().getCount());
        } finally {
            // Restored even when an assertion fails, so later tests do not call the stopped
            // server.
            System.setProperty("api.base.url", api);
            held.stop(0);
        }
    }

    // Job 7: the promoted list shows the featured exhibitors and a tap opens the tapped one.
    @Test
    public void promotedExhibitorsListFeaturedOnesAndOpenDetails() throws Exception {
        AppTestSupport.startApi();
        PromototedExhibitorsActivity activity = Robolectric.buildActivity(PromototedExhibitorsActivity.class).setup().visible().get();
        List<JSONObject> featured = exhibitors(true, null);
        // Expects the featured exhibitors of every zone, in resource order.
        assertTrue(lists(activity, featured));
        ((RecyclerView) activity.findViewById(R.id.rvExhibitors)).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExhibitorsListDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped exhibitor travels as the parcelable exhibitor_key extra. Its id must match
        // the second featured record, which proves the tap maps the row position to the right
        // record.
        assertEquals(featured.get(1).getString("id"), intent.<Exhibitor>getParcelableExtra("exhibitor_key").getId());
    }

    // The loader's four flag branches each get the right exhibitors; an empty zone gives null.
    @Test
    public void exhibitorLoaderAsksForEachFlagCombinationAndAnswersNullForNone() throws Exception {
        AppTestSupport.startApi();
        // Each pair is {featured, zone}. The first flag limits results to featured records, and
        // the second applies the zone id passed to the loader.
        boolean[][] flags = {{false, false}, {true, false}, {false, true}, {true, true}};
        for (boolean[] f : flags) {
            List<String> ids = new ArrayList<>();
            for (Exhibitor e : new ExhibitorLoader(RuntimeEnvironment.getApplication(), f[0], f[1], "1").loadExhibitors()) {
                ids.add(e.getId());
            }
            List<String> want = new ArrayList<>();
            // When the zone flag is set, the expected list uses zone "1", the id given to every
            // loader here. Otherwise the zone is not filtered.
            for (JSONObject e : exhibitors(f[0], f[1] ? "1" : null)) {
                want.add(e.getString("id"));
            }
            // Ids must match in order. The message names the combination that failed.
            assertEquals("featured " + f[0] + ", zone " + f[1], want, ids);
        }
        // With no featured filter, zone 4 is expected to hold no exhibitors. The loader answers
        // null for that case, not an empty list.
        assertNull(new ExhibitorLoader(RuntimeEnvironment.getApplication(), false, true, "4").loadExhibitors());
    }
}
