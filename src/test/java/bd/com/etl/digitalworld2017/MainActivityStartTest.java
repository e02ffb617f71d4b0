/*
 * Launches MainActivity the way a launcher would, against the local API that AppTestSupport
 * starts. It reads the featured speakers and sessions from that API and waits until the first four
 * of each appear in the home list. It then prints every visible text and draws the window into a
 * PNG. Finally it clicks three home controls and checks that each moves the ViewPager to its own
 * tab.
 */
package bd.com.etl.digitalworld2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import bd.com.etl.digitalworld2017.activities.MainActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: MainActivity launched as a launcher would, against the API stand-in. Its home list
 * shows the served featured speakers and sessions (printed, with a screenshot in
 * target/home-screen.png), and the home list's events switch tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityStartTest {

    @Test
    public void homeShowsFeaturedSpeakersAndSessionsAndEventsSwitchTabs() throws Exception {
        AppTestSupport.startApi();
        final List<String> expected = new ArrayList<>();
        JSONArray speakers = new JSONArray(AppTestSupport.readApi("api/speakers/featured"));
        JSONArray sessions = new JSONArray(AppTestSupport.readApi("api/sessions/featured"));
        // Only the first four entries of each feed are expected. With six speakers, indexes 0 to 3
        // are added; with two, both are added.
        for (int i = 0; i < Math.min(4, speakers.length()); i++) {
            expected.add(speakers.getJSONObject(i).getString("name"));
        }
        for (int i = 0; i < Math.min(4, sessions.length()); i++) {
            expected.add(sessions.getJSONObject(i).getString("title"));
        }

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();
        final View home = activity.findViewById(R.id.rvHome);
        // Loading is asynchronous, so the check polls with waitFor. The message is built before
        // the wait begins, so on failure it shows the texts that were visible at launch.
        assertTrue("home shows " + AppTestSupport.visibleTexts(home), AppTestSupport.waitFor(
                () -> AppTestSupport.visibleTexts(home).containsAll(expected)));

        System.out.println("Home screen shows:");
        for (String text : AppTestSupport.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        View screen = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw produce real pixels. At w360dp-h640dp-xhdpi the window
        // measures 720 by 1280 pixels, and the bitmap takes that laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The pager is put back on tab 0 between clicks, so each assertion measures only the move
        // caused by its own click.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        home.findViewById(R.id.txtSessionsMore).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        home.findViewById(R.id.cardHomeExibitors).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(0);
        activity.findViewById(R.id.btnWatchLive).performClick();
        assertEquals(3, pager.getCurrentItem());
    }
}
