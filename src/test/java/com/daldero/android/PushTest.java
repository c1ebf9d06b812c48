package com.daldero.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.daldero.android.activities.ActivityFullImageGrocery;
import com.daldero.android.activities.ActivityItemList;
import com.daldero.android.activities.ActivitySplash;
import com.daldero.android.utilities.Preferences;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestCase {
    final Context app = RuntimeEnvironment.getApplication();
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Starts the service that the manifest declares for the action, as the host does, with these extras. */
    void deliver(String action, Intent extras) throws Exception {
        ResolveInfo service = app.getPackageManager().resolveService(new Intent(action).setPackage(app.getPackageName()), 0);
        Class<? extends Service> type = Class.forName(service.serviceInfo.name).asSubclass(Service.class);
        Robolectric.buildService(type, extras.setAction(action)).create().startCommand(0, 1);
    }

    /** The notification's intent, through the splash, to the screen it opens. */
    Intent opened(Notification notification) {
        Intent splash = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivitySplash.class.getName(), splash.getComponent().getClassName());
        return next(start(ActivitySplash.class, splash));
    }

    @Test
    public void productAndPictureMessagesPostNotifications() throws Exception {
        deliver("com.google.firebase.MESSAGING_EVENT", new Intent().putExtra("message", "A message with no type"));
        assertEquals(0, shadowOf(notifications).size());

        Intent product = new Intent().putExtra("type", "P").putExtra("menu_id", "3").putExtra("menu_quantity", "1")
                .putExtra("menu_stock", "10").putExtra("message", "Vitamin C 500 is back");
        deliver("com.google.firebase.MESSAGING_EVENT", product);
        deliver("com.google.firebase.MESSAGING_EVENT", product);
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getNotification(3);
        assertEquals("DaldeRo", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Vitamin C 500 is back", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        Intent items = opened(notification);
        assertEquals(ActivityItemList.class.getName(), items.getComponent().getClassName());
        assertEquals(3L, items.getLongExtra("menu_id", 0));
        ActivityItemList list = start(ActivityItemList.class, items);
        assertEquals("Vitamin C 500\n8", ProductsTest.loadedList(list).getAdapter().getItem(0));

        Intent picture = new Intent().putExtra("type", "G").putExtra("fimage", "images/event.png")
                .putExtra("ftitle", "Camp day").putExtra("message", "New pictures");
        deliver("com.google.firebase.MESSAGING_EVENT", picture);
        deliver("com.google.firebase.MESSAGING_EVENT", picture);
        assertEquals(2, Preferences.getSavedPreferencesInt(app, "GNoti"));
        assertEquals(3, shadowOf(notifications).size());
        Intent full = opened(shadowOf(notifications).getNotification(2));
        assertEquals(ActivityFullImageGrocery.class.getName(), full.getComponent().getClassName());
        assertEquals("images/event.png", full.getStringExtra("fimage"));
        assertEquals("Camp day", full.getStringExtra("ftitle"));
    }

    @Test
    public void tokenRefreshStoresTheToken() throws Exception {
        deliver("com.google.firebase.INSTANCE_ID_EVENT", new Intent());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Preferences.getSavedPreferences(app, "fcm"));
    }
}
