/*
 * Calls the loaders and the registration task directly. They run either against the shared API
 * server or against a throwaway HttpServer from serve, which answers fixed bodies per path and 404
 * for anything else. Tests that use serve restore the shared server's URL in finally, because
 * startApi sets api.base.url only on its first call. Stored rows are read back through
 * DatabaseHelper2's SQLiteDatabase or through DatabaseHelper.
 */
package bd.com.etl.digitalworld2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import bd.com.etl.digitalworld2017.b.DatabaseHelper;
import bd.com.etl.digitalworld2017.b.DatabaseHelper2;
import bd.com.etl.digitalworld2017.loaders.HomeDataLoader;
import bd.com.etl.digitalworld2017.loaders.RegistrationTask;
import bd.com.etl.digitalworld2017.loaders.SessionLoader;
import bd.com.etl.digitalworld2017.loaders.SocialFeedTask;
import bd.com.etl.digitalworld2017.loaders.SocialLoader;
import bd.com.etl.digitalworld2017.loaders.SpeakerLoader;
import bd.com.etl.digitalworld2017.loaders.VideoStreamLoader;
import bd.com.etl.digitalworld2017.model.Exhibitor;
import bd.com.etl.digitalworld2017.model.RegistrationField;
import bd.com.etl.digitalworld2017.model.Session;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The loaders' parse limits, their stored rows and their answers to bad records and failed calls,
 * and the registration task's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

    /**
     * The Robolectric application context, shared by every loader and database helper in these
     * tests.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void homeLoadUpdatesStoredRowsOnTheNextLoad() throws Exception {
        AppTestSupport.startApi();
        // Only the first four speaker names and session titles are expected to be stored, but
        // every featured exhibitor is.
        List<String> speakerNames = values(new JSONArray(AppTestSupport.readApi("api/speakers/featured")), "name", 4);
        List<String> titles = values(new JSONArray(AppTestSupport.readApi("api/sessions/featured")), "title", 4);
        JSONArray exhibitors = new JSONArray(AppTestSupport.readApi("api/exhibitors?featured=1"));
        List<String> exhibitorNames = values(exhibitors, "name", exhibitors.length());

        // One loader loads twice, as when it is forced again.
        HomeDataLoader loader = new HomeDataLoader(ctx);
        loader.loadHomeData();
        SQLiteDatabase db = new DatabaseHelper2(ctx).getWritableDatabase();
        // Every stored row is overwritten, so the second load must rewrite them. If the load only
        // inserted missing rows, the stale values would remain.
        db.execSQL("UPDATE t_featuredspkr SET name='stale'");
        db.execSQL("UPDATE t_featuredsessions SET title='stale'");
        db.execSQL("UPDATE t_feturedexhib SET name='stale'");
        loader.loadHomeData();
        // Compared after sorting, because the order of stored rows is not what is being checked.
        assertEquals(sorted(speakerNames), sorted(column(db, "SELECT name FROM t_featuredspkr")));
        assertEquals(sorted(titles), sorted(column(db, "SELECT title FROM t_featuredsessions")));
        DatabaseHelper database = new DatabaseHelper(ctx);
        database.open();
        List<String> stored = new ArrayList<>();
        for (Exhibitor exhibitor : database.getExhibitors()) {
            stored.add(exhibitor.getName());
        }
        database.close();
        assertEquals(sorted(exhibitorNames), sorted(stored));
    }

    @Test
    public void homeLoadCapsSessionsAtFourAndLeavesOutAFailedList() throws Exception {
        JSONArray sessions = new JSONArray(AppTestSupport.readApi("api/sessions/featured"));
        // Pads the featured sessions to at least five by copying the first record with new
        // session_id values, so the cap of four is really exercised. For example, three records
        // become five, with the added ids 903 and 904. If there are already five or more, nothing
        // is added.
        while (sessions.length() <= 4) {
            sessions.put(new JSONObject(sessions.getJSONObject(0).toString()).put("session_id", "90" + sessions.length()));
        }
        // Only speakers and sessions are served, so the exhibitors request gets a 404.
        Map<String, String> bodies = new HashMap<>();
        bodies.put("/api/speakers/featured", AppTestSupport.readApi("api/speakers/featured"));
        bodies.put("/api/sessions/featured", sessions.toString());
        HttpServer server = serve(bodies);
        try {
            Map<String, ArrayList<?>> home = new HomeDataLoader(ctx).loadHomeData();
            // The fourth kept session must be the fourth record, so the cap keeps the first four
            // in order.
            assertEquals(4, home.get("events").size());
            assertEquals(sessions.getJSONObject(3).getString("title"), ((Session) home.get("events").get(3)).getTitle());
            // The failed exhibitor call leaves its key out of the map instead of failing the whole
            // load.
            assertFalse(home.containsKey("exhibitors"));
        } finally {
            server.stop(0);
            System.setProperty("api.base.url", AppTestSupport.startApi());
        }
    }

    @Test
    public void loadersAnswerNullForABadRecordOrAFailedCall() throws Exception {
        Map<String, String> bodies = new HashMap<>();
        // Each pair names an API path and a key removed from its last record, so parsing fails
        // only on the final item.
        String[][] drops = {{"api/speakers/featured", "seminars"}, {"api/speakers", "designation"},
                {"api/sessions/day/1", "video_url"}, {"api/social", "likes"}, {"api/videos", "thumbnail"}};
        for (String[] drop : drops) {
            bodies.put("/" + drop[0], dropFromLastRecord(AppTestSupport.readApi(drop[0]), drop[1]));
        }
        // Featured sessions are served intact, so the home load meets only the broken speakers
        // record.
        bodies.put("/api/sessions/featured", AppTestSupport.readApi("api/sessions/featured"));
        List<Callable<Object>> loads = Arrays.asList(
                () -> new HomeDataLoader(ctx).loadHomeData(),
                () -> new SpeakerLoader(ctx).loadSpeakers(),
                () -> new SessionLoader(ctx, 1).loadSessions(),
                () -> new SocialLoader(ctx).loadSocialFeeds(),
                () -> new VideoStreamLoader(ctx).loadVideos(),
                () -> new SocialFeedTask(null).execute().get());
        HttpServer server = serve(bodies);
        try {
            // First round: a bad record makes every load answer null.
            for (Callable<Object> load : loads) {
                assertNull(load.call());
            }
            // Second round: with no bodies, every path answers 404. The home load answers an empty
            // map, and the rest answer null.
            bodies.clear();
            assertEquals(Collections.emptyMap(), loads.get(0).call());
            for (Callable<Object> load : loads.subList(1, loads.size())) {
                assertNull(load.call());
            }
            // Third round: the server is stopped, so the calls fail to connect, and every load
            // answers null.
            server.stop(0);
            for (Callable<Object> load : loads) {
                assertNull(load.call());
            }
        } finally {
            server.stop(0);
            System.setProperty("api.base.url", AppTestSupport.startApi());
        }
    }

    @Test
    public void registrationTaskReportsThePassCodeOrTheRefusal() throws Exception {
        // base is the shared server's URL. The pass image link is expected to start with it.
        String base = AppTestSupport.startApi();
        final List<String> heard = new ArrayList<>();
        RegistrationTask.RegistrationListener listener = new RegistrationTask.RegistrationListener() {
            @Override
            public void onRegistrationStart() {
                heard.add("start");
            }

            @Override
            public void onRegistrationSuccess(String token, RegistrationField registration) {
                heard.add(token + " " + registration.getName());
            }

            @Override
            public void onRegistrationError(String error) {
                heard.add(error);
            }
        };
        // The task reports through the listener, so the test polls the main looper until it has
        // heard start and one result.
        new RegistrationTask(listener, field("Rahim Uddin")).execute();
        assertTrue(AppTestSupport.waitFor(() -> heard.size() == 2));
        assertEquals("start", heard.get(0));
        // Success must report a .png link under base plus api/pass/, followed by the registrant's
        // name. \Q and \E quote the base so that its dots and slashes match literally.
        assertTrue(heard.get(1), heard.get(1).matches("\\Q" + base + "api/pass/\\E[^ ]+\\.png Rahim Uddin"));

        // An empty name is expected to be refused, which gives the fixed failure message.
        new RegistrationTask(listener, field("")).execute();
        assertTrue(AppTestSupport.waitFor(() -> heard.size() == 4));
        assertEquals(Arrays.asList("start", "Your Registration has been failed"), heard.subList(2, 4));

        // A server with no bodies answers the registration post with 404. That must give the same
        // message as a refusal.
        HttpServer server = serve(new HashMap<String, String>());
        try {
            new RegistrationTask(listener, field("Rahim Uddin")).execute();
            assertTrue(AppTestSupport.waitFor(() -> heard.size() == 6));
            assertEquals("Your Registration has been failed", heard.get(5));
        } finally {
            server.stop(0);
            System.setProperty("api.base.url", base);
        }
    }

    /**
     * Builds a complete registration in which only the name changes between cases.
     */
    private static RegistrationField field(String name) {
        RegistrationField field = new RegistrationField();
        field.setType("Visitor");
        field.setName(name);
        field.setEmail("rahim@mail.example.com");
        field.setMobile("01711000000");
        field.setCompany("ETL");
        field.setJob("Engineer");
        field.setAddress("Dhaka");
        return field;
    }

    /** A server on 127.0.0.1 answering each path's body, 404 for others; the app is pointed at it. */
    private static HttpServer serve(final Map<String, String> bodies) throws Exception {
        // Port 0 lets the system pick a free port, which is read back when api.base.url is set.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Matches on the path only, so query strings are ignored. For example,
            // api/exhibitors?featured=1 would be given the /api/exhibitors body.
            String body = bodies.get(exchange.getRequestURI().getPath());
            byte[] bytes = (body != null ? body : "{\"message\":\"Not found\"}").getBytes(StandardCharsets.UTF_8);
            // The length sent in the headers equals the number of bytes written next.
            exchange.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Because the property is set here, each caller must restore it, which the tests do in
        // finally.
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    /**
     * A body that starts with { is taken to hold its records under "videos", and that shape is
     * kept when the body is written back. Removing the key from the last record only leaves the
     * earlier records intact.
     */
    private static String dropFromLastRecord(String json, String key) throws Exception {
        boolean wrapped = json.startsWith("{");
        JSONArray records = wrapped ? new JSONObject(json).getJSONArray("videos") : new JSONArray(json);
        records.getJSONObject(records.length() - 1).remove(key);
        return wrapped ? new JSONObject().put("videos", records).toString() : records.toString();
    }

    /**
     * Stops at max or at the end of the array, whichever comes first.
     */
    private static List<String> values(JSONArray array, String key, int max) throws Exception {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < Math.min(max, array.length()); i++) {
            values.add(array.getJSONObject(i).getString(key));
        }
        return values;
    }

    private static List<String> sorted(List<String> values) {
        List<String> copy = new ArrayList<>(values);
        Collections.sort(copy);
        return copy;
    }

    /**
     * Reads the first column of every row as a string. The try-with-resources block closes the
     * cursor.
     */
    private static List<String> column(SQLiteDatabase db, String sql) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }
}
