package br.com.velvilor.app.views;

import android.content.Context;
import android.preference.MultiSelectListPreference;
import android.util.AttributeSet;

/**
 * Multi-select list preference (the notification categories) whose dialog can also be opened from
 * code, e.g. when offer notifications are switched on.
 */
public class CustomMultiSelectListPreference extends MultiSelectListPreference {

    public CustomMultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Opens the selection dialog as a tap on the preference would.
     */
    public void show() {
        showDialog(null);
    }
}
