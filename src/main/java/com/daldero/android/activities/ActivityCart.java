/*
 * Shows the cart. onCreate builds a progress dialog and starts GetTaxCurrencyTask. The task's
 * background step fetches tax and currency from the admin panel. Its UI-thread step loads the
 * stored lines from DBHelper into the static parallel lists, then attaches an AdapterCart and
 * calls setTotal. Each reload clears and rebuilds the lists with one index per cart line.
 * showClearDialog deletes a line from the database and repeats the reload, so the lists always
 * follow the database.
 */
package com.daldero.android.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.daldero.android.Config;
import com.daldero.android.R;
import com.daldero.android.adapters.AdapterCart;
import com.daldero.android.utilities.DBHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

/**
 * The cart's lines, read from DBHelper into the parallel statics that AdapterCart reads, and their total with tax.
 */
public class ActivityCart extends AppCompatActivity {
    /**
     * Entry i of each list belongs to row i of the last getAllData result, so all six must be
     * cleared and filled together to keep the same length.
     */
    public static ArrayList<Long> Menu_ID = new ArrayList<>();
    public static ArrayList<String> Menu_name = new ArrayList<>();
    public static ArrayList<Integer> Quantity = new ArrayList<>();
    public static ArrayList<Double> Single_price = new ArrayList<>();
    public static ArrayList<Double> Sub_total_price = new ArrayList<>();
    public static ArrayList<Integer> Max_Qty = new ArrayList<>();
    public static ArrayList<ArrayList<Object>> data = new ArrayList<>();
    public static double Total_price;
    /**
     * Tax stays 0.0 and Currency stays empty until the first successful fetch. Being static, they
     * keep the last fetched values across activity instances, even when a later fetch fails.
     */
    public static double Tax;
    public static String Currency = "";
    /**
     * Static, so they point at the views of the most recently created instance of this activity.
     */
    public static TextView txtTotal;
    public static TextView txtTotalLabel;
    String CategoryAPI;
    AdapterCart adapter;
    Context context;
    DBHelper dbhelper;
    SweetAlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        this.context = this;
        this.dbhelper = new DBHelper(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_cart);
        txtTotal = (TextView) findViewById(R.id.txtTotal);
        txtTotalLabel = (TextView) findViewById(R.id.txtTotalLabel);
        this.pDialog = new SweetAlertDialog(this.context, SweetAlertDialog.PROGRESS_TYPE);
        this.pDialog.getProgressHelper().setBarColor(Color.parseColor("#FF5722"));
        this.pDialog.setTitleText("Loading");
        this.pDialog.setCancelable(false);
        this.CategoryAPI = Config.ADMIN_PANEL_URL + "/api/get_tax_currency.php?accesskey=" + Config.AccessKey;
        // The cart list is filled only when this task finishes, even if the fetch fails, because
        // the database load happens in onPostExecute.
        new GetTaxCurrencyTask().execute();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    /**
     * Rebuilds the lists from the database rows. Each row is read as id (Long), name (String),
     * quantity (Integer), line subtotal (Double) and maximum quantity (Integer) at indexes 0 to 4,
     * and the casts require those types in those positions.
     */
    void getDataFromDatabase() {
        data = dbhelper.getAllData();
        Menu_ID.clear();
        Menu_name.clear();
        Quantity.clear();
        Single_price.clear();
        Sub_total_price.clear();
        Max_Qty.clear();
        for (ArrayList<Object> row : data) {
            Menu_ID.add((Long) row.get(0));
            Menu_name.add((String) row.get(1));
            Quantity.add((Integer) row.get(2));
            Sub_total_price.add((Double) row.get(3));
            // The unit price is derived, not stored: a subtotal of 150.0 with quantity 3 gives
            // 50.0. The division is done in double, so a quantity of 0 yields Infinity or NaN
            // instead of throwing.
            Single_price.add((Double) row.get(3) / (Integer) row.get(2));
            Max_Qty.add((Integer) row.get(4));
        }
    }

    /** Asks, then deletes the line of that menu id and refreshes the list and the total. */
    public void showClearDialog(int flag, final long id) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_cart)
                .setMessage("Remove this item from the cart?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // adapter is assigned only in GetTaxCurrencyTask.onPostExecute, so this
                        // path needs that task to have finished. The lists are rebuilt before
                        // notifyDataSetChanged so the adapter sees the new contents.
                        dbhelper.deleteData(id);
                        getDataFromDatabase();
                        adapter.notifyDataSetChanged();
                        adapter.setTotal();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Runs on the background thread. It expects a body like {"data":[{"tax":"18","currency":…}]}
     * and reads only the first element, so "18" becomes a Tax of 18.0.
     */
    public void parseJSONData() {
        try {
            HttpClient client = new DefaultHttpClient();
            // 15000 ms limits both the connection and each socket read; a timeout ends up in the
            // catch below.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    client.execute(new HttpGet(CategoryAPI)).getEntity().getContent()));
            String line;
            String str = "";
            // Lines are joined without separators, which JSON parsing accepts because line breaks
            // between tokens are only whitespace.
            while ((line = in.readLine()) != null) {
                str = str + line;
            }
            JSONObject object = new JSONObject(str).getJSONArray("data").getJSONObject(0);
            Tax = Double.parseDouble(object.getString("tax"));
            Currency = object.getString("currency");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class GetTaxCurrencyTask extends AsyncTask<Void, Void, Void> {
        /**
         * Shows the dialog as soon as the task is constructed, which happens on the UI thread in
         * onCreate, before execute schedules the background step.
         */
        GetTaxCurrencyTask() {
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            parseJSONData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after the fetch, whatever its outcome. The lists are filled
            // before the adapter is created, and setTotal runs only after the adapter is attached.
            pDialog.dismiss();
            getDataFromDatabase();
            adapter = new AdapterCart(context);
            ((ListView) findViewById(R.id.main_lv)).setAdapter(adapter);
            adapter.setTotal();
        }
    }
}
