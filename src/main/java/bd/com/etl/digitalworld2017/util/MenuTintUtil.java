package bd.com.etl.digitalworld2017.util;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Tints the icons of a menu's items with one colour. Items without an icon are left as they are.
 */
public class MenuTintUtil {

    public static void tintMenuIcons(Menu menu, int color) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon == null) {
                continue;
            }
            // mutate() so the tint does not change the shared drawable used elsewhere.
            Drawable tinted = icon.mutate();
            tinted.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            item.setIcon(tinted);
        }
    }
}
