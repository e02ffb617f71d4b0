/*
 * Checks, under Robolectric for a real Context, the helpers that the screens build on. It covers
 * parsing and display of server timestamps, short forms of counts, field validation with its error
 * texts, JSON of speaker and seminar lists, stored user details, the unread-notification count on
 * the More menu, and the zone filter dialog's callbacks. Each test builds its own inputs, and the
 * database and preferences tests write to the app's own storage.
 */
package bd.com.etl.digitalworld2017;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.b.DatabaseHelper;
import bd.com.etl.digitalworld2017.c.ZoneFilterDialog;
import bd.com.etl.digitalworld2017.model.EventNotification;
import bd.com.etl.digitalworld2017.model.ExpoZone;
import bd.com.etl.digitalworld2017.model.MoreMenu;
import bd.com.etl.digitalworld2017.model.RegistrationField;
import bd.com.etl.digitalworld2017.model.Seminar;
import bd.com.etl.digitalworld2017.model.Speaker;
import bd.com.etl.digitalworld2017.util.AppPreferences;
import bd.com.etl.digitalworld2017.util.DateFormatter;
import bd.com.etl.digitalworld2017.util.InputValidator;
import bd.com.etl.digitalworld2017.util.JsonSerializer;
import bd.com.etl.digitalworld2017.util.MoreMenuFactory;
import bd.com.etl.digitalworld2017.util.NumberFormatter;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the jobs rest on: date, count and input formats, stored user details, the
 * notification count and the zone filter's choices.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Application context for the tests that need no activity.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void dateFormatterReadsServerTimesAndAnswersNullOnBadInput() {
        String noon = "2017-12-06 12:00:00";
        String later = "2017-12-06 13:30:00";
        // Dates come as yyyy-MM-dd HH:mm:ss. The day keeps its leading zero, so 6 December gives
        // 06.
        assertEquals("06", DateFormatter.formatDay(noon));
        // Both times are joined by " ~ " in 12-hour form, so 13:30 becomes 01:30 PM.
        assertEquals("12:00 PM ~ 01:30 PM", DateFormatter.formatTimeRange(noon, later));
        assertEquals("06 Dec", DateFormatter.formatDayMonth(noon));
        assertEquals("06 Dec, 2017", DateFormatter.formatDayMonthYear(noon));
        // Unlike the other formats, formatFullDate drops leading zeros from the day and the hour,
        // so 13:30 on 6 Dec becomes 1:30 PM.
        assertEquals("Wed, 6 Dec 2017, 1:30 PM", DateFormatter.formatFullDate(later));
        assertEquals("Wed, 6 Dec 2017, 12:00 PM", DateFormatter.formatFullDate(noon));
        // These formatters return null for text they cannot parse, and one bad end time is enough
        // for formatTimeRange.
        assertNull(DateFormatter.formatDay("6 Dec 2017"));
        assertNull(DateFormatter.formatTimeRange(noon, "later"));
        assertNull(DateFormatter.formatDayMonth("6 Dec 2017"));
        assertNull(DateFormatter.formatDayMonthYear("6 Dec 2017"));
        // formatFullDate instead returns unparseable input unchanged.
        assertEquals("6 Dec 2017", DateFormatter.formatFullDate("6 Dec 2017"));
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void numberFormatterShortensCountsAndRoundsDpToPixels() {
        // Paired by index with values. Below 1000 a number is kept as it is. Above that it is
        // truncated, not rounded: 999999 gives 999k rather than 1M. One decimal is kept only for a
        // single leading digit, so 1530 gives 1.5k but 15300 gives 15k, and a minus sign is kept.
        String[] expected = {"999", "1k", "1.5k", "15k", "999k", "2.5M", "-1.5k"};
        long[] values = {999, 1000, 1530, 15300, 999999, 2500000, -1530};
        for (int i = 0; i < values.length; i++) {
            assertEquals(expected[i], NumberFormatter.format(values[i]));
        }
        assertEquals(8, NumberFormatter.dpToPx(ctx, 5));
    }

    @Test
    public void inputValidatorAcceptsFilledFieldsAndWellFormedEmails() {
        // An EditText built on the bare context is enough, because the validators only read its
        // text and set its error.
        EditText edit = new EditText(ctx);
        // Text of spaces only counts as empty.
        edit.setText("   ");
        assertFalse(InputValidator.validateRequired(edit));
        assertEquals("required", edit.getError().toString());
        edit.setText("01711000000");
        assertTrue(InputValidator.validateRequired(edit));
        // A passing check clears the error left by the failed one.
        assertNull(edit.getError());
        for (String good : Arrays.asList("visitor@mail.example.com", "first.last@mail.com", "visitor+expo@mail.com")) {
            edit.setText(good);
            assertTrue(good, InputValidator.validateEmail(edit, true));
        }
        // Refused here are an address with no dot in the domain, one with no @, a one-letter
        // top-level domain and a space in the local part; each gets the invalid email error.
        for (String bad : Arrays.asList("visitor@mail", "visitor.mail.com", "visitor@mail.c", "a b@mail.com")) {
            edit.setText(bad);
            assertFalse(bad, InputValidator.validateEmail(edit, true));
            assertEquals("invalid email", edit.getError().toString());
        }
        // When the field is required, empty text gets the required error rather than invalid
        // email.
        edit.setText("");
        assertFalse(InputValidator.validateEmail(edit, true));
        assertEquals("required", edit.getError().toString());
        edit.setText("not an email");
        // With the flag false, text that is not an email still passes.
        assertTrue(InputValidator.validateEmail(edit, false));
    }

    @Test
    public void jsonSerializerAnswersMinusOneForNoListAndJsonForAList() {
        // The string -1 stands for both a null and an empty list, so callers must compare against
        // it instead of parsing JSON.
        assertEquals("-1", JsonSerializer.toSeminarJson(null));
        assertEquals("-1", JsonSerializer.toSeminarJson(new ArrayList<Seminar>()));
        assertEquals("-1", JsonSerializer.toSpeakerJson(null));
        assertEquals("-1", JsonSerializer.toSpeakerJson(new ArrayList<Speaker>()));
        Seminar seminar = new Seminar();
        seminar.setTitle("Opening Keynote");
        Speaker speaker = new Speaker();
        speaker.setId("4");
        speaker.setName("Speaker Four");
        // The speaker's nested seminar is checked to survive a round trip through Gson.
        speaker.addSeminars(seminar);
        Speaker[] read = new Gson().fromJson(JsonSerializer.toSpeakerJson(new ArrayList<>(Arrays.asList(speaker))), Speaker[].class);
        assertEquals(1, read.length);
        assertEquals("Speaker Four", read[0].getName());
        assertEquals("Opening Keynote", read[0].getSeminars().get(0).getTitle());
        Seminar[] seminars = new Gson().fromJson(JsonSerializer.toSeminarJson(speaker.getSeminars()), Seminar[].class);
        assertEquals("Opening Keynote", seminars[0].getTitle());
    }

    @Test
    public void appPreferencesKeepUserDetailsAndClearOnlyThem() {
        RegistrationField field = new RegistrationField();
        field.setType("Visitor");
        field.setName("Rahim Uddin");
        field.setEmail("rahim@mail.example.com");
        field.setMobile("01711000000");
        field.setCompany("ETL");
        field.setJob("Engineer");
        field.setAddress("Dhaka");
        // The reset flag reads true before anything has been saved.
        assertTrue(AppPreferences.getResetFlag(ctx));
        // The fourth argument is the registered flag. Saving with false stores the details but
        // leaves the user unregistered, and saving again with true marks the user as registered.
        assertTrue(AppPreferences.saveUserInfo(ctx, "PASS-7", field, false, false));
        assertFalse(AppPreferences.isUserRegistered(ctx));
        assertTrue(AppPreferences.saveUserInfo(ctx, "PASS-7", field, true, false));
        assertTrue(AppPreferences.isUserRegistered(ctx));
        // The summary holds name, job, company and pass id in that order; the pass tests read the
        // pass link from index 3.
        assertArrayEquals(new String[]{"Rahim Uddin", "Engineer", "ETL", "PASS-7"}, AppPreferences.getUserSummary(ctx));
        RegistrationField stored = AppPreferences.getRegistrationField(ctx);
        assertEquals(Arrays.asList("Visitor", "rahim@mail.example.com", "01711000000", "Dhaka"),
                Arrays.asList(stored.getType(), stored.getEmail(), stored.getMobile(), stored.getAddress()));

        // A T-shirt photo path and the reset flag are stored beside the user details, and
        // clearUserInfo must leave both as they are.
        AppPreferences.saveTshirtPhoto(ctx, "/photos/shirt.png");
        AppPreferences.saveResetFlag(ctx, false);
        assertTrue(AppPreferences.clearUserInfo(ctx));
        assertFalse(AppPreferences.isUserRegistered(ctx));
        // After clearing, the summary is four nulls, not empty strings.
        assertArrayEquals(new String[4], AppPreferences.getUserSummary(ctx));
        // The photo path is kept in a separate preferences file named tshirt, under the key
        // tshirt_photo.
        assertEquals("/photos/shirt.png", ctx.getSharedPreferences("tshirt", Context.MODE_PRIVATE).getString("tshirt_photo", null));
        assertFalse(AppPreferences.getResetFlag(ctx));
    }

    @Test
    public void moreMenuCountsOnlyUnreadNotifications() {
        // Inserts five notifications, two of them unread with isread 0, then closes the helper so
        // that MoreMenuFactory reads through a new one.
        DatabaseHelper database = new DatabaseHelper(ctx);
        database.open();
        for (int isread : new int[]{0, 1, 0, 1, 1}) {
            EventNotification notification = new EventNotification();
            notification.setTitle("Keynote moved");
            notification.setMessage("Now in Hall 2");
            notification.setType("info");
            notification.setIsread(isread);
            assertTrue(database.insertNotification(notification));
        }
        database.close();
        for (MoreMenu menu : MoreMenuFactory.buildMoreMenus(new DatabaseHelper(ctx))) {
            // Only the notification row carries a count, here 2 for the unread entries, and every
            // other row must show 0. The menu's type is the assertion message.
            assertEquals(menu.getType(), "notification".equals(menu.getType()) ? 2 : 0, menu.getnCount());
        }
    }

    @Test
    public void zoneFilterReportsTheChosenZonesIdAndTitleOrAReset() {
        // A plain AppCompatActivity is enough to host the dialog fragment.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        // Each callback is logged as id#title or as reset, so the log can be compared with entries
        // of R.array.zones.
        ZoneFilterDialog.ZoneFilterListener listener = new ZoneFilterDialog.ZoneFilterListener() {
            @Override
            public void onZoneSelected(ExpoZone zone) {
                heard.add(zone.getId() + "#" + zone.getTitle());
            }

            @Override
            public void onFilterReset() {
                heard.add("reset");
            }
        };
        // The entries have the form id#title: a row shows the part after the first #, and a pick
        // must report the whole entry back.
        String[] zones = ctx.getResources().getStringArray(R.array.zones);
        ZoneFilterDialog dialog = show(activity, listener);
        RecyclerView list = (RecyclerView) dialog.getDialog().findViewById(R.id.rvZone);
        // Every zone must be laid out as a row at the same time.
        assertEquals(zones.length, list.getChildCount());
        TextView row = (TextView) list.getChildAt(2);
        assertEquals(zones[2].substring(zones[2].indexOf('#') + 1), row.getText().toString());
        // Picking the third row must report that zone and dismiss the dialog, which leaves
        // getDialog null.
        row.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(zones[2]), heard);
        assertNull(dialog.getDialog());

        // A new dialog is shown for the reset case. Reset must also dismiss it, and its callback
        // follows the earlier zone in the log.
        dialog = show(activity, listener);
        dialog.getDialog().findViewById(R.id.btnReset).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(zones[2], "reset"), heard);
        assertNull(dialog.getDialog());
    }

    /**
     * Shows the dialog under the tag filter, then idles the looper so the transaction commits and
     * the dialog exists before the caller looks inside it.
     */
    private static ZoneFilterDialog show(AppCompatActivity activity, ZoneFilterDialog.ZoneFilterListener listener) {
        ZoneFilterDialog dialog = new ZoneFilterDialog();
        dialog.setListener(listener);
        dialog.show(activity.getSupportFragmentManager(), "filter");
        ShadowLooper.idleMainLooper();
        return dialog;
    }
}
