// Stand-in for Firebase's RemoteMessage: a pushed message as the host delivers it, the sender under
// "from" and every other extra a data value.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            if (!key.equals("from") && bundle.get(key) != null) {
                data.put(key, bundle.get(key).toString());
            }
        }
        return data;
    }
}
