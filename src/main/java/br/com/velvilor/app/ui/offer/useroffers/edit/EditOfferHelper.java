/*
 * Drives the edit-offer form: it finds the price, coupon and extra-info fields in a parent view,
 * reformats the price as the user types, and validates the three fields before packing them into a
 * value object. The constructor attaches two text watchers. PriceFormat rewrites the price text as
 * an "R$" amount with a comma decimal separator, and an inline watcher flags coupons over 32
 * characters. validateAll copies each field's current text into the private price, coupon and
 * additionalInfo fields. buildFields packs those stored values, so it reflects only what the last
 * validateAll call read.
 */
package br.com.velvilor.app.ui.offer.useroffers.edit;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.com.velvilor.app.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

class EditOfferHelper {

    /**
     * Treats the digits in the field as a count of cents, so each typed digit shifts the amount
     * left, like a cash register.
     */
    public static class PriceFormat implements TextWatcher {
        public EditText editText;
        /**
         * Holds the text this watcher last wrote. A repeat of it is skipped, and it is restored
         * when the field holds only "." or ",".
         */
        private String lastValue = "";

        public PriceFormat(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String value = s.toString().trim();

            // Reformats only when the trimmed text differs from the last written value and still
            // holds something besides R, $, comma, period or no-break space.
            if (!value.equals(this.lastValue) && value.replaceAll("[R$,.\u00A0]+", "").length() > 0) {
                // Detaching first stops the setText below from calling onTextChanged again, which
                // would recurse.
                editText.removeTextChangedListener(this);

                String digits = s.toString().replaceAll("[R$,.\u00A0]+", "").replace("\u00A0", "");

                // Example: "R$1,23" plus a typed 4 gives digits "1234", scaled to 1234.00 and
                // divided by 100 at that scale to 12.34. A backspace from "R$12,34" gives "123",
                // which becomes 1.23.
                BigDecimal parsed = new BigDecimal(digits)
                        .setScale(2, BigDecimal.ROUND_FLOOR)
                        .divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);

                String formatted = "R$" + parsed.toString();

                // BigDecimal.toString uses a period, so it becomes a comma: "R$12.34" is shown as
                // "R$12,34".
                formatted = formatted.replace(".", ",");

                lastValue = formatted;

                editText.setText(formatted);
                // Puts the cursor at the end so the next digit is appended after the formatted
                // amount.
                editText.setSelection(formatted.length());
                editText.addTextChangedListener(this);
            } else if (value.equalsIgnoreCase(".") || value.equalsIgnoreCase(","))
                editText.setText(lastValue);
        }


        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
    }


    protected TextInputEditText priceInput,
            couponInput,
            additionalInfoInput;

    protected TextInputLayout couponLayout;

    protected Button saveButton;

    PriceFormat priceFormat;

    /**
     * Filled only by the validate methods and read by buildFields.
     */
    private String price = "",
            coupon = "",
            additionalInfo = "";

    /**
     * All five ids must exist under parentView, or the addTextChangedListener calls below throw
     * NullPointerException.
     */
    protected EditOfferHelper(View parentView) {
        this.priceInput = parentView.findViewById(R.id.et_price);
        this.couponInput = parentView.findViewById(R.id.et_coupon);
        this.couponLayout = parentView.findViewById(R.id.textInputLayCoupon);
        this.additionalInfoInput = parentView.findViewById(R.id.et_additional_information);
        this.saveButton = parentView.findViewById(R.id.btn_save_edition);

        couponInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkCouponLength(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        this.priceFormat = new PriceFormat(priceInput);

        priceInput.addTextChangedListener(priceFormat);
    }

    /**
     * An empty coupon passes. A non-empty one fails when it is over 32 trimmed characters or under
     * 4 characters, for example "AB1".
     */
    private boolean validateCoupon() {
        if (couponInput.getText() != null) {
            coupon = couponInput.getText().toString().trim();
        }

        if (!checkCouponLength(coupon)) {
            couponLayout.requestFocus();
            return false;
        }

        if (!TextUtils.isEmpty(coupon) && couponInput.length() < 4) {
            couponLayout.setError("Preencha o código do Cupom");
            couponLayout.requestFocus();
            return false;
        }

        couponLayout.setError(null);
        return true;
    }

    /**
     * Accepts empty text or at least 3 trimmed characters. Unlike the others, it sets no error on
     * the field.
     */
    private boolean validateAdditionalInfo() {
        if (additionalInfoInput.getText() != null) {
            additionalInfo = additionalInfoInput.getText().toString().trim();
        }


        return TextUtils.isEmpty(additionalInfo) || additionalInfo.length() >= 3;
    }

    private boolean validatePrice() {
        if (priceInput.getText() != null) {
            price = priceInput.getText().toString().trim();
        }

        // "R$0,00" is what PriceFormat produces when all the digits are zero, so it counts as no
        // price.
        if (TextUtils.isEmpty(price) || price.equalsIgnoreCase("R$0,00")) {
            priceInput.setError("Qual o preço da oferta?");
            return false;
        }

        return true;
    }

    /**
     * Shows an error above 32 trimmed characters and clears it otherwise. validateCoupon uses the
     * result; the text watcher ignores it.
     */
    private boolean checkCouponLength(CharSequence s) {
        if (s.toString().trim().length() > 32) {
            couponLayout.setError("Limite de caracteres do campo cupom excedido");
            couponLayout.findFocus();
            return false;
        }

        couponLayout.setError(null);
        return true;
    }


    protected boolean validateAll() {
        // Short-circuits at the first failure, so the fields after it are not re-read and keep the
        // values from an earlier call.
        return validateCoupon() && validateAdditionalInfo() && validatePrice();
    }

    protected EditOfferFields buildFields() {
        // Strips R, $ and spaces, so "R$12,34" is stored as "12,34".
        return new EditOfferFields(price.replaceAll("[R$ ]", ""), coupon, additionalInfo);
    }

    protected static class EditOfferFields {
        private final String price;
        private final String coupon;
        private final String additionalInfo;

        public EditOfferFields(String price, String coupon, String additionalInfo) {
            this.price = price;
            this.coupon = coupon;
            this.additionalInfo = additionalInfo;
        }

        public Double getPriceAsDouble() {
            if (StringUtils.isNotEmpty(getPrice())) {
                // Turns the comma back into a period for parsing: "12,34" becomes 12.34. An empty
                // price yields 0.
                return Double.parseDouble(getPrice().replaceAll(",", "."));
            }

            return 0D;
        }

        public String getCoupon() {
            return coupon;
        }

        public String getAdditionalInfo() {
            return additionalInfo;
        }

        public String getPrice() {
            return price;
        }
    }
}
