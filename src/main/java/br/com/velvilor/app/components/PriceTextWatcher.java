/*
 * Rewrites the watched field on each edit from its digits alone, with a comma before the last two,
 * and puts the cursor at the end.
 */
package br.com.velvilor.app.components;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Keeps a price field in the "1234,56" form while the user types digits: the last two digits are
 * the cents, so typing 1, 2, 3 shows "0,01", "0,12", "1,23".
 */
public class PriceTextWatcher implements TextWatcher {

    private final TextInputEditText mEditText;
    /**
     * Set while this watcher writes the field, so the change event raised by its own setText is
     * ignored.
     */
    private boolean mUpdating;

    public PriceTextWatcher(TextInputEditText editText) {
        mEditText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mUpdating) {
            return;
        }
        // Dropping leading zeros lets "0,123" after a typed 3 become "1,23". All zeros give empty
        // text.
        String digits = s.toString().replaceAll("[^0-9]", "").replaceFirst("^0+", "");
        String formatted = "";
        if (!digits.isEmpty()) {
            // Pads to three digits so at least one stays before the comma: "5" becomes "0,05".
            while (digits.length() < 3) {
                digits = "0" + digits;
            }
            formatted = digits.substring(0, digits.length() - 2) + "," + digits.substring(digits.length() - 2);
        }
        if (formatted.equals(s.toString())) {
            return;
        }
        mUpdating = true;
        mEditText.setText(formatted);
        mEditText.setSelection(formatted.length());
        mUpdating = false;
    }
}
