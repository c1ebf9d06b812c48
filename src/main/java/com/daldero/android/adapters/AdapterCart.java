/*
 * Binds each cart row from parallel static lists held by ActivityCart, all read at the same
 * position: Menu_ID, Menu_name, Quantity, Max_Qty, Single_price and Sub_total_price. When a row's
 * quantity picker changes, the new quantity and line total are written through DBHelper. The
 * in-memory subtotal is updated in the same step, and setTotal then rebuilds the total shown in
 * ActivityCart's total views. The delete icon passes the row's menu id to the activity's clear
 * dialog. The row count comes from Menu_ID, so every other list must be at least that long.
 */
package com.daldero.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.daldero.android.R;
import com.daldero.android.activities.ActivityCart;
import com.daldero.android.utilities.DBHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AdapterCart extends BaseAdapter {

    // Formats with a decimal point in every locale, so the total parses back with Double.parseDouble.
    DecimalFormat formatData = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    private LayoutInflater inflater;
    Context mContext;

    /**
     * Static and replaced by a new DBHelper each time a row view is inflated; listeners read it
     * when they fire, so they use the latest instance.
     */
    public static DBHelper dbhelper;

    public AdapterCart(Context ctx) {

        inflater = LayoutInflater.from(ctx);
        mContext = ctx;
    }

    @Override
    public int getCount() {
        // Each position indexes all of ActivityCart's parallel lists at once.
        return ActivityCart.Menu_ID.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not a cart entry; getItemId does the same.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The holder is filled only when a row is first inflated; recycled rows reuse it through
        // the view tag.
        if (convertView == null) {

            dbhelper = new DBHelper(mContext);

            convertView = inflater.inflate(R.layout.lsv_item_order_list, null);
            holder = new ViewHolder();

            holder.txtMenuName = (TextView) convertView.findViewById(R.id.txtMenuName);
            holder.txtNum = (NumberPicker) convertView.findViewById(R.id.txtQuantity);
            holder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);
            holder.img_del = (ImageView) convertView.findViewById(R.id.img_del);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The picker range and the listeners are set on every bind, so a recycled row works on its
        // current position.
        holder.txtNum.setMaxValue(ActivityCart.Max_Qty.get(position));
        // A minimum of 1 keeps the picker from setting a zero quantity; removing an item goes
        // through the delete icon instead.
        holder.txtNum.setMinValue(1);
        holder.txtNum.setWrapSelectorWheel(true);

        // A final copy that the anonymous listener below can capture.
        final ViewHolder itemHolder = holder;
        holder.txtNum.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                itemHolder.txtNum.setValue(newVal);
                // Stores the new quantity and line total, and passes Max_Qty back unchanged; for
                // example, Single_price 12.5 and newVal 3 store 37.5.
                dbhelper.updateData(ActivityCart.Menu_ID.get(position), newVal, ActivityCart.Single_price.get(position) * newVal,
                        ActivityCart.Max_Qty.get(position));
                // Keeps the in-memory subtotal in step, because setTotal sums Sub_total_price
                // rather than reading the database.
                ActivityCart.Sub_total_price.set(position, ActivityCart.Single_price.get(position) * newVal);
                itemHolder.txtPrice.setText(ActivityCart.Sub_total_price.get(position) + " " + ActivityCart.Currency);
                setTotal();

            }
        });

        holder.img_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActivityCart) mContext).showClearDialog(1, ActivityCart.Menu_ID.get(position));
                setTotal();

            }
        });

        holder.txtMenuName.setText(ActivityCart.Menu_name.get(position));
        // NumberPicker does not fire the change listener for setValue.
        holder.txtNum.setValue(ActivityCart.Quantity.get(position));
        // The subtotal is shown with the currency after a space, for example "37.5" followed by
        // the currency text.
        holder.txtPrice.setText(ActivityCart.Sub_total_price.get(position) + " " + ActivityCart.Currency);
        return convertView;
    }

    /**
     * Recomputes the cart total from every subtotal, adds Tax percent and rounds to two
     * decimals. Example: subtotals 60 + 40 = 100 with Tax 5 gives 100 + 5 = 105.0.
     */
    public void setTotal() {

        // Reset before summing, so repeated calls don't add onto the previous total.
        ActivityCart.Total_price = 0;
        // Bounded by ActivityCart.data while indexing Sub_total_price, so Sub_total_price must
        // hold at least data.size() entries.
        for (int i = 0; i < ActivityCart.data.size(); i++) {
            ActivityCart.Total_price = ActivityCart.Total_price + ActivityCart.Sub_total_price.get(i);
        }
        ActivityCart.Total_price = ActivityCart.Total_price + (ActivityCart.Total_price *
                (ActivityCart.Tax / 100.0));
        // The format and parse round trip keeps at most two decimals; for example, 10.126 becomes
        // "10.13" and then 10.13.
        ActivityCart.Total_price = Double.parseDouble(formatData.format(ActivityCart.Total_price));
        ActivityCart.txtTotal.setText(ActivityCart.Total_price + " " + ActivityCart.Currency);
        // The label is the resource text followed by the tax rate, for example " (Tax 5%)".
        ActivityCart.txtTotalLabel.setText(mContext.getResources().getString(R.string.total_order) +
                " (Tax " + ActivityCart.Tax + "%)");
    }

    /**
     * Caches the row's views so findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        TextView txtMenuName, txtPrice;
        ImageView img_del;
        NumberPicker txtNum;
    }
}
