// Stand-in for the Facebook SDK's CallbackManager, which no reachable registry serves: routes the
// results of Facebook activities back to their callbacks.
package com.facebook;

import android.content.Intent;

/**
 * Gets the activity results of the host. It returns whether a result was one of Facebook's.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        /**
         * No Facebook app is here, so no Facebook activity is ever started and no result is
         * Facebook's: the manager handles none.
         */
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
