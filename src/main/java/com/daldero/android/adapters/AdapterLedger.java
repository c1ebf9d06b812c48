/*
 * Lists ledger entries as rows showing a name and a reformatted date, and lets the user download
 * each entry's document. Tapping a row builds a full-width dialog from the shared builder with
 * that entry's name and date. The dialog's download button passes the entry's file URL to
 * makeServiceCallForDownload and then closes the dialog. The download runs on a Volley queue made
 * on first use and shows the progress spinner built in getView. It writes the returned bytes to
 * external storage and opens them in a PDF viewer. formatDate formats the date for both the row
 * and the dialog.
 */
package com.daldero.android.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.daldero.android.Config;
import com.daldero.android.Model.BeanInvoice;
import com.daldero.android.R;
import com.daldero.android.utilities.InputStreamVolleyRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;

public class AdapterLedger extends ArrayAdapter<BeanInvoice> {
    Context context;
    /**
     * A copy of the list given to the constructor. The superclass keeps the passed list and counts
     * rows from it, while rows are read from this copy, so the two must hold the same number of
     * entries.
     */
    private ArrayList<BeanInvoice> invoices;
    /**
     * Set to the entry of whichever row getView bound last, so it is only meaningful inside one
     * getView call.
     */
    BeanInvoice invoice;
    /**
     * The ledger dialog opened most recently; the download button dismisses whatever dialog this
     * field holds when it is tapped.
     */
    Dialog dialog;
    AlertDialog.Builder adb;
    String CategoryAPI;
    int IOConnect = 0;
    /**
     * Rebuilt on every getView call, so a download shows and dismisses the spinner made by the
     * latest bind.
     */
    SweetAlertDialog pDialog;
    RequestQueue mRequestQueue;


    /**
     * The builder is made once here and reused for every dialog a row click creates.
     */
    public AdapterLedger(Context context, int textViewResourceId, ArrayList<BeanInvoice> invoices) {
        super(context, textViewResourceId, invoices);
        this.context = context;
        this.invoices = new ArrayList<BeanInvoice>();
        this.invoices.addAll(invoices);
        adb = new AlertDialog.Builder(context);
    }

    /**
     * Caches the row's views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        TextView tv_desc;
        LinearLayout ll_invoice;
        TextView tv_invoice_no;
        TextView heading_desc, heading_invoice_no;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        invoice = invoices.get(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_list_invoice, null);
            holder = new ViewHolder();
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_description);
            holder.ll_invoice = (LinearLayout) convertView.findViewById(R.id.ll_invoice);
            holder.tv_invoice_no = (TextView) convertView.findViewById(R.id.tv_invoice_no);
            holder.heading_desc = (TextView) convertView.findViewById(R.id.heading_desc);
            holder.heading_invoice_no = (TextView) convertView.findViewById(R.id.heading_invoice_no);
            // The headings never change, so they are set only when a row is first inflated;
            // recycled rows keep them.
            holder.heading_desc.setText("Date");
            holder.heading_invoice_no.setText("Ledger No");

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Bound on every call so a recycled row opens the ledger of its current position
        holder.ll_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View dView = li.inflate(R.layout.custom_dialog_ledger, null, false);
                // Each click creates a new dialog from the shared builder and overwrites the
                // dialog field.
                dialog = adb.setView(dView).create();

                final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                final Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                // Stretches the dialog to the full window width while its height follows its
                // content.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                dialog.setContentView(R.layout.custom_dialog_ledger);
                dialog.setTitle("Ledger");

                TextView courier_company = (TextView) dView.findViewById(R.id.tv_courier_company_dialog);
                // Reads invoices.get(position) rather than the invoice field, because that field
                // has moved on to whichever row was bound last by the time of the click.
                courier_company.setText(" : " + invoices.get(position).getName());

                TextView tv_transport_name_dialog = (TextView) dView.findViewById(R.id.tv_transport_name_dialog);
                tv_transport_name_dialog.setText(" : " + formatDate(invoices.get(position).getDate()));

                Button download = (Button) dView.findViewById(R.id.img_download_dialog);
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // The file URL is the admin panel URL, a slash, and the entry's image
                            // name.
                            makeServiceCallForDownload(Config.ADMIN_PANEL_URL + "/" + invoices.get(position).getImg_name());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Closes the dialog right after the request is queued, without waiting for
                        // the download to finish.
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#FF5722"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);

        // Name and date are set on every call, because a recycled row still shows its previous
        // entry.
        holder.tv_invoice_no.setText(" : " + invoice.getName());
        holder.tv_desc.setText(" : " + formatDate(invoice.getDate()));
        return convertView;
    }


    /**
     * Downloads the file at DOWNLOAD_LINK, saves it under the DaldeRo folder on external
     * storage, and opens it with an ACTION_VIEW intent as a PDF. A file that can't be saved or
     * opened is reported in a toast; a failed download is only logged.
     */
    public void makeServiceCallForDownload(String DOWNLOAD_LINK) throws JSONException {
        try {
            // The spinner is shown before the request is queued, and one of the two callbacks
            // dismisses it.
            pDialog.show();
            InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, DOWNLOAD_LINK,
                    new com.android.volley.Response.Listener<byte[]>() {
                        @Override
                        public void onResponse(byte[] response) {
                            try {
                                // This is dismissed before the bytes are written, so the spinner
                                // goes away even if saving fails.
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }

                                if (response != null) {
                                    // The file goes into a DaldeRo folder at the root of external
                                    // storage. mkdir's result is ignored, so an existing folder is
                                    // reused.
                                    String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                                    File folder = new File(extStorageDirectory, "/DaldeRo");
                                    folder.mkdir();
                                    // The file name is the link's last slash-separated segment: a
                                    // link ending in /docs/x.pdf is saved as x.pdf.
                                    String str[] = DOWNLOAD_LINK.split("/");
                                    File pdfFile = new File(folder, str[str.length - 1]);
                                    // Append is false, so a file with the same name is overwritten
                                    // rather than extended.
                                    FileOutputStream outputStream = new FileOutputStream(pdfFile, false);
                                    try {
                                        outputStream.write(response);
                                    } finally {
                                        // Closes the stream in finally, so the file handle is
                                        // released even if the write throws.
                                        outputStream.close();
                                    }
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
                                    // NO_HISTORY keeps the viewer out of the back stack once the
                                    // user leaves it.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                    context.startActivity(intent);
                                }
                            } catch (Exception e) {
                                // A failure in saving or in starting the viewer lands here and
                                // shows a toast. A failed request goes to onErrorResponse instead
                                // and shows no toast.
                                Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                                Toast.makeText(context, "Unable to open the file.", Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                        }
                    }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    error.printStackTrace();
                }
            }, null);

            // One request queue, made on the first download, serves every download of this adapter.
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(context, new HurlStack());
            }
            mRequestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a timestamp in yyyy-MM-dd HH:mm:ss form to dd-MMM-yyyy, dropping the time of day.
     */
    public String formatDate(String demoTime) {
        String showTime = "";
        SimpleDateFormat demoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat showFormat = new SimpleDateFormat("dd-MMM-yyyy");
        try {
            // Input that does not match the pattern, or is null, throws here, and the method
            // returns an empty string.
            Date oldDate = demoFormat.parse(demoTime);
            showTime = showFormat.format(oldDate.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return showTime;
    }
}
