/*
 * Fills a grid with one cell per image entry, showing its name and a thumbnail that Picasso loads
 * from the admin panel URL joined to the entry's image file name. Tapping a thumbnail stores the
 * entry's title and image name in preferences under "ftitle" and "fimage". It then opens the
 * full-image activity with the same two values as intent extras.
 */
package com.daldero.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldero.android.Config;
import com.daldero.android.Model.ImageBean;
import com.daldero.android.R;
import com.daldero.android.activities.ActivityFullImageGrocery;
import com.daldero.android.utilities.Preferences;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdapterPicsGrid extends BaseAdapter {
    private Context mContext;
    /**
     * This is the caller's own list, not a copy, so the grid's size and contents follow that list.
     */
    private final ArrayList<ImageBean> arrayList;

    public AdapterPicsGrid(Context c, ArrayList<ImageBean> arrayList) {
        mContext = c;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the cell's two views as the view's tag, so recycled cells skip the lookups.
     */
    static class ViewHolder {
        TextView txtText;
        ImageView imgThumb;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageBean imageBean = arrayList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.lst_pics_grid, null);
            holder = new ViewHolder();
            holder.txtText = (TextView) convertView.findViewById(R.id.txtTextGrp);
            holder.imgThumb = (ImageView) convertView.findViewById(R.id.imgThumbGrp);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtText.setText(arrayList.get(position).getName());
        // A loading drawable shows until the image arrives. Because the target is the holder's
        // ImageView, a recycled cell is loaded with its new entry's image.
        Picasso.with(mContext).load(Config.ADMIN_PANEL_URL + "/" + imageBean.getImg_name()).placeholder(R.drawable.loading).into(holder.imgThumb);

        // The listener is set again on every call, so a recycled cell opens the image of its
        // current entry.
        holder.imgThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title and image name are saved to preferences before the activity starts, as
                // well as being passed as extras.
                Preferences.savePreferences(mContext, "ftitle", imageBean.getName());
                Preferences.savePreferences(mContext, "fimage", imageBean.getImg_name());
                Intent in = new Intent(mContext, ActivityFullImageGrocery.class);
                in.putExtra("fimage", imageBean.getImg_name());
                in.putExtra("ftitle", imageBean.getName());
                mContext.startActivity(in);

            }
        });
        return convertView;
    }
}
