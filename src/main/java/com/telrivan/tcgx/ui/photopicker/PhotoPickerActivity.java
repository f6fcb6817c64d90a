/*
 * Lets the user pick device images from a grid and hands the picked paths back to the caller.
 * onCreate reads the launch extras into showCamera, maxTotal and selected, and wires the grid and
 * the done button. It then loads the MediaStore list, either at once or after the read-images
 * permission is granted. The photos and selected lists are shared by the loading, tap,
 * camera-result and adapter code, and each change is followed by notifyDataSetChanged so the
 * adapter rebinds from them. When the camera tile is shown it takes position 0, and the adapter's
 * offset shifts every photo index by one.
 */
package com.telrivan.tcgx.ui.photopicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telrivan.tcgx.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The app's photo picker: a grid of the device's images, newest first, optionally led by a tile
 * that takes a new photo. Returns the picked paths under "select_result".
 */
public class PhotoPickerActivity extends AppCompatActivity {

    /** A {@link SelectModel} name; SINGLE allows one photo. */
    public static final String EXTRA_SELECT_MODE = "select_mode";
    /** boolean: whether the first cell takes a new photo. */
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    /** int: the most photos that can be picked in MULTI mode. */
    public static final String EXTRA_MAX_TOTAL = "max_total";
    /** ArrayList of String: paths that start out picked. */
    public static final String EXTRA_SELECTED_PATHS = "selected_paths";
    /** ArrayList of String in the result: the picked paths, in the order they were picked. */
    public static final String EXTRA_RESULT = "select_result";

    /**
     * Used only in MULTI mode when the caller sets no maximum.
     */
    private static final int DEFAULT_MAX_TOTAL = 9;
    /**
     * The two request codes tell the camera's result apart from the permission answer.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_READ_IMAGES = 2;

    /** Every image path shown in the grid, newest first. */
    private final ArrayList<String> photos = new ArrayList<>();
    /**
     * Picked paths in the order they were picked; this list's contents become the result.
     */
    private ArrayList<String> selected = new ArrayList<>();
    private boolean showCamera;
    /**
     * Always at least 1, because onCreate clamps it.
     */
    private int maxTotal;
    /** Where the photo being taken is written. */
    private String cameraPath;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        setTitle("选择图片");

        Intent intent = getIntent();
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);
        // SINGLE forces a limit of 1. Otherwise a missing extra gives 9, and 0 or a negative value
        // is raised to 1.
        if (SelectModel.SINGLE.name().equals(intent.getStringExtra(EXTRA_SELECT_MODE))) {
            maxTotal = 1;
        } else {
            maxTotal = Math.max(1, intent.getIntExtra(EXTRA_MAX_TOTAL, DEFAULT_MAX_TOTAL));
        }
        ArrayList<String> paths = intent.getStringArrayListExtra(EXTRA_SELECTED_PATHS);
        if (paths != null) {
            selected.addAll(paths);
        }

        adapter = new PhotoAdapter();
        GridView grid = (GridView) findViewById(R.id.grid_photo_picker);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the camera tile only when showCamera is set. Every other position
                // maps to a path through adapter.getItem.
                if (showCamera && position == 0) {
                    takePhoto();
                } else {
                    toggle((String) adapter.getItem(position));
                }
            }
        });

        Button done = (Button) findViewById(R.id.btn_photo_picker_done);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Returns a copy, so the result does not share the activity's list.
                data.putStringArrayListExtra(EXTRA_RESULT, new ArrayList<>(selected));
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // API 33 and above use READ_MEDIA_IMAGES; older versions ask for READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            // Until the grant arrives, loadPhotos does not run, so the grid holds at most the
            // camera tile.
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_READ_IMAGES);
        }
    }

    /**
     * Fills {@link #photos} from the MediaStore, newest first, then puts picked paths it does
     * not list (such as photos taken here) in front so they can still be seen and unpicked.
     */
    private void loadPhotos() {
        photos.clear();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        photos.add(path);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Walking backwards while inserting at index 0 keeps the pick order. For example, with
        // selected [a, b] and neither one listed, b goes in first and then a, giving [a, b, ...].
        for (int i = selected.size() - 1; i >= 0; i--) {
            String path = selected.get(i);
            if (!photos.contains(path)) {
                photos.add(0, path);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial or empty answer leaves the grid as it is.
        if (requestCode == REQUEST_READ_IMAGES && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Unpicks a picked path, or picks it unless the maximum is already reached.
     */
    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxTotal) {
            Toast.makeText(this, "最多只能选择" + maxTotal + "张", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
    }

    private void takePhoto() {
        // The app's own external pictures directory. It can be null when external storage is not
        // available.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            Toast.makeText(this, "无法拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The FileProvider library needs a provider registered under this authority, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        // The result comes back later on the main thread, so cameraPath is set before
        // onActivityResult can read it.
        cameraPath = file.getAbsolutePath();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && cameraPath != null) {
            String path = cameraPath;
            // Cleared so that a repeated result cannot add the same photo twice.
            cameraPath = null;
            if (!photos.contains(path)) {
                photos.add(0, path);
            }
            // At the limit, the new photo still appears in the grid but is left unpicked.
            if (selected.size() >= maxTotal) {
                Toast.makeText(this, "最多只能选择" + maxTotal + "张", Toast.LENGTH_SHORT).show();
            } else if (!selected.contains(path)) {
                selected.add(path);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The grid's cells: the camera tile first when shown, then one cell per photo.
     */
    private class PhotoAdapter extends BaseAdapter {

        private int offset() {
            return showCamera ? 1 : 0;
        }

        @Override
        public int getCount() {
            return photos.size() + offset();
        }

        /** The photo path of the cell, or null for the camera tile. */
        @Override
        public Object getItem(int position) {
            // Positions below the offset belong to the camera tile, which has no path.
            return position < offset() ? null : photos.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Cells are reused, so every branch below resets the image, the check box and the
                // camera label.
                convertView = getLayoutInflater().inflate(R.layout.item_photo_picker, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_photo_picker);
            CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_photo_picker);
            TextView camera = (TextView) convertView.findViewById(R.id.tv_photo_picker_camera);
            String path = (String) getItem(position);
            if (path == null) {
                // Stops any load still running for a reused cell, so a late image cannot fill the
                // camera tile.
                ImageLoader.getInstance().cancelDisplayTask(image);
                image.setImageDrawable(null);
                check.setVisibility(View.GONE);
                camera.setVisibility(View.VISIBLE);
            } else {
                ImageLoader.getInstance().displayImage("file://" + path, image);
                check.setVisibility(View.VISIBLE);
                // The check state is recomputed from selected on each bind, because reused cells
                // keep their old state.
                check.setChecked(selected.contains(path));
                camera.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
