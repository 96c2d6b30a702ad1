/*
 * Stores and reads single values in the private SharedPreferences file share_data. The typed
 * putter or getter is chosen from the runtime type of the value or the default. Writes go through
 * EditorCompat, which calls Editor.apply by reflection when that method exists and commit
 * otherwise. A reader must pass a default of the type the value was stored with, because a
 * mismatched typed getter throws ClassCastException.
 */
package com.sytero.xsdcarmanage.h;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PrefsUtils {

    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);

        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);

        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);

        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);

        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);

        } else {
            // Any other type, such as Double, is stored as its toString text and must be read back
            // with a String default. A null value reaches this line and throws
            // NullPointerException.
            editor.putString(key, value.toString());
        }
        EditorCompat.applyOrCommit(editor);
    }

    /**
     * 获得Preference的数据
     * @param context   application的context
     * @param key       键
     * @param defValue  默认值。根据默认值的类型自动调用相应的SharedPreferences读取数据的方法
     * @return 如果没有该键，返回默认值；默认值类型不受支持时返回null
     */
    public static Object getPreference(Context context, String key, Object defValue) {
        SharedPreferences preferences = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);

        if (defValue instanceof String) {
            return preferences.getString(key, (String) defValue);

        } else if (defValue instanceof Integer) {
            // The result comes back boxed, so callers cast it, as LoginUtils does with Integer.
            return preferences.getInt(key, (Integer) defValue);

        } else if (defValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defValue);

        } else if (defValue instanceof Float) {
            return preferences.getFloat(key, (Float) defValue);

        } else if (defValue instanceof Long) {
            return preferences.getLong(key, (Long) defValue);
        }
        // null is also the result when defValue itself is null.
        return null;
    }

    /**
     * Editor SharedPreferences.Editor的兼容类
     */
    private static class EditorCompat{

        /**
         * Looked up once, when EditorCompat is first used by putPreference.
         */
        private static final Method applyMethod;

        static {
            applyMethod = findApplyMethod();
        }

        private static Method findApplyMethod() {
            try {
                Class cls = SharedPreferences.Editor.class;
                @SuppressWarnings("unchecked")
                Method method = cls.getMethod("apply");
                return method;

            } catch (NoSuchMethodException ex) {
            }
            return null;
        }

        public static void applyOrCommit(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply updates memory at once and writes to disk in the background, returning
                    // no status.
                    applyMethod.invoke(editor);
                    return;
                }

            } catch (IllegalArgumentException ex) {

            } catch (IllegalAccessException ex) {
            } catch (InvocationTargetException ex) {
            }
            // commit writes synchronously. It runs when apply was not found or when the reflective
            // call threw.
            editor.commit();
        }
    }

}
