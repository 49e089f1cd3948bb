/*
 * Stand-in for ImagePicker 0.6.x's ImageGridActivity: a plain device gallery. It lists the pictures in the
 * device's Pictures folder; a tap picks one (single mode) or toggles it (multi mode, up to the limit), and
 * "完成" hands the picks back with RESULT_CODE_ITEMS and EXTRA_RESULT_ITEMS. The camera is a device: "TAKE"
 * opens the same gallery.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageGridActivity extends Activity {

    private final ArrayList<ImageItem> selected = new ArrayList<>();

    /** The gallery: the pictures in the device's Pictures folder, newest first. */
    public static List<ImageItem> gallery() {
        List<ImageItem> items = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files == null) return items;
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            if (!file.isFile() || options.outWidth <= 0) continue;
            ImageItem item = new ImageItem();
            item.name = file.getName();
            item.path = file.getAbsolutePath();
            item.size = file.length();
            item.width = options.outWidth;
            item.height = options.outHeight;
            item.mimeType = options.outMimeType;
            item.addTime = file.lastModified();
            items.add(item);
        }
        return items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImagePicker picker = ImagePicker.getInstance();
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> finishWith(selected));
        list.addView(done);
        for (final ImageItem item : gallery()) {
            final CheckBox row = new CheckBox(this);
            row.setText(item.name);
            row.setOnClickListener(v -> {
                if (!picker.isMultiMode()) {
                    finishWith(new ArrayList<>(Arrays.asList(item)));
                } else if (row.isChecked() && selected.size() >= picker.getSelectLimit()) {
                    row.setChecked(false);
                    Toast.makeText(this, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
                } else if (row.isChecked()) {
                    selected.add(item);
                } else {
                    selected.remove(item);
                }
            });
            list.addView(row);
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private void finishWith(ArrayList<ImageItem> items) {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }
}
