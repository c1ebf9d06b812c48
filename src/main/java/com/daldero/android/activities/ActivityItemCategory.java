/*
 * Lists the categories of one product group. The group id and title come from intent extras.
 * GetCategoriesTask clears the three static lists and refills them in the background from
 * get_category.php for that id. On the UI thread it then attaches an AdapterCategoryList built
 * over this activity, with tv_noData as the empty view. Search text goes to the adapter's filter
 * once the adapter exists. The lists share one index per category and are always cleared together.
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
import com.daldero.android.adapters.AdapterCategoryList;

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
 * The categories of a product group; AdapterCategoryList takes the statics over, so they are filled first.
 */
public class ActivityItemCategory extends AppCompatActivity {
    /**
     * Index i of each list describes the same category. Being static, they hold the last fetched
     * group's categories, and opening another group overwrites them for every reader.
     */
    public static ArrayList<Long> Category_ID = new ArrayList<>();
    public static ArrayList<String> Category_name = new ArrayList<>();
    public static ArrayList<String> Category_image = new ArrayList<>();
    String CategoryAPI;
    AdapterCategoryList adapter;
    Context context;
    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the invoices layout for its main_lv list and tv_noData empty view.
        setContentView(R.layout.activity_invoices);
        this.context = this;
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("group_name"));
        this.pDialog = new SweetAlertDialog(this.context, SweetAlertDialog.PROGRESS_TYPE);
        this.pDialog.getProgressHelper().setBarColor(Color.parseColor("#FF5722"));
        this.pDialog.setTitleText("Loading");
        this.pDialog.setCancelable(false);
        this.CategoryAPI = Config.ADMIN_PANEL_URL + "/api/get_category.php?accesskey=" + Config.AccessKey
                + "&group_id=" + getIntent().getLongExtra("group_id", 0);
        new GetCategoriesTask().execute();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_ab, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // false hands the submit to the SearchView's own handling, since filtering is
                // already done on every change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The menu can be built before loading ends, while adapter is null; typed text is
                // then ignored.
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
     * Clears first, so a failed request leaves no categories from a previous group. Each "data"
     * entry needs the string keys id, name and image; an id of "3" becomes 3L.
     */
    public void parseJSONData() {
        Category_ID.clear();
        Category_name.clear();
        Category_image.clear();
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
                // A non-numeric id or a missing key ends the loop here. If it fails after
                // Category_ID is added, that list is one entry longer than the other two.
                Category_ID.add(Long.parseLong(object.getString("id")));
                Category_name.add(object.getString("name"));
                Category_image.add(object.getString("image"));
            }
        } catch (Exception e) {
            // Only printed; the task still finishes and shows the categories added before the
            // error.
            e.printStackTrace();
        }
    }

    public class GetCategoriesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Shows the dialog when the task is constructed in onCreate, before the background step
         * begins.
         */
        GetCategoriesTask() {
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            parseJSONData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after parsing, so the adapter is built from lists that are
            // already filled; with no categories, tv_noData is shown instead.
            pDialog.dismiss();
            adapter = new AdapterCategoryList(ActivityItemCategory.this);
            ListView listView = (ListView) findViewById(R.id.main_lv);
            listView.setAdapter(adapter);
            listView.setEmptyView(findViewById(R.id.tv_noData));
        }
    }
}
