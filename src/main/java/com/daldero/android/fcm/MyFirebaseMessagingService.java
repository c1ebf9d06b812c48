/*
 * Turns incoming FCM data messages into notifications that reopen the app at its splash screen
 * with extras that say what to show. Messages typed "P" carry a menu item's id, quantity and stock
 * and are tagged "1". Messages typed "G" carry a gallery image's file name and title and are
 * tagged "2". Any other type, or no type, produces nothing. Product notifications use the menu id
 * as their id. Gallery notifications use a counter kept in preferences, so each one stays
 * separate.
 */
package com.daldero.android.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.daldero.android.R;
import com.daldero.android.activities.ActivitySplash;
import com.daldero.android.utilities.Preferences;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCMMsg";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read; a notification payload in the message is not used here.
        Map data = remoteMessage.getData();
        sendNotification(data);
    }



    /**
     * Shows a notification for messages of type "P" (product) or "G" (gallery image); other
     * messages, and those without a type, are ignored.
     *
     * @param messageBody data payload of the received FCM message.
     */
    private void sendNotification(Map messageBody) {
        // Every field read below (menu_id, menu_quantity, menu_stock, message) must be present,
        // and menu_id must be numeric. Otherwise toString or parsing throws before any
        // notification is posted.
        if ("P".equals(messageBody.get("type"))) {
            String pid = messageBody.get("menu_id").toString();
            Intent intent = new Intent(this, ActivitySplash.class);
            // CLEAR_TOP removes activities above an existing splash screen so the tap lands on it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("menu_id", Long.parseLong(messageBody.get("menu_id").toString()));
            intent.putExtra("menu_quantity", messageBody.get("menu_quantity").toString());
            intent.putExtra("menu_stock", messageBody.get("menu_stock").toString());
            intent.putExtra("flag", "activity_menulist");
            intent.putExtra("notification", "1");
            // Using the menu id as the request code and notification id means a new message about
            // the same item replaces the earlier notification and its pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(pid) /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.assure_pharma_circle)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody.get("message").toString()))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(Integer.parseInt(pid), notificationBuilder.build());
        }
        // This is a separate check rather than an else, but a message has only one type value, so
        // only one of the two branches can run.
        if ("G".equals(messageBody.get("type"))) {
            int notiCount = Preferences.getSavedPreferencesInt(MyFirebaseMessagingService.this, "GNoti");
            // The counter is incremented and saved before use. For example, a stored count of 4 is
            // saved as 5, and 5 becomes both the request code and the notification id.
            Preferences.savePreferencesInt(MyFirebaseMessagingService.this, "GNoti", notiCount + 1);
            Intent intent = new Intent(this, ActivitySplash.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fimage", messageBody.get("fimage").toString());
            intent.putExtra("ftitle", messageBody.get("ftitle").toString());
            intent.putExtra("notification", "2");
            // Reading the counter back gives the value just saved. Each gallery message therefore
            // gets its own pending intent and notification id instead of replacing the previous
            // one.
            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                    Preferences.getSavedPreferencesInt(MyFirebaseMessagingService.this, "GNoti") /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.assure_pharma_circle)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody.get("message").toString()))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            notificationManager.notify(Preferences.getSavedPreferencesInt(MyFirebaseMessagingService.this, "GNoti"), notificationBuilder.build());
        }

    }
}
