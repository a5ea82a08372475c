package br.com.velvilor.app.binding;

import android.view.View;

import com.google.android.material.textview.MaterialTextView;

import org.apache.commons.lang3.StringUtils;

/**
 * Static binding adapters of the app.
 */
public final class BindingAdapters {

    private BindingAdapters() {
    }

    /**
     * Shows the text, and hides the view when there is none.
     */
    public static void bindText(MaterialTextView view, String text) {
        view.setText(text);
        view.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
