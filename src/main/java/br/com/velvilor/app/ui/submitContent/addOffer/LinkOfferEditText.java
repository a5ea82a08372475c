package br.com.velvilor.app.ui.submitContent.addOffer;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Offer link field that tells its listeners when text was pasted into it (from the text
 * selection menu), so a pasted link can be checked at once.
 */
public class LinkOfferEditText extends TextInputEditText {

    /**
     * Called after a paste has changed the field's text.
     */
    public interface OnPasteListener {
        void onPaste();
    }

    private final List<OnPasteListener> mListeners = new ArrayList<>();

    public LinkOfferEditText(Context context) {
        super(context);
    }

    public LinkOfferEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkOfferEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addListener(OnPasteListener listener) {
        mListeners.add(listener);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = super.onTextContextMenuItem(id);
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            for (OnPasteListener listener : mListeners) {
                listener.onPaste();
            }
        }
        return consumed;
    }
}
