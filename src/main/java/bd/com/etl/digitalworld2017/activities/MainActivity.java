/*
 * The start screen: a ViewPager of the five main tabs (Home, Events, Exhibitors, Videos, More)
 * titled through a PagerTabStrip. While started it listens on the EventBus, so the home list's
 * "Watch live", "more sessions" and exhibitors card switch to their tab.
 */
package bd.com.etl.digitalworld2017.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.fragments.EventsFragment;
import bd.com.etl.digitalworld2017.fragments.ExhibitorsFragment;
import bd.com.etl.digitalworld2017.fragments.HomeFragment;
import bd.com.etl.digitalworld2017.fragments.MoreFragment;
import bd.com.etl.digitalworld2017.fragments.VideoFragment;
import bd.com.etl.digitalworld2017.messages.ExhibitorsMoreEvent;
import bd.com.etl.digitalworld2017.messages.LiveWatchEvent;
import bd.com.etl.digitalworld2017.messages.SessionsMoreEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {

    /**
     * Each tab's position is its index here: getItem, getPageTitle and the TAB_ constants all rely
     * on this order, and the array's length is the page count, so reordering titles means changing
     * those too.
     */
    private static final String[] TITLES = {"Home", "Events", "Exhibitors", "Videos", "More"};
    /**
     * These are the positions the EventBus handlers switch to. Home is 0, and More is reached
     * through getItem's default branch.
     */
    private static final int TAB_EVENTS = 1, TAB_EXHIBITORS = 2, TAB_VIDEOS = 3;

    /**
     * onCreate sets this. The handlers read it only while registered, between onStart and onStop,
     * which is after onCreate.
     */
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_layout);

        viewPager = findViewById(R.id.viewPager);
        // Keeps every tab alive, so a tab's loaded list survives switching away from it.
        viewPager.setOffscreenPageLimit(TITLES.length - 1);
        // A FragmentPagerAdapter asks getItem only for a page it has not added yet; once added,
        // the fragment manager keeps that fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0: return new HomeFragment();
                    case TAB_EVENTS: return new EventsFragment();
                    case TAB_EXHIBITORS: return new ExhibitorsFragment();
                    case TAB_VIDEOS: return new VideoFragment();
                    // Position 4, More, lands here.
                    default: return new MoreFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The position is always below getCount, so it stays within 0 to 4.
                return TITLES[position];
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop means tabs only switch while the
        // screen is visible; events posted at other times are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop keeps any handler from running after the activity
        // stops.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onLiveWatch(LiveWatchEvent event) {
        viewPager.setCurrentItem(TAB_VIDEOS);
    }

    @Subscribe
    public void onSessionsMore(SessionsMoreEvent event) {
        viewPager.setCurrentItem(TAB_EVENTS);
    }

    @Subscribe
    public void onExhibitorsMore(ExhibitorsMoreEvent event) {
        viewPager.setCurrentItem(TAB_EXHIBITORS);
    }
}
