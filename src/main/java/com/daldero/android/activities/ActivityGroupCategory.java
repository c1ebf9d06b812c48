/*
 * Lists the product groups. onCreate starts GetGroupsTask, whose background step clears the three
 * static lists and refills them from get_group.php. Its UI-thread step creates an AdapterGroupList
 * over this activity and attaches it with an empty-list view. Text typed in the search box goes to
 * the adapter's filter once the adapter exists. The lists share one index per group and are always
 * cleared together before a refill.
 */
package com.daldero.android.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daldero.android.Config;
import com.daldero.android.R;
import com.daldero.android.adapters.AdapterGroupList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The product groups of the admin panel; AdapterGroupList takes the statics over, so they are filled first.
 */
public class ActivityGroupCategory extends AppCompatActivity {
    /**
     * Index i of each list describes the same group, and because the lists are static, each fetch
     * replaces the contents for every reader.
     */
    public static ArrayList<Long> Group_ID = new ArrayList<>();
    public static ArrayList<String> Group_name = new ArrayList<>();
    public static ArrayList<String> Group_image = new ArrayList<>();
    String CategoryAPI;
    AdapterGroupList adapter;
    Context context;
    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the invoices layout, which supplies the main_lv list and the tv_noData empty view
        // used after loading.
        setContentView(R.layout.activity_invoices);
        this.context = this;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_products);
        this.pDialog = new SweetAlertDialog(this.context, SweetAlertDialog.PROGRESS_TYPE);
        this.pDialog.getProgressHelper().setBarColor(Color.parseColor("#FF5722"));
        this.pDialog.setTitleText("Loading");
        this.pDialog.setCancelable(false);
        this.CategoryAPI = Config.ADMIN_PANEL_URL + "/api/get_group.php?accesskey=" + Config.AccessKey;
        new GetGroupsTask().execute();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_ab, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // false lets the SearchView run its own submit handling; the adapter already
                // filters on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The menu may be built before the task ends, while adapter is null; typing then
                // has no effect.
                if (adapter != null) {
                    adapter.filter(newText);
                }
                return true;
            }
        });
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Clears first, so a failed request leaves empty lists instead of old ones. Each entry of
     * "data" needs the string keys id, name and image; an id of "12" is stored as 12L.
     */
    public void parseJSONData() {
        Group_ID.clear();
        Group_name.clear();
        Group_image.clear();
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
            JSONArray jsonArray = new JSONObject(str).getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // A non-numeric id or a missing key throws here and ends the loop. If the throw
                // comes after id is added, Group_ID is one entry longer than the others.
                Group_ID.add(Long.parseLong(object.getString("id")));
                Group_name.add(object.getString("name"));
                Group_image.add(object.getString("image"));
            }
        } catch (Exception e) {
            // Failures are only printed; the task still completes and shows the groups added
            // before the error.
            e.printStackTrace();
        }
    }

    public class GetGroupsTask extends AsyncTask<Void, Void, Void> {
        /**
         * Shows the dialog when the task is created in onCreate, ahead of the background step.
         */
        GetGroupsTask() {
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            parseJSONData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread once parsing is done, so the adapter is built over lists that
            // are already filled. An empty result shows tv_noData.
            pDialog.dismiss();
            adapter = new AdapterGroupList(ActivityGroupCategory.this);
            ListView listView = (ListView) findViewById(R.id.main_lv);
            listView.setAdapter(adapter);
            listView.setEmptyView(findViewById(R.id.tv_noData));
        }
    }
}
