/*
 * Shows category names from ActivityItemCategory's static parallel lists of names, ids and images,
 * and opens ActivityItemList for the tapped category with its id and name. The constructor takes
 * over the activity's current lists as its own working lists and puts fresh copies back on the
 * activity. This lets filter clear and refill the working lists while the activity's copies keep
 * the full set to search. filter matches names by case-insensitive substring and keeps ids and
 * images at the same positions as names.
 */
package com.daldero.android.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldero.android.R;
import com.daldero.android.activities.ActivityItemCategory;
import com.daldero.android.activities.ActivityItemList;

import java.util.ArrayList;
import java.util.Locale;

public class AdapterCategoryList extends BaseAdapter {

    /**
     * Both initial lists are replaced in the constructor by the activity's list objects.
     */
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> images = new ArrayList<>();
    ArrayList<Long> ids;
    private Activity activity;

    public AdapterCategoryList(Activity a) {

        // The adapter adopts the activity's current list objects as its working lists.
        names = ActivityItemCategory.Category_name;
        ids = ActivityItemCategory.Category_ID;
        images = ActivityItemCategory.Category_image;

        // Swapping in copies means the clears in filter empty only the working lists, never the
        // full set that filter searches.
        ActivityItemCategory.Category_name = new ArrayList<>();
        ActivityItemCategory.Category_name.addAll(names);
        ActivityItemCategory.Category_ID = new ArrayList<>();
        ActivityItemCategory.Category_ID.addAll(ids);
        ActivityItemCategory.Category_image = new ArrayList<>();
        ActivityItemCategory.Category_image.addAll(images);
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
        // Every row reports id 0; the real id is read from ids on click.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                    Activity.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.category_list_item, null);

            // The holder is stored empty; its views are looked up on every bind below, so reused
            // rows still find them.
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Locate the views in the row layout
        holder.txtText = (TextView) convertView.findViewById(R.id.txtText);
        holder.rel_category = (RelativeLayout) convertView.findViewById(R.id.rel_category);

        holder.txtText.setText(names.get(position));

        holder.rel_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iMenuList = new Intent(activity, ActivityItemList.class);
                // Passed as a long extra, since ids holds Long values.
                iMenuList.putExtra("category_id", ids.get(position));
                iMenuList.putExtra("category_name", names.get(position));
                activity.startActivity(iMenuList);
            }
        });

        return convertView;
    }

    // Filters the list by name
    public void filter(String charText) {
        // The query is lowered with the default locale, and names are lowered the same way, so the
        // match ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clearing first means that, before notifyDataSetChanged, getCount reports only what the
        // branch below adds.
        names.clear();
        ids.clear();
        images.clear();
        // An empty query restores every entry in its full order.
        if (charText.length() == 0) {
            names.addAll(ActivityItemCategory.Category_name);
            ids.addAll(ActivityItemCategory.Category_ID);
            images.addAll(ActivityItemCategory.Category_image);
        } else {
            // i follows the position in the full list, so the id and image at that index go with
            // the matching name; for example, query "ic" over Rice, Dal, Spices keeps indexes 0
            // and 2.
            int i = 0;
            for (String name : ActivityItemCategory.Category_name) {
                if (name.toLowerCase().contains(charText)) {
                    names.add(name);
                    images.add(ActivityItemCategory.Category_image.get(i));
                    ids.add(ActivityItemCategory.Category_ID.get(i));
                }
                i++;
            }
        }
        // Redraws the list from the refilled working lists.
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView txtText;
        RelativeLayout rel_category;
    }
}
