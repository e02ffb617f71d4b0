/*
 * Tests the T-shirt entry form opened from imgWinShirt on MainActivity. openTshirtForm starts the
 * local API, opens the form held by the DialogFragment tagged tshirt, and fills all six fields and
 * the type spinner; each test then taps save. On success the details and pass link are stored, the
 * form closes and a gallery pick is started for result. The returned photo must then be framed
 * with the fb_mask.png asset, written to the app's external Pictures directory, and its path
 * saved. When nothing answers at api.base.url, a failure alert must appear over the form, and its
 * OK closes both without registering or picking. Native graphics mode gives bitmaps real pixels
 * for the framing checks.
 */
package bd.com.etl.digitalworld2017;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.activities.MainActivity;
import bd.com.etl.digitalworld2017.model.RegistrationField;
import bd.com.etl.digitalworld2017.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TshirtEntryTest {

    /**
     * Also sets the type spinner to position 1. It returns the activity rather than the form,
     * because the tests look the form up again through tshirtForm, which can find it gone.
     */
    private static MainActivity openTshirtForm() throws Exception {
        AppTestSupport.startApi();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.imgWinShirt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog form = tshirtForm(main).getDialog();
        // Values and field ids are paired by index.
        String[] values = {"Rahim Uddin", "01711000000", "rahim@example.com", "Acme Ltd", "Engineer", "House 1, Dhaka"};
        int[] ids = {R.id.etName, R.id.etMobile, R.id.etEmail, R.id.etCompany, R.id.etJob, R.id.etAddress};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(values[i]);
        }
        ((Spinner) form.findViewById(R.id.spOptions)).setSelection(1);
        return main;
    }

    /**
     * Returns null once the fragment has been removed, which the tests take as proof that the form
     * closed.
     */
    private static DialogFragment tshirtForm(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tshirt");
    }

    // Issue 4: imgWinShirt form registers with the stand-in, then the picked photo is framed, saved and its path stored.
    @Test
    public void registeredEntryPicksPhotoThenFramesAndSavesIt() throws Exception {
        final MainActivity main = openTshirtForm();
        tshirtForm(main).getDialog().findViewById(R.id.bt_save).performClick();
        // Success is awaited as the start of the photo pick, which follows the registration
        // answer.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null));

        assertNull(tshirtForm(main));
        RegistrationField saved = AppPreferences.getRegistrationField(main);
        assertEquals("Rahim Uddin", saved.getName());
        // Spinner position 1 is stored as visitor, in lower case.
        assertEquals("visitor", saved.getType());
        assertEquals("House 1, Dhaka", saved.getAddress());
        assertTrue(AppPreferences.isUserRegistered(main));
        // Success also sets win_shirt_success in the user_info preferences file.
        assertTrue(main.getSharedPreferences("user_info", 0).getBoolean("win_shirt_success", false));
        assertTrue(AppPreferences.getUserSummary(main)[3].startsWith(System.getProperty("api.base.url") + "api/pass/"));

        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, because a request started through a fragment can
        // carry extra bits above them; 6969 is the pick's request code.
        assertEquals(6969, forResult.requestCode & 0xffff);
        Intent pick = forResult.intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        // A 100×100 solid red PNG is written to a temp file and returned as the pick result's file
        // URI, so mask pixels and photo pixels can be told apart by colour.
        Bitmap red = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();

        File[] images = main.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, images.length);
        Bitmap framed = BitmapFactory.decodeFile(images[0].getPath());
        Bitmap mask = BitmapFactory.decodeStream(main.getAssets().open("fb_mask.png"));
        // The framed image keeps the photo's 100 px width. The point (10,10) must take the mask's
        // colour, and (80,80) must keep the photo's red.
        assertEquals(100, framed.getWidth());
        assertClose(mask.getPixel(10, 10), framed.getPixel(10, 10));
        assertClose(Color.RED, framed.getPixel(80, 80));
        assertEquals(images[0].getPath(), main.getSharedPreferences("tshirt", 0).getString("tshirt_photo", null));
        assertEquals("Please Install facebook app from Google PlayStore", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    // No server answer (nothing listens at api.base.url): the T-shirt alert shows and its OK closes the form.
    @Test
    public void failedRegistrationAlertsAndOkClosesTheForm() throws Exception {
        final MainActivity main = openTshirtForm();
        // Keeps the working base URL so the finally block can restore it for later tests.
        String api = System.getProperty("api.base.url");
        int closedPort;
        // A freshly closed ephemeral port refuses connections, so the registration request fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("api.base.url", "http://127.0.0.1:" + closedPort + "/");
        try {
            tshirtForm(main).getDialog().findViewById(R.id.bt_save).performClick();
            // Only the wait runs under the redirected URL; the property is restored before the
            // alert is inspected.
            assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        } finally {
            System.setProperty("api.base.url", api);
        }
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your Registration has been failed", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // The alert appears over the form, which stays showing until OK is tapped.
        assertTrue(tshirtForm(main).getDialog().isShowing());

        // OK must close both the alert and the form. No photo pick may start, since registration
        // failed.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertNull(tshirtForm(main));
        assertFalse(AppPreferences.isUserRegistered(main));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /**
     * Sums the absolute differences of the red, green and blue channels and requires a total under
     * 30, which allows small shifts after drawing and decoding. Alpha is not compared.
     */
    private static void assertClose(int expected, int actual) {
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(expected) + " vs " + Integer.toHexString(actual), diff < 30);
    }
}
