package br.com.velvilor.app.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;

import br.com.velvilor.app.fragments.PreferencesFragment;

public class FilterPreference extends Preference {

    private Context mContext;

    private PreferencesFragment container;
    private SharedPreferences.Editor editor;

    public FilterPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        // Editor for the private "velvilorLoginPreferences" file; its edits land there only after
        // commit or apply.
        editor = mContext.getSharedPreferences("velvilorLoginPreferences", Context.MODE_PRIVATE).edit();
    }
}
