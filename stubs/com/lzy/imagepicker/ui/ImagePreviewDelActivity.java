/*
 * Stand-in for ImagePicker 0.6.x's ImagePreviewDelActivity: shows the picked pictures from the given position;
 * "删除" drops the one shown, and leaving hands the rest back with RESULT_CODE_BACK and EXTRA_IMAGE_ITEMS.
 */
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImagePreviewDelActivity extends Activity {

    private ArrayList<ImageItem> items;
    private int position;
    private TextView title;
    private ImageView image;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (items == null) items = new ArrayList<>();
        position = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        Button delete = new Button(this);
        delete.setText("删除");
        // This drops the picture at once. ImagePicker first asks for confirmation in a dialog.
        delete.setOnClickListener(v -> {
            if (!items.isEmpty()) {
                items.remove(position);
                position = Math.max(0, Math.min(position, items.size() - 1));
            }
            if (items.isEmpty()) {
                finish();
            } else {
                show();
            }
        });
        image = new ImageView(this);
        layout.addView(title);
        layout.addView(delete);
        layout.addView(image);
        setContentView(layout);
        show();
    }

    private void show() {
        if (items.isEmpty()) return;
        title.setText((position + 1) + "/" + items.size());
        if (ImagePicker.getInstance().getImageLoader() != null) {
            ImagePicker.getInstance().getImageLoader().displayImage(this, items.get(position).path, image, 0, 0);
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_BACK, data);
        super.finish();
    }
}
