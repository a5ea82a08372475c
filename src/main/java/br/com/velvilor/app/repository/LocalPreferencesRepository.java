/*
 * Wraps one private SharedPreferences file behind ILocalPreferences, with int accessors added, and
 * keeps a single instance tied to the application context. Reads return the given default when the
 * key is absent. Every write opens an editor, changes one key and applies it.
 */
package br.com.velvilor.app.repository;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.velvilor.app.repository.local.ILocalPreferences;

/**
 * The app's local settings (theme, A/B variants, filters, dismissed sheets), kept in the
 * "velvilorLocalPreferences" SharedPreferences. One instance per application.
 */
public class LocalPreferencesRepository implements ILocalPreferences {

    private static LocalPreferencesRepository sInstance;

    private final Context mContext;
    private final SharedPreferences mPreferences;

    private LocalPreferencesRepository(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences("velvilorLocalPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Always keeps the application context, so an Activity passed in is not held. The instance is
     * replaced only when that application context differs from the stored one.
     */
    public static synchronized LocalPreferencesRepository getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != appContext) {
            sInstance = new LocalPreferencesRepository(appContext);
        }
        return sInstance;
    }

    @Override
    public boolean containsKey(String key) {
        return mPreferences.contains(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk asynchronously, reporting
        // no failure. The same holds for putString, removeKey and putInt.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    @Override
    public void removeKey(String key) {
        mPreferences.edit().remove(key).apply();
    }

    public int getInt(String key, int defaultValue) {
        // As with any SharedPreferences getter, this throws ClassCastException if the key holds a
        // value that is not an int.
        return mPreferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
