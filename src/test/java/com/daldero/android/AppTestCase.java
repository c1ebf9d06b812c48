/*
 * Provides the base for Robolectric tests that drive screens against an HTTP admin panel. Before
 * each test, it sets Config.ADMIN_PANEL_URL to -Dpanel.url if that is given. Otherwise it points
 * the URL at an HttpServer started once from stubs/adminpanel. Its helpers start activities, read
 * started intents and type into fields. They also poll the main looper until asynchronous results
 * arrive.
 */
package com.daldero.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import adminpanel.AdminPanel;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the admin-panel stand-in once and points Config at it (or at -Dpanel.url, a panel already running);
 * helpers to drive the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Static, so every test in the JVM shares one server; nothing here stops it.
     */
    static HttpServer panel;

    @Before
    public void startPanel() throws Exception {
        if (System.getProperty("panel.url") != null) {
            Config.ADMIN_PANEL_URL = System.getProperty("panel.url");
            return;
        }
        if (panel == null) {
            // Port 0 lets the system choose a free port, which is read back on the next line.
            panel = AdminPanel.start(0, "stubs/adminpanel");
        }
        // Set before every test because Config.ADMIN_PANEL_URL is a static field that a test could
        // change.
        Config.ADMIN_PANEL_URL = "http://localhost:" + panel.getAddress().getPort();
    }

    /** Runs the main looper until the condition holds: AsyncTasks, Volley and Snackbars answer through it. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 10 seconds of wall-clock time; each pass idles the looper, then sleeps 20
        // ms so background threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails the test with "timed out" once the deadline passes without the condition
            // holding.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume until it is visible, so its
        // views are ready on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Activity activity) {
        // Returns and removes the oldest started intent not yet read, or null if there is none.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void waitForSnackbar(final Activity activity, final String text) throws Exception {
        // snackbar_text is the id of a Snackbar's message view; searching from the decor view
        // finds it wherever it is attached.
        waitFor(() -> texts(activity.getWindow().getDecorView(), R.id.snackbar_text).contains(text));
    }

    /** The texts of every TextView with that id under root. */
    static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        // Depth-first search: the root itself counts, and each ViewGroup's children are searched
        // recursively.
        if (root.getId() == id && root instanceof TextView) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    static String text(View row, int id) {
        // findViewById searches the row and all its descendants.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
