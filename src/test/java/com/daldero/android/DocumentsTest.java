/*
 * Tests the invoice and ledger screens under Robolectric, logged in as client 1. Each list loads
 * two entries, and a row shows " : "-prefixed summary fields. Clicking a row opens a details
 * dialog whose download button saves a PDF under the DaldeRo folder and opens a viewer. The
 * download helper checks that viewer intent and compares the saved file with the one the panel
 * serves. The ledger case also downloads twice, then checks that a failed download closes its
 * progress dialog.
 */
package com.daldero.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldero.android.activities.ActivityInvoices;
import com.daldero.android.activities.ActivityLedger;
import com.daldero.android.utilities.Preferences;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class DocumentsTest extends AppTestCase {

    @Before
    public void logIn() {
        Preferences.savePreferences(RuntimeEnvironment.getApplication(), "id", "1");
    }

    static String dialogText(int id) {
        // Reads a view from the dialog shown most recently.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Taps download in the open dialog; waits for the PDF's viewer and checks the saved bytes. */
    static void download(final Activity activity, String pdf) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.img_download_dialog).performClick();
        final Intent[] viewer = new Intent[1];
        // The intent is stored in a one-element array because the lambda cannot assign a local,
        // and next consumes it.
        waitFor(() -> (viewer[0] = next(activity)) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("application/pdf", viewer[0].getType());
        // Expected location: the DaldeRo folder in external storage, under the PDF's own file
        // name.
        File saved = new File(Environment.getExternalStorageDirectory(), "DaldeRo/" + pdf);
        assertEquals(Uri.fromFile(saved), viewer[0].getData());
        // The saved bytes must equal the file in stubs/adminpanel/pdf.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/adminpanel/pdf", pdf)), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void invoicesListDetailsAndDownload() throws Exception {
        ActivityInvoices invoices = start(ActivityInvoices.class, null);
        ListView list = ProductsTest.loadedList(invoices);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Each row's text fields begin with " : " before the value.
        assertEquals(" : INV-101", text(row, R.id.tv_invoice_no));
        assertEquals(" : Tablets, 40 strips", text(row, R.id.tv_description));
        // The first row's view recycled for the second invoice opens the second invoice.
        list.getAdapter().getView(1, row, list).performClick();
        assertEquals(" : DTDC", dialogText(R.id.tv_courier_company_dialog));
        assertEquals(" : Rail", dialogText(R.id.tv_transport_name_dialog));
        assertEquals(" : DT998877", dialogText(R.id.tv_tracking_id_dialog));
        assertEquals(" : INV-102", dialogText(R.id.tv_invoice_no_dialog));
        assertEquals(" : LR-902", dialogText(R.id.tv_lr_no_dialog));
        assertEquals(" : Syrups, 12 bottles", dialogText(R.id.tv_description_dialog));
        // The invoice's PDF is named after its invoice number.
        download(invoices, "INV-102.pdf");
    }

    @Test
    public void ledgerListDetailsDownloadsAndAFailedDownload() throws Exception {
        ActivityLedger ledger = start(ActivityLedger.class, null);
        ListView list = ProductsTest.loadedList(ledger);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(" : Ledger 2026 Q1", text(row, R.id.tv_invoice_no));
        assertEquals(" : 31-Mar-2026", text(row, R.id.tv_description));
        // Downloading the same ledger a second time must again open the viewer with identical
        // bytes.
        for (int i = 0; i < 2; i++) {
            row.performClick();
            assertEquals(" : Ledger 2026 Q1", dialogText(R.id.tv_courier_company_dialog));
            assertEquals(" : 31-Mar-2026", dialogText(R.id.tv_transport_name_dialog));
            download(ledger, "ledger-2026-q1.pdf");
        }

        // The second ledger entry's download is expected to fail; the test only checks that its
        // progress dialog closes.
        list.getAdapter().getView(1, null, list).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_download_dialog).performClick();
        // Right after the tap, the latest dialog is the progress dialog, which must be showing.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
    }
}
