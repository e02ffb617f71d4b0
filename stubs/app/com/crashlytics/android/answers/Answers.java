// Stand-in for Crashlytics Answers, which no reachable registry serves: with no analytics server
// here, events are written to the Android log.
package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Logs each custom event, name and attributes, with the tag "Answers".
 */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.name + " " + event.attributes);
    }
}
