/*
 * Starts the image-picker activities for a result: the grid with the current selection, the grid
 * with the TAKE flag set, and the preview opened at a chosen position. Each call uses its own
 * request code, which the calling Activity's onActivityResult has to check to tell the results
 * apart.
 */
package com.dormeno.common.utils;

import android.app.Activity;
import android.content.Intent;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;

import java.util.ArrayList;

public class SelectImageUtil {
    /**
     * go2Camera launches with REQUEST_CODE_SELECT and go2Photo with IMAGE_PICKER, so match results
     * by these codes rather than by the names.
     */
    public static final int REQUEST_CODE_SELECT = 3000;
    public static final int IMAGE_PICKER = 3001;

    public static void go2Photo(Activity context,ArrayList<ImageItem> imageItems) {

        Intent intent1 = new Intent(context, ImageGridActivity.class);
        intent1.putExtra("IMAGES",imageItems);
        context.startActivityForResult(intent1,IMAGE_PICKER);
    }

    public static void go2Camera(Activity context) {

        Intent intent1 = new Intent(context, ImageGridActivity.class);
        intent1.putExtra("TAKE", true);
        context.startActivityForResult(intent1,REQUEST_CODE_SELECT);
    }

    public static void go2ImageEdit(Activity context, int i, ArrayList<ImageItem> imageItems) {
        Intent intentPreview = new Intent(context, ImagePreviewDelActivity.class);
        intentPreview.putExtra("extra_image_items", imageItems);
        intentPreview.putExtra("selected_image_position", i);
        intentPreview.putExtra("extra_from_items", true);
        // The preview uses the library's REQUEST_CODE_PREVIEW rather than either constant above.
        context.startActivityForResult(intentPreview, ImagePicker.REQUEST_CODE_PREVIEW);
    }
}
