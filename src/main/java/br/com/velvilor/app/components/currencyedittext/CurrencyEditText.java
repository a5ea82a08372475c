/*
 * Reformats the whole text after each edit. All digits are read as an amount in minor units and
 * printed by the currency NumberFormat of the chosen locale, and the cursor moves to the end. A
 * guard flag keeps the formatter's own setText from starting another round.
 */
package br.com.velvilor.app.components.currencyedittext;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * A money field: the user types digits and the text is kept formatted in the locale's currency,
 * the last digits being the cents ("R$ 12,34" after typing 1, 2, 3, 4 in pt-BR). The default
 * locale stands in when the locale set has no country, and so no currency.
 */
public class CurrencyEditText extends TextInputEditText {

    private Locale mLocale = Locale.getDefault();
    private Locale mDefaultLocale = Locale.getDefault();
    private boolean mUpdating;

    public CurrencyEditText(Context context) {
        super(context);
        init();
    }

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CurrencyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Number input type, as only digits matter; the formatting characters come from format.
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!mUpdating) {
                    format(s.toString());
                }
            }
        });
    }

    public void setLocale(Locale locale) {
        mLocale = locale;
        // Reformats the current text right away, so its digits are read again and printed in the
        // new locale's currency.
        format(String.valueOf(getText()));
    }

    public void setDefaultLocale(Locale locale) {
        mDefaultLocale = locale;
    }

    private void format(String text) {
        // Takes all digits, those of the previous formatting included: "R$ 12,34" plus a typed 5
        // gives 12345, printed in pt-BR as "R$ 123,45".
        String digits = text.replaceAll("[^0-9]", "");
        String formatted = "";
        if (!digits.isEmpty()) {
            // Currency.getInstance rejects a locale without a country, hence the fallback.
            Locale locale = mLocale.getCountry().isEmpty() ? mDefaultLocale : mLocale;
            NumberFormat currency = NumberFormat.getCurrencyInstance(locale);
            // getDefaultFractionDigits is -1 for currencies with no minor unit, so it is floored
            // at 0.
            int fractionDigits = Math.max(0, Currency.getInstance(locale).getDefaultFractionDigits());
            formatted = currency.format(new BigDecimal(digits).movePointLeft(fractionDigits));
        }
        if (formatted.equals(text)) {
            return;
        }
        mUpdating = true;
        setText(formatted);
        setSelection(formatted.length());
        mUpdating = false;
    }
}
