package bd.com.etl.digitalworld2017;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import conferenceapi.ConferenceApiServer;

import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * What the app's tests share: one conference API stand-in for the whole run, which the app is
 * pointed at through api.base.url, and waiting on the main looper for background loads.
 */
public final class AppTestSupport {

    private static ConferenceApiServer server;

    private AppTestSupport() {
    }

    /**
     * Starts the API stand-in once and points the app at it; returns its base URL.
     */
    public static synchronized String startApi() throws IOException {
        if (server == null) {
            server = ConferenceApiServer.start(0);
            System.setProperty("api.base.url", server.baseUrl());
        }
        return server.baseUrl();
    }

    /**
     * Reads one path of the API stand-in, as the tests' expected values come from its data.
     */
    public static String readApi(String path) throws IOException {
        try (Scanner scanner = new Scanner(new URL(startApi() + path).openStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds of real time.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Does what a pull on the list does: shows the spinner and calls the refresh listener.
     */
    public static void pullToRefresh(SwipeRefreshLayout swipe) {
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /**
     * The texts of the shown text views under the given view, in layout order.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
