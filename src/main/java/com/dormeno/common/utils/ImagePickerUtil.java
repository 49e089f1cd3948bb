/*
 * Configures the shared ImagePicker singleton, so these settings stay in force for every later
 * pick; setCrop changes cropping for all later picks until it is called again.
 */
package com.dormeno.common.utils;

import com.lzy.imagepicker.ImagePicker;

/**
 * 选头像用的图片选择器设置：单选一张（拍照另有入口）
 */
public class ImagePickerUtil {

    public static void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(false);
        imagePicker.setMultiMode(false);
    }

    public static void setCrop(boolean crop) {
        ImagePicker.getInstance().setCrop(crop);
    }
}
