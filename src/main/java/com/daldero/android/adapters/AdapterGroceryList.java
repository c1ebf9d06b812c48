/*
 * Shows grocery group names with thumbnails from ActivityGrocery's static parallel lists of names,
 * ids and images. Tapping a row opens ActivityGroceryCategory with the group's id, name and list
 * position. The constructor adopts the activity's lists as its working lists and puts copies back
 * on the activity. That way filter can clear and refill the working lists while the copies keep
 * the full set to search. Thumbnails load through Picasso from the admin panel address joined with
 * each image name.
 */
package com.daldero.android.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldero.android.Config;
import com.daldero.android.R;
import com.daldero.android.activities.ActivityGrocery;
import com.daldero.android.activities.ActivityGroceryCategory;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterGroceryList extends BaseAdapter {

    /**
     * Replaced in the constructor by the activity's list objects.
     */
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> images = new ArrayList<>();
    ArrayList<Long> ids;
    private Activity activity;

    public AdapterGroceryList(Activity a) {

        // The adapter takes over the activity's current lists as its working lists.
        names = ActivityGrocery.Group_name;
        ids = ActivityGrocery.Group_ID;
        images = ActivityGrocery.Group_image;

        // With copies on the activity, clearing the working lists in filter leaves the full set
        // intact for later searches.
        ActivityGrocery.Group_name = new ArrayList<>();
        ActivityGrocery.Group_name.addAll(names);
        ActivityGrocery.Group_ID = new ArrayList<>();
        ActivityGrocery.Group_ID.addAll(ids);
        ActivityGrocery.Group_image = new ArrayList<>();
        ActivityGrocery.Group_image.addAll(images);
        activity = a;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the id travels in the click intent instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.lsv_item_group_list, null);

            // Views are looked up on every bind below rather than cached here, so reused rows work
            // the same as new ones.
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Locate the views in the row layout
        holder.txtText = (TextView) convertView.findViewById(R.id.txtText);
        holder.imgThumb = (ImageView) convertView.findViewById(R.id.imgThumb);
        holder.rel_category = (RelativeLayout) convertView.findViewById(R.id.rel_category);

        // Set the results into TextViews
        holder.txtText.setText(names.get(position));

        holder.rel_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iMenuList = new Intent(activity, ActivityGroceryCategory.class);
                iMenuList.putExtra("group_id", ids.get(position));
                iMenuList.putExtra("group_name", names.get(position));
                // The position goes as a String, built by concatenation; for example, position 2
                // gives "2".
                iMenuList.putExtra("index", position + "");
                activity.startActivity(iMenuList);
            }
        });

        // Builds the image address as ADMIN_PANEL_URL, a slash and the image name, and shows the
        // loading drawable until it arrives; this runs on every bind, so a recycled row requests
        // its new position's image.
        Picasso.with(activity).load(Config.ADMIN_PANEL_URL + "/" + images.get(position))
                .placeholder(R.drawable.loading).into(holder.imgThumb);

        return convertView;
    }

    // Filters the list by name
    public void filter(String charText) {
        // Query and names are both lowered, so the match ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        // The three working lists are cleared together so they stay the same length.
        names.clear();
        ids.clear();
        images.clear();
        // An empty query restores the full set in its original order.
        if (charText.length() == 0) {
            names.addAll(ActivityGrocery.Group_name);
            ids.addAll(ActivityGrocery.Group_ID);
            images.addAll(ActivityGrocery.Group_image);
        } else {
            // i is the index in the full list, which keeps each kept name with its own image and
            // id; for example, query "ri" over Rice, Dal, Rava keeps only index 0.
            int i = 0;
            for (String name : ActivityGrocery.Group_name) {
                if (name.toLowerCase().contains(charText)) {
                    names.add(name);
                    images.add(ActivityGrocery.Group_image.get(i));
                    ids.add(ActivityGrocery.Group_ID.get(i));
                }
                i++;
            }
        }
        // Redraws rows from the refilled working lists.
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView txtText;
        RelativeLayout rel_category;
        ImageView imgThumb;
    }
}
