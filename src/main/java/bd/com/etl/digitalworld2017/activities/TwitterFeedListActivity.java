/*
 * Shows the expo's Twitter timeline full size: the timeline page of the home screen's Twitter
 * card, with no height limit.
 */
package bd.com.etl.digitalworld2017.activities;

import android.webkit.WebView;


public class TwitterFeedListActivity extends VenueActivity {

    @Override
    protected void loadPage(WebView webView) {
        getSupportActionBar().setTitle("Twitter");

        String html = "<!doctype html>\n<html lang=\"en\">\n<head>\n"
                + "    <meta charset=\"utf-8\">\n"
                + "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
                + "</head>\n<body>\n"
                + "<a class=\"twitter-timeline\" data-theme=\"light\" data-link-color=\"#323594\" href=\"https://twitter.com/ExpoUpdates?ref_src=twsrc%5Etfw\"></a>"
                + " <script async src=\"https://platform.twitter.com/widgets.js\" charset=\"utf-8\"></script>\n"
                + "</body>\n</html>";
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
    }
}
