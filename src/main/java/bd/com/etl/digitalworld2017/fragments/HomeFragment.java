/*
 * Drives the home screen: it wires up the layout's cards, a live countdown, a rotating partner and
 * exhibitor logo, an embedded tweet timeline, and a RecyclerView whose rows are delegate objects
 * added as data arrives. Remote Config values are fetched in onCreate and read later; they gate
 * registration, a one-time reset of user info, and the status card's image and link. onViewCreated
 * starts the timers and the home data loader. When the loader finishes, more delegates are
 * appended to the shared items list, and the social feed task then appends one more. The pass-code
 * and T-shirt clicks run dialog flows that save user info through AppPreferences; the T-shirt flow
 * ends by picking a photo, framing it and sharing it through the Facebook ShareDialog, whose
 * result comes back through callbackManager.
 */
package bd.com.etl.digitalworld2017.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import ui.widget.toast.StyledToast;
import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.activities.AttractionActivity;
import bd.com.etl.digitalworld2017.activities.TwitterFeedListActivity;
import bd.com.etl.digitalworld2017.adapter.ItemAdapter;
import bd.com.etl.digitalworld2017.b.DatabaseHelper;
import bd.com.etl.digitalworld2017.c.BarcodeDialog;
import bd.com.etl.digitalworld2017.c.RegistrationDialog;
import bd.com.etl.digitalworld2017.messages.LiveWatchEvent;
import bd.com.etl.digitalworld2017.home.GovernmentDelegate;
import bd.com.etl.digitalworld2017.home.SessionsDelegate;
import bd.com.etl.digitalworld2017.home.ListItem;
import bd.com.etl.digitalworld2017.home.VisitorsDelegate;
import bd.com.etl.digitalworld2017.home.ExhibitorsDelegate;
import bd.com.etl.digitalworld2017.home.SocialDelegate;
import bd.com.etl.digitalworld2017.home.SpeakersDelegate;
import bd.com.etl.digitalworld2017.loaders.HomeDataLoader;
import bd.com.etl.digitalworld2017.loaders.SocialFeedTask;
import bd.com.etl.digitalworld2017.model.Exhibitor;
import bd.com.etl.digitalworld2017.model.Session;
import bd.com.etl.digitalworld2017.model.Speaker;
import bd.com.etl.digitalworld2017.model.RegistrationField;
import bd.com.etl.digitalworld2017.model.Social;
import bd.com.etl.digitalworld2017.network.ConnectivityUtils;
import bd.com.etl.digitalworld2017.squarecamera.ImageSaver;
import bd.com.etl.digitalworld2017.util.AppLog;
import bd.com.etl.digitalworld2017.util.AppPreferences;
import bd.com.etl.digitalworld2017.util.PartnerLogos;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Acts as the loader callback for the home data map, the click handler for every clickable view it
 * wires, the social feed listener and the Facebook share callback, all in one fragment.
 */
public class HomeFragment extends Fragment implements LoaderManager.LoaderCallbacks<Map<String, ArrayList<?>>>, View.OnClickListener, SocialFeedTask.OnSocialFeedsListener, FacebookCallback{
    /**
     * Created in onCreate and fed every activity result in onActivityResult; the share dialog
     * registers its callback with this same manager, so share outcomes reach onSuccess, onCancel
     * and onError below.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    private TextView timerDayText, timerHourText, timerMinuteText, timerSecondText;
    private TextView dayText, hourText, minuteText, secondText;

    private CardView statusCard,nextCard, comingSoonCard, keyFactsCard,getPassCodeCard, twitterCard;
    private ImageView statusImage;

    private WebView tweetsWebView;

    private RecyclerView homeRecycler;
    private RecyclerView.LayoutManager layoutManager;
    private ItemAdapter itemAdapter;

    /**
     * Row list for homeRecycler. createItems creates it and it is handed to ItemAdapter;
     * onLoadFinished and onSocialFeedsLoaded then append to it, each followed by
     * notifyDataSetChanged.
     */
    private ArrayList<ListItem> items;
    private ImageView passCodeImage, winShirtImage;
    private ImageView partnersImage, promotedExhibitorImage;
    private Button watchLiveButton;
    private DatabaseHelper exhibitorDatabase;
    /**
     * Exhibitors that showRandomExhibitor picks from. They are first read from the local database
     * in onCreateView, then replaced by the loader's list when that list is non-empty.
     */
    private ArrayList<Exhibitor> exhibitors;
    /**
     * Kept as fields so that showAlert's OK button and the success listeners can dismiss whichever
     * dialog is open.
     */
    private RegistrationDialog registrationDialog;
    private BarcodeDialog barcodeDialog;
    private TextView twitterMoreText, twitterTitleText;
    private FrameLayout eventPassLayout;
    private NestedScrollView nestedScrollView;
    //Firebase Remote Config
    private FirebaseRemoteConfig remoteConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        callbackManager = CallbackManager.Factory.create();

        remoteConfig = FirebaseRemoteConfig.getInstance();

        // With developer mode off, fetchRemoteConfig picks the one-hour cache expiration rather
        // than zero.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        remoteConfig.setConfigSettings(configSettings);

        // Defaults come from an XML resource, so getString and getBoolean return them until a
        // fetch has been activated. The fetch is asynchronous, so the first onViewCreated may
        // still read defaults or earlier activated values.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);
        fetchRemoteConfig();
    }

    private void fetchRemoteConfig() {
        // Expiration is in seconds: 0 while developer mode is on, otherwise 3600 (one hour). A
        // fetch within an hour of a successful one is therefore answered from the cache.
        long cacheExpiration = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0L : 3600L;
        // The listener is bound to the activity, so it is dropped once that activity stops.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values take effect only after activation; a failed fetch leaves the
                    // previous or default values in place.
                    remoteConfig.activateFetched();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.home_fragment_layout, container, false);

        timerDayText = rootView.findViewById(R.id.txtTimerDay);
        dayText = rootView.findViewById(R.id.txtDay);
        timerHourText = rootView.findViewById(R.id.txtTimerHour);
        hourText = rootView.findViewById(R.id.txtHour);
        timerMinuteText = rootView.findViewById(R.id.txtTimerMinute);
        minuteText = rootView.findViewById(R.id.txtMinute);
        timerSecondText = rootView.findViewById(R.id.txtTimerSecond);
        secondText = rootView.findViewById(R.id.txtSecond);

        comingSoonCard = rootView.findViewById(R.id.crdComingSoon);
        statusCard = rootView.findViewById(R.id.crdStatus);
        statusCard.setOnClickListener(this);
        nextCard = rootView.findViewById(R.id.crdNext);

        keyFactsCard = rootView.findViewById(R.id.btnKeyfacts);
        getPassCodeCard = rootView.findViewById(R.id.btnGetPassCode);

        keyFactsCard.setOnClickListener(this);
        getPassCodeCard.setOnClickListener(this);

        statusImage = rootView.findViewById(R.id.imgStatus);

        homeRecycler = rootView.findViewById(R.id.rvHome);
        homeRecycler.setFocusable(false);

        tweetsWebView = rootView.findViewById(R.id.wbTweets);
        twitterTitleText = rootView.findViewById(R.id.txtHomeTwitterTitle);
        twitterMoreText = rootView.findViewById(R.id.txtTwitterMore);
        twitterMoreText.setOnClickListener(this);
        twitterCard = rootView.findViewById(R.id.layoutTwitter);
        // Hidden until setupTwitterFeed finds a connection and loads the timeline; offline it
        // stays hidden.
        twitterCard.setVisibility(View.GONE);

        twitterTitleText.setText("@ExpoUpdates");

        passCodeImage = rootView.findViewById(R.id.imgPassCode);
        watchLiveButton = rootView.findViewById(R.id.btnWatchLive);
        watchLiveButton.setOnClickListener(this);
        eventPassLayout = rootView.findViewById(R.id.layoutEventPass);

        winShirtImage = rootView.findViewById(R.id.imgWinShirt);
        winShirtImage.setOnClickListener(this);
        partnersImage = rootView.findViewById(R.id.imgPartners);
        promotedExhibitorImage = rootView.findViewById(R.id.imgPromotedExibit);

        nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);

        // Exhibitors are read synchronously here, opening and closing the database around the
        // query, so showRandomExhibitor has logos even before the network loader returns or when
        // it never runs.
        exhibitorDatabase = new DatabaseHelper(getActivity());
        exhibitorDatabase.open();
        exhibitors = exhibitorDatabase.getExhibitors();
        exhibitorDatabase.close();

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // One-time reset. It runs only when the remote app_version is 2.7 (case ignored),
        // reset_info is true and no local reset flag has been saved. The flag is saved only when
        // clearing succeeds, so a failed clear is tried again the next time the view is created.
        if (remoteConfig != null && remoteConfig.getString("app_version").equalsIgnoreCase("2.7") &&
                remoteConfig.getBoolean("reset_info") &&
                !AppPreferences.getResetFlag(getActivity())) {

            boolean infoCleared = AppPreferences.clearUserInfo(getActivity());

            if (infoCleared) {
                AppPreferences.saveResetFlag(getActivity(), true);
                Answers.getInstance().logCustom(new CustomEvent("RESET INFO").putCustomAttribute("VERSION", "2.7"));
            }
        }

        // The share dialog is bound to this fragment and registered with callbackManager, which is
        // why onActivityResult must forward results to that manager.
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, this);

        // Both branches hide eventPassLayout; they differ only in the pass image, which is my_pass
        // for registered users and the sign-in background otherwise.
        if (AppPreferences.isUserRegistered(getActivity())) {
            eventPassLayout.setVisibility(View.GONE);
            passCodeImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.my_pass));
        } else {
            eventPassLayout.setVisibility(View.GONE);
            passCodeImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.sigin_bg));
        }

        if (remoteConfig != null) {
            // The status image URL comes from remote config; the status drawable shows while
            // loading and stays if the load fails.
            Picasso.with(getActivity()).load(Uri.parse(remoteConfig.getString("openingIMG"))).fit().centerCrop().placeholder(R.drawable.status).error(R.drawable.status).into(statusImage);
        }

        layoutManager = new LinearLayoutManager(getActivity());
        homeRecycler.setLayoutManager(layoutManager);
        homeRecycler.setHasFixedSize(true);
        // Nested scrolling is off, so the recycler moves with the outer NestedScrollView instead
        // of scrolling on its own.
        homeRecycler.setNestedScrollingEnabled(false);

        // The adapter starts with the government row only; the loader and the social feed append
        // the rest, in that order.
        itemAdapter = new ItemAdapter(getActivity(), createItems());
        homeRecycler.setAdapter(itemAdapter);

        // The countdown's first run is posted with no delay, the ticker's first run waits ten
        // seconds, and the tweet view and home data load are started straight after.
        startCountdown();

        startTicker();

        setupTwitterFeed();

        loadHomeData();
    }

    private void loadSocialFeed() {
        // Without a connection no task runs and no social row is added; the task reports back
        // through onSocialFeedsLoaded.
        if (ConnectivityUtils.isConnected(getActivity())) {
            new SocialFeedTask(this).execute();
        }
    }

    private void loadHomeData() {
        if (ConnectivityUtils.isInternetAvailable(getActivity())) {
            // Destroying loader 170 before initLoader makes initLoader create a fresh
            // HomeDataLoader instead of reusing one that has already delivered, and forceLoad
            // starts it, so each view creation loads again.
            getLoaderManager().destroyLoader(170);
            getLoaderManager().initLoader(170, null, this).forceLoad();
        } else {
            // Offline, only this toast appears: no rows beyond the government row are added, and
            // the social feed is never started, since only onLoadFinished starts it.
            StyledToast.error(getActivity(), "Internet connection is not available").show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the same loader id that loadHomeData uses.
        getLoaderManager().destroyLoader(170);
    }

    private List<ListItem> createItems() {
        // Replaces the items field with a new list holding only the government row; every later
        // row is added to this same list.
        items = new ArrayList<>();
        items.add(new GovernmentDelegate(getActivity()));

        return items;
    }

    /**
     * Both handlers are created in onViewCreated on the main thread, so their runnables run there
     * and may touch views.
     */
    private Handler handler, tickerHandler;
    private Runnable countdownRunnable, tickerRunnable;

    @Override
    public void onDetach() {
        // Pending runs are removed on detach, so neither loop calls getActivity or sets views
        // after the fragment has left its activity.
        if (handler != null && countdownRunnable != null) {
            handler.removeCallbacks(countdownRunnable);
        }

        if (tickerHandler != null && tickerRunnable != null) {
            tickerHandler.removeCallbacks(tickerRunnable);
        }

        super.onDetach();
    }

    private void startTicker() {
        tickerHandler = new Handler();

        //Define the code block to be executed
        tickerRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable reposts itself after each run, giving one tick every 10000 ms until
                // onDetach removes it.
                showRandomPartner();
                //Set the schedule again, here it is fixed 10Sec
                tickerHandler.postDelayed(tickerRunnable, 10000);
            }
        };

        // The first tick also waits ten seconds, so the partner and exhibitor images keep their
        // layout content until then.
        tickerHandler.postDelayed(tickerRunnable, 10000);
    }

    private void showRandomPartner() {
        // Draws a uniform index from 0 to length minus 1 with a fresh Random, so the same logo can
        // come up twice in a row; nextInt needs a positive bound, so the array must not be empty.
        String partnerUri = PartnerLogos.PARTNER_LOGO_URLS[new Random().nextInt(PartnerLogos.PARTNER_LOGO_URLS.length)];
        Picasso.with(getActivity()).load(Uri.parse(partnerUri)).fit().centerInside().error(R.drawable.plc).into(partnersImage);

        // Each tick changes both images: the partner logo first, then a random exhibitor.
        showRandomExhibitor();
    }

    private void showRandomExhibitor() {
        // Skipped when the list is null or empty, which leaves the previous logo in place. For a
        // list of 5, nextInt(5) yields an index from 0 to 4.
        if (exhibitors != null && exhibitors.size() > 0) {
            Exhibitor exhibitor = exhibitors.get(new Random().nextInt(exhibitors.size()));
            Picasso.with(getActivity()).load(Uri.parse(exhibitor.getLogo())).fit().centerInside().error(R.drawable.itbazaar_logo).into(promotedExhibitorImage);
        }
    }

    private void startCountdown() {
        handler = new Handler();
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                // Reposting before doing the work means an exception in the try block, which is
                // only logged, does not stop the one-second loop; the else branch below removes
                // this pending post to end it.
                handler.postDelayed(this, 1000);
                try {
                    // Locale.US lets the AM/PM marker parse whatever the device language is.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);

                    Date eventDate = df.parse("2017-12-06 10:30 AM");
                    Date currentDate = new Date();
                    // A current time equal to the start time still counts as not after it, so the
                    // timer shows all zeros.
                    if (!currentDate.after(eventDate)) {
                        // diff is in milliseconds and is split by repeated division and
                        // subtraction. For example, 90,061,000 ms gives 1 day (86,400,000) with
                        // 3,661,000 left, then 1 hour (3,600,000) with 61,000 left, then 1 minute
                        // with 1,000 left, then 1 second.
                        long diff = eventDate.getTime() - currentDate.getTime();
                        long days = diff / (24 * 60 * 60 * 1000);
                        diff -= days * (24 * 60 * 60 * 1000);
                        long hours = diff / (60 * 60 * 1000);
                        diff -= hours * (60 * 60 * 1000);
                        long minutes = diff / (60 * 1000);
                        diff -= minutes * (60 * 1000);
                        long seconds = diff / 1000;


                        // %02d pads each part to two digits, so 5 shows as 05; a count of 100 or
                        // more shows in full.
                        timerDayText.setText("" + String.format("%02d", days));
                        timerHourText.setText("" + String.format("%02d", hours));
                        timerMinuteText.setText("" + String.format("%02d", minutes));
                        timerSecondText.setText("" + String.format("%02d", seconds));
                    } else {
                        // Once the start time has passed, the countdown card gives way to the
                        // status card, and removing the pending post stops the loop.
                        comingSoonCard.setVisibility(View.GONE);
                        handler.removeCallbacks(countdownRunnable);
                        statusCard.setVisibility(View.VISIBLE);
                    }

                    // Checked after the branch above, so a run that starts past the later cut-off
                    // hides both cards and shows the next card in the same pass. Since the loop
                    // stops at the start time, this check runs only up to that stopping run; a
                    // screen left open across the cut-off changes only when the view is created
                    // again.
                    if (currentDate.after(df.parse("2017-12-10 12:00 AM"))) {
                        comingSoonCard.setVisibility(View.GONE);
                        statusCard.setVisibility(View.GONE);
                        nextCard.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // Parse or view errors are only logged; the next run has already been posted.
                    AppLog.logDebug(e.getMessage() + " ");
                }
            }
        };

        handler.postDelayed(countdownRunnable, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnKeyfacts:
                openKeyFacts();
                break;
            case R.id.btnGetPassCode:

                // The remote registration flag gates the whole option: when it is off, every user
                // gets the info toast, registered or not.
                if (remoteConfig != null && remoteConfig.getBoolean("registration")) {
                    if (AppPreferences.isUserRegistered(getActivity())) {
                        // showBarcodeDialog reads the summary array at indexes 0 to 3.
                        showBarcodeDialog(AppPreferences.getUserSummary(getActivity()));
                    } else {
                        showRegistrationDialog();
                    }
                } else {
                    StyledToast.info(getActivity(), "This option is not available right now").show();
                }

                break;
            case R.id.crdStatus:
                if (remoteConfig != null) {
                    // The URL comes from remote config, either the default or the last activated
                    // value.
                    openCustomTab(remoteConfig.getString("openingurl"));
                }

                break;
            case R.id.txtTwitterMore:
                startActivity(new Intent(getActivity(), TwitterFeedListActivity.class));
                // overridePendingTransition is called right after startActivity, which is the
                // point at which it applies to that launch.
                getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.btnWatchLive:
                // Posts to the default EventBus; anything further depends on that event's
                // subscribers, and this fragment does nothing more here.
                EventBus.getDefault().post(new LiveWatchEvent());
                break;
            case R.id.imgWinShirt:
                showTshirtDialog();
                break;
            default:
                break;
        }
    }

    private void openKeyFacts() {
        startActivity(new Intent(getActivity(), AttractionActivity.class));
        getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    private void openCustomTab(String url) {

        try {

            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();

            builder.setToolbarColor(ContextCompat.getColor(getActivity(), android.R.color.background_light));
            builder.setSecondaryToolbarColor(ContextCompat.getColor(getActivity(), android.R.color.background_light));

            // The start uses the app's own slide animations and the exit uses the platform ones.
            builder.setStartAnimations(getActivity(), R.anim.slide_in_left, R.anim.slide_out_right);
            builder.setExitAnimations(getActivity(), android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            // When no activity can handle the intent, the exception is caught and printed, and the
            // user stays on this screen.
            builder.build().launchUrl(getActivity(), Uri.parse(url));

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to callbackManager first, whatever the request code, so the share
        // dialog's outcome reaches onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // 6969 is the request code that showTshirtDialog passes to startActivityForResult. A
        // cancelled pick or null data is ignored.
        if (requestCode == 6969) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    try {
                        Uri photoUri = data.getData();

                        // The picked photo's path is stored first, so the saved result's path,
                        // which processPhoto stores when it succeeds, is the value that remains.
                        AppPreferences.saveTshirtPhoto(getActivity(), photoUri.getPath());

                        // Any exception from here is logged and no share starts; that covers a
                        // null Uri and any failure inside processPhoto beyond the IOException it
                        // catches itself.
                        processPhoto(new File(photoUri.getPath()));
                    } catch (Exception e) {
                        AppLog.logDebug(e.getMessage() + " ");
                    }
                }
            }
        }
    }

    // Lays the frame mask over the picked photo, saves the result and shares it
    private void processPhoto(File file) {
        try {
            // decodeFile returns null when the file cannot be decoded; mergeBitmaps then throws on
            // getWidth, and that exception reaches onActivityResult's catch.
            Bitmap photoBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            InputStream maskStream = getActivity().getAssets().open("fb_mask.png");
            BitmapRegionDecoder maskDecoder = BitmapRegionDecoder.newInstance(maskStream, false);
            // Only the top-left 1024 by 1024 region of the mask asset is decoded; the decoder and
            // the stream are released right after.
            Bitmap maskBitmap = maskDecoder.decodeRegion(new Rect(0, 0, 1024, 1024), null);
            maskDecoder.recycle();
            maskStream.close();

            Bitmap finalBitmap = mergeBitmaps(photoBitmap, maskBitmap);

            // The saved Uri, not the picked photo, is what gets stored and shared.
            Uri uri = ImageSaver.saveBitmap(getActivity(), finalBitmap);

            AppPreferences.saveTshirtPhoto(getActivity(), uri.getPath());

            sharePhoto(uri);
        } catch (IOException e) {
            AppLog.logDebug(e.getMessage() + " ");
        }
    }

    /**
     * Draw order decides the layering: baseBitmap goes first and overlayBitmap is painted on top at
     * (0,0). The output takes baseBitmap's size and config, so any part of the mask beyond those
     * bounds is cut off.
     */
    private Bitmap mergeBitmaps(Bitmap baseBitmap, Bitmap overlayBitmap) {
        AppLog.logDebugTagged("str", baseBitmap.getWidth() + ", " + baseBitmap.getHeight());

        Bitmap newBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
        Canvas canvas = new Canvas(newBitmap);
        // An identity Matrix draws the photo unscaled at the origin.
        canvas.drawBitmap(baseBitmap, new Matrix(), null);
        canvas.drawBitmap(overlayBitmap, 0, 0, null);

        return newBitmap;
    }

    private void sharePhoto(Uri uri) {
        // When canShow is false, only the install toast appears and nothing is shared.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            // The photo refers to the saved file's Uri; the caption and the separate share hashtag
            // are fixed strings.
            SharePhoto photo = new SharePhoto.Builder().setImageUrl(uri).setCaption("#dw17\n#readyfortomorrow").build();

            SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo)
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag("#readyfortomorrow").build()).build();

            shareDialog.show(content);
        } else {
            StyledToast.info(getActivity(), "Please Install facebook app from Google PlayStore").show();
        }
    }

    @Override
    public void onSocialFeedsLoaded(ArrayList<Social> tweets) {
        // Called after the loader's rows were added, so the social row lands at the end of the
        // list; the tweets list goes straight to SocialDelegate.
        items.add(new SocialDelegate(getActivity(), tweets));
        itemAdapter.notifyDataSetChanged();
    }

    private void showBarcodeDialog(String[] userInfo) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.barcode_dialog_layout);
        // Not cancelable, so back presses and outside touches are ignored and only the close
        // button dismisses it.
        dialog.setCancelable(false);
        // The layout params copy the window's attributes and widen the dialog to full width; they
        // are applied after show at the end.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ImageButton closeButton = dialog.findViewById(R.id.bt_close);

        final ImageView qrCodeImage = dialog.findViewById(R.id.imgQRCode);
        TextView nameText = dialog.findViewById(R.id.txtUserName);
        TextView jobTitleText = dialog.findViewById(R.id.txtJobTitle);
        TextView companyText = dialog.findViewById(R.id.txtCompany);

        final ProgressWheel progressWheel = dialog.findViewById(R.id.progress_wheel);

        // userInfo needs at least four entries: 0 is the name, 1 the job title, 2 the company and
        // 3 the QR image URL. Fewer entries would throw here.
        AppLog.logDebug(userInfo[3] + " ");

        // The QR image stays hidden behind the progress wheel until Picasso reports success; on
        // error only a log line is written and the wheel keeps showing.
        Picasso.with(getActivity()).load(Uri.parse(userInfo[3])).fit().centerCrop().placeholder(R.drawable.plc).error(R.drawable.plc).into(qrCodeImage, new Callback() {
            @Override
            public void onSuccess() {
                progressWheel.setVisibility(View.GONE);
                qrCodeImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                AppLog.logDebugTagged("err", "qrcode error");
            }
        });
        nameText.setText(userInfo[0]);
        jobTitleText.setText(userInfo[1]);
        companyText.setText(userInfo[2]);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    private void showRegistrationDialog() {
        // A new dialog is built on every click and stored so that showAlert can dismiss it.
        registrationDialog = new RegistrationDialog();
        registrationDialog.setCancelable(false);
        registrationDialog.setListener(new RegistrationDialog.RegistrationListener() {
            @Override
            public void onRegistrationSuccess(String response, RegistrationField field) {
                // The pass image and barcode dialog change only when saveUserInfo reports success;
                // the registration dialog is dismissed in either case.
                if (AppPreferences.saveUserInfo(getActivity(), response, field, true, false)) {
                    eventPassLayout.setVisibility(View.GONE);
                    String[] userdata = AppPreferences.getUserSummary(getActivity());

                    passCodeImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.my_pass));
                    showBarcodeDialog(userdata);

                    // The Answers event records the submitted name, mobile, email and company from
                    // RegistrationField.
                    Answers.getInstance().logCustom(new CustomEvent("USER INFO JOIN")
                            .putCustomAttribute("Name", field.getName()).putCustomAttribute("Mobile", field.getMobile())
                            .putCustomAttribute("Email", field.getEmail()).putCustomAttribute("Company", field.getCompany()));
                }

                // Dismissing a DialogFragment after the activity has saved its state throws
                // IllegalStateException; catching and logging it lets the callback finish.
                try {
                    if (registrationDialog != null)
                        registrationDialog.dismiss();
                } catch (IllegalStateException e) {
                    AppLog.logDebug(e.getMessage() + " ");
                }

            }

            @Override
            public void onRegistrationError(String errorMessage) {
                // The registration dialog stays open behind the alert; the alert's OK button
                // dismisses it because fromBarcode is false.
                eventPassLayout.setVisibility(View.GONE);
                showAlert(getActivity(), "DW17 Registration", errorMessage, false);
            }
        });

        registrationDialog.show(getFragmentManager(), "register");
    }

    /**
     * The T-shirt entry: once the form is registered, a photo is picked, and onActivityResult
     * frames, saves and shares it.
     */
    private void showTshirtDialog() {
        barcodeDialog = new BarcodeDialog();
        barcodeDialog.setCancelable(false);
        barcodeDialog.setListener(new BarcodeDialog.TshirtRegistrationListener() {
            @Override
            public void onRegistrationSuccess(String response, RegistrationField field) {
                // The dialog closes and the gallery picker opens whatever saveUserInfo returns;
                // request code 6969 routes the picked photo back to onActivityResult.
                AppPreferences.saveUserInfo(getActivity(), response, field, true, true);
                barcodeDialog.dismiss();
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 6969);
            }

            @Override
            public void onRegistrationError(String errorMessage) {
                // fromBarcode is true, so pressing OK also dismisses the T-shirt dialog.
                showAlert(getActivity(), "DW17 T-shirt", errorMessage, true);
            }
        });

        barcodeDialog.show(getFragmentManager(), "tshirt");
    }

    /**
     * fromBarcode decides which stored dialog the OK button dismisses: barcodeDialog when true,
     * registrationDialog when false, skipping a null field. The alert itself is not cancelable, so
     * OK is the only way to close it.
     */
    private void showAlert(Context context, String title, String msg, final boolean fromBarcode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (fromBarcode) {
                    if (barcodeDialog != null) {
                        barcodeDialog.dismiss();
                    }
                } else {
                    if (registrationDialog != null) {
                        registrationDialog.dismiss();
                    }
                }

                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public Loader<Map<String, ArrayList<?>>> onCreateLoader(int id, Bundle args) {
        // Each call makes a new loader; because loadHomeData destroys the old one first, this runs
        // on every load.
        return new HomeDataLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Map<String, ArrayList<?>>> loader, Map<String, ArrayList<?>> data) {
        // A null or empty map adds nothing, so the screen keeps only the government row and the
        // social feed is not started.
        if (data != null && data.size() > 0) {
            ArrayList<?> speakers = data.get("speakers");
            ArrayList<?> events = data.get("events");
            ArrayList<?> exhibitors = data.get("exhibitors");

            // Speaker and event items are added when either list is non-empty. The exhibitors and
            // visitors cards are added in both branches, and both branches start the social feed.
            if ((speakers != null && speakers.size() > 0) || (events != null && events.size() > 0)) {
                // The casts are unchecked, and either list may be null or empty here as long as
                // the other is not; each delegate receives the list exactly as the loader returned
                // it.
                items.add(new SpeakersDelegate(getActivity(), (ArrayList<Speaker>) speakers));
                items.add(new ExhibitorsDelegate(getActivity()));
                items.add(new SessionsDelegate(getActivity(), (ArrayList<Session>) events));
                items.add(new VisitorsDelegate(getActivity()));

                loadSocialFeed();
            } else {
                items.add(new ExhibitorsDelegate(getActivity()));
                items.add(new VisitorsDelegate(getActivity()));

                loadSocialFeed();
            }

            if (exhibitors != null && exhibitors.size() > 0) {
                // A non-empty exhibitor list from the loader replaces the database list used by
                // the ticker; an empty or missing one keeps the database list.
                this.exhibitors = (ArrayList<Exhibitor>) exhibitors;
            }

            // A single refresh after all the rows are added.
            itemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoaderReset(Loader<Map<String, ArrayList<?>>> loader) {

    }

    private void setupTwitterFeed() {

        // Offline, nothing is set up and the card stays hidden as set in onCreateView.
        if (ConnectivityUtils.isConnected(getActivity())) {
            tweetsWebView.setWebChromeClient(new WebChromeClient());

            // JavaScript, DOM storage and popup windows are enabled for the timeline script
            // embedded in the HTML below.
            tweetsWebView.getSettings().setJavaScriptEnabled(true);
            tweetsWebView.getSettings().setAppCacheEnabled(true);
            tweetsWebView.getSettings().setDomStorageEnabled(true);

            tweetsWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            tweetsWebView.getSettings().setSupportMultipleWindows(true);

            tweetsWebView.getSettings().setSupportZoom(false);
            tweetsWebView.getSettings().setBuiltInZoomControls(false);

            CookieManager.getInstance().setAcceptCookie(true);

            // Mixed content and third-party cookies are set only on Lollipop and later, where
            // these methods exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tweetsWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                CookieManager.getInstance().setAcceptThirdPartyCookies(tweetsWebView, true);
            }

            String html = "<!doctype html>\n" +
                    "<html lang=\"en\">\n" +
                    "<head>\n" +
                    "    <meta charset=\"utf-8\">\n" +
                    "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                    "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                    "</head>\n" +
                    "<body>\n" +
                    "<a class=\"twitter-timeline\" data-height=\"230\" data-theme=\"light\" data-link-color=\"#323594\" href=\"https://twitter.com/ExpoUpdates?ref_src=twsrc%5Etfw\"></a> <script async src=\"https://platform.twitter.com/widgets.js\" charset=\"utf-8\"></script><script src=\"https://ajax.googleapis.com/ajax/libs/jquery/1.12.4/jquery.min.js\"></script>\n" +
                    "<script src=\"https://maxcdn.bootstrapcdn.com/bootstrap/3.3.7/js/bootstrap.min.js\"></script>\n" +
                    "</body>\n" +
                    "</html>";

            // The HTML is loaded inline with an empty base URL, so its scripts load from their
            // absolute sources.
            tweetsWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
            tweetsWebView.setMinimumHeight(230);

            // The native title is hidden once the web timeline is shown.
            twitterTitleText.setVisibility(View.GONE);
            twitterCard.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onSuccess(Object result) {
        // The callback is registered through the raw FacebookCallback type, so the result arrives
        // as Object and is cast to Sharer.Result.
        showShareResult((Sharer.Result) result);
    }

    /**
     * A cancelled share shows nothing.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onError(FacebookException error) {
        // Every share error shows the same short toast, whatever its cause.
        StyledToast.error(getActivity(), "Failed").show();
    }

    public void showShareResult(Sharer.Result result) {
        // The success toast appears only when a non-empty post id comes back; a result without one
        // shows nothing.
        if (result.getPostId() != null && !TextUtils.isEmpty(result.getPostId())) {
            StyledToast.success(getActivity(), "Your photo has been successfully posted").show();
        }
    }
}
