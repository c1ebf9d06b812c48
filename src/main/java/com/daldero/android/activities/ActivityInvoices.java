/*
 * Lists a client's invoices. The value saved in Preferences under "id" goes into the
 * get_invoices.php query. GetInvoicesTask fetches in the background and has Gson map the "data"
 * array straight into BeanInvoice objects. An AdapterInvoices then shows them with the
 * row_list_invoice layout, with tv_noData shown when the list is empty.
 */
package com.daldero.android.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daldero.android.Config;
import com.daldero.android.Model.BeanInvoice;
import com.daldero.android.R;
import com.daldero.android.adapters.AdapterInvoices;
import com.daldero.android.utilities.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * The logged-in client's invoices, as ActivityLedger lists the ledgers.
 */
public class ActivityInvoices extends AppCompatActivity {
    String CategoryAPI;
    /**
     * Starts empty, so when the fetch fails the adapter gets an empty list and the empty view
     * appears; a successful parse replaces it with Gson's list.
     */
    ArrayList<BeanInvoice> arrayList = new ArrayList<>();
    Context context;
    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoices);
        this.context = this;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_invoices);
        this.pDialog = new SweetAlertDialog(this.context, SweetAlertDialog.PROGRESS_TYPE);
        this.pDialog.getProgressHelper().setBarColor(Color.parseColor("#FF5722"));
        this.pDialog.setTitleText("Loading");
        this.pDialog.setCancelable(false);
        this.CategoryAPI = Config.ADMIN_PANEL_URL + "/api/get_invoices.php?accesskey=" + Config.AccessKey
                + "&client_id=" + Preferences.getSavedPreferences(this, "id");
        new GetInvoicesTask().execute();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    public void parseJSONData() {
        try {
            HttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    client.execute(new HttpGet(CategoryAPI)).getEntity().getContent()));
            String line;
            String str = "";
            while ((line = in.readLine()) != null) {
                str = str + line;
            }
            // The "data" array is turned back into text and parsed again by Gson. Keys matching
            // BeanInvoice field names fill those fields, other keys are ignored, and missing ones
            // stay null. If "data" is absent, the exception skips this assignment and the empty
            // list remains.
            this.arrayList = new Gson().fromJson(new JSONObject(str).getJSONArray("data").toString(),
                    new TypeToken<ArrayList<BeanInvoice>>() {
                    }.getType());
        } catch (Exception e) {
            // Only printed; onPostExecute still runs and shows whatever arrayList holds.
            e.printStackTrace();
        }
    }

    public class GetInvoicesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Shows the dialog at construction in onCreate, before the request starts.
         */
        GetInvoicesTask() {
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            parseJSONData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the background step, so arrayList is read only once it
            // has been written; the dialog is dismissed first.
            pDialog.dismiss();
            ListView listView = (ListView) findViewById(R.id.main_lv);
            listView.setAdapter(new AdapterInvoices(context, R.layout.row_list_invoice, arrayList));
            listView.setEmptyView(findViewById(R.id.tv_noData));
        }
    }
}
