/*
 * Wraps one private SharedPreferences file for float and string values. Each save commits at once,
 * and a missing key reads as 0 or as an empty string.
 */
package com.dorrobex.uzonekeyconnect;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefernceUtile {

    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor;
    private static SharedPrefernceUtile mSharedPrefernceUtile;

    /**
     * Each call replaces the static instance with a new one, so callers keep the returned object.
     */
    public synchronized static SharedPrefernceUtile install(Context con, String sharedName) {
        mSharedPrefernceUtile = new SharedPrefernceUtile(con, sharedName);
        return mSharedPrefernceUtile;
    }

    private SharedPrefernceUtile(Context con, String sharedName) {
        mySharedPreferences = con.getSharedPreferences(sharedName,
                con.MODE_PRIVATE);
        // A single editor is reused for every save on this instance.
        editor = mySharedPreferences.edit();
    }

    public void saveFloatValue(String key, float data) {
        editor.putFloat(key, data);
        // commit writes to disk before it returns.
        editor.commit();
    }

    public float getFloatValue(String key) {
        return mySharedPreferences.getFloat(key, 0);
    }

    public void saveStringValue(String key, String data) {
        editor.putString(key, data);
        editor.commit();
    }

    public String getStringValue(String key) {
        return mySharedPreferences.getString(key, "");
    }
}
