/*
 * String checks built on TextUtils and Gson, plus two-digit number formatting.
 */
package com.dalvifen.qinghai.utils;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * @return 是否为 JSON 对象或数组
     */
    public static boolean isJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            // Malformed input throws and yields false. Valid JSON primitives such as 5 or "a"
            // parse but still return false.
            JsonElement element = JsonParser.parseString(str);
            return element.isJsonObject() || element.isJsonArray();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * @return 任意一个为 null 或 "" 时为 true
     */
    public static boolean isEmpty(String... strs) {
        // Calling with no arguments returns false. A null element counts as empty.
        for (String str : strs) {
            if (TextUtils.isEmpty(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 序号，两位，例如 1 → "01"
     */
    public static String formatNumber(int number) {
        // Pads only up to two digits: 7 gives "07", 123 gives "123", and -1 gives "-1".
        return String.format("%02d", number);
    }
}
