/*
 * Sign-in screen. Tapping the login button checks the email and password, builds the login URL and
 * a form-encoded POST body, and starts LoginTask. In the background, parseJSONData posts the form
 * and parses the reply. When the status is "1" it stores the client's details in Preferences,
 * closes this screen and opens MainActivity; otherwise it shows an error. An IOException sets
 * IOConnect, which onPostExecute turns into a connection message. The screen also links to
 * registration and forgot-password, has a show-password checkbox, and ends the app on back.
 */
package com.daldero.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.daldero.android.Config;
import com.daldero.android.Model.BeanClient;
import com.daldero.android.R;
import com.daldero.android.utilities.Preferences;
import com.dd.CircularProgressButton;
import com.vstechlab.easyfonts.EasyFonts;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends AppCompatActivity {
    String CategoryAPI;
    /**
     * Form-encoded POST body, built in the click handler and sent by parseJSONData.
     */
    String PostParams;
    CircularProgressButton btn_login;
    EditText edt_email;
    EditText edt_password;
    TextView tv_forgot;
    TextView tv_title;
    TextView txt_login_register;
    /**
     * Cleared before each attempt and set to 1 on an IOException; onPostExecute reads it.
     */
    int IOConnect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edt_email = (EditText) findViewById(R.id.edt_email);
        edt_password = (EditText) findViewById(R.id.edt_password);
        tv_forgot = (TextView) findViewById(R.id.tv_forgot_password);
        tv_title = (TextView) findViewById(R.id.tv_title);
        txt_login_register = (TextView) findViewById(R.id.txt_login_register);
        tv_title.setTypeface(EasyFonts.caviarDreamsItalic(this));
        tv_title.setSelected(true);

        btn_login = (CircularProgressButton) findViewById(R.id.btn_login);

        CheckBox checkBox = (CheckBox) findViewById(R.id.showPassword);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the checkbox's new state. When unchecked, the password input type and
                // transformation mask the characters; when checked, plain text with no
                // transformation shows them.
                if (!b) {
                    // hide password
                    edt_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    // show password
                    edt_password.setInputType(InputType.TYPE_CLASS_TEXT);
                    edt_password.setTransformationMethod(null);
                }
            }
        });

        // Indeterminate mode makes the INDETERMINATE_STATE_PROGRESS value set by LoginTask show a
        // spinner instead of a fixed percentage.
        btn_login.setIndeterminateProgressMode(true);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is hidden on every tap, before validation runs.
                hideSoftKeyboard(view);

                // The checks run in order and the first failure shows its message and stops.
                // Lengths are of the raw, untrimmed text, so a 5-character password fails and a
                // 6-character one passes.
                if (edt_email.length() == 0) {
                    Snackbar.make(view, "Please enter email.", Snackbar.LENGTH_SHORT).show();
                } else if (edt_password.length() == 0) {
                    Snackbar.make(view, "Please enter password.", Snackbar.LENGTH_SHORT).show();
                } else if (edt_password.length() < 6) {
                    Snackbar.make(view, "Password must be greater than 6 characters.", Snackbar.LENGTH_SHORT).show();
                } else {
                    CategoryAPI = Config.ADMIN_PANEL_URL + "/api/login.php";
                    // The credentials go in the POST body, not in the URL that servers and proxies log.
                    PostParams = "accesskey=" + Config.AccessKey
                            + "&user=" + Uri.encode(edt_email.getText().toString().trim())
                            + "&password=" + Uri.encode(edt_password.getText().toString().trim());
                    // Reset so that a network failure from an earlier attempt does not produce the
                    // connection message again.
                    IOConnect = 0;
                    new LoginTask().execute();
                }
            }
        });

        txt_login_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), ActivityRegistration.class);
                startActivity(intent);
            }
        });

        tv_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getBaseContext(), ActivityForgotPassword.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public void hideSoftKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void parseJSONData() {
        try {
            if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            HttpClient client = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
            HttpConnectionParams.setSoTimeout(client.getParams(), 15000);
            // The Content-Type header tells the server to read the body as form fields rather than
            // raw text.
            HttpPost request = new HttpPost(CategoryAPI);
            StringEntity form = new StringEntity(PostParams, "UTF-8");
            form.setContentType("application/x-www-form-urlencoded");
            request.setEntity(form);
            InputStream inputStream = client.execute(request).getEntity().getContent();

            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            String str = "";
            while ((line = in.readLine()) != null) {
                str = str + line;
            }

            // A reply that is not JSON, or that has no "status", throws JSONException, which is
            // only logged.
            JSONObject object = new JSONObject(str);

            if (object.getString("status").equals("1")) {
                JSONArray jsonArray = object.getJSONArray("data");

                // If "data" holds several entries, each one overwrites the same Preferences keys,
                // so the last entry is the one kept.
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(j);

                    JSONObject client_data = jsonObj.getJSONObject("client");

                    // The id arrives as a string and parseInt expects a plain decimal such as
                    // "42".
                    BeanClient clientData = new BeanClient(
                            client_data.getString("name"),
                            client_data.getString("email"),
                            client_data.getString("password"),
                            client_data.getString("phone"),
                            client_data.getString("image"),
                            client_data.getString("address"),
                            client_data.getString("city"),
                            client_data.getString("state"),
                            Integer.parseInt(client_data.getString("id")),
                            client_data.getString("division"));

                    Log.e("client", "data -> " + clientData.getName());

                    // The id saved here is the value ActivityLedger sends as client_id.
                    Preferences.savePreferences(this, "id", String.valueOf(clientData.getId()));
                    Preferences.savePreferences(this, "division", clientData.getDivision());
                    Preferences.savePreferences(this, "name", clientData.getName());
                    Preferences.savePreferences(this, "email", clientData.getEmail());
                    Preferences.savePreferences(this, "phone", clientData.getPhone());
                    Preferences.savePreferences(this, "image", clientData.getImage());
                    Preferences.savePreferences(this, "address", clientData.getAddress());
                    Preferences.savePreferences(this, "city", clientData.getCity());
                    Preferences.savePreferences(this, "state", clientData.getState());
                }

                // Closing this screen first keeps the login screen out of the back stack behind
                // MainActivity.
                finish();
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
            } else {
                Snackbar.make(edt_email, "Enter valid email or password.", Snackbar.LENGTH_SHORT).show();

            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            IOConnect = 1;
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to an earlier screen: it moves the task to the background and ends
        // the whole process.
        moveTaskToBack(true);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    public class LoginTask extends AsyncTask<Void, Void, Void> {
        LoginTask() {
            // The constructor runs on the UI thread when the task is created, so the spinner
            // starts before the network work begins.
            btn_login.setProgress(CircularProgressButton.INDETERMINATE_STATE_PROGRESS);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            parseJSONData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            btn_login.setProgress(CircularProgressButton.IDLE_STATE_PROGRESS);
            // Only an IOException produces a message here; a JSON error just returns the button to
            // idle.
            if (IOConnect == 1) {
                Snackbar.make(edt_email, "Please check your internet connection.", Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
