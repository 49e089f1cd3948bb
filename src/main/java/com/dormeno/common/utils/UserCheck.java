/*
 * Static checks on plain strings, plus an EditText filter that rejects any typed or pasted chunk
 * containing a character outside letters, digits and the common CJK ideograph range.
 */
package com.dormeno.common.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 用户输入校验
 */
public class UserCheck {

    /**
     * Eleven digits: a leading 1, then 3 to 9, then nine more digits; "15000000000" matches.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The two lookaheads require at least one digit and one letter, so "abc" and "123" fail while
     * "a1" passes.
     */
    private static final Pattern LETTER_DIGIT = Pattern.compile("^(?=.*[0-9])(?=.*[a-zA-Z])[a-zA-Z0-9]+$");
    private static final Pattern SPECIAL_CHAR = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5]");

    /**
     * 字符长度：汉字算两个，其余算一个
     */
    public static int length(String value) {
        // value must not be null; for "ab中" the loop gives 1 + 1 + 2 = 4.
        int length = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            length += (c >= '\u4E00' && c <= '\u9FA5') ? 2 : 1;
        }
        return length;
    }

    /**
     * 手机号
     */
    public static boolean isValidMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * 只含字母和数字，且两者都有
     */
    public static boolean isLetterDigit(String value) {
        return value != null && LETTER_DIGIT.matcher(value).matches();
    }

    /**
     * 禁止输入特殊字符
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        // setFilters replaces any filters already on the field, such as a length limit set in XML.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning "" drops the whole inserted chunk if any character in it is special,
                // so pasting "ab c" inserts nothing; null keeps the input as typed.
                return SPECIAL_CHAR.matcher(source).find() ? "" : null;
            }
        }});
    }
}
