/*
 * Reformats server timestamps of the form "yyyy-MM-dd HH:mm:ss" into shorter display strings. Each
 * method builds fresh SimpleDateFormat objects per call, parses the input, then formats it with a
 * display pattern. On a ParseException the first four methods return null, while formatFullDate
 * returns its input unchanged.
 */
package bd.com.etl.digitalworld2017.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    //yyyy-MM-dd HH:mm:ss
    public static String formatDay(String strDate)
    {
        String result           = null;
        try{
            // A new formatter on every call; SimpleDateFormat is not thread-safe, so a shared
            // instance would need locking.
            SimpleDateFormat dateFormatter      = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date                           = dateFormatter.parse(strDate);
            // Two-digit day of month, so day 5 gives "05"; output patterns built without a Locale
            // use the device's default locale.
            SimpleDateFormat dateFormat         = new SimpleDateFormat("dd");
            result                              = dateFormat.format(date);
        }catch(ParseException err){
            AppLog.logDebug(err.getMessage() + " ");
        }

        return result;
    }

    // yyyy-MM-dd HH:mm:ss
    public static String formatTimeRange(String startDate, String endDate)
    {
        String result           = null;
        try
        {
            // "HH" is the 24-hour field, as in the other methods, so "12:00:00" is noon.
            SimpleDateFormat dateFormatter      = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date start                          = dateFormatter.parse(startDate);
            // Both ends must parse; if either fails the result is null rather than a
            // half-formatted range.
            Date end                            = dateFormatter.parse(endDate);
            // "hh" with "a" gives a 12-hour clock: a start at 13:15:00 and an end at 14:30:00 give
            // "01:15 PM ~ 02:30 PM" in an English locale.
            SimpleDateFormat dateFormat         = new SimpleDateFormat("hh:mm a");
            result                              = dateFormat.format(start) + " ~ " + dateFormat.format(end);

        }catch(ParseException err){
            AppLog.logDebug(err.getMessage() + " ");
        }

        return result;
    }

    // 02 Feb
    public static String formatDayMonth(String strDate)
    {
        String result       = null;
        try{
            SimpleDateFormat dateFormatter  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date                       = dateFormatter.parse(strDate);
            // "MMM" is the short month name in the default locale, so the text changes with the
            // device language.
            SimpleDateFormat dateFormat     = new SimpleDateFormat("dd MMM");
            result                          = dateFormat.format(date);
        }catch(ParseException err){
            AppLog.logDebug(err.getMessage() + " ");
        }

        return result;
    }

    // 02 Feb, 2016
    public static String formatDayMonthYear(String strDate)
    {
        String result       = null;
        try {
            SimpleDateFormat dateFormatter  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date date                       = dateFormatter.parse(strDate);
            SimpleDateFormat dateFormat     = new SimpleDateFormat("dd MMM, yyyy");
            result                          = dateFormat.format(date);
        }catch(ParseException err){
            AppLog.logDebug(err.getMessage() + " ");
        }

        return result;
    }

    public static String formatFullDate(String strDate){
        // Parsing and output both use Locale.US, so day and month names stay English whatever the
        // device language.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try{
            Date date               = parser.parse(strDate);
            SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy, h:mm a", Locale.US);
            //Mon, 8 May 2017, 1:15 AM
            strDate                 = format.format(date);

        }catch(ParseException pe){
            AppLog.logDebug("error " + pe.getMessage());
        }

        // After a parse failure strDate still holds the original text, so callers get it back
        // instead of null.
        return strDate;
    }
}
