/*
 * Shows the pictures of one gallery group in a grid. The group id and title come from intent
 * extras. GetImagesTask fetches get_grocery_image.php for that id in the background and turns each
 * entry into an ImageBean in arrayList. On the UI thread it then hands the list to an
 * AdapterPicsGrid.
 */
package com.daldero.android.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.GridView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daldero.android.Config;
import com.daldero.android.Model.ImageBean;
import com.daldero.android.R;
import com.daldero.android.adapters.AdapterPicsGrid;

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
 * The pictures of one gallery group, in a grid.
 */
public class ActivityGroceryCategory extends AppCompatActivity {
    /**
     * A per-instance list that only the background step writes and only onPostExecute reads after
     * it. It is never cleared, so it holds what the single fetch from onCreate added.
     */
    ArrayList<ImageBean> arrayList = new ArrayList<>();
    String CategoryAPI;
    Context context;
    String index;
    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grocery_category);
        this.context = this;
        this.index = getIntent().getStringExtra("index");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("group_name"));
        this.pDialog = new SweetAlertDialog(this.context, SweetAlertDialog.PROGRESS_TYPE);
        this.pDialog.getProgressHelper().setBarColor(Color.parseColor("#FF5722"));
        this.pDialog.setTitleText("Loading");
        this.pDialog.setCancelable(false);
        this.CategoryAPI = Config.ADMIN_PANEL_URL + "/api/get_grocery_image.php?accesskey=" + Config.AccessKey
                + "&group_id=" + getIntent().getLongExtra("group_id", 0);
        new GetImagesTask().execute();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Expects {"data":[{"name":…,"img_name":…}]}. An entry missing either key throws inside the
     * loop, so the pictures before it are kept and the rest are skipped.
     */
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
            JSONArray jsonArray = new JSONObject(str).getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                arrayList.add(new ImageBean(object.getString("name"), object.getString("img_name")));
            }
        } catch (Exception e) {
            // Only printed; the task still reaches onPostExecute with whatever was added.
            e.printStackTrace();
        }
    }

    public class GetImagesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Shows the dialog at construction in onCreate, before the background step starts.
         */
        GetImagesTask() {
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            parseJSONData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs after the fetch whatever its outcome, so a failed request shows an empty grid;
            // the dialog is dismissed first.
            pDialog.dismiss();
            ((GridView) findViewById(R.id.grid_pics)).setAdapter(new AdapterPicsGrid(context, arrayList));
        }
    }
}
