/*
 * Opens screens from MainActivity's More tab and from SettingsActivity. It checks the intents,
 * WebView pages, dialogs, toasts and preferences they produce. tapMore builds one MainActivity per
 * test on first use, moves it to tab 4, taps the More row with the given title and returns the
 * intent that was started. tapRowTitled clicks a row by its text. For a ListView it uses
 * performItemClick, which is what reaches the list's item click listener, while other lists get a
 * plain view click.
 */
package bd.com.etl.digitalworld2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.activities.AttractionActivity;
import bd.com.etl.digitalworld2017.activities.KeyfactsActivity;
import bd.com.etl.digitalworld2017.activities.MainActivity;
import bd.com.etl.digitalworld2017.activities.SettingsActivity;
import bd.com.etl.digitalworld2017.activities.VenueActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The More tab's pages (key facts, attraction, venue), its rate entry, and the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PagesSettingsTest {

    /**
     * Every rate and update entry must open this URI with ACTION_VIEW.
     */
    private static final String MARKET = "market://details?id=bd.com.etl.digitalworld2017";

    /**
     * Created on the first tapMore call and reused by later calls in the same test. JUnit makes a
     * new instance for each test, so it starts out null every time.
     */
    private MainActivity main;

    private Intent tapMore(String title) {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(4);
        }
        tapRowTitled(main.findViewById(R.id.rvMore), R.id.txtSTitle, title);
        return shadowOf(main).getNextStartedActivity();
    }

    private static void tapRowTitled(ViewGroup list, int titleId, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares against the CharSequence directly, so a styled title still
            // matches.
            if (title.contentEquals(((TextView) row.findViewById(titleId)).getText())) {
                if (list instanceof ListView) {
                    ListView listView = (ListView) list;
                    // performItemClick needs the row's adapter position and id, and both are taken
                    // from the ListView itself.
                    int position = listView.getPositionForView(row);
                    listView.performItemClick(row, position, listView.getItemIdAtPosition(position));
                } else {
                    row.performClick();
                }
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static void assertOpensMarket(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(MARKET, intent.getDataString());
    }

    private static String latestToast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void moreRowsOpenKeyFactsAttractionAndVenuePages() throws Exception {
        List<Class<? extends Activity>> screens = Arrays.asList(KeyfactsActivity.class, AttractionActivity.class, VenueActivity.class);
        String[] titles = {"KeyFacts", "Attraction", "Venue"};
        String[] pages = {"www/keyfacts.html", "www/attraction.html", "www/venue.html"};
        for (int i = 0; i < pages.length; i++) {
            Intent intent = tapMore(titles[i]);
            assertEquals(screens.get(i).getName(), intent.getComponent().getClassName());
            // Built without visible(), because only the WebView's loaded URL and the asset itself
            // are checked.
            Activity screen = Robolectric.buildActivity(screens.get(i), intent).setup().get();
            WebView webView = screen.findViewById(R.id.wbView);
            assertEquals("file:///android_asset/" + pages[i], shadowOf(webView).getLastLoadedUrl());
            // open throws if the asset is missing, and read returns -1 on an empty file, so this
            // proves the page exists and has content.
            assertNotEquals(-1, screen.getAssets().open(pages[i]).read());
        }
    }

    @Test
    public void keyFactsAsksBeforeAPageWithABadCertificateAndCancelsOnRequest() {
        KeyfactsActivity keyFacts = Robolectric.buildActivity(KeyfactsActivity.class).setup().visible().get();
        WebView webView = keyFacts.findViewById(R.id.wbView);
        boolean[] cancelled = {false};
        // Calls the activity's WebViewClient directly with a null SslError and a handler whose
        // cancel records that it ran.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button must lead to cancel once the main looper has run its queued work.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }

    @Test
    public void settingsRateUpdateAboutAndNotificationSwitch() {
        Intent intent = tapMore("Settings");
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().visible().get();
        ListView list = settings.findViewById(android.R.id.list);

        tapRowTitled(list, android.R.id.title, settings.getString(R.string.rate_us));
        assertOpensMarket(shadowOf(settings).getNextStartedActivity());
        // Check update must open the same store entry as rate us.
        tapRowTitled(list, android.R.id.title, settings.getString(R.string.check_update));
        assertOpensMarket(shadowOf(settings).getNextStartedActivity());

        tapRowTitled(list, android.R.id.title, settings.getString(R.string.about_app));
        // The about entry opens a dialog whose txtVersion is expected to show 2.7.
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.txtVersion);
        assertEquals("2.7", version.getText().toString());

        // The notifications entry toggles notification_key: from on, the first tap turns it off
        // and the second turns it back on. Each read passes the opposite default, so a missing key
        // would fail the check.
        tapRowTitled(list, android.R.id.title, settings.getString(R.string.notifications));
        assertEquals("Notification off", latestToast());
        assertEquals(false, PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("notification_key", true));
        tapRowTitled(list, android.R.id.title, settings.getString(R.string.notifications));
        assertEquals("Notification on", latestToast());
        assertEquals(true, PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("notification_key", false));
    }

    @Test
    public void moreRateOpensTheMarket() {
        // The More tab's rate row opens the store directly, without going through settings.
        assertOpensMarket(tapMore("Rate this app"));
    }
}
