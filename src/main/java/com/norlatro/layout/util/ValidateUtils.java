/*
 * Checks user-entered text (phone number, SMS code, email, non-blank text) against fixed patterns,
 * and strips white space from an EditText as the user types.
 */
package com.norlatro.layout.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Pattern;

public class ValidateUtils {
    /**
     * Eleven digits: a 1, then 3 to 9, then nine more, e.g. 13812345678.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Four to six digits only, so 123 and 12a4 both fail.
     */
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,6}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * Drops white space as it is typed or pasted.
     */
    public static void addInputFilter(EditText editText) {
        InputFilter noSpace = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (!Character.isWhitespace(source.charAt(i))) {
                        kept.append(source.charAt(i));
                    }
                }
                // Returning null keeps the typed text as it is. Only when something was dropped
                // does the shorter text take its place.
                return kept.length() == end - start ? null : kept;
            }
        };
        // The new filter is appended to the existing ones, so filters already set, such as a
        // length limit, stay in force.
        InputFilter[] old = editText.getFilters();
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = noSpace;
        editText.setFilters(filters);
    }

    /**
     * Text that holds more than white space.
     */
    public static boolean isValidText(String text) {
        // trim drops every char at or below a space, so "  " is not valid.
        return text != null && text.trim().length() > 0;
    }

    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * @return what is wrong with the SMS code, or "" when it is well formed
     */
    public static String checkVerifyCode(String code) {
        // Null and "" get the missing-code message; any other string that isn't 4 to 6 digits gets
        // the format message.
        if (TextUtils.isEmpty(code)) {
            return "(MixSDK)请输入验证码";
        }
        return VERIFY_CODE.matcher(code).matches() ? "" : "(MixSDK)验证码格式不正确";
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
