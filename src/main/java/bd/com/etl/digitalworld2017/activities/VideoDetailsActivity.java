/*
 * Plays the VideoStream passed as video_details_key full size: the same embedded player page
 * that VideoFragment.loadVideo builds, at the full height of the screen.
 */
package bd.com.etl.digitalworld2017.activities;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import bd.com.etl.digitalworld2017.model.VideoStream;

/**
 * VenueActivity.onCreate builds the WebView, the progress wheel and the up button, then calls
 * loadPage, which this class overrides.
 */
public class VideoDetailsActivity extends VenueActivity {

    @Override
    protected void loadPage(WebView webView) {
        // Precondition: the intent carries a VideoStream under this key. Its title becomes the
        // action bar title before the page loads.
        VideoStream video = getIntent().getParcelableExtra("video_details_key");
        getSupportActionBar().setTitle(video.getTitle());

        // The URL is percent-encoded as a query value and then HTML-escaped for the attribute. For
        // example, & becomes %26, so it cannot end the href parameter early.
        String html = "<!DOCTYPE html>\n<html lang=\"en\">\n<head>\n"
                + "    <meta charset=\"UTF-8\">\n"
                + "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
                + "    <style>html, body { height: 100%; margin: 0; }</style>\n"
                + "</head>\n<body>\n"
                + "    <iframe width=\"100%\" height=\"100%\" src=\"https://www.facebook.com/plugins/video.php?href="
                + TextUtils.htmlEncode(Uri.encode(video.getVideoURL()))
                + "\" frameborder=\"0\" allowfullscreen=\"true\" allowtransparency=\"true\"></iframe>\n"
                + "</body>\n</html>";
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
    }
}
