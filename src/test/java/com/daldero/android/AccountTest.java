/*
 * Tests the account screens under Robolectric against the panel that AppTestCase sets up. Each
 * case fills fields, clicks a button, and polls the looper until a snackbar appears or the screen
 * finishes. It then checks the next started intent and the saved preferences. The cases cover
 * splash routing, login, the password toggle and links, registration, forgot password and the home
 * buttons.
 */
package com.daldero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.daldero.android.activities.ActivityCart;
import com.daldero.android.activities.ActivityForgotPassword;
import com.daldero.android.activities.ActivityGroupCategory;
import com.daldero.android.activities.ActivityGrocery;
import com.daldero.android.activities.ActivityInvoices;
import com.daldero.android.activities.ActivityLedger;
import com.daldero.android.activities.ActivityLogin;
import com.daldero.android.activities.ActivityRegistration;
import com.daldero.android.activities.ActivitySplash;
import com.daldero.android.activities.MainActivity;
import com.daldero.android.utilities.Preferences;

import adminpanel.AdminPanel;

import org.junit.Test;

public class AccountTest extends AppTestCase {

    @Test
    public void splashOpensLoginUntilAClientIsSaved() {
        // With no "id" saved, the splash opens login; after "id" is saved as "1", it opens
        // MainActivity.
        assertEquals(ActivityLogin.class.getName(), next(start(ActivitySplash.class, null)).getComponent().getClassName());
        Preferences.savePreferences(org.robolectric.RuntimeEnvironment.getApplication(), "id", "1");
        assertEquals(MainActivity.class.getName(), next(start(ActivitySplash.class, null)).getComponent().getClassName());
    }

    @Test
    public void logIn() throws Exception {
        ActivityLogin login = start(ActivityLogin.class, null);
        login.findViewById(R.id.btn_login).performClick();
        // An empty email is rejected with a snackbar.
        waitForSnackbar(login, "Please enter email.");

        type(login, R.id.edt_email, "ravi@example.com");
        type(login, R.id.edt_password, "wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        waitForSnackbar(login, "Enter valid email or password.");
        // A refused login starts no screen and leaves "id" unset.
        assertNull(next(login));
        assertEquals("", Preferences.getSavedPreferences(login, "id"));

        // The email field keeps its earlier text; only the password changes.
        type(login, R.id.edt_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        final ActivityLogin loggingIn = login;
        // isFinishing becomes true once the reply, delivered through the looper, closes the login
        // screen.
        waitFor(() -> loggingIn.isFinishing());
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        assertEquals("1", Preferences.getSavedPreferences(login, "id"));
        assertEquals("Ravi Shah", Preferences.getSavedPreferences(login, "name"));
        assertEquals("Pune", Preferences.getSavedPreferences(login, "city"));
        // Runs after the logins so that their requests are in the log.
        assertNoPasswordInUrls();
    }

    /** Passwords go in the POST body, so the panel's access log holds none. */
    private static void assertNoPasswordInUrls() {
        for (String request : AdminPanel.log) {
            assertFalse(request, request.contains("password"));
        }
    }

    @Test
    public void showPasswordAndLinks() {
        ActivityLogin login = start(ActivityLogin.class, null);
        EditText password = (EditText) login.findViewById(R.id.edt_password);
        login.findViewById(R.id.showPassword).performClick();
        // A null transformation shows the text plainly; the second click brings back the masking.
        assertNull(password.getTransformationMethod());
        login.findViewById(R.id.showPassword).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        login.findViewById(R.id.txt_login_register).performClick();
        // next consumes the started intent, so each link's intent is checked on its own.
        assertEquals(ActivityRegistration.class.getName(), next(login).getComponent().getClassName());
        login.findViewById(R.id.tv_forgot_password).performClick();
        assertEquals(ActivityForgotPassword.class.getName(), next(login).getComponent().getClassName());
    }

    private static void fillRegistration(Activity form, String email, String confirm) {
        type(form, R.id.edt_name, "Meera Iyer");
        type(form, R.id.edt_division, "Iyer Chemists");
        type(form, R.id.edt_phone, "9000000001");
        type(form, R.id.edt_email, email);
        type(form, R.id.edt_password, "secret3");
        type(form, R.id.edt_confirm_password, confirm);
        type(form, R.id.edt_address, "7 Lake Road");
        type(form, R.id.edt_city, "Chennai");
        type(form, R.id.edt_state, "Tamil Nadu");
    }

    @Test
    public void register() throws Exception {
        final ActivityRegistration taken = start(ActivityRegistration.class, null);
        // The address is already registered, so the generic error is expected and nothing is
        // saved.
        fillRegistration(taken, "ravi@example.com", "secret3");
        taken.findViewById(R.id.btn_register).performClick();
        waitForSnackbar(taken, "Something went wrong. Please try after sometime.");
        assertNull(next(taken));
        assertEquals("", Preferences.getSavedPreferences(taken, "id"));

        final ActivityRegistration form = start(ActivityRegistration.class, null);
        // nanoTime makes the address new on every run, so registration succeeds even against a
        // panel that keeps earlier accounts, such as one given by -Dpanel.url.
        final String email = "meera" + System.nanoTime() + "@example.com";
        fillRegistration(form, email, "secret4");
        form.findViewById(R.id.btn_register).performClick();
        // The mismatch is reported with a snackbar; the same form is then corrected and
        // resubmitted.
        waitForSnackbar(form, "Password doesn't match.");

        type(form, R.id.edt_confirm_password, "secret3");
        form.findViewById(R.id.btn_register).performClick();
        waitFor(() -> form.isFinishing());
        assertEquals(MainActivity.class.getName(), next(form).getComponent().getClassName());
        assertEquals(email, Preferences.getSavedPreferences(form, "email"));
        String id = Preferences.getSavedPreferences(form, "id");

        // Clearing "id" logs the client out; logging in with the new account must then return the
        // same id and the registered division.
        Preferences.savePreferences(form, "id", "");
        final ActivityLogin login = start(ActivityLogin.class, null);
        type(login, R.id.edt_email, email);
        type(login, R.id.edt_password, "secret3");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.isFinishing());
        assertEquals(id, Preferences.getSavedPreferences(login, "id"));
        assertEquals("Iyer Chemists", Preferences.getSavedPreferences(login, "division"));
        assertNoPasswordInUrls();
    }

    @Test
    public void forgotPassword() throws Exception {
        ActivityForgotPassword forgot = start(ActivityForgotPassword.class, null);
        // A malformed address gets the same message as a missing one.
        type(forgot, R.id.edt_email, "not-an-email");
        forgot.findViewById(R.id.btn_submit).performClick();
        waitForSnackbar(forgot, "Please enter email address.");

        type(forgot, R.id.edt_email, "ravi@example.com");
        forgot.findViewById(R.id.btn_submit).performClick();
        waitForSnackbar(forgot, "Your password has been sent to ravi@example.com.");
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity home = start(MainActivity.class, null);
        int[] buttons = {R.id.btn_products, R.id.btn_gallery, R.id.btn_cart, R.id.btn_invoices, R.id.btn_ledger};
        Class[] screens = {ActivityGroupCategory.class, ActivityGrocery.class, ActivityCart.class,
                ActivityInvoices.class, ActivityLedger.class};
        // Each intent is taken before the next click, so the intent from button i is compared with
        // screens[i].
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            Intent intent = next(home);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
    }
}
