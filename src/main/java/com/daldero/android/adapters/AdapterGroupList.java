/*
 * Shows group names with thumbnails from ActivityGroupCategory's static parallel lists of names,
 * ids and images. Tapping a row opens ActivityItemCategory with the group's id and name. The
 * constructor adopts the activity's lists as its own working lists and leaves copies on the
 * activity. filter can then clear and refill the working lists while the copies still hold every
 * entry to search. Thumbnails load through Picasso from the admin panel address and each image
 * name.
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
import com.daldero.android.activities.ActivityGroupCategory;
import com.daldero.android.activities.ActivityItemCategory;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterGroupList extends BaseAdapter {

    /**
     * Replaced in the constructor, so these initial empty lists are never shown.
     */
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> images = new ArrayList<>();
    ArrayList<Long> ids;
    private Activity activity;

    public AdapterGroupList(Activity a) {

        // The working lists are the activity's current list objects, taken over as they are.
        names = ActivityGroupCategory.Group_name;
        ids = ActivityGroupCategory.Group_ID;
        images = ActivityGroupCategory.Group_image;

        // Copies go back on the activity, so filter's clears on the working lists do not erase the
        // full set.
        ActivityGroupCategory.Group_name = new ArrayList<>();
        ActivityGroupCategory.Group_name.addAll(names);
        ActivityGroupCategory.Group_ID = new ArrayList<>();
        ActivityGroupCategory.Group_ID.addAll(ids);
        ActivityGroupCategory.Group_image = new ArrayList<>();
        ActivityGroupCategory.Group_image.addAll(images);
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
        // Every row reports id 0; clicks read the real id from ids by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.lsv_item_group_list, null);

            // The holder is stored without views; they are looked up on each bind below, which
            // also covers reused rows.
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
                Intent iMenuList = new Intent(activity, ActivityItemCategory.class);
                // The id goes as a long extra and the name as a String extra.
                iMenuList.putExtra("group_id", ids.get(position));
                iMenuList.putExtra("group_name", names.get(position));
                activity.startActivity(iMenuList);
            }
        });

        // The image address is ADMIN_PANEL_URL, a slash and the image name; the loading drawable
        // shows until Picasso fills the view, and each bind requests the current position's image.
        Picasso.with(activity).load(Config.ADMIN_PANEL_URL + "/" + images.get(position))
                .placeholder(R.drawable.loading).into(holder.imgThumb);

        return convertView;
    }

    // Filters the list by name
    public void filter(String charText) {
        // Both sides of the match are lower-cased, so "RICE" finds "Rice".
        charText = charText.toLowerCase(Locale.getDefault());
        // All three lists are cleared together so positions keep lining up.
        names.clear();
        ids.clear();
        images.clear();
        // An empty query brings back the whole set.
        if (charText.length() == 0) {
            names.addAll(ActivityGroupCategory.Group_name);
            ids.addAll(ActivityGroupCategory.Group_ID);
            images.addAll(ActivityGroupCategory.Group_image);
        } else {
            // i counts through the full list, so the image and id taken belong to the matching
            // name; for example, query "oil" over Dal, Oil Seeds keeps only index 1.
            int i = 0;
            for (String name : ActivityGroupCategory.Group_name) {
                if (name.toLowerCase().contains(charText)) {
                    names.add(name);
                    images.add(ActivityGroupCategory.Group_image.get(i));
                    ids.add(ActivityGroupCategory.Group_ID.get(i));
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
