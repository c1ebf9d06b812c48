/*
 * Shows one picture at full size. The title comes from the intent extra "ftitle", and Picasso
 * loads the admin-panel URL built from the "fimage" path, showing the loading drawable until the
 * picture arrives. The home button only finishes the activity.
 */
package com.daldero.android.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;

import com.daldero.android.Config;
import com.daldero.android.R;
import com.squareup.picasso.Picasso;

/**
 * One gallery picture, whole, with its title in the bar.
 */
public class ActivityFullImageGrocery extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("ftitle"));
        // The path is appended after a slash, so a relative path such as gallery/a.jpg yields
        // ADMIN_PANEL_URL/gallery/a.jpg.
        Picasso.with(this).load(Config.ADMIN_PANEL_URL + "/" + getIntent().getStringExtra("fimage"))
                .placeholder(R.drawable.loading).into((ImageView) findViewById(R.id.img_full));
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
