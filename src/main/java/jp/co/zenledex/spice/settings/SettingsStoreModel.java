/*
 * Static helpers that read and write boolean flags and strings in one private SharedPreferences
 * file named "settings". Each call looks up the preferences through the Context it is given.
 * enableState and disableState are shorthands for setState. Missing keys read as false or as an
 * empty string.
 */
package jp.co.zenledex.spice.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStoreModel {
    final static String PREFERENCE_KEY = "settings";

    public static void setState(String key, boolean state, Context con){
        SharedPreferences sharedPref = con.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, state);
        // commit saves synchronously on the calling thread, unlike apply, and its boolean result
        // is not checked.
        editor.commit();
    }

    public static void enableState(String key, Context con){
        setState(key, true, con);
    }

    public static void disableState(String key, Context con){
        setState(key, false, con);
    }

    /**
     * Strings share one key space with the boolean flags, so reading a key with the other type's
     * getter throws ClassCastException.
     */
    public static void setString(String key, String value, Context con){
        SharedPreferences sharedPref = con.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(String key, Context con){
        SharedPreferences sharedPref = con.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        // A missing key returns "", so a key that was never set cannot be told apart from a stored
        // empty string.
        return sharedPref.getString(key, "");
    }

    public static boolean getState(String key, Context con){
        SharedPreferences sharedPref = con.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);
        // A missing key reads as false, the same as a disabled flag.
        return sharedPref.getBoolean(key, false);
    }
}
