/*
 * Picks one screen from the launch intent, starts it, and finishes itself so Back does not return
 * here. A "notification" extra of "1" opens the item list for the pushed menu id, and "2" opens
 * the full image with its image and title extras. Otherwise, a non-empty saved "id" leads to
 * MainActivity, and anything else leads to ActivityLogin.
 */
package com.daldero.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.daldero.android.utilities.Preferences;

/**
 * The launcher: opens what a pushed notification points at, else the home screen for a saved client, else login.
 */
public class ActivitySplash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent extras = getIntent();
        Intent intent;
        // Comparing with "1".equals also handles a launch with no "notification" extra, where the
        // extra is null.
        if ("1".equals(extras.getStringExtra("notification"))) {
            intent = new Intent(this, ActivityItemList.class);
            intent.putExtra("menu_id", extras.getLongExtra("menu_id", 0));
        } else if ("2".equals(extras.getStringExtra("notification"))) {
            intent = new Intent(this, ActivityFullImageGrocery.class);
            intent.putExtra("fimage", extras.getStringExtra("fimage"));
            intent.putExtra("ftitle", extras.getStringExtra("ftitle"));
        } else if (Preferences.getSavedPreferences(this, "id").length() > 0) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, ActivityLogin.class);
        }
        startActivity(intent);
        finish();
    }
}
