/*
 * Holds one incoming Intent in static fields behind a lazily created singleton, so every instance
 * sees the same intent and can report whether it is a plain-text share and return its text.
 */
package br.com.velvilor.app.intent;

import android.content.Intent;

public class SuggestionOfferIntent {

    private static Intent intent;
    private static SuggestionOfferIntent instance;

    /**
     * Clears both the instance and the stored intent; initialize replaces only the instance and
     * leaves any stored intent in place.
     */
    public static void reset() {
        instance = null;
        intent = null;
    }

    public static SuggestionOfferIntent getInstance() {
        if (instance == null) {
            instance = new SuggestionOfferIntent();
        }
        return instance;
    }

    public boolean isSendTextIntent() {
        if(intent == null) {
            return false;
        }

        final String action = getIntent().getAction();
        final String type = getIntent().getType();

        // True only for ACTION_SEND with MIME type exactly "text/plain"; other types such as
        // "text/html" give false.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            return "text/plain".equals(type);
        }

        return false;
    }

    public static void initialize() {
        instance = new SuggestionOfferIntent();
    }

    public Intent getIntent() {
        return intent;
    }

    public String getSharedText() {
        return getIntent().getStringExtra(Intent.EXTRA_TEXT);
    }

    public void setIntent(Intent input) {
        intent = input;
    }


}
