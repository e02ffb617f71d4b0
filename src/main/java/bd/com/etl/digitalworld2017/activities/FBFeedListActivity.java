/*
 * Shows a Facebook feed in a RecyclerView, loaded through a SocialLoader under loader id 130 and
 * refreshed by pulling down. loadFeed checks connectivity, then destroys and re-creates the loader
 * and forces it to run, so each call starts a fresh load. onLoadFinished hands the result to
 * FbCardAdapter and stops the swipe spinner. The initialLoad flag decides whether the central
 * progress wheel appears: only for the first load from onCreate, while later loads rely on the
 * swipe indicator.
 */
package bd.com.etl.digitalworld2017.activities;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.adapter.FbCardAdapter;
import bd.com.etl.digitalworld2017.loaders.SocialLoader;
import bd.com.etl.digitalworld2017.model.Social;
import bd.com.etl.digitalworld2017.network.ConnectivityUtils;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class FBFeedListActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<ArrayList<Social>> {
    private RecyclerView recyclerView;
    private ProgressWheel progressWheel;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Replaced by the loader's list after each non-empty result.
     */
    private ArrayList<Social> socialFeeds;
    private FbCardAdapter feedAdapter;
    /**
     * True until the first swipe refresh; onRefresh clears it and nothing sets it back.
     */
    private boolean initialLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_feed_list_layout);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.grey_60), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Facebook Stream");
        //Initialize the Views
        progressWheel = findViewById(R.id.progress_wheel);
        refreshLayout = findViewById(R.id.swContainer);
        recyclerView = findViewById(R.id.rvFBFeed);

        refreshLayout.setOnRefreshListener(this);
        this.socialFeeds = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        feedAdapter = new FbCardAdapter();
        recyclerView.setAdapter(feedAdapter);
        loadFeed();
    }

    private void loadFeed() {
        if (ConnectivityUtils.isNetworkAvailable(this)) {
            // Both branches hide the list, so it stays hidden for any load; the flag only decides
            // whether the wheel is shown.
            if (!initialLoad) {
                progressWheel.setVisibility(View.GONE);
            } else {
                progressWheel.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.GONE);
            // Destroying first makes initLoader build a new SocialLoader through onCreateLoader
            // instead of reusing the old one and its previous result; forceLoad then starts the
            // load right away.
            getSupportLoaderManager().destroyLoader(130);
            getSupportLoaderManager().initLoader(130, null, FBFeedListActivity.this).forceLoad();
        } else {
            // When offline, both progress indicators stop and a toast is shown; the list's
            // visibility is left as it was.
            progressWheel.setVisibility(View.GONE);
            refreshLayout.setRefreshing(false);
            ui.widget.toast.StyledToast.error(this, "Internet connection is not available").show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the loader so no result is delivered to this activity after it ends.
        getSupportLoaderManager().destroyLoader(130);
        super.onDestroy();
    }

    //SwipeDownRefresh
    @Override
    public void onRefresh() {
        initialLoad = false;
        loadFeed();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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

    @Override
    public Loader<ArrayList<Social>> onCreateLoader(int id, Bundle args) {
        // Ignores the id and args; 130 is the only id this activity uses.
        return new SocialLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Social>> loader, ArrayList<Social> data) {
        // A null or empty result still makes the list visible, showing whatever the adapter
        // already held, plus an error toast.
        if (data != null && data.size() > 0) {
            progressWheel.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The previous list is emptied, and the field is then pointed at the loader's list,
            // which goes to the adapter.
            this.socialFeeds.clear();
            this.socialFeeds = data;
            feedAdapter.setItems(this.socialFeeds);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
            ui.widget.toast.StyledToast.error(this, "No feed found").show();
        }
        // Runs on both branches so the swipe spinner always stops once a load finishes.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Social>> loader) {

    }
}
