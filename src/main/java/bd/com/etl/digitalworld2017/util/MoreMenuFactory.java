/*
 * Builds the fixed list of entries for the "more" menu: nine MoreMenu items with ids 1 to 9 in
 * list order. Each item gets a title, a type string, an icon resource and a count. Only the
 * notification entry takes its count from the database, which is opened just for that query and
 * closed right after. A new list is built on every call, so the unread count reflects the database
 * at the moment of the call.
 */
package bd.com.etl.digitalworld2017.util;

import bd.com.etl.digitalworld2017.R;
import bd.com.etl.digitalworld2017.b.DatabaseHelper;
import bd.com.etl.digitalworld2017.model.MoreMenu;

import java.util.ArrayList;

public class MoreMenuFactory {

    /**
     * database must be non-null, since open() is called on it without a check.
     */
    public static ArrayList<MoreMenu> buildMoreMenus(DatabaseHelper database)
    {
        ArrayList<MoreMenu> moreMenus   = new ArrayList<MoreMenu>();

        MoreMenu mypass                 = new MoreMenu();
        mypass.setId(1);
        mypass.setTitle("My Pass");
        mypass.setType("mypass");
        // Every item except the notification entry gets a fixed count of 0.
        mypass.setnCount(0);
        mypass.setImgRes(R.drawable.ic_mypass);
        moreMenus.add(mypass);

        MoreMenu speakers               = new MoreMenu();
        speakers.setId(2);
        speakers.setTitle("Speakers");
        speakers.setType("speakers");
        speakers.setnCount(0);
        speakers.setImgRes(R.drawable.ic_spk);
        moreMenus.add(speakers);

        MoreMenu venue                  = new MoreMenu();
        venue.setId(3);
        venue.setTitle("Venue");
        venue.setType("venue");
        venue.setnCount(0);
        venue.setImgRes(R.drawable.ic_location_on_black_24dp);
        moreMenus.add(venue);

        MoreMenu notification           = new MoreMenu();
        notification.setId(4);
        notification.setTitle("Notification");
        notification.setType("notification");
        // open() comes before the query and close() after it, so the count is read inside that
        // window.
        database.open();
        // The only value here that can differ between calls; it becomes this item's count.
        int nCount                      = database.getUnreadNotificationCount();
        notification.setnCount(nCount);
        // If getUnreadNotificationCount throws, close is skipped and the database stays open.
        database.close();

        notification.setImgRes(R.drawable.ic_notifications_black_24dp);
        moreMenus.add(notification);

        MoreMenu keyfacts               = new MoreMenu();
        keyfacts.setId(5);
        keyfacts.setTitle("KeyFacts");
        keyfacts.setType("keyfacts");
        keyfacts.setnCount(0);
        keyfacts.setImgRes(R.drawable.ic_speaker_notes_white_48dp);
        moreMenus.add(keyfacts);

        MoreMenu attractions            = new MoreMenu();
        attractions.setId(6);
        attractions.setTitle("Attraction");
        attractions.setType("attraction");
        attractions.setnCount(0);
        attractions.setImgRes(R.drawable.ic_attractive);
        moreMenus.add(attractions);

        MoreMenu pExhibitors            = new MoreMenu();
        pExhibitors.setId(7);
        pExhibitors.setTitle("Promoted Exhibitors");
        pExhibitors.setType("promote");
        pExhibitors.setnCount(0);
        pExhibitors.setImgRes(R.drawable.ic_vector_tab_exhibitors);
        moreMenus.add(pExhibitors);

        MoreMenu rate                   = new MoreMenu();
        // Ids run 1 to 9 without gaps; a new item would need an id not already used.
        rate.setId(8);
        rate.setTitle("Rate this app");
        rate.setType("rate");
        rate.setnCount(0);
        rate.setImgRes(R.drawable.ic_star);
        moreMenus.add(rate);

        MoreMenu settings               = new MoreMenu();
        settings.setId(9);
        settings.setTitle("Settings");
        settings.setType("settings");
        settings.setnCount(0);
        settings.setImgRes(R.drawable.ic_settings_black_24dp);
        moreMenus.add(settings);

        return moreMenus;
    }
}
