/*
 * Lists invoices by description and invoice number, and opens a full-width detail dialog with a
 * download button when a row is tapped. Download fetches the file at the admin panel address
 * joined with the invoice's pdf name through an InputStreamVolleyRequest. It writes the bytes into
 * a DaldeRo folder on external storage, named after the last segment of the address, and opens the
 * file with a PDF viewing intent. A progress dialog is shown while the request runs and is
 * dismissed in both the response and error callbacks. The fields invoice, pDialog and dialog are
 * reassigned on each bind or tap, so each holds what was set last.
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
import java.util.ArrayList;

import org.json.JSONException;

public class AdapterInvoices extends ArrayAdapter<BeanInvoice> {

    int IOConnect = 0;

    Context context;

    /**
     * Set to the row being bound; getView uses it only for that row's texts.
     */
    BeanInvoice invoice;

    /**
     * Rebuilt on every bind; a download shows and dismisses whichever instance was built last.
     */
    SweetAlertDialog pDialog;

    String CategoryAPI;

    Dialog dialog;

    /**
     * Filled from the list passed in; getView and the click listeners read invoices from this
     * list.
     */
    private ArrayList<BeanInvoice> invoices;

    AlertDialog.Builder adb;

    RequestQueue mRequestQueue;

    public AdapterInvoices(Context context, int textViewResourceId,
                           ArrayList<BeanInvoice> invoices) {
        super(context, textViewResourceId, invoices);

        this.context = context;

        this.invoices = new ArrayList<BeanInvoice>();
        this.invoices.addAll(invoices);

        // One builder serves every detail dialog; each tap gives it a new view before creating the
        // dialog.
        adb = new AlertDialog.Builder(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Read before the views are bound and used below for the row's two texts.
        invoice = invoices.get(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_list_invoice, null);

            holder = new ViewHolder();

            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_description);
            holder.ll_invoice = (LinearLayout) convertView.findViewById(R.id.ll_invoice);
            holder.tv_invoice_no = (TextView) convertView.findViewById(R.id.tv_invoice_no);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Attached on every bind, so a recycled row opens the invoice of its current position.
        holder.ll_invoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without attaching to a parent; the builder takes this view as the
                // dialog's content.
                View dView = li.inflate(R.layout.custom_dialog, null, false);
                adb.setView(dView);

                // Stored in a field so the download listener can dismiss this dialog.
                dialog = adb.create();

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                // Copying the current attributes first keeps the window's other settings when
                // width and height are overridden.
                lp.copyFrom(window.getAttributes());
                //This makes the dialog take up the full width
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);

                dialog.setContentView(R.layout.custom_dialog);
                dialog.setTitle("Invoice");

                TextView courier_company = (TextView) dView.findViewById(R.id.tv_courier_company_dialog);
                // Each detail value is shown after " : ", matching the row labels.
                courier_company.setText(" : " + invoices.get(position).getCourier_name());

                TextView tv_transport_name_dialog = (TextView) dView.findViewById(R.id.tv_transport_name_dialog);
                tv_transport_name_dialog.setText(" : " + invoices.get(position).getTransport_name());

                TextView tracking_id = (TextView) dView.findViewById(R.id.tv_tracking_id_dialog);
                tracking_id.setText(" : " + invoices.get(position).getTracking_id());

                TextView invoice_no = (TextView) dView.findViewById(R.id.tv_invoice_no_dialog);
                invoice_no.setText(" : " + invoices.get(position).getInvoice_no());

                TextView lr_no = (TextView) dView.findViewById(R.id.tv_lr_no_dialog);
                lr_no.setText(" : " + invoices.get(position).getLr_no());

                TextView description = (TextView) dView.findViewById(R.id.tv_description_dialog);
                description.setText(" : " + invoices.get(position).getDescription());

                Button download = (Button) dView.findViewById(R.id.img_download_dialog);
                download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // The address is ADMIN_PANEL_URL, a slash and the pdf name; the catch
                            // lets the dialog still close if the call throws.
                            makeServiceCallForDownload(Config.ADMIN_PANEL_URL + "/" + invoices.get(position).getPdf_name());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Closes the detail dialog right after queuing, while the download goes on
                        // with its own progress dialog.
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // Not cancellable, so it stays up until a download callback dismisses it.
        pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#FF5722"));
        pDialog.setTitleText("Loading");
        pDialog.setCancelable(false);

        // The row's own texts use the same " : " prefix as the detail dialog.
        holder.tv_desc.setText(" : " + invoice.getDescription());
        holder.tv_invoice_no.setText(" : " + invoice.getInvoice_no());

        return convertView;

    }


    /**
     * Holds the row views found once at inflation and kept on the view's tag.
     */
    static class ViewHolder {

        TextView tv_desc, tv_invoice_no;
        LinearLayout ll_invoice;

    }

    /**
     * Shows the progress dialog, builds a GET request for the given address and adds it to the
     * adapter's request queue.
     */
    public void makeServiceCallForDownload(final String DOWNLOAD_LINK) throws JSONException {
        try {
            // Shown before the request is queued; each callback below dismisses it.
            pDialog.show();
            InputStreamVolleyRequest request;

            // Download the PDF and open it once saved
            request = new InputStreamVolleyRequest(Request.Method.GET, DOWNLOAD_LINK
                    , new Response.Listener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    try {

                        // Dismissed only when showing, so a second dismiss from another path does
                        // nothing.
                        if (pDialog.isShowing())
                            pDialog.dismiss();

                        // A null body ends here with no file written and no viewer opened.
                        if (response != null) {
                            // Find the SD Card path
                            String filepath = Environment.getExternalStorageDirectory().toString();
                            // Create a new folder in SD Card
                            File dir = new File(filepath, "/" + "DaldeRo");
                            // Creates only the last folder level; if the folder already exists it
                            // is reused.
                            dir.mkdir();
                            // The file takes the address's last segment as its name; for example,
                            // "a/b/x.pdf" gives "x.pdf".
                            String[] segments = DOWNLOAD_LINK.split("/");
                            File file = new File(dir, segments[segments.length - 1]);

                            // With append false, a file of the same name is overwritten.
                            FileOutputStream outputStream = new FileOutputStream(file, false);

                            try {
                                outputStream.write(response);
                            } finally {
                                // The stream is closed even if write throws; that exception then
                                // reaches the catch below and shows the toast.
                                outputStream.close();
                            }

                            // The file is opened as application/pdf, and FLAG_ACTIVITY_NO_HISTORY
                            // keeps the viewer out of the back stack.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            context.startActivity(intent);
                        }


                    } catch (Exception e) {
                        // Any failure in writing or opening ends here with a log line and a toast.
                        Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
                        Toast.makeText(context, "Unable to open the file.", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a failed request the progress dialog is closed and the error is printed,
                    // with no message to the user.
                    if (pDialog.isShowing())
                        pDialog.dismiss();
                    error.printStackTrace();
                }
            }, null);
            // One request queue, made on the first download, serves every download of this adapter.
            if (mRequestQueue == null) {
                mRequestQueue = Volley.newRequestQueue(context, new HurlStack());
            }
            // Volley runs the request off the main thread and delivers both callbacks on the main
            // thread.
            mRequestQueue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
