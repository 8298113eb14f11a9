package com.miratec.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * All app preferences live in one SharedPreferences file. Objects are stored as Java-serialized,
 * Base64-encoded strings under their key, so they come back with their own class.
 */
public class SharePreferenceUtils {

    private static final String FILE_NAME = "miratec_prefs";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" (never null) when the key is missing.
     */
    public static String getString(Context context, String key) {
        String value = sp(context).getString(key, "");
        return value == null ? "" : value;
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The object must be Serializable. A null object removes the key.
     */
    public static void putObject(Context context, String key, Object object) {
        if (object == null) {
            clearPreference(context, key);
            return;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            oos.close();
            String encoded = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
            sp(context).edit().putString(key, encoded).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when nothing is stored under the key or the stored value cannot be read.
     */
    public static Object getObject(Context context, String key) {
        String encoded = sp(context).getString(key, null);
        if (encoded == null || encoded.length() == 0) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(encoded, Base64.NO_WRAP);
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes the key, whatever kind of value it holds.
     */
    public static void clearPreference(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
