// Stand-in for a styled-toast helper library, which no reachable registry serves: short toasts
// coloured by the kind of message.
package ui.widget.toast;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Builds short toasts whose text is white on red (error), blue (info) or green (success). The
 * caller shows the returned toast.
 */
public class StyledToast {

    public static Toast error(Context context, String message) {
        return make(context, message, Color.parseColor("#D32F2F"));
    }

    public static Toast info(Context context, String message) {
        return make(context, message, Color.parseColor("#1976D2"));
    }

    public static Toast success(Context context, String message) {
        return make(context, message, Color.parseColor("#388E3C"));
    }

    @SuppressWarnings("deprecation")
    private static Toast make(Context context, String message, int backgroundColor) {
        float density = context.getResources().getDisplayMetrics().density;
        int horizontal = Math.round(16 * density);
        int vertical = Math.round(10 * density);

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(backgroundColor);
        text.setPadding(horizontal, vertical, horizontal, vertical);

        Toast toast = new Toast(context);
        toast.setView(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }
}
