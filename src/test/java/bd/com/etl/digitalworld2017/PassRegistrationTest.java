/*
 * Drives pass registration through MainActivity under Robolectric, starting the local API with
 * AppTestSupport.startApi before each launch. A test opens the registration form from the home
 * pass card or from the first row of the More tab and fills it through submit. Invalid input must
 * leave the form as the latest dialog. A valid submit must store the user as registered, close the
 * form and show the pass dialog that assertPassShown checks, and later taps on either entry must
 * open that pass directly. A failed request is caused by pointing the api.base.url system property
 * at a port with nothing listening, and a finally block restores it.
 */
package bd.com.etl.digitalworld2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.activities.MainActivity;
import bd.com.etl.digitalworld2017.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;

/**
 * Pass registration against the API stand-in, from the home pass card and from More → My Pass:
 * the form's checks, the pass dialog, a registered user's pass and a failed registration.
 */
@RunWith(RobolectricTestRunner.class)
public class PassRegistrationTest {

    /**
     * submit types these values into the form and assertPassShown expects them back on the pass
     * dialog, so a change here affects both sides.
     */
    private static final String NAME = "Ada Rahman", JOB = "Engineer", COMPANY = "Bit Works";

    /**
     * The API is started before the activity is built. setup() runs create, start and resume, and
     * visible() attaches the window so the entry views can be clicked.
     */
    private static MainActivity launch() throws Exception {
        AppTestSupport.startApi();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();
    }

    /**
     * Returns whatever dialog was shown last after the click: the registration form for a new
     * user, or the pass once the user is registered.
     */
    private static Dialog open(View entry) {
        click(entry);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper after the click lets posted work, such as the fragment transaction
     * that shows a dialog, finish before the caller inspects the result.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The looper is not idled after save, so a refused submit can be checked at once. Mobile,
     * company and job are fixed and only name and email vary, and the type spinner is left as it
     * is.
     */
    private static void submit(Dialog form, String name, String email) {
        ((EditText) form.findViewById(R.id.etName)).setText(name);
        ((EditText) form.findViewById(R.id.etMobile)).setText("01711000000");
        ((EditText) form.findViewById(R.id.etEmail)).setText(email);
        ((EditText) form.findViewById(R.id.etCompany)).setText(COMPANY);
        ((EditText) form.findViewById(R.id.etJob)).setText(JOB);
        form.findViewById(R.id.bt_save).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Expects the latest dialog to be a showing pass with the submitted name, job and company. The
     * stored pass link, entry 3 of the user summary, must lie under api/pass/ of the given base
     * URL, the QR image must become visible, and bt_close must dismiss the pass.
     */
    private static void assertPassShown(MainActivity activity, String api) throws Exception {
        final Dialog pass = ShadowDialog.getLatestDialog();
        assertTrue(pass.isShowing());
        assertEquals(NAME, text(pass, R.id.txtUserName));
        assertEquals(JOB, text(pass, R.id.txtJobTitle));
        assertEquals(COMPANY, text(pass, R.id.txtCompany));
        assertTrue(AppPreferences.getUserSummary(activity)[3].startsWith(api + "api/pass/"));
        // Only a registered pass's URL gets a QR image from the stand-in; Picasso batches its result 200 ms.
        assertTrue("QR image loaded", AppTestSupport.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return pass.findViewById(R.id.imgQRCode).getVisibility() == View.VISIBLE;
        }));
        pass.findViewById(R.id.bt_close).performClick();
        assertFalse(pass.isShowing());
    }

    /**
     * Page index 4 is where the tests find the rvMore list. Adapter position 0 is read as the My
     * Pass row; findViewHolderForAdapterPosition returns null if that row is not laid out.
     */
    private static View myPassRow(MainActivity activity) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(4);
        RecyclerView more = (RecyclerView) activity.findViewById(R.id.rvMore);
        return more.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * The failure arrives after an asynchronous request, so this polls until an AlertDialog is the
     * latest dialog before it checks the message text.
     */
    private static AlertDialog awaitAlert() throws Exception {
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your Registration has been failed", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        return alert;
    }

    @Test
    public void passCardRefusesBadFormThenRegistersAndShowsPass() throws Exception {
        String api = AppTestSupport.startApi();
        final MainActivity activity = launch();
        View passCard = activity.findViewById(R.id.btnGetPassCode);
        final Dialog form = open(passCard);
        // The form must belong to a DialogFragment tagged register, which is also how a later open
        // is shown to skip the form.
        assertSame(form, ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("register")).getDialog());

        // A name made of one space counts as blank and gets the required error. The form staying
        // the latest dialog shows that no pass or alert followed.
        submit(form, " ", "ada@example.com");
        assertEquals("required", ((EditText) form.findViewById(R.id.etName)).getError().toString());
        assertSame("nothing sent", form, ShadowDialog.getLatestDialog());
        // ada@example has no dot after the @ and fails the email check, while the name now passes.
        submit(form, NAME, "ada@example");
        assertEquals("invalid email", ((EditText) form.findViewById(R.id.etEmail)).getError().toString());
        assertSame("nothing sent", form, ShadowDialog.getLatestDialog());

        submit(form, NAME, "ada@example.com");
        // Registration completes asynchronously, so the stored registered flag and the closing of
        // the form are awaited together.
        assertTrue(AppTestSupport.waitFor(() -> AppPreferences.isUserRegistered(activity) && !form.isShowing()));
        assertPassShown(activity, api);

        // Once the user is registered, the pass card opens the pass directly and no register
        // fragment is created.
        open(passCard);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("register"));
        assertPassShown(activity, api);
    }

    @Test
    public void myPassRefusesNoTypeThenRegistersAndShowsPass() throws Exception {
        String api = AppTestSupport.startApi();
        final MainActivity activity = launch();
        final Dialog form = open(myPassRow(activity));

        // All text fields are valid, but the type spinner left at position 0 is refused and its
        // selected view carries the error.
        submit(form, NAME, "ada@example.com");
        Spinner type = (Spinner) form.findViewById(R.id.spOptions);
        assertNotNull(((TextView) type.getSelectedView()).getError());
        assertSame("nothing sent", form, ShadowDialog.getLatestDialog());
        // Position 1 selects a real type. The bad email that follows shows that emails are still
        // checked once the spinner passes.
        type.setSelection(1);
        submit(form, NAME, "ada@example");
        assertEquals("invalid email", ((EditText) form.findViewById(R.id.etEmail)).getError().toString());
        assertSame("nothing sent", form, ShadowDialog.getLatestDialog());

        submit(form, NAME, "ada@example.com");
        assertTrue(AppTestSupport.waitFor(() -> AppPreferences.isUserRegistered(activity) && !form.isShowing()));
        assertPassShown(activity, api);

        // Both entries now open the pass directly, so a registration made through one entry is
        // seen through the other.
        open(myPassRow(activity));
        assertPassShown(activity, api);
        open(activity.findViewById(R.id.btnGetPassCode));
        assertPassShown(activity, api);
    }

    @Test
    public void failedRegistrationAlertsOnHomeAndMore() throws Exception {
        String api = AppTestSupport.startApi();
        MainActivity activity = launch();
        int closedPort;
        // Binding port 0 gets a free port from the OS. Closing the socket at once leaves a port
        // that refuses connections, so the registration request fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The redirect lasts for the rest of the test, and the finally block restores the started
        // API so later tests reach it.
        System.setProperty("api.base.url", "http://127.0.0.1:" + closedPort + "/");
        try {
            Dialog form = open(activity.findViewById(R.id.btnGetPassCode));
            submit(form, NAME, "ada@example.com");
            // OK on the failure alert must dismiss the form too, not only the alert.
            click(awaitAlert().getButton(DialogInterface.BUTTON_POSITIVE));
            assertFalse(form.isShowing());

            // The My Pass form needs a type, so position 1 is chosen before submitting; otherwise
            // validation would stop it before any request is sent.
            Dialog passForm = open(myPassRow(activity));
            ((Spinner) passForm.findViewById(R.id.spOptions)).setSelection(1);
            submit(passForm, NAME, "ada@example.com");
            click(awaitAlert().getButton(DialogInterface.BUTTON_POSITIVE));
            assertFalse(passForm.isShowing());
            // Neither failed attempt may mark the user as registered.
            assertFalse(AppPreferences.isUserRegistered(activity));
        } finally {
            System.setProperty("api.base.url", api);
        }
    }
}
