/*
 * Shows a list of exhibitors that a background loader fetches, filtered by a featured-only switch
 * and an optional expo zone. Each filter change and each swipe refresh goes through
 * loadExhibitors, which checks connectivity, hides the list and restarts loader 150. When the
 * loader is created, onCreateLoader reads the current filter fields, and onLoadFinished swaps the
 * result into the adapter and shows it. The fields featuredOnly, zoneFilterActive, zoneId and
 * showProgress carry state between these calls, so they must be set before loadExhibitors runs.
 * Tapping a row opens a details screen for the exhibitor at that position.
 */
package bd.com.etl.digitalworld2017.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.activities.ExhibitorsListDetailsActivity;
import bd.com.etl.digitalworld2017.adapter.ExhibitorAdapter;
import bd.com.etl.digitalworld2017.c.ZoneFilterDialog;
import bd.com.etl.digitalworld2017.loaders.ExhibitorLoader;
import bd.com.etl.digitalworld2017.model.Exhibitor;
import bd.com.etl.digitalworld2017.model.ExpoZone;
import bd.com.etl.digitalworld2017.network.ConnectivityUtils;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class ExhibitorsFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<Exhibitor>>, SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        ExhibitorAdapter.ExhibitorHolder.ExhibitorClickListener{

    private RecyclerView recyclerView;
    /**
     * Holds the list last handed to the adapter; onItemClick indexes into it, so it must stay in
     * step with what the adapter shows.
     */
    private ArrayList<Exhibitor> exhibitors;
    private ExhibitorAdapter adapter;
    private LinearLayoutManager layoutManager;

    private LinearLayout filtersLayout;
    private SwitchCompat featuredSwitch;
    private ProgressWheel progressWheel;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Decides whether a reload shows the progress wheel: filter changes set it true, and a
     * pull-to-refresh sets it false.
     */
    private boolean showProgress = true;
    private boolean featuredOnly = false;
    private boolean zoneFilterActive = false;

    /**
     * Zone sent to the loader; it holds a single space while no zone filter is active, and
     * onFilterReset restores that value.
     */
    private String zoneId = " ";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.exhibitors_fragment_layout, container, false);
        filtersLayout = view.findViewById(R.id.layoutFilters);
        featuredSwitch = view.findViewById(R.id.swFeatured);
        progressWheel = view.findViewById(R.id.progress_wheel);
        swipeRefresh = view.findViewById(R.id.swContainer);
        recyclerView = view.findViewById(R.id.rvExhibitors);

        filtersLayout.setOnClickListener(this);
        featuredSwitch.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutManager = new LinearLayoutManager(getActivity());
        exhibitors = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
                .color(Color.parseColor("#DEDEDE"))
                .sizeResId(R.dimen.divider_size)
                .marginResId(R.dimen.divider_left_margin_popular,R.dimen.divider_right_margin)
                .build());

        adapter = new ExhibitorAdapter(this);
        recyclerView.setAdapter(adapter);

        // The switch's checked state at view creation decides the featured filter for the first
        // load.
        if(featuredSwitch.isChecked()){
            featuredOnly = true;
        }else{
            featuredOnly = false;
        }

        // The first load runs with showProgress still at its initial true, so the wheel appears.
        loadExhibitors();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops loader 150 and its callbacks once the fragment is destroyed.
        getLoaderManager().destroyLoader(150);
    }

    private void loadExhibitors(){

        if(ConnectivityUtils.isNetworkAvailable(getActivity())){
            // With showProgress false the wheel stays hidden; either way the list is hidden until
            // onLoadFinished shows it again.
            if(!showProgress){
                progressWheel.setVisibility(View.GONE);
            }else{
                progressWheel.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            recyclerView.setVisibility(View.GONE);
            // initLoader reuses an existing loader with the same id, along with its old filter
            // values. Destroying it first forces onCreateLoader to build a new one from the
            // current fields, and forceLoad starts it right away.
            getLoaderManager().destroyLoader(150);
            getLoaderManager().initLoader(150,null,this).forceLoad();

        }else{
            // Offline, no load starts: the wheel is hidden and the list keeps whatever visibility
            // it had.
            progressWheel.setVisibility(View.GONE);
            ui.widget.toast.StyledToast.error(getActivity(),"Internet connection is not available").show();
        }

        // Clears the swipe indicator right after the load is started or skipped; onLoadFinished
        // clears it again.
        swipeRefresh.setRefreshing(false);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.layoutFilters:
                showZoneFilter();
                break;
            case R.id.swFeatured:

                // The switch has already toggled when its click listener runs. For example,
                // switching it on sets featuredOnly true and reloads with the wheel.
                if(featuredSwitch.isChecked()){
                    featuredOnly = true;
                }else{
                    featuredOnly = false;
                }
                showProgress = true;
                loadExhibitors();

                break;
        }
    }

    private void showZoneFilter(){

        ZoneFilterDialog zoneDialog = new ZoneFilterDialog();
        // The dialog cannot be cancelled, so it closes through a zone choice or a reset, which
        // both trigger a reload, or through its close button, which does not.
        zoneDialog.setCancelable(false);
        zoneDialog.setListener(new ZoneFilterDialog.ZoneFilterListener() {
            @Override
            public void onZoneSelected(ExpoZone zone) {
                // Picking a zone turns the zone filter on with that zone's id before the reload
                // reads it.
                zoneFilterActive = true;
                zoneId = zone.getId();
                showProgress = true;
                loadExhibitors();
            }

            @Override
            public void onFilterReset() {
                zoneFilterActive = false;
                zoneId = " ";
                showProgress = true;
                loadExhibitors();
            }
        });

        zoneDialog.show(getFragmentManager(),"filter");
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads with the same filters but without the wheel.
        showProgress = false;
        loadExhibitors();
    }

    @Override
    public void onItemClick(int position) {

        // With no loaded exhibitors a tap does nothing; otherwise position indexes into the list
        // last passed to the adapter.
        if(exhibitors != null && exhibitors.size()>0) {
            Exhibitor exhibitor = exhibitors.get(position);

            Intent exhibitorIntent = new Intent(getActivity(), ExhibitorsListDetailsActivity.class);
            // Passes the whole Exhibitor under the key exhibitor_key, and the new screen opens
            // with the slide animations.
            exhibitorIntent.putExtra("exhibitor_key",exhibitor);
            startActivity(exhibitorIntent);
            getActivity().overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);

        }
    }

    @Override
    public Loader<ArrayList<Exhibitor>> onCreateLoader(int id, Bundle args) {
       // Built from the filter fields as they stand when loadExhibitors restarts loader 150.
       return new ExhibitorLoader(getActivity(),featuredOnly,zoneFilterActive,zoneId);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Exhibitor>> loader, ArrayList<Exhibitor> exhibitors) {

        // A null or empty result leaves the previous list in the adapter but hidden, and shows a
        // message with the wheel hidden.
        if(exhibitors != null && exhibitors.size()>0){
            progressWheel.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // The old list is emptied before the field points at the new result, which is then
            // handed to the adapter.
            this.exhibitors.clear();
            this.exhibitors = exhibitors;
            adapter.setExhibitors(this.exhibitors);
        }else{
            recyclerView.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
            ui.widget.toast.StyledToast.error(getActivity(),"No result found").show();
        }

        swipeRefresh.setRefreshing(false);

    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Exhibitor>> loader) {

    }
}
