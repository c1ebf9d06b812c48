/*
 * Carries one invoice or ledger row as plain fields that Gson fills by reflection, with getters
 * that only read them back.
 */
package com.daldero.android.Model;

/**
 * Filled by Gson from get_invoices.php (invoice fields) and get_ledger.php (name, date, img_name).
 */
public class BeanInvoice {
    /**
     * Gson matches JSON keys to these exact field names, so renaming a field leaves it null after
     * parsing, and so does any key absent from the reply.
     */
    private String invoice_no, description, courier_name, transport_name, tracking_id, lr_no, pdf_name;
    private String name, date, img_name;

    public String getInvoice_no() {
        return invoice_no;
    }

    public String getDescription() {
        return description;
    }

    public String getCourier_name() {
        return courier_name;
    }

    public String getTransport_name() {
        return transport_name;
    }

    public String getTracking_id() {
        return tracking_id;
    }

    public String getLr_no() {
        return lr_no;
    }

    public String getPdf_name() {
        return pdf_name;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getImg_name() {
        return img_name;
    }
}
