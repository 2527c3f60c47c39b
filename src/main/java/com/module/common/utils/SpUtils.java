/*
 * Thin static wrapper over one private SharedPreferences file, common_sp, fetched from the
 * CommonApplication instance on every call. Getters pass their defaults through unchanged.
 * putValue chooses the typed setter from the value's runtime class.
 */
package com.module.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.module.common.base.CommonApplication;

/**
 * 本地存储
 */
public class SpUtils {
    private static final String SP_NAME = "common_sp";

    private static SharedPreferences getSp() {
        return CommonApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return getSp().getLong(key, defValue);
    }

    /**
     * null 删除该项
     */
    public static void putValue(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        // null removes the key. Any type other than Integer, Long, Boolean and Float, Double
        // included, is stored as its toString text and must be read back with getString.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply updates memory at once and writes to disk later, so a following get sees the new
        // value, but a crash right after may lose it.
        editor.apply();
    }
}
