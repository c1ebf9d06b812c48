/*
 * Sign-up screen. The register button checks each field in a fixed order and builds a form-encoded
 * body, then starts RegTask, which posts it to registration.php through parseJSONData. That method
 * returns "1" only after it reads a status of "1" and stores the new client's details in
 * Preferences under the same keys the login screen uses. onPostExecute then either closes this
 * screen and opens MainActivity, or shows a generic error for any other result. CategoryAPI and
 * PostParams must both be set before the task starts because parseJSONData reads them.
 */
package com.daldero.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.daldero.android.Config;
import com.daldero.android.Model.BeanClient;
import com.daldero.android.R;
import com.daldero.android.utilities.MEdit;
import com.daldero.android.utilities.Preferences;
import com.dd.CircularProgressButton;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityRegistration extends AppCompatActivity {
    String CategoryAPI;
    /**
     * Form-encoded POST body built from the validated fields and sent by parseJSONData.
     */
    String PostParams;
    CircularProgressButton btn_register;
    Activity context;
    EditText edt_address;
    EditText edt_city;
    EditText edt_confirm_password;
    EditText edt_division;
    EditText edt_email;
    EditText edt_name;
    EditText edt_password;
    EditText edt_phone;
    EditText edt_state;
    int IOConnect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_registration);
        this.context = this;
        this.edt_name = (EditText) findViewById(R.id.edt_name);
        this.edt_division = (EditText) findViewById(R.id.edt_division);
        this.edt_phone = (EditText) findViewById(R.id.edt_phone);
        this.edt_email = (EditText) findViewById(R.id.edt_email);
        this.edt_password = (EditText) findViewById(R.id.edt_password);
        this.edt_confirm_password = (EditText) findViewById(R.id.edt_confirm_password);
        this.edt_address = (EditText) findViewById(R.id.edt_address);
        this.edt_city = (EditText) findViewById(R.id.edt_city);
        this.edt_state = (EditText) findViewById(R.id.edt_state);
        this.btn_register = (CircularProgressButton) findViewById(R.id.btn_register);
        this.btn_register.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                StringBuilder stringBuilder;
                // The checks run in the order name, division, phone, email, password,
                // confirmation, address, city, state; the first failure shows a Snackbar and
                // returns, so no request is sent.
                if (ActivityRegistration.this.edt_name.getText().toString().trim().length() == 0) {
                    Snackbar.make(ActivityRegistration.this.edt_name, "Please enter name.", Snackbar.LENGTH_LONG).show();
                    return;
                } else if (ActivityRegistration.this.edt_division.getText().toString().trim().length() == 0) {
                    Snackbar.make(ActivityRegistration.this.edt_division, "Please enter firm.", Snackbar.LENGTH_LONG).show();
                    return;
                } else if (ActivityRegistration.this.edt_phone.getText().toString().trim().length() < 10) {
                    Snackbar.make(ActivityRegistration.this.edt_phone, "Please enter mobile number.", Snackbar.LENGTH_LONG).show();
                    return;
                } else if (MEdit.isInValidEmailAddress(ActivityRegistration.this.edt_email)) {
                    Snackbar.make(ActivityRegistration.this.edt_email, "Please enter email address.", Snackbar.LENGTH_LONG).show();
                    return;
                } else if (ActivityRegistration.this.edt_password.getText().toString().trim().length() < 6) {
                    Snackbar.make(ActivityRegistration.this.edt_password, "Please enter password with minimum 6 length.", Snackbar.LENGTH_LONG).show();
                    return;
                } else if (ActivityRegistration.this.edt_password.getText().toString().equals(ActivityRegistration.this.edt_confirm_password.getText().toString().trim())) {
                    if (ActivityRegistration.this.edt_address.getText().toString().trim().length() == 0) {
                        Snackbar.make(ActivityRegistration.this.edt_address, "Please enter address.", Snackbar.LENGTH_LONG).show();
                        return;
                    } else if (ActivityRegistration.this.edt_city.getText().toString().trim().length() == 0) {
                        Snackbar.make(ActivityRegistration.this.edt_city, "Please enter city.", Snackbar.LENGTH_LONG).show();
                        return;
                    } else if (ActivityRegistration.this.edt_state.getText().toString().trim().length() == 0) {
                        Snackbar.make(ActivityRegistration.this.edt_city, "Please enter state.", Snackbar.LENGTH_LONG).show();
                        return;
                    } else {
                        // Each value is trimmed and passed through Uri.encode, so a firm typed as
                        // "A & B" is sent as "A%20%26%20B". The name is sent under the field
                        // mr_name.
                        stringBuilder = new StringBuilder();
                        stringBuilder.append("accesskey=");
                        stringBuilder.append(Config.AccessKey);
                        stringBuilder.append("&mr_name=");
                        stringBuilder.append(Uri.encode(ActivityRegistration.this.edt_name.getText().toString().trim()));
                        stringBuilder.append("&division=");
                        stringBuilder.append(Uri.encode(ActivityRegistration.this.edt_division.getText().toString().trim()));
                        stringBuilder.append("&email=");
                        stringBuilder.append(Uri.encode(ActivityRegistration.this.edt_email.getText().toString().trim()));
                        stringBuilder.append("&password=");
                        stringBuilder.append(Uri.encode(ActivityRegistration.this.edt_password.getText().toString().trim()));
                        stringBuilder.append("&phone=");
                        stringBuilder.append(Uri.encode(ActivityRegistration.this.edt_phone.getText().toString().trim()));
                        stringBuilder.append("&address=");
                        stringBuilder.append(Uri.encode(ActivityRegistration.this.edt_address.getText().toString().trim()));
                        stringBuilder.append("&city=");
                        stringBuilder.append(Uri.encode(ActivityRegistration.this.edt_city.getText().toString().trim()));
                        stringBuilder.append("&state=");
                        stringBuilder.append(Uri.encode(ActivityRegistration.this.edt_state.getText().toString().trim()));
                        String slug = stringBuilder.toString();
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append(Config.ADMIN_PANEL_URL);
                        stringBuilder2.append("/api/registration.php");
                        // The URL has no query string; every value travels in PostParams.
                        ActivityRegistration.this.CategoryAPI = stringBuilder2.toString();
                        // The form, password included, goes in the POST body, not in the URL that servers log.
                        ActivityRegistration.this.PostParams = slug;
                        ActivityRegistration.this.IOConnect = 0;
                        // A fresh task is made for each tap because an AsyncTask instance can only
                        // be executed once.
                        new RegTask().execute();
                        return;
                    }
                } else {
                    Snackbar.make(ActivityRegistration.this.edt_name, "Password doesn't match.", Snackbar.LENGTH_LONG).show();
                    return;
                }
            }
        });
    }

    public String parseJSONData() {
        // Returned when the status is not "1" or when anything throws, so "0" covers both server
        // rejection and failure.
        String result = "0";
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            }
            HttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
            HttpPost request = new HttpPost(this.CategoryAPI);
            StringEntity form = new StringEntity(this.PostParams, "UTF-8");
            form.setContentType("application/x-www-form-urlencoded");
            request.setEntity(form);
            InputStream inputStream = client.execute(request).getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String str = "";
            while (true) {
                String readLine = reader.readLine();
                if (readLine == null) {
                    break;
                }
                str = str + readLine;
            }
            JSONObject object = new JSONObject(str);
            // On success the first element of "data" holds the new client. Its field names
            // (mr_name, mr_img, mr_id) differ from those in the login reply, but the values are
            // saved under the same Preferences keys, so later screens read the same keys either
            // way.
            if (object.getString("status").equals("1")) {
                JSONArray jsonArray = object.getJSONArray("data");
                JSONObject jsonObj = jsonArray.getJSONObject(0);
                // mr_id must be a plain decimal string such as "42" for parseInt; otherwise the
                // exception is caught below and the result is "0".
                BeanClient clientData = new BeanClient(jsonObj.getString("mr_name"), jsonObj.getString("email"), jsonObj.getString("password"), jsonObj.getString("phone"), jsonObj.getString("mr_img"), jsonObj.getString("address"), jsonObj.getString("city"), jsonObj.getString("state"), Integer.parseInt(jsonObj.getString("mr_id")), jsonObj.getString("division"));
                Preferences.savePreferences(this, "id", String.valueOf(clientData.getId()));
                Preferences.savePreferences(this, "division", clientData.getDivision());
                Preferences.savePreferences(this, "name", clientData.getName());
                Preferences.savePreferences(this, "email", clientData.getEmail());
                Preferences.savePreferences(this, "phone", clientData.getPhone());
                Preferences.savePreferences(this, "image", clientData.getImage());
                Preferences.savePreferences(this, "address", clientData.getAddress());
                Preferences.savePreferences(this, "city", clientData.getCity());
                Preferences.savePreferences(this, "state", clientData.getState());
                // "1" is the value onPostExecute checks for to open MainActivity.
                return "1";
            }
            // On a non-"1" status, the server's "data" value is shown as the message text.
            Snackbar.make(this.edt_email, object.getString("data"), Snackbar.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public class RegTask extends AsyncTask<Void, Void, String> {
        RegTask() {
            // The constructor runs on the UI thread when the task is created, so the button's
            // spinner starts before the request.
            ActivityRegistration.this.btn_register.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);
        }

        protected String doInBackground(Void... arg0) {
            return ActivityRegistration.this.parseJSONData();
        }

        protected void onPostExecute(String result) {
            ActivityRegistration.this.btn_register.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
            // Only "1" leads to MainActivity, and this screen is closed so back does not return to
            // the form; every other result shows the same generic message.
            if (result.equals("1")) {
                ActivityRegistration.this.finish();
                Intent intent = new Intent(ActivityRegistration.this.getBaseContext(), MainActivity.class);
                ActivityRegistration.this.startActivity(intent);
                return;
            }
            Snackbar.make(ActivityRegistration.this.edt_email, "Something went wrong. Please try after sometime.", Snackbar.LENGTH_SHORT).show();
        }
    }
}
