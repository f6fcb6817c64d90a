/*
 * Checks the photo picker grid against a fake media store. The @Before method registers a provider
 * for the media authority that answers any query with three image paths and grants both read
 * permissions, so the picker lists a.jpg, b.jpg and c.jpg. Tests configure a PhotoPickerIntent,
 * start the activity, pick paths by matching grid items through pick, and read the result list
 * under select_result.
 */
package com.telrivan.tcgx.ui.photopicker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.telrivan.tcgx.AppTestBase;
import com.telrivan.tcgx.R;
import com.telrivan.tcgx.ui.photopicker.intent.PhotoPickerIntent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PhotoPickerActivityTest extends AppTestBase {

    @Before
    public void deviceHasThreeImages() {
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // Only the DATA column is filled, one row per path, whatever the query asks for.
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (String path : new String[]{"/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"}) {
                    cursor.addRow(new Object[]{path});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        // Both the newer images permission and the older storage permission are granted, so
        // whichever one the picker checks is held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void pickerShowsDeviceImagesAndReturnsThePicks() {
        PhotoPickerIntent intent = new PhotoPickerIntent(RuntimeEnvironment.getApplication());
        intent.setSelectModel(SelectModel.MULTI);
        intent.setShowCarema(true);
        intent.setMaxTotal(6);
        intent.setSelectedPaths(new ArrayList<>(Collections.singletonList("/sdcard/b.jpg")));
        PhotoPickerActivity picker = start(PhotoPickerActivity.class, intent);
        GridView grid = (GridView) picker.findViewById(R.id.grid_photo_picker);
        // Four cells: the camera cell, whose item is null, plus the three images; clicking the
        // camera cell starts an image-capture intent.
        assertEquals(4, grid.getAdapter().getCount());
        assertNull(grid.getAdapter().getItem(0));
        grid.performItemClick(null, 0, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(picker).getNextStartedActivity().getAction());

        // b.jpg was preselected; c.jpg is added, and picking a.jpg twice selects it and then
        // deselects it, so the result is b then c.
        pick(grid, "/sdcard/c.jpg");
        pick(grid, "/sdcard/a.jpg");
        pick(grid, "/sdcard/a.jpg");
        picker.findViewById(R.id.btn_photo_picker_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList("/sdcard/b.jpg", "/sdcard/c.jpg"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void pickerRefusesPicksBeyondItsMaximum() {
        PhotoPickerIntent intent = new PhotoPickerIntent(RuntimeEnvironment.getApplication());
        intent.setMaxTotal(2);
        PhotoPickerActivity picker = start(PhotoPickerActivity.class, intent);
        GridView grid = (GridView) picker.findViewById(R.id.grid_photo_picker);
        pick(grid, "/sdcard/a.jpg");
        pick(grid, "/sdcard/b.jpg");
        // With a maximum of 2, the third pick is refused with a toast and the result keeps the
        // first two.
        pick(grid, "/sdcard/c.jpg");
        assertEquals("最多只能选择2张", latestToast());
        picker.findViewById(R.id.btn_photo_picker_done).performClick();
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));

        intent.setSelectModel(SelectModel.SINGLE);
        // The same intent is reused in single mode: the grid holds only the three images, and a
        // second pick is refused even though the maximum is 2.
        grid = (GridView) start(PhotoPickerActivity.class, intent).findViewById(R.id.grid_photo_picker);
        assertEquals(3, grid.getAdapter().getCount());
        pick(grid, "/sdcard/a.jpg");
        pick(grid, "/sdcard/b.jpg");
        assertEquals("最多只能选择1张", latestToast());
    }

    /**
     * Clicks the grid position whose item equals the path, failing the test if no cell holds it.
     */
    private static void pick(GridView grid, String path) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (path.equals(grid.getAdapter().getItem(i))) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("not shown: " + path);
    }
}
