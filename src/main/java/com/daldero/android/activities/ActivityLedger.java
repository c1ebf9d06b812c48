/*
 * Shows the signed-in client's ledger as a list of invoices. onCreate builds the request URL from
 * the saved client id, sets up a progress dialog and starts GetLedgerTask. The task's constructor
 * shows the dialog on the UI thread, its background step calls parseJSONData, and onPostExecute
 * binds whatever ended up in arrayList to the list. CategoryAPI must be set before the task
 * starts, and arrayList is written on the worker thread and read back in onPostExecute.
 */
package com.daldero.android.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daldero.android.Config;
import com.daldero.android.Model.BeanClient;
import com.daldero.android.Model.BeanInvoice;
import com.daldero.android.R;
import com.daldero.android.adapters.AdapterLedger;
import com.daldero.android.utilities.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLedger extends AppCompatActivity {
    /**
     * Full GET URL for the ledger request; set in onCreate and read by parseJSONData.
     */
    String CategoryAPI;
    AdapterLedger adapter;
    // Stays empty when loading fails, so the list shows its empty view.
    ArrayList<BeanInvoice> arrayList = new ArrayList<BeanInvoice>();
    BeanClient client;
    Context context;
    ListView listView;
    SweetAlertDialog pDialog;
    TextView tv_noData;
    /**
     * Reset to 0 before each load and set to 1 when the request or the read throws an IOException.
     */
    int IOConnect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoices);
        this.context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar action_bar = getSupportActionBar();
        if (action_bar != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_ledger);
        }
        // The dialog is built before the task because GetLedgerTask's constructor shows it; it
        // cannot be cancelled, so it stays up until onPostExecute dismisses it.
        this.pDialog = new SweetAlertDialog(this.context, SweetAlertDialog.PROGRESS_TYPE);
        this.pDialog.getProgressHelper().setBarColor(Color.parseColor("#FF5722"));
        this.pDialog.setTitleText("Loading");
        this.pDialog.setCancelable(false);
        try {
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(Config.ADMIN_PANEL_URL);
            stringBuilder2.append("/api/get_ledger.php?accesskey=");
            stringBuilder2.append(Config.AccessKey);
            stringBuilder2.append("&client_id=");
            // The client id comes from the "id" key that login and registration save; with id 42
            // the URL ends in "&client_id=42".
            stringBuilder2.append(Preferences.getSavedPreferences(this, "id"));
            this.CategoryAPI = stringBuilder2.toString();
            this.IOConnect = 0;
            // A new task is needed for each load because an AsyncTask instance can only be
            // executed once.
            new GetLedgerTask().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_ab, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home (up) button is handled here, and it just closes this screen;
        // every other item goes to the default handling.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    public void parseJSONData() {
        try {
            // Lifts StrictMode's thread limits for the calling thread on APIs above Gingerbread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            }
            HttpClient client = new DefaultHttpClient();
            // Each of the two limits is 15000 ms (15 s): one for opening the connection and one
            // for waiting on data.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
            HttpResponse response = client.execute(new HttpGet(this.CategoryAPI));
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            // Lines are joined without separators, which is enough to parse the JSON body.
            String str = "";
            while (true) {
                String readLine = reader.readLine();
                if (readLine == null) {
                    break;
                }
                str = str + readLine;
            }
            // Expects a body such as {"data":[...]}; a missing "data" key or a body that is not
            // JSON throws JSONException, which is logged, so arrayList keeps its earlier, empty
            // contents.
            JSONArray jsonArray = new JSONObject(str).getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonArray.getJSONObject(i);
            }
            // Gson maps each array element to a BeanInvoice by field name; the anonymous TypeToken
            // subclass is what carries the generic ArrayList<BeanInvoice> type at runtime.
            this.arrayList = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<BeanInvoice>>() {
            }.getType());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            this.IOConnect = 1;
            e2.printStackTrace();
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
    }

    public class GetLedgerTask extends AsyncTask<Void, Void, Void> {
        GetLedgerTask() {
            ActivityLedger.this.pDialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            ActivityLedger.this.parseJSONData();
            return null;
        }

        protected void onPostExecute(Void result) {
            ActivityLedger.this.pDialog.dismiss();
            // The adapter is created only after the background step has finished, so it always
            // gets the final list.
            ActivityLedger.this.adapter = new AdapterLedger(ActivityLedger.this.context, R.layout.row_list_invoice, ActivityLedger.this.arrayList);
            ActivityLedger.this.listView = (ListView) ActivityLedger.this.findViewById(R.id.main_lv);
            ActivityLedger.this.listView.setAdapter(ActivityLedger.this.adapter);
            TextView tv_no = (TextView) ActivityLedger.this.findViewById(R.id.tv_noData);
            // The no-data text is used as the list's empty view, so it shows whenever the adapter
            // has no rows.
            ActivityLedger.this.listView.setEmptyView(tv_no);
        }
    }
}
