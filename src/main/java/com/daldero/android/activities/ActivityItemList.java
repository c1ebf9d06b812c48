/*
 * Fetches the items of one category, or the single item named by a "menu_id" extra, and lists each
 * item's name and price. Tapping an item adds one unit of it to the DBHelper cart, limited by the
 * item's stock. onCreate builds the request URL and the views, then starts GetItemsTask. The task
 * calls parseJSONData off the UI thread, which fills the parallel lists. onPostExecute then shows
 * the rows list in the ListView, so a tap can only land once loading has finished. A list position
 * is one index into all five lists.
 */
package com.daldero.android.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daldero.android.Config;
import com.daldero.android.R;
import com.daldero.android.utilities.DBHelper;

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
 * The items of a category (or the one pushed product of "menu_id"); tapping an item puts it into the cart.
 */
public class ActivityItemList extends AppCompatActivity {
    /**
     * Menu_ID, Menu_name, Menu_price, Menu_stock and rows are parallel: index i in each describes
     * the i-th element of the response's "data" array.
     */
    ArrayList<Long> Menu_ID = new ArrayList<>();
    ArrayList<String> Menu_name = new ArrayList<>();
    ArrayList<Double> Menu_price = new ArrayList<>();
    ArrayList<Integer> Menu_stock = new ArrayList<>();
    /**
     * The adapter's backing list: each entry is the name, a line break, then the price text
     * exactly as the server sent it.
     */
    ArrayList<String> rows = new ArrayList<>();
    String CategoryAPI;
    Context context;
    DBHelper dbhelper;
    ListView listView;
    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_invoices layout; this screen depends on its toolbar, main_lv and
        // tv_noData views.
        setContentView(R.layout.activity_invoices);
        this.context = this;
        this.dbhelper = new DBHelper(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (getIntent().hasExtra("category_name")) {
            getSupportActionBar().setTitle(getIntent().getStringExtra("category_name"));
        }
        // Created before GetItemsTask, whose constructor shows it; being non-cancelable, it stays
        // up until onPostExecute dismisses it.
        this.pDialog = new SweetAlertDialog(this.context, SweetAlertDialog.PROGRESS_TYPE);
        this.pDialog.getProgressHelper().setBarColor(Color.parseColor("#FF5722"));
        this.pDialog.setTitleText("Loading");
        this.pDialog.setCancelable(false);
        // A "menu_id" extra takes precedence over "category_id"; for example, menu_id 7 appends
        // "&menu_id=7", and with neither extra "&category_id=0" is sent.
        this.CategoryAPI = Config.ADMIN_PANEL_URL + "/api/get_menu.php?accesskey=" + Config.AccessKey
                + (getIntent().hasExtra("menu_id") ? "&menu_id=" + getIntent().getLongExtra("menu_id", 0)
                : "&category_id=" + getIntent().getLongExtra("category_id", 0));
        this.listView = (ListView) findViewById(R.id.main_lv);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addToCart(position);
            }
        });
        // Started last so that listView and pDialog already exist when the task's callbacks use
        // them.
        new GetItemsTask().execute();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here, and it simply closes this screen.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /** Quantity 1 for a new line, else one more, never above the item's stock. */
    void addToCart(int position) {
        // The adapter was built from rows in list order, so the clicked position also indexes the
        // ID, name, price and stock lists.
        long id = Menu_ID.get(position);
        int stock = Menu_stock.get(position);
        // 0 stands for "not yet in the cart"; the loop copies the quantity of the cart line with
        // this id, and menu_id being the table's primary key allows at most one such line.
        int quantity = 0;
        for (ArrayList<Object> row : dbhelper.getAllData()) {
            // The casts depend on getAllData's row layout: index 0 is the Long id and index 2 the
            // Integer quantity.
            if ((Long) row.get(0) == id) {
                quantity = (Integer) row.get(2);
            }
        }
        // With stock 3 and 3 already in the cart, only the snackbar appears and the cart is
        // unchanged; a stock of 0 blocks even the first tap.
        if (quantity >= stock) {
            Snackbar.make(listView, "Only " + stock + " in stock.", Snackbar.LENGTH_SHORT).show();
            return;
        }
        quantity++;
        // A quantity of 1 after the increment means no line existed, so one is inserted; otherwise
        // the existing line is updated.
        if (quantity == 1) {
            dbhelper.addData(id, Menu_name.get(position), quantity, Menu_price.get(position), stock);
        } else {
            // The total is recomputed from the current price rather than added to the stored
            // total; for example, price 12.5 at quantity 3 stores 37.5.
            dbhelper.updateData(id, quantity, Menu_price.get(position) * quantity, stock);
        }
        Snackbar.make(listView, Menu_name.get(position) + " in cart: " + quantity, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Runs on the task's background thread; any exception, from the network, a timeout, the JSON
     * or a number parse, is printed and ends the loop, leaving the lists with what was added so
     * far.
     */
    public void parseJSONData() {
        try {
            HttpClient client = new DefaultHttpClient();
            // Allows 15 seconds each for connecting and for waiting on data.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    client.execute(new HttpGet(CategoryAPI)).getEntity().getContent()));
            String line;
            String str = "";
            // Lines are joined without separators, which the JSON parse does not need.
            while ((line = in.readLine()) != null) {
                str = str + line;
            }
            // Expects an object holding a "data" array; id, price and stock are read as strings
            // and then parsed into numbers.
            JSONArray jsonArray = new JSONObject(str).getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Menu_ID.add(Long.parseLong(object.getString("id")));
                Menu_name.add(object.getString("name"));
                Menu_price.add(Double.parseDouble(object.getString("price")));
                Menu_stock.add(Integer.parseInt(object.getString("stock")));
                rows.add(object.getString("name") + "\n" + object.getString("price"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The constructor runs on the thread that creates the task, here the UI thread, so the dialog
     * is showing before the background work begins.
     */
    public class GetItemsTask extends AsyncTask<Void, Void, Void> {
        GetItemsTask() {
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            parseJSONData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            // When parseJSONData collected nothing, the list is empty and tv_noData is displayed
            // instead.
            listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows));
            listView.setEmptyView(findViewById(R.id.tv_noData));
        }
    }
}
