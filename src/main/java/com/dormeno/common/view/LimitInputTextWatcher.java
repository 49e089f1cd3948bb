/*
 * After each edit, strips every character outside the common CJK ideograph range from the watched
 * EditText and rewrites the field only when something was removed.
 */
package com.dormeno.common.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框只保留汉字
 */
public class LimitInputTextWatcher implements TextWatcher {

    private static final String REGEX = "[^\\u4E00-\\u9FA5]";

    private final EditText editText;

    public LimitInputTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        // For "a中b" this gives "中".
        String limited = text.replaceAll(REGEX, "");
        if (!text.equals(limited)) {
            // setText fires afterTextChanged again, but that text already equals its stripped
            // form, so the rewrite stops after one pass; the cursor then moves to the end.
            editText.setText(limited);
            editText.setSelection(limited.length());
        }
    }
}
