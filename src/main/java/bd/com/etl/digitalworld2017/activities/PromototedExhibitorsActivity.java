/*
 * Fetches promoted exhibitors in the background through an ExhibitorLoader, lists them, and opens
 * ExhibitorsListDetailsActivity for the exhibitor that is tapped. loadExhibitors checks
 * connectivity, sets the visibility of the progress wheel and the list, and restarts loader 150.
 * onLoadFinished then swaps the result into the exhibitors field and the adapter, or shows a
 * no-result message. onItemClick indexes that same field by position.
 */
package bd.com.etl.digitalworld2017.activities;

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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.adapter.ExhibitorAdapter;
import bd.com.etl.digitalworld2017.loaders.ExhibitorLoader;
import bd.com.etl.digitalworld2017.model.Exhibitor;
import bd.com.etl.digitalworld2017.network.ConnectivityUtils;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PromototedExhibitorsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<ArrayList<Exhibitor>>, SwipeRefreshLayout.OnRefreshListener, ExhibitorAdapter.ExhibitorHolder.ExhibitorClickListener {

    private ProgressWheel progressWheel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    private ArrayList<Exhibitor> exhibitors;
    private ExhibitorAdapter adapter;
    /* To understand whether data load for first time or not */
    private boolean initialLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promoted_exhibitors_layout);
        Drawable upArrow = ContextCompat.getDrawable(PromototedExhibitorsActivity.this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.grey_60), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Promoted Exhibitors");

        progressWheel = findViewById(R.id.progress_wheel);
        swipeRefreshLayout = findViewById(R.id.swContainer);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = findViewById(R.id.rvExhibitors);
        exhibitors = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Divider between rows, built from a light grey colour, the divider_size thickness and the
        // left and right margin dimensions.
        RecyclerView.ItemDecoration itemDecoration = new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(this).color(Color.parseColor("#DEDEDE")).sizeResId(R.dimen.divider_size).marginResId(R.dimen.divider_left_margin_popular, R.dimen.divider_right_margin).build();
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new ExhibitorAdapter(this);
        recyclerView.setAdapter(adapter);

        loadExhibitors();

    }

    /**
     * Needs a network connection: without one no loader starts, the wheel is hidden and a message
     * is shown.
     */
    private void loadExhibitors(){

        if(ConnectivityUtils.isNetworkAvailable(this)) {
            // On the first load the wheel takes the list's place; when initialLoad is false the
            // wheel stays hidden. In both cases the list stays hidden until results arrive.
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
            getSupportLoaderManager().destroyLoader(150);
            // Id 150 was just destroyed, so initLoader creates a new loader and every call fetches
            // afresh instead of reusing a cached result. forceLoad starts the fetch at once.
            getSupportLoaderManager().initLoader(150, null, this).forceLoad();
        }
        else{
            progressWheel.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            ui.widget.toast.StyledToast.error(this, "Internet connection is not available").show();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases loader 150 so its work and result are dropped along with the activity.
        getSupportLoaderManager().destroyLoader(150);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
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

    /* For swipe refresh callback */
    @Override
    public void onRefresh() {

    }

    /* For exhibitor click callback */
    @Override
    public void onItemClick(final int position) {
        // Passes the tapped Exhibitor itself as the exhibitor_key extra, so Exhibitor must be
        // Serializable or Parcelable.
        if(exhibitors != null && exhibitors.size() > 0) {
            Exhibitor exhibitor = exhibitors.get(position);
            Intent intent = new Intent(this, ExhibitorsListDetailsActivity.class);
            intent.putExtra("exhibitor_key", exhibitor);
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    @Override
    public Loader<ArrayList<Exhibitor>> onCreateLoader(int id, Bundle args) {
        // Every loader this screen creates uses the same fixed arguments, so id and args are not
        // used.
        return new ExhibitorLoader(this, true, false, "");
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Exhibitor>> loader, ArrayList<Exhibitor> exhibitors) {
        // A non-empty result becomes the exhibitors field, after the previous list is cleared, and
        // goes to the adapter. A null or empty result hides the wheel, keeps the list the adapter
        // already holds in view and shows a No result found message.
        if(exhibitors != null && exhibitors.size() > 0){
            progressWheel.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            this.exhibitors.clear();
            this.exhibitors = exhibitors;
            adapter.setExhibitors(this.exhibitors);
        }
        else{
            recyclerView.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);

            ui.widget.toast.StyledToast.error(this, "No result found").show();
        }
        // Stops the swipe indicator whatever the outcome.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Exhibitor>> loader) {

    }
}
