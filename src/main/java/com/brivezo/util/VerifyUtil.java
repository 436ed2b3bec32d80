/*
 * Form-field checks that each test one input and, on failure, show a toast with a string resource
 * before returning, so callers only branch on the boolean. The sense of the result differs:
 * isEmailValid and isPhoneEnable return true when the input is acceptable, while isPasswordEmpty,
 * isPasswordLess and isValidcodeEmpty return true when it is not. len computes a display length in
 * which CJK ideographs count double.
 */
package com.brivezo.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.brivezo.lib.special.movie.R;

public final class VerifyUtil {

    /**
     * 检验邮箱格式是否有效
     */
    public static boolean isEmailValid(Context context, String emailText) {
        // Null and empty text both take this branch through TextUtils.isEmpty.
        if (TextUtils.isEmpty(emailText)) {
            ToastUtil.showShort(context, R.string.msg_need_input_email);
            return false;
        } else if (!emailText.matches("[0-9a-zA-Z_/.+\\-]{2,}@(([a-zA-Z0-9]-*){1,}\\.){1,3}[a-zA-Z\\-]{1,}")) {
            ToastUtil.showLong(context, R.string.msg_input_email_invalid);
            return false;
        }
        return true;
    }

    /**
     * 检验密码是否为空
     */
    public static boolean isPasswordEmpty(Context context, EditText editText, String message) {
        // Uses the widget's raw length, so spaces count as input; the toast text comes from the
        // caller.
        if (editText.length() == 0) {
            ToastUtil.showShort(context, message);
            return true;
        }

        return false;
    }

    /**
     * 密码是否小于minLength
     */
    public static boolean isPasswordLess(Context context, int minLength, EditText... editText) {
        boolean error = false;
        for (EditText et : editText) {
            // Stops at the first field shorter than minLength, so only one toast is shown even
            // when several fields are short.
            if (et.length() < minLength) {
                ToastUtil.showShort(context, TextUtil.formatString(context, R.string.msg_min_password_range, minLength));
                error = true;
                break;
            }
        }
        return error;
    }

    /**
     * 检验电话是否为11位以1开头的合法电话号码
     */
    public static boolean isPhoneEnable(Context context, EditText editText) {
        if (editText.length() == 0) {
            ToastUtil.showShort(context, R.string.msg_need_input_phone);
            return false;
        } else if (editText.length() != 11 || !editText.getText().toString().startsWith("1")) {
            ToastUtil.showShort(context, R.string.msg_wrong_phone_number);
            return false;
        }

        return true;
    }

    /**
     * 检验验证码是否为空
     */
    public static boolean isValidcodeEmpty(Context context, EditText editText) {
        if (editText.length() == 0) {
            ToastUtil.showShort(context, R.string.msg_need_input_validcode);
            return true;
        }

        return false;
    }

    /**
     * Each character in U+4E00..U+9FA5 counts 2 and every other char counts 1, for example "ab中文"
     * gives 2 + 2*2 = 6; null or empty gives 0.
     */
    public static int len(String value) {
        if (value == null || value.length() == 0) {
            return 0;
        }

        int valueLength = 0;
        String chinese = "[\u4e00-\u9fa5]";
        String nonChinese = "[^\u4e00-\u9fa5]";

        // The first replace removes the ideographs to count the rest; the second keeps only the
        // ideographs, whose count is doubled.
        String newValue = value.replaceAll(chinese, "");
        valueLength = newValue.length();
        newValue = value.replaceAll(nonChinese, "");
        valueLength += newValue.length() * 2;

        return valueLength;
    }
}
