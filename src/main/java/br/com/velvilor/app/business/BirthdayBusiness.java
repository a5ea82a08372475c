/*
 * Stores whether a birthday was registered as a boolean in SecurityPreferences, shared through a
 * lazily created instance; clearData deletes both related keys so isRegistered reads false again.
 */
package br.com.velvilor.app.business;

import android.content.Context;

import br.com.velvilor.app.repository.SecurityPreferences;

public class BirthdayBusiness {

    private static BirthdayBusiness instance;

    private final SecurityPreferences preferences;

    public BirthdayBusiness(final Context context) {
        this.preferences = SecurityPreferences.getInstance(context);
    }

    /**
     * The first call's context is used; later calls return the same object whatever context they
     * pass.
     */
    public static BirthdayBusiness getInstance(final Context context) {
        if(instance == null) {
            instance = new BirthdayBusiness(context);
        }

        return instance;
    }

    public void clearData() {
        preferences.removeKey("br.com.velvilor.BIRTHDAY_VERIFY_FIRST_TIME");
        preferences.removeKey("br.com.velvilor.BIRTHDAY_REGISTERED_VALUE");
    }

    public boolean isRegistered() {
        return preferences.getBoolean("br.com.velvilor.BIRTHDAY_REGISTERED_VALUE", false);
    }

    public void setRegistered(boolean registered) {
        preferences.putBoolean("br.com.velvilor.BIRTHDAY_REGISTERED_VALUE", registered);
    }

    /**
     * Writes the same key as setRegistered, so either setter changes what isRegistered returns.
     */
    public void setRegisteredState(boolean value) {
        preferences.putBoolean("br.com.velvilor.BIRTHDAY_REGISTERED_VALUE", value);
    }
}
