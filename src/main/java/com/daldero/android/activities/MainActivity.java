/*
 * Shows the home screen and connects each of five buttons to the screen it opens. buttons[i] opens
 * screens[i], so both arrays must keep the same length and order. AccountTest repeats the same
 * pairs.
 */
package com.daldero.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.daldero.android.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        int[] buttons = {R.id.btn_products, R.id.btn_gallery, R.id.btn_cart, R.id.btn_invoices, R.id.btn_ledger};
        final Class[] screens = {ActivityGroupCategory.class, ActivityGrocery.class, ActivityCart.class,
                ActivityInvoices.class, ActivityLedger.class};
        for (int i = 0; i < buttons.length; i++) {
            // Copied into a final local on each pass so that every listener captures its own
            // class; the changing loop index could not be captured.
            final Class screen = screens[i];
            findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(MainActivity.this, screen));
                }
            });
        }
    }
}
