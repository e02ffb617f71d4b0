/*
 * Displays a bundled HTML page from the app's assets in a WebView with JavaScript, DOM storage and
 * the app cache enabled. A custom WebViewClient loads each link the page navigates to inside the
 * same WebView, and it shows a progress wheel in place of the view until the page finishes. On a
 * certificate error it asks the user in a dialog whether to continue. Both the up arrow and the
 * back key finish the activity with a slide transition.
 */
package bd.com.etl.digitalworld2017.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import bd.com.etl.digitalworld2017.R;

import com.pnikosis.materialishprogress.ProgressWheel;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class KeyfactsActivity extends AppCompatActivity {
    private WebView webView;
    private ProgressWheel progressWheel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.key_facts_layout);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.grey_60), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("KeyFacts");
        progressWheel = findViewById(R.id.prSplash);
        webView = findViewById(R.id.wbView);
        configureWebView();
    }

    private void configureWebView() {
        // From KitKat on, cached resources are used whenever present, even if expired, and the
        // network is used otherwise; older versions skip the cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The client is set before loading, so onPageFinished for this first page already switches
        // the wheel off and the view on.
        webView.setWebViewClient(new SslWebViewClient());
        webView.loadUrl("file:///android_asset/www/keyfacts.html");
    }

    private class SslWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Loading the URL here and returning true keeps navigation inside this WebView; the view
         * is hidden behind the wheel until onPageFinished shows it again.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressWheel.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressWheel.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        /**
         * The load waits on sslErrorHandler until the user chooses a button: Cancel cancels it and
         * shows a toast, and Continue proceeds. Closing the dialog any other way calls neither
         * method.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler sslErrorHandler, SslError error) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(KeyfactsActivity.this, R.style.AppCompatAlertDialogStyle);
            dialogBuilder.setTitle("Invalid/Untrusted certificate")
                    .setMessage("You're accessing a page with an untrusted or invalid certificate. Do you want to continue?")
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sslErrorHandler.cancel();
                            Toast.makeText(KeyfactsActivity.this, "Request cancelled", Toast.LENGTH_LONG).show();
                        }
                    });
            dialogBuilder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sslErrorHandler.proceed();
                }
            });
            dialogBuilder.show();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the context with Calligraphy so its font settings apply to views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow finishes with a slide transition; other items go to the superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always finishes the activity, even when the WebView has pages in its
        // history.
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }
}
