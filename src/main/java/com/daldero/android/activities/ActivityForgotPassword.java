/*
 * Asks the admin panel to handle a forgotten password. A click checks the email field with MEdit,
 * then builds the request URL into CategoryAPI and runs ForgotTask. The task fetches in the
 * background and shows either the server's reply or a fixed error text in a Snackbar. CategoryAPI
 * must be set before the task runs, and the click handler does this just before executing it.
 */
package com.daldero.android.activities;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.daldero.android.Config;
import com.daldero.android.R;
import com.daldero.android.utilities.MEdit;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class ActivityForgotPassword extends AppCompatActivity {
    String CategoryAPI;
    EditText edt_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        edt_email = (EditText) findViewById(R.id.edt_email);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An address that MEdit rejects sends no request; only the prompt is shown.
                if (MEdit.isInValidEmailAddress(edt_email)) {
                    Snackbar.make(edt_email, "Please enter email address.", Snackbar.LENGTH_SHORT).show();
                } else {
                    CategoryAPI = Config.ADMIN_PANEL_URL + "/api/forgot_password.php?accesskey=" + Config.AccessKey
                            + "&email=" + Uri.encode(edt_email.getText().toString().trim());
                    new ForgotTask().execute();
                }
            }
        });
    }

    /**
     * Returns the string under "data" in the reply, which becomes the Snackbar text. Any
     * exception, including a reply without "data" or an unreachable server, returns the fixed
     * message instead.
     */
    public String parseJSONData() {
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
            return new JSONObject(str).getString("data");
        } catch (Exception e) {
            e.printStackTrace();
            return "Something went wrong. Please try after sometime.";
        }
    }

    public class ForgotTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0) {
            return parseJSONData();
        }

        @Override
        protected void onPostExecute(String result) {
            Snackbar.make(edt_email, result, Snackbar.LENGTH_LONG).show();
        }
    }
}
