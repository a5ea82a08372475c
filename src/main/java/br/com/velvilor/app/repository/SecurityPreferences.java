/*
 * Wraps one private SharedPreferences file behind ILocalPreferences, plus a few extra getters and
 * savers with fixed defaults. getInstance keeps one shared object per application context. Every
 * write goes through an editor and apply(), so reads see the new value at once while the disk
 * write happens in the background.
 */
package br.com.velvilor.app.repository;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.velvilor.app.repository.local.ILocalPreferences;

/**
 * Private app state (session date, review prompt, FCM sync, default tab, test states), kept in the
 * "velvilorSecurityPreferences" SharedPreferences. One shared instance per application.
 */
public class SecurityPreferences implements ILocalPreferences {

    /**
     * Replaced rather than reused when getInstance is given a different application context.
     */
    private static SecurityPreferences sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    public SecurityPreferences(Context context) {
        // Holds the application context, never the caller's own, so an activity passed in is not
        // kept alive.
        mContext = context.getApplicationContext();
        mPreferences = mContext.getSharedPreferences("velvilorSecurityPreferences", Context.MODE_PRIVATE);
    }

    public static synchronized SecurityPreferences getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
            sInstance = new SecurityPreferences(context);
        }
        return sInstance;
    }

    @Override
    public boolean containsKey(String key) {
        // Lets callers tell a stored value from a default. PreferencesDefaultTab checks it first
        // because getInt answers 0, which is the HIGHLIGHTED id, for a missing key.
        return mPreferences.contains(key);
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * saveBoolean and saveString only forward to the put methods, so they write the same way.
     */
    public void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    /**
     * 0 when not stored.
     */
    public int getInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    /**
     * "" when not stored.
     */
    public String readString(String key) {
        return mPreferences.getString(key, "");
    }

    public String readString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }

    @Override
    public void removeKey(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
