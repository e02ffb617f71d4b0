package bd.com.etl.digitalworld2017.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import bd.com.etl.digitalworld2017.b.DatabaseHelper;
import bd.com.etl.digitalworld2017.model.EventNotification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives pushed messages: stores each as an unread notification (its title, message, data and
 * type), then tells the open notification list and More menu to reload.
 */
public class NotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> message = remoteMessage.getData();

        EventNotification notification = new EventNotification();
        notification.setTitle(message.get("title"));
        notification.setMessage(message.get("message"));
        notification.setData(message.get("data"));
        notification.setType(message.get("type"));
        notification.setIsread(0);

        DatabaseHelper database = new DatabaseHelper(this);
        database.open();
        database.insertNotification(notification);
        database.close();

        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent("bd.com.etl.digitalworld2017.NOTIFICATIONHANDLER"));
    }
}
