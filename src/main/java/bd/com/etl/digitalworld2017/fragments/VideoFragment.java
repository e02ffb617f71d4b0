/*
 * Lists video streams and plays the chosen one in a WebView. Becoming visible or a pull-to-refresh
 * runs loadVideoList, which checks connectivity and restarts a loader; onLoadFinished hands the
 * result to the adapter and auto-plays the first LIVE entry. A row tap goes through onVideoClick
 * to loadVideo, which wraps the stream URL in an HTML page. The full-screen button opens the same
 * selectedVideo in VideoDetailsActivity. The nested WebViewClient shows a splash wheel in place of
 * the player until each page finishes.
 */
package bd.com.etl.digitalworld2017.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.activities.VideoDetailsActivity;
import bd.com.etl.digitalworld2017.adapter.VideoAdapter;
import bd.com.etl.digitalworld2017.loaders.VideoStreamLoader;
import bd.com.etl.digitalworld2017.model.VideoStream;
import bd.com.etl.digitalworld2017.network.ConnectivityUtils;
import bd.com.etl.digitalworld2017.util.AppLog;

import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.ArrayList;

/**
 * Serves as loader callback, refresh listener, full-screen click listener and adapter row listener
 * at once, so every one of these events lands on this object's fields.
 */
public class VideoFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<ArrayList<VideoStream>>,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener,
        VideoAdapter.VideoHolder.OnVideoClickListener {

    private WebView webView;
    private ProgressWheel progressWheel;
    private ArrayList<VideoStream> videos;
    private RecyclerView videoRecycler;
    private VideoAdapter videoAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private FrameLayout videoListLayout;
    private ImageView fullScreenButton;
    private FrameLayout videoViewLayout;
    /**
     * Set by a row click or by the LIVE auto-pick in onLoadFinished; while it is null the
     * full-screen button does nothing.
     */
    private VideoStream selectedVideo;
    /**
     * Starts true so the first load shows the progress wheel. onRefresh sets it false and nothing
     * here sets it back, so every load after a pull-to-refresh leaves the wheel hidden.
     */
    private boolean showProgress = true;
    private ProgressWheel splashWheel;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.video_fragment_layout, container, false);

        splashWheel = view.findViewById(R.id.prwbSplash);
        webView = view.findViewById(R.id.wbView);
        progressWheel = view.findViewById(R.id.progress_wheel);
        videoRecycler = view.findViewById(R.id.rvVideos);
        swipeRefresh = view.findViewById(R.id.swRefresh);
        swipeRefresh.setOnRefreshListener(VideoFragment.this);
        videoListLayout = view.findViewById(R.id.layoutVideoList);
        fullScreenButton = view.findViewById(R.id.imgFullScreen);
        fullScreenButton.setOnClickListener(VideoFragment.this);
        videoViewLayout = view.findViewById(R.id.layoutVideoView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is created empty here, so onVideoClick can test its size before any load has
        // finished.
        videos = new ArrayList<>();
        videoRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        videoRecycler.setHasFixedSize(true);

        videoRecycler.addItemDecoration(new com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration.Builder(getActivity())
                .color(Color.parseColor("#DEDEDE"))
                .sizeResId(R.dimen.divider_size)
                .marginResId(R.dimen.divider_left_margin_popular, R.dimen.divider_right_margin)
                .build());

        // The adapter gets this fragment as its row-click listener, so row taps reach
        // onVideoClick.
        videoAdapter = new VideoAdapter(VideoFragment.this);
        videoRecycler.setAdapter(videoAdapter);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on each switch to visible, so returning to this page fetches the list from the
        // network again every time.
        if (isVisibleToUser) loadVideoList();
    }

    /**
     * This method is responsible to run loader and fetch data from network
     */
    private void loadVideoList() {

        // A null activity means the fragment is not attached, and the load is skipped without any
        // message.
        if (getActivity() != null) {

            boolean connected = ConnectivityUtils.isNetworkAvailable(getActivity());

            if (connected) {

                // After a pull-to-refresh the swipe spinner already shows progress, so the wheel
                // stays hidden. The list is hidden in both cases until onLoadFinished shows it
                // again.
                if (!showProgress) {
                    progressWheel.setVisibility(View.GONE);
                } else {
                    progressWheel.setVisibility(View.VISIBLE);
                    videoRecycler.setVisibility(View.GONE);
                }
                videoRecycler.setVisibility(View.GONE);
                // Destroying the loader first makes initLoader call onCreateLoader for a fresh
                // VideoStreamLoader instead of reusing the old one and its last result. forceLoad
                // then starts the fetch at once. onDestroy releases the same id.
                getLoaderManager().destroyLoader(136);
                getLoaderManager().initLoader(136, null, VideoFragment.this).forceLoad();

            } else {
                // error! no .... internet connection
                progressWheel.setVisibility(View.GONE);
                // Stops the swipe spinner, which would otherwise keep spinning because no load
                // will reach onLoadFinished.
                swipeRefresh.setRefreshing(false);
                ui.widget.toast.StyledToast.error(getActivity(), "Internet connection is not available").show();
            }
        }
    }


    private void loadVideo(String videoUrl) {

        // From KitKat on, resources come from the cache when present, even if expired; older
        // versions skip the cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        CookieManager.getInstance().setAcceptCookie(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // HTTPS and HTTP resources may load together.
            // Third-party cookies are accepted for the WebView so the embedded player can use its
            // own cookies.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        // The player runs in an iframe of a remote page, and these settings let that page run
        // scripts, open windows and use DOM storage.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(new VideoWebViewClient());

        // encode the URL as the href parameter's value, and escape it so it cannot break out of
        // the src attribute
        String safeVideoUrl = videoUrl != null ? TextUtils.htmlEncode(Uri.encode(videoUrl)) : null;

        // The iframe spans the WebView's full width at a fixed 220px height, and the encoded URL
        // fills its href query parameter.
        String video = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "<head>\n" +
                "    <meta charset=\"UTF-8\">\n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                "    <title>Facebook Video</title>\n" +
                "</head>\n" +
                "<body>\n" +
                "    <iframe width=\"100%\" height=\"220px\" class=\"embed-responsive-item\" src=\"https://www.facebook.com/plugins/video.php?href="+safeVideoUrl+"\" frameborder=\"0\" allowfullscreen=\"true\" allowtransparency=\"true\"></iframe>\n" +
                "</body>\n" +
                "</html>";


        AppLog.logDebugTagged("rh", video);

        // The outer page is loaded from this string as UTF-8 HTML, so only the iframe fetches
        // remote content.
        webView.loadDataWithBaseURL("", video, "text/html", "UTF-8", null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(136);
    }

    @Override
    public void onVideoClick(int position) {
        // Only emptiness is checked; position must be a valid index into videos, which holds the
        // list the adapter was last given.
        if(videos != null && videos.size() > 0) {
            selectedVideo = videos.get(position);
            loadVideo(selectedVideo.getVideoURL());
        }
    }

    @Override
    public Loader<ArrayList<VideoStream>> onCreateLoader(int id, Bundle args) {
        return new VideoStreamLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<VideoStream>> loader, ArrayList<VideoStream> loadedVideos) {
        // An empty or null result hides the progress wheel and keeps the list the adapter already
        // holds in view.
        if (loadedVideos != null
                && loadedVideos.size() > 0) {

            progressWheel.setVisibility(View.GONE);
            videoRecycler.setVisibility(View.VISIBLE);
            // The previous list is emptied before the field points at the new one. The adapter
            // then receives that same list object, so later clicks index the list the adapter
            // shows.
            this.videos.clear();
            this.videos = loadedVideos;
            videoAdapter.setVideos(videos);

            // Picks the first video whose status equals LIVE, ignoring case, and starts playing
            // it: with statuses [ENDED, live, LIVE], index 1 plays. If none is live, nothing loads
            // and selectedVideo keeps its earlier value.
            for (int i = 0; i < videos.size(); i++) {
                if(videos.get(i).getVideoStatus().equalsIgnoreCase("LIVE")) {
                    selectedVideo = videos.get(i);
                    loadVideo(videos.get(i).getVideoURL());
                    break;
                }
            }


        } else {
            videoRecycler.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
            ui.widget.toast.StyledToast.error(getActivity(), "No videos found").show();
        }

        // Runs on both branches, so the swipe spinner always stops once a load finishes.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<VideoStream>> loader) {}

    @Override
    public void onRefresh() {
        showProgress = false;
        loadVideoList();
    }

    @Override
    public void onClick(View view) {
        // Only the full-screen button is wired to this listener, so a click here means open the
        // selected video. With nothing selected, the click is ignored.
        if(selectedVideo != null) {
            Intent intent = new Intent(getActivity(), VideoDetailsActivity.class);
            intent.putExtra("video_details_key", selectedVideo);
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }

    private class VideoWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        /**
         * Hides the player and shows the splash wheel while a new URL loads. onPageFinished
         * reverses this. The URL is loaded by hand, so the method returns true.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The button goes INVISIBLE and keeps its layout space, while the WebView goes GONE
            // and gives up its space until onPageFinished.
            splashWheel.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.GONE);
            view.loadUrl(url);
            return true;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            splashWheel.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.VISIBLE);
        }


        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // The super call applies WebViewClient's default handling, which cancels the load on a
            // certificate error.
            super.onReceivedSslError(view, handler, error);
        }
    }

}
