/*
 * Shows one day's sessions in a swipe-to-refresh list that a SessionLoader fills in the
 * background. newInstance stores the day in the arguments, onAttach copies it into the day field,
 * and onViewCreated builds the list and adapter before starting the first load. loadSessions
 * checks connectivity and then restarts loader 130, whose onCreateLoader builds a loader for the
 * stored day. onLoadFinished hands the result to the adapter and stops the progress indicators.
 * Row taps come back through onItemClick and open the session details screen.
 */
package bd.com.etl.digitalworld2017.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.activities.EventDetailsActivity;
import bd.com.etl.digitalworld2017.adapter.SessionAdapter;
import bd.com.etl.digitalworld2017.adapter.SessionAdapter.SessionHolder.SessionClickListener;
import bd.com.etl.digitalworld2017.loaders.SessionLoader;
import bd.com.etl.digitalworld2017.model.Session;
import bd.com.etl.digitalworld2017.network.ConnectivityUtils;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

public class SessionsDayFragment extends Fragment implements LoaderManager.LoaderCallbacks<ArrayList<Session>>, SwipeRefreshLayout.OnRefreshListener, SessionClickListener {

    // Fields
    private SwipeRefreshLayout swipeRefresh;
    private ProgressWheel progressWheel;
    private RecyclerView recyclerView;
    /**
     * Read in onAttach, before onCreateLoader uses it; 1 when the "key_day" argument is absent.
     */
    private int day;

    /**
     * After a successful load this is the same list instance the adapter holds, so onItemClick
     * positions index the rows on screen.
     */
    private ArrayList<Session> sessions;

    private SessionAdapter adapter;

    /**
     * True until the first swipe refresh; it chooses the full-screen progress wheel for the first
     * load and leaves later loads to the swipe indicator.
     */
    private boolean firstLoad = true;

    /**
     * day is the day number, stored under "key_day". EventsFragment passes 1 to 4.
     */
    public static SessionsDayFragment newInstance(int day) {
        SessionsDayFragment fragment = new SessionsDayFragment();
        Bundle args = new Bundle();
        args.putInt("key_day", day);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        day = getArguments().getInt("key_day", 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_day_fragment_layout, container, false);

        progressWheel = view.findViewById(R.id.progress_wheel);
        swipeRefresh = view.findViewById(R.id.swContainer);
        recyclerView = view.findViewById(R.id.rvEventDay);

        swipeRefresh.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy the loader
        getLoaderManager().destroyLoader(130);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts empty, so onItemClick sees size 0 and does nothing until a load delivers data.
        sessions = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .color(Color.parseColor("#DEDEDE"))
                .sizeResId(R.dimen.divider_size)
                .marginResId(R.dimen.divider_left_margin, R.dimen.divider_right_margin)
                .build());

        // Setting adapter
        adapter = new SessionAdapter(getActivity(), this);
        // The adapter starts with no rows; this fragment is its click listener, so row taps arrive
        // in onItemClick with the row position.
        recyclerView.setAdapter(adapter);

        // Loading sessions
        loadSessions();
    }

    private void loadSessions() {
        if (ConnectivityUtils.isConnected(getActivity())) {
            // On a refresh the swipe indicator is already spinning, so the wheel stays hidden; on
            // the first load the wheel shows in place of the list.
            if (!firstLoad) {
                progressWheel.setVisibility(View.GONE);
            } else {
                progressWheel.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            recyclerView.setVisibility(View.GONE);

            // Destroying first makes initLoader call onCreateLoader again instead of reusing an
            // existing loader, and forceLoad starts the fetch even though no result is cached.
            getLoaderManager().destroyLoader(130);
            getLoaderManager().initLoader(130, null, this).forceLoad();
        } else {
            // Showing internet connection error
            progressWheel.setVisibility(View.GONE);
            // No loader is started on this path, so the list is left as it was.
            swipeRefresh.setRefreshing(false);
            ui.widget.toast.StyledToast.error(getActivity(), "Internet connection is not available").show();
        }
    }

    @Override
    public void onRefresh() {
        firstLoad = false;
        loadSessions();
    }

    @Override
    public Loader<ArrayList<Session>> onCreateLoader(int id, Bundle args) {
        // id and args are ignored; every loader fetches sessions for the day stored in onAttach.
        return new SessionLoader(getActivity(), day);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<Session>> loader, ArrayList<Session> data) {
        // Null or empty data counts as no sessions; the wheel stops and the list the adapter
        // already holds stays in view.
        if (data != null && data.size() > 0) {
            progressWheel.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // The field now refers to the loader's own list, which is the list the adapter
            // receives, so positions in onItemClick line up with the displayed rows.
            this.sessions.clear();
            this.sessions = data;
            adapter.setSessions(this.sessions);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
            ui.widget.toast.StyledToast.error(getActivity(), "No session found").show();
        }

        // Runs in both branches, so a swipe refresh stops spinning once any result arrives.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<Session>> loader) {

    }

    @Override
    public void onItemClick(int position) {
        if (sessions != null && sessions.size() > 0) {
            // position comes from the adapter, which holds this same list, so it selects the
            // tapped session.
            Session session = sessions.get(position);
            if (session != null) {
                Intent intentEventDetail = new Intent(getActivity(), EventDetailsActivity.class);
                // This call compiles only if Session is Serializable or Parcelable; the session
                // travels under the "session_details" key.
                intentEventDetail.putExtra("session_details", session);
                startActivity(intentEventDetail);
                // Replaces the default activity transition with a slide in from the left.
                getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        }
    }
}
