package com.daldero.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.daldero.android.activities.ActivityCart;
import com.daldero.android.activities.ActivityGroupCategory;
import com.daldero.android.activities.ActivityItemCategory;
import com.daldero.android.activities.ActivityItemList;
import com.daldero.android.utilities.DBHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class ProductsTest extends AppTestCase {

    static ListView loadedList(Activity activity) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.main_lv);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    static SearchView search(Activity activity) {
        return (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
    }

    @Test
    public void groupsAndCategoriesWithSearch() throws Exception {
        ActivityGroupCategory groups = start(ActivityGroupCategory.class, null);
        ListView list = loadedList(groups);
        assertEquals(3, list.getAdapter().getCount());
        search(groups).setQuery("TAB", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Tablets", rowText(list, 0, R.id.txtText));
        list.getAdapter().getView(0, null, list).performClick();
        Intent open = next(groups);
        assertEquals(ActivityItemCategory.class.getName(), open.getComponent().getClassName());
        assertEquals(1L, open.getLongExtra("group_id", 0));
        assertEquals("Tablets", open.getStringExtra("group_name"));
        search(groups).setQuery("", false);
        assertEquals(3, list.getAdapter().getCount());

        ActivityItemCategory categories = start(ActivityItemCategory.class, open);
        list = loadedList(categories);
        assertEquals(2, list.getAdapter().getCount());
        search(categories).setQuery("vit", false);
        assertEquals("Vitamins", rowText(list, 0, R.id.txtText));
        list.getAdapter().getView(0, null, list).performClick();
        open = next(categories);
        assertEquals(ActivityItemList.class.getName(), open.getComponent().getClassName());
        assertEquals(2L, open.getLongExtra("category_id", 0));
        assertEquals("Vitamins", open.getStringExtra("category_name"));
    }

    @Test
    public void itemsGoIntoTheCartUpToTheirStock() throws Exception {
        ActivityItemList items = start(ActivityItemList.class, new Intent().putExtra("category_id", 1L));
        ListView list = loadedList(items);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Paracetamol 500\n12.5", list.getAdapter().getItem(0));
        assertEquals("Ibuprofen 400\n20", list.getAdapter().getItem(1));
        for (int i = 0; i < 4; i++) {
            shadowOf(list).performItemClick(0);
        }
        ArrayList<Object> line = new DBHelper(items).getAllData().get(0);
        assertEquals(1L, line.get(0));
        assertEquals(3, line.get(2));
        assertEquals(37.5, line.get(3));
        waitForSnackbar(items, "Only 3 in stock.");
    }

    @Test
    @Config(qualifiers = "de") // a locale that writes decimals with a comma
    public void cartChangesAndDeletesLinesWithTaxInTheTotal() throws Exception {
        DBHelper cart = new DBHelper(org.robolectric.RuntimeEnvironment.getApplication());
        cart.addData(1, "Paracetamol 500", 2, 25.0, 3);
        cart.addData(2, "Ibuprofen 400", 1, 20.0, 5);
        ActivityCart activity = start(ActivityCart.class, null);
        ListView list = loadedList(activity);
        TextView total = (TextView) activity.findViewById(R.id.txtTotal);
        assertEquals("47.25 INR", total.getText().toString());
        assertEquals("Total (Tax 5.0%)", ((TextView) activity.findViewById(R.id.txtTotalLabel)).getText().toString());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Paracetamol 500", text(row, R.id.txtMenuName));
        assertEquals("25.0 INR", text(row, R.id.txtPrice));
        // The first row's view recycled for the second line works on the second line.
        row = list.getAdapter().getView(1, row, list);
        NumberPicker picker = (NumberPicker) row.findViewById(R.id.txtQuantity);
        assertEquals(5, picker.getMaxValue());
        assertEquals(1, picker.getValue());
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1, 2);
        assertEquals("40.0 INR", text(row, R.id.txtPrice));
        assertEquals("68.25 INR", total.getText().toString());
        assertEquals(2, cart.getAllData().get(1).get(2));
        assertEquals(40.0, cart.getAllData().get(1).get(3));

        list.getAdapter().getView(0, null, list).findViewById(R.id.img_del).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> cart.getAllData().size() == 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(2L, cart.getAllData().get(0).get(0));
        assertEquals("42.0 INR", total.getText().toString());
    }
}
