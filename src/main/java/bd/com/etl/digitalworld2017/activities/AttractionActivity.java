/*
 * Shows a page bundled in the app's assets inside a WebView, under an action bar titled
 * Attraction. onCreate tints the back arrow and finds the progress wheel and web view.
 * setupWebView then sets caching, JavaScript and DOM storage before loading the page. The nested
 * client swaps the wheel and the web view while loads run, and both the up button and the back key
 * close the screen with a slide transition.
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

public class AttractionActivity extends AppCompatActivity {
  private WebView webView;
  private ProgressWheel progressWheel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.attraction_layout);

    Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
    // SRC_ATOP recolours only the arrow's opaque pixels, so its shape stays and it takes the
    // grey_60 colour.
    upArrow.setColorFilter(getResources().getColor(R.color.grey_60), PorterDuff.Mode
            .SRC_ATOP);
    getSupportActionBar().setHomeAsUpIndicator(upArrow);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle("Attraction");

    progressWheel = findViewById(R.id.prSplash);
    webView = findViewById(R.id.wbView);

    setupWebView();
  }

  private void setupWebView() {
    // From KitKat on, cached content is used whenever it is present, even if stale, before the
    // network is tried. Older versions always load fresh.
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
    webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    webView.setWebViewClient(new AttractionWebViewClient());
    webView.loadUrl("file:///android_asset/www/attraction.html");
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wrapping the base context here, before any view inflates, lets Calligraphy apply its font
    // handling to this screen.
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = false;
    if (item.getItemId() == android.R.id.home) {
      handled = true;
      finish();
      overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    } else {
      handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    // The back key always closes the screen, so pages opened inside the WebView are never stepped
    // back through.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      handled = true;
      finish();
      overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    } else {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  private class AttractionWebViewClient extends WebViewClient {

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Shows the wheel and hides the page before loading the new address in the same view;
      // onPageFinished undoes this.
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

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError err) {
      super.onReceivedSslError(view, handler, err);
    }
  }
}
