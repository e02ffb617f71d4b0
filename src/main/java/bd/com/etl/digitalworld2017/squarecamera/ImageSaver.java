package bd.com.etl.digitalworld2017.squarecamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves a bitmap as a JPEG file with a time-stamped name in the app's own pictures folder (the
 * app's internal files folder when external storage is not available).
 */
public class ImageSaver {

    public static Uri saveBitmap(Context context, Bitmap bitmap) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create folder " + dir.getPath());
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, "IMG_" + timeStamp + ".jpg");

        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Cannot write JPEG " + file.getPath());
            }
            out.flush();
        }

        return Uri.fromFile(file);
    }
}
