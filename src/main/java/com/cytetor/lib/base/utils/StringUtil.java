/*
 * Static string helpers: a blank check, joining with a separator, laying out one character per
 * line, and truncation with a trailing ellipsis.
 */
package com.cytetor.lib.base.utils;

import android.text.TextUtils;

public class StringUtil {
    /**
     * @return true 在字符串长度为0 或者为null
     */
    public static boolean isNullorBlank(String str) {
        return ObjectUtil.isStringEmpty(str);
    }

    /**
     * A null or empty array gives "" and a single element is returned as is; otherwise the
     * separator goes between elements, so join(", ", "a", "b") gives "a, b".
     */
    public static String join(String separator, String... strs) {
        if (strs == null || strs.length == 0) {
            return "";
        } else if (strs.length == 1) {
            return strs[0];
        } else {
            final StringBuilder sb = new StringBuilder();
            sb.append(strs[0]);

            for (int i = 1; i < strs.length; i++) {
                sb.append(separator).append(strs[i]);
            }

            return sb.toString();
        }
    }

    /**
     * Puts each character on its own line with no trailing newline, so "abc" becomes "a\nb\nc";
     * null, empty and one-character input come back unchanged.
     */
    public static String verticalize(String input) {
        if (TextUtils.isEmpty(input) || input.length() == 1) {
            return input;
        } else {
            // A capacity of 2n-1 fits n characters plus the n-1 newlines left once the final
            // newline is removed.
            StringBuilder sb = new StringBuilder(2 * input.length() - 1);

            final int len = input.length();
            for (int i = 0; i < len; i++) {
                sb.append(input.charAt(i)).append('\n');
            }

            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }
    }

    /**
     * Ellipsise the given <tt>input</tt> such that the result can't exceed <tt>maxLen</tt> characters.
     * For example, ellipsise("abcde", 4) gives "a..."
     */
    public static String ellipsise(String input, int maxLen) {
        // With maxLen below 3 there is no room for "...", so the input comes back untruncated:
        // ellipsise("abcdef", 2) gives "abcdef".
        if (input == null || input.length() <= maxLen || maxLen < 3) {
            return input;
        } else {
            return input.substring(0, maxLen - 3) + "...";
        }
    }
}
