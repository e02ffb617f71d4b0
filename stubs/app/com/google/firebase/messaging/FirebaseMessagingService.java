// Stand-in for Firebase Messaging's FirebaseMessagingService, which no reachable registry serves:
// the service that push messages are delivered to.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's message receiver. Subclasses handle each message in onMessageReceived; this
 * base does nothing with it. No push server is here, so only code (tests) delivers messages.
 */
public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
