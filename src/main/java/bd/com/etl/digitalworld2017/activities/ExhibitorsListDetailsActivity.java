/*
 * Shows one exhibitor that arrives in the launching intent under "exhibitor_key". Its text fields
 * fill a striped info table, its logo loads through Picasso, and a promotion slider is filled from
 * a Retrofit call made with the exhibitor's id. The call's JSON array becomes Promotion objects in
 * the activity's promotions list. The nested pager adapter shares that list by reference, and
 * onPageSelected reads it to show the current caption and link. Once promotions arrive, a Handler
 * runnable advances the pager every three seconds, and onDestroy removes that runnable, cancels
 * the call and dismisses the progress dialog.
 */
package bd.com.etl.digitalworld2017.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.model.Exhibitor;
import bd.com.etl.digitalworld2017.model.Promotion;
import bd.com.etl.digitalworld2017.network.ApiClientFactory;
import bd.com.etl.digitalworld2017.network.ETLApiClient;
import bd.com.etl.digitalworld2017.util.AppLog;

import com.balysv.materialripple.MaterialRippleLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Registers itself as the pager's page listener so the caption and link texts follow the visible
 * slide.
 */
public class ExhibitorsListDetailsActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private TableLayout infoTable;
    private TextView nameText, zoneText, expNameText, phoneText, emailText, websiteText, stallNoText;
    private Exhibitor exhibitor;
    private ImageView logoImage, linkIcon;
    //Image slider
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private ExhibitorsListDetailsActivity.PromotionPagerAdapter pagerAdapter;
    private TextView captionText, linkText;
    /**
     * Filled only in the promotions callback; the adapter receives this same list object, and
     * onPageSelected indexes it by pager position, so the pager's count and this list's size stay
     * equal.
     */
    private ArrayList<Promotion> promotions;
    /**
     * Holds a dialog only while the request is pending; both callbacks set it back to null, so
     * onDestroy dismisses it only when no response has come back yet.
     */
    private ProgressDialog progressDialog;
    /**
     * Kept so onDestroy can cancel a request that is still in flight.
     */
    private Call<String> promotionsCall;

    /**
     * Stays null unless promotions were loaded, which is why onDestroy checks it before removing
     * callbacks.
     */
    private Runnable slideRunnable = null;
    /**
     * Built while the activity is constructed, so it is tied to that thread's looper and the slide
     * runnable runs there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exhibitors_details_layout);
        // Tints the stock back arrow grey before installing it as the up indicator.
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        upArrow.setColorFilter(getResources().getColor(R.color.grey_60), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Exhibitor Details");
        // Throws if the intent carries no extras; a missing key gives a null exhibitor, which
        // leaves the views empty and skips the promotion request.
        exhibitor = getIntent().getExtras().getParcelable("exhibitor_key");
        //Initialize the Views
        infoTable = findViewById(R.id.tblInfo);
        expNameText = findViewById(R.id.txtExpName);
        phoneText = findViewById(R.id.txtExPhone);
        emailText = findViewById(R.id.txtExEmail);
        websiteText = findViewById(R.id.txtExWebsite);
        stallNoText = findViewById(R.id.txtExStallNo);
        linkIcon = findViewById(R.id.imgLink);

        logoImage = findViewById(R.id.imgExb);
        nameText = findViewById(R.id.txtExName);
        zoneText = findViewById(R.id.txtExZone);

        viewPager = findViewById(R.id.pager);
        captionText = findViewById(R.id.txtTag);
        linkText = findViewById(R.id.txtZone);
        indicator = findViewById(R.id.indicator);

        // Starts with an empty list, so the pager shows no pages until setPromotions is called.
        pagerAdapter = new ExhibitorsListDetailsActivity.PromotionPagerAdapter(this);
        pagerAdapter.setListener(new ExhibitorsListDetailsActivity.PromotionPagerAdapter.OnPromotionClickListener() {
            @Override
            public void onPromotionClick(View view, Promotion promotion) {
                openLink(promotion.getLink());
            }
        });
        viewPager.setAdapter(pagerAdapter);
        promotions = new ArrayList<>();
        viewPager.addOnPageChangeListener(this);


        // Everything below depends on the exhibitor, including loadPromotions, which reads its id.
        if (exhibitor != null) {
            nameText.setText(exhibitor.getName());
            zoneText.setText(exhibitor.getZone());
            expNameText.setText(exhibitor.getName());
            phoneText.setText(exhibitor.getPhone());
            emailText.setText(exhibitor.getEmail());
            websiteText.setText(exhibitor.getWebsite());
            stallNoText.setText(exhibitor.getStallNo());
            //Load image
            Picasso.with(this)
                    .load(Uri.parse(exhibitor.getLogo()))
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.plc)
                    .error(R.drawable.plc)

                    .into(logoImage);
            styleInfoRows();
            loadPromotions();   //Load image slider
        }
    }

    /**
     * Opens the URL in a Custom Tab with light toolbars and slide animations; if no activity can
     * handle the intent, the exception is only printed and the tap does nothing visible.
     */
    private void openLink(String urlString) {
        try {
            Uri uri = Uri.parse(urlString);
            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
            builder.setToolbarColor(ContextCompat.getColor(this, android.R.color.background_light));
            builder.setSecondaryToolbarColor(ContextCompat.getColor(this, android.R.color.background_light));
            // Start animations come from the app's own anim resources, while exit animations use
            // the platform's.
            builder.setStartAnimations(this, R.anim.slide_in_left, R.anim.slide_out_right);
            builder.setExitAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            CustomTabsIntent tabsIntent = builder.build();
            tabsIntent.launchUrl(this, uri);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stripes by the child's index in the table, not by row count. Non-row children are skipped
     * but still use up an index: for children row, divider, row, both rows get row_one.
     */
    private void styleInfoRows() {
        //Set the background colors
        for (int i = 0; i < infoTable.getChildCount(); i++) {
            View child = infoTable.getChildAt(i);
            if (child instanceof TableRow) {
                if (i % 2 == 0) {
                    child.setBackgroundResource(R.color.row_one);
                } else {
                    child.setBackgroundResource(R.color.row_two);
                }
            }
        }
    }


    /**
     * Shows a progress dialog and enqueues the request for this exhibitor's promotions; both
     * callbacks update views directly.
     */
    private void loadPromotions() {
        //Create an instance of ProgressDialog
        progressDialog = ProgressDialog.show(this, "", "Loading...");
        //Get the retrofit service
        ETLApiClient service = ApiClientFactory.createService(ETLApiClient.class, "https://expo.example/");
        //Call the retrofit job
        Call<String> call = service.getPromotions(exhibitor.getId());
        promotionsCall = call;
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissing can throw when the dialog's window is no longer attached; any such
                // exception is only logged, and the finally clears the field either way.
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (IllegalArgumentException ie) {
                    AppLog.logDebug(ie.getMessage() + " ");
                } catch (Exception e) {
                    AppLog.logDebug(e.getMessage() + " ");
                } finally {
                    progressDialog = null;
                }
                // A non-2xx response leaves the slider empty and shows no message.
                if (response.isSuccessful()) {
                    try {
                        // Every element must have string values for id, exid, image, caption and
                        // url. A missing key throws JSONException, which ends the loop, is logged,
                        // and skips the slider setup below.
                        JSONArray jsonArray = new JSONArray(response.body());
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Promotion promotion = new Promotion();
                                promotion.setId(jsonObject.getString("id"));
                                promotion.setExid(jsonObject.getString("exid"));
                                // The server sends only a file name, which is appended to the
                                // uploads base URL.
                                promotion.setImage("https://www.expo.example/uploads/" + jsonObject.getString("image"));
                                promotion.setCaption(jsonObject.getString("caption"));
                                promotion.setLink(jsonObject.getString("url"));
                                promotions.add(promotion);
                            }

                            // The adapter gets the list before onPageSelected runs, and
                            // onPageSelected is called directly so the first promotion's caption
                            // and link show without waiting for a page change.
                            viewPager.setCurrentItem(0);
                            pagerAdapter.setPromotions(promotions);
                            onPageSelected(viewPager.getCurrentItem());
                            startAutoSlide(pagerAdapter.getCount());
                            //Attach the viewPager to the indicator
                            indicator.setViewPager(viewPager);
                        }
                    } catch (JSONException je) {
                        AppLog.logDebug(je.getMessage() + " ");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (IllegalArgumentException ie) {
                    AppLog.logDebug(ie.getMessage() + " ");
                } catch (Exception e) {
                    AppLog.logDebug(e.getMessage() + " ");
                } finally {
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Posts a runnable that moves one page forward every 3000 ms and reposts itself. count is
     * fixed at call time, so with 3 promotions the pages go 0, 1, 2, 0, because position 3 is >=
     * count and resets to 0. It reads the current item on each run, so after a manual swipe it
     * continues from there.
     */
    private void startAutoSlide(final int count) {
        slideRunnable = new Runnable() {
            @Override
            public void run() {
                int position = viewPager.getCurrentItem();
                position++;
                int nextPosition = position >= count ? 0 : position;
                viewPager.setCurrentItem(nextPosition);
                handler.postDelayed(slideRunnable, 3000);
            }
        };
        handler.postDelayed(slideRunnable, 3000);
    }

    /**
     * The slide runnable reposts itself indefinitely, so it must be removed here or it keeps
     * driving the pager after the activity ends.
     */
    @Override
    protected void onDestroy() {
        if (slideRunnable != null) {
            handler.removeCallbacks(slideRunnable);
        }
        // A response after this point goes to onFailure as cancelled, so no slide starts.
        if (promotionsCall != null) {
            promotionsCall.cancel();
        }
        // Covers the case where the activity ends while the request is still pending.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Wraps the context with Calligraphy so its font settings apply to views this activity
     * inflates.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    /**
     * The toolbar up arrow finishes the activity with the same slide transition as the back key;
     * other items go to the superclass.
     */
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

    /**
     * The back key finishes with a slide transition instead of the default one; other keys go to
     * the superclass.
     */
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
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // Shows the caption and link of the promotion on the given page
    @Override
    public void onPageSelected(int position) {
        linkIcon.setVisibility(View.VISIBLE);
        // The position comes from the pager, whose count equals promotions.size() because the
        // adapter holds this same list.
        captionText.setText(promotions.get(position).getCaption());
        linkText.setText(promotions.get(position).getLink());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Inflates one image page per promotion and reports taps to the listener. It keeps no page
     * views itself: each page is added to the container in instantiateItem and removed in
     * destroyItem.
     */
    private static class PromotionPagerAdapter extends PagerAdapter {
        private Activity activity;
        private List<Promotion> promotions;
        private ExhibitorsListDetailsActivity.PromotionPagerAdapter.OnPromotionClickListener listener;

        private interface OnPromotionClickListener {
            public void onPromotionClick(View view, Promotion promotion);
        }

        public void setListener(ExhibitorsListDetailsActivity.PromotionPagerAdapter.OnPromotionClickListener listener) {
            this.listener = listener;
        }

        /**
         * Starts with an empty list so getCount returns 0 before any data arrives.
         */
        private PromotionPagerAdapter(Activity activity) {
            this.activity = activity;
            promotions = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return promotions.size();
        }

        /**
         * Stores the given list itself, not a copy; notifyDataSetChanged makes the pager ask for
         * the count and pages again.
         */
        public void setPromotions(List<Promotion> promotions) {
            this.promotions = promotions;
            notifyDataSetChanged();
        }

        /**
         * instantiateItem returns the inflated view as the page key, so an identity check is
         * enough; the cast requires the slide layout's root to be a RelativeLayout.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Final so the click listener below captures this page's promotion.
            final Promotion promotion = promotions.get(position);
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching, because the pager expects the adapter to add the view
            // itself, as done before returning.
            View view = inflater.inflate(R.layout.image_slide_layout, container, false);
            ImageView imgPic = view.findViewById(R.id.image);
            MaterialRippleLayout lytParent = view.findViewById(R.id.lyt_parent);

            // centerCrop fills the whole slide, unlike the logo above, which uses centerInside.
            Picasso.with(activity)
                    .load(Uri.parse(promotion.getImage()))
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.plc)
                    .error(R.drawable.plc)
                    .into(imgPic);
            lytParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPromotionClick(v, promotion);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        // Removes the page's view from the pager
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Uses the same RelativeLayout cast as isViewFromObject, so the slide layout's root
            // type is relied on in both places.
            container.removeView((RelativeLayout) object);
        }
    }
}
