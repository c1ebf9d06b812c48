package com.daldero.android.fcm;

import com.daldero.android.utilities.Preferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FCMId";

    /**
     * Called when the InstanceID token is updated; stores the new token in preferences.
     */
    @Override
    public void onTokenRefresh() {
        // The token read here may be null. It is stored under the "fcm" key as is.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Preferences.savePreferences(MyFirebaseInstanceIDService.this, "fcm", refreshedToken);
    }
}
