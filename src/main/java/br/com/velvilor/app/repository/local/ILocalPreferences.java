/*
 * Contract that SecurityPreferences implements: getters return the given default for an absent
 * key, and containsKey tells an absent key from a stored one.
 */
package br.com.velvilor.app.repository.local;

/**
 * Key/value preferences kept on the device.
 */
public interface ILocalPreferences {

    boolean containsKey(String key);

    boolean getBoolean(String key, boolean defaultValue);

    void putBoolean(String key, boolean value);

    String getString(String key, String defaultValue);

    void putString(String key, String value);

    void removeKey(String key);
}
