package com.telrivan.tcgx.ui.photopicker.intent;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.telrivan.tcgx.ui.photopicker.PhotoPickerActivity;
import com.telrivan.tcgx.ui.photopicker.SelectModel;

import java.util.ArrayList;

/**
 * An Intent that opens {@link PhotoPickerActivity}, with setters for its options.
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    public void setSelectModel(@NonNull SelectModel model) {
        putExtra(PhotoPickerActivity.EXTRA_SELECT_MODE, model.name());
    }

    /**
     * Whether the first cell of the grid is a tile that takes a new photo.
     */
    public void setShowCarema(boolean showCamera) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }

    public void setMaxTotal(int maxTotal) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_TOTAL, maxTotal);
    }

    /**
     * Paths shown as already picked when the picker opens.
     */
    public void setSelectedPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPickerActivity.EXTRA_SELECTED_PATHS, paths);
    }
}
