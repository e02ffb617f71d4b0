/*
 * Fetches speakers in the background with a SpeakerLoader, lists them, and opens
 * SpeakerListDetailsActivity for the speaker that is tapped. loadSpeakers checks connectivity,
 * sets the visibility of the wheel and the list by initialLoad, and restarts loader 130.
 * onLoadFinished swaps the result into the speakers field and the adapter. A pull-to-refresh
 * clears initialLoad, so later loads show the swipe indicator instead of the wheel. The options
 * menu adds a tinted search view whose submit only collapses it.
 */
package bd.com.etl.digitalworld2017.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.support.v7.widget.SearchView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.adapter.SpeakerAdapter2;
import bd.com.etl.digitalworld2017.loaders.SpeakerLoader;
import bd.com.etl.digitalworld2017.util.AppLog;
import bd.com.etl.digitalworld2017.util.MenuTintUtil;
import bd.com.etl.digitalworld2017.model.Speaker;
import bd.com.etl.digitalworld2017.network.ConnectivityUtils;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SpeakerListActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<ArrayList<Speaker>>, SwipeRefreshLayout.OnRefreshListener, SpeakerAdapter2.SpeakerHolder.OnSpeakerClickListener {

    private ProgressWheel progressWheel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private SpeakerAdapter2 adapter;
    private ArrayList<Speaker> speakers;
    /* To understand whether data load for first time or not */
    private boolean initialLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speaker_list_layout);
        Drawable upArrow = ContextCompat.getDrawable(SpeakerListActivity.this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.grey_60), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Speakers");

        speakers = new ArrayList<>();
        progressWheel = findViewById(R.id.progress_wheel);
        swipeRefreshLayout = findViewById(R.id.swContainer);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.rvSpeakers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        // Divider between rows, built from a light grey colour, the divider_size thickness and the
        // left and right margin dimensions.
        RecyclerView.ItemDecoration itemDecoration = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#DEDEDE")).sizeResId(R.dimen.divider_size).marginResId(R.dimen.divider_left_margin_popular, R.dimen.divider_right_margin).build();
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new SpeakerAdapter2(this);
        recyclerView.setAdapter(adapter);

        // The first load runs with initialLoad still true, so the wheel is shown in place of the
        // list.
        loadSpeakers();

    }

    private void loadSpeakers(){

        // Without a network connection no loader starts and the current list is left as it is; the
        // wheel is hidden and a message is shown.
        if(ConnectivityUtils.isNetworkAvailable(this)) {
            // On a refresh the wheel stays hidden because the swipe indicator already shows
            // progress. The list is hidden in both cases until the load finishes.
            if(!initialLoad)
                progressWheel.setVisibility(View.GONE);
            else {
                progressWheel.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.GONE);
            /*
            * Destroy any previous loader if exist
            */
            getSupportLoaderManager().destroyLoader(130);
            // Destroying id 130 first means initLoader builds a new SpeakerLoader each time, and
            // forceLoad starts it at once, so every call fetches afresh.
            getSupportLoaderManager().initLoader(130, null, this).forceLoad();
        }
        else{
            progressWheel.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            ui.widget.toast.StyledToast.error(this, "Internet connection is not available").show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases loader 130 along with the activity.
        getSupportLoaderManager().destroyLoader(130);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Clearing the flag before loading keeps the wheel hidden for this and every later load.
        initialLoad = false;
        loadSpeakers();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /* Search implementation */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Id of the search view's close button, looked up after inflation so it can be tinted.
        int searchImgId = R.id.search_close_btn;
        getMenuInflater().inflate(R.menu.search_menu, menu);
        try{
            /* Tint the menu icons */
            MenuTintUtil.tintMenuIcons(menu, ContextCompat.getColor(this, R.color.grey_60));
            final MenuItem item = menu.findItem(R.id.action_search);
            SearchManager searchManager =
                    (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            final SearchView searchView = (SearchView) item.getActionView();
            // Tints the close button grey_60 to match the tinted menu icons.
            ImageView closeButton = searchView.findViewById(searchImgId);
            closeButton.getDrawable().setColorFilter(ContextCompat.getColor(this, R.color.grey_60), PorterDuff.Mode.SRC_ATOP);
            /* Set ime options */
            searchView.setImeOptions(searchView.getImeOptions()
                    | EditorInfo.IME_ACTION_SEARCH
                    | EditorInfo.IME_FLAG_NO_EXTRACT_UI
                    | EditorInfo.IME_FLAG_NO_FULLSCREEN);

            if (searchView != null) {

                // Binds the search view to this activity's searchable configuration from
                // SearchManager.
                searchView.setSearchableInfo(
                        searchManager.getSearchableInfo(getComponentName()));
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Submitting collapses the view and clears focus to hide the keyboard.
                        // Returning true marks the query as handled, so SearchView does not launch
                        // a search intent. Text changes return false and start nothing here.
                        searchView.setIconified(true);
                        searchView.clearFocus();
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        return false;
                    }
                });

            }

        }catch (Exception e){
            // Any failure while setting up search is only logged, and the menu is still returned.
            AppLog.logDebug(e.getMessage() + " ");
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /* For recyclerview callback */
    @Override
    public void onSpeakerClick(final int position) {
        // Passes the tapped Speaker as speaker_details, so Speaker must be Serializable or
        // Parcelable. The position indexes the speakers field that onLoadFinished sets.
        if(speakers != null && speakers.size() > 0) {
            Speaker speaker = speakers.get(position);
            Intent intent = new Intent(this, SpeakerListDetailsActivity.class);
            intent.putExtra("speaker_details", speaker);
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    public Loader<ArrayList<Speaker>> onCreateLoader(int id, Bundle args) {
        // Every load uses a new SpeakerLoader with no arguments, so id and args are not used.
        return new SpeakerLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Speaker>> loader, ArrayList<Speaker> speakers) {
        // A non-empty result replaces the speakers field, after the old list is cleared, and goes
        // to the adapter. A null or empty result hides the wheel, keeps the speakers the adapter
        // already holds in view and shows a No feed found message.
        if(speakers != null && speakers.size() > 0){
            progressWheel.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            this.speakers.clear();
            this.speakers = speakers;
            adapter.setSpeakers(this.speakers);
        }
        else{
            recyclerView.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);

            ui.widget.toast.StyledToast.error(this, "No feed found").show();
        }
        // Stops the swipe indicator whatever the outcome.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Speaker>> loader) {

    }
}
