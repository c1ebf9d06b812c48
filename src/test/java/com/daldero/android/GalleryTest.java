/*
 * Tests the picture gallery under Robolectric: the group list loads two groups, each with a title
 * and thumbnail, and search filters it. Tapping a group opens its picture grid with that group's
 * title. Tapping a picture opens the full-image screen. The test waits until Picasso has set that
 * screen's image.
 */
package com.daldero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.daldero.android.activities.ActivityFullImageGrocery;
import com.daldero.android.activities.ActivityGrocery;
import com.daldero.android.activities.ActivityGroceryCategory;

import java.time.Duration;

import org.junit.Test;

public class GalleryTest extends AppTestCase {

    @Test
    public void groupsPicturesAndTheFullPicture() throws Exception {
        ActivityGrocery gallery = start(ActivityGrocery.class, null);
        ListView list = ProductsTest.loadedList(gallery);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Shop front", text(row, R.id.txtText));
        assertNotNull(((ImageView) row.findViewById(R.id.imgThumb)).getDrawable());
        // The query "camp" leaves one group, and the tap lands on the filtered list; clearing the
        // query afterwards brings both groups back.
        ProductsTest.search(gallery).setQuery("camp", false);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();
        ProductsTest.search(gallery).setQuery("", false);
        assertEquals(2, list.getAdapter().getCount());

        // The intent comes from the earlier tap, since clearing the query starts nothing.
        Intent open = next(gallery);
        assertEquals(2L, open.getLongExtra("group_id", 0));
        assertEquals("Health camp", open.getStringExtra("group_name"));
        // The next screen is started with the captured intent, so it receives the same extras.
        ActivityGroceryCategory pictures = start(ActivityGroceryCategory.class, open);
        assertEquals("Health camp", pictures.getSupportActionBar().getTitle());
        final GridView grid = (GridView) pictures.findViewById(R.id.grid_pics);
        // The grid's adapter is set only after the pictures have loaded.
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        View picture = grid.getAdapter().getView(0, null, grid);
        assertEquals("Camp day", text(picture, R.id.txtTextGrp));
        picture.findViewById(R.id.imgThumbGrp).performClick();

        open = next(pictures);
        assertEquals(ActivityFullImageGrocery.class.getName(), open.getComponent().getClassName());
        // The image extra carries the relative path from the panel's response.
        assertEquals("images/event.png", open.getStringExtra("fimage"));
        AppCompatActivity full = start(ActivityFullImageGrocery.class, open);
        assertEquals("Camp day", full.getSupportActionBar().getTitle());
        final ImageView image = (ImageView) full.findViewById(R.id.img_full);
        waitFor(() -> {
            // Picasso hands its results on after 200 ms of the looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The class is matched by its simple name, since only Picasso's drawable, not an
            // earlier one, has that name.
            return image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
    }
}
