/*
 * Wraps the offer-suggestion form's widgets. It looks each one up once, checks title, price and
 * coupon on every keystroke, and swaps a field's grey paste end icon for a green check when the
 * value is acceptable. Clicks on the submit button, photo area, title field and paste icons go to
 * listeners the owner sets later through the setters; if a listener is left unset, its click does
 * nothing. getPriceValue turns the pt-BR currency text into a Double, and toggleFormatTag wraps or
 * unwraps the selected part of the more-info text in bold or italic tags.
 */
package br.com.velvilor.app.ui.offer.suggestion;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.currencyedittext.CurrencyEditText;
import br.com.velvilor.app.enums.OfferPriceType;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.ToastUtil;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class AddOfferViewHolder {

    private final AppCompatImageView offerPhotoView;
    private final Activity activity;
    private final MaterialTextView couponErrorLabel;
    private final MaterialTextView priceErrorLabel;
    private final LinearLayout couponCustomLayout;
    private final LinearLayout priceCustomLayout;
    private final TextInputEditText titleInput;
    private final TextInputEditText couponInput;
    private final TextInputEditText moreInfoInput;
    private final CurrencyEditText priceInput;
    private final TextInputLayout titleLayout;
    private final TextInputLayout priceLayout;
    private final TextInputLayout couponTextLayout;
    private final ConstraintLayout offerPhotoContainer;
    private final MaterialTextView totalPhotosLabel;
    private final MaterialButton submitButton;
    private final ProgressBar submitProgress;
    private final MaterialTextView additionalInfoLabel;
    private final ConstraintLayout emptyImageOverlay;
    private final ConstraintLayout selectedImageOverlay;

    private OnClickListener photoClickListener;
    private OnClickListener titleClickListener;
    private OnClickListener submitClickListener;
    private OnEndIconOnClickListener titleEndIconListener;
    private OnEndIconOnClickListener couponEndIconListener;
    private OnEndIconOnClickListener priceEndIconListener;
    /**
     * Only kept for the owner through setStoredText and getStoredText; no widget reads it.
     */
    private String storedText = "";
    /**
     * Selected price type, NORMAL until the owner changes it; this class's own checks never
     * consult it.
     */
    private OfferPriceType offerPriceType = OfferPriceType.NORMAL;

    public AddOfferViewHolder(View view, Activity activity) {
        this.activity = activity;
        titleInput = view.findViewById(R.id.ed_offer_title);
        couponInput = view.findViewById(R.id.ed_offer_coupon);
        couponErrorLabel = view.findViewById(R.id.label_error_coupon);
        priceInput = view.findViewById(R.id.ed_offer_price);
        titleLayout = view.findViewById(R.id.input_layout_title);
        priceLayout = view.findViewById(R.id.input_layout_price);
        couponTextLayout = view.findViewById(R.id.input_layout_coupon);
        priceErrorLabel = view.findViewById(R.id.label_error_price);
        totalPhotosLabel = view.findViewById(R.id.tv_total_photos);
        additionalInfoLabel = view.findViewById(R.id.tv_additional_info);
        offerPhotoView = view.findViewById(R.id.iv_offer_photo);
        couponCustomLayout = view.findViewById(R.id.custom_layout_coupon);
        priceCustomLayout = view.findViewById(R.id.custom_layout_price);
        offerPhotoContainer = view.findViewById(R.id.container_offer_photo);
        moreInfoInput = view.findViewById(R.id.ed_more_info_offer);
        emptyImageOverlay = view.findViewById(R.id.container_overlay_empty_image);
        selectedImageOverlay = view.findViewById(R.id.container_overlay_selected_image);
        submitButton = view.findViewById(R.id.bt_submit_offer);
        submitProgress = view.findViewById(R.id.progress_submit_offer);

        // Listeners are wired last, after every findViewById has filled the fields they touch.
        setupListeners(activity);
    }

    private void setupListeners(final Context context) {
        // Each click goes through a private relay that reads the listener field at click time, so
        // listeners set after construction still take effect.
        submitButton.setOnClickListener(v -> onSubmitClick(v));
        offerPhotoContainer.setOnClickListener(v -> onPhotoClick(v));
        titleInput.setOnClickListener(v -> onTitleClick(v));

        // All three fields start with the tinted paste icon; the update*State methods later
        // replace it with a check and put it back.
        titleLayout.setEndIconDrawable(getTintedDrawable(R.drawable.icon_paste, R.color.brownish_grey));
        setTitleEndIconListener();
        priceLayout.setEndIconDrawable(getTintedDrawable(R.drawable.icon_paste, R.color.brownish_grey));
        setPriceEndIconListener();
        couponTextLayout.setEndIconDrawable(getTintedDrawable(R.drawable.icon_paste, R.color.brownish_grey));
        setCouponEndIconListener();

        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // validateTitle runs on each change and updateTitleState calls it a second time;
                // an empty title also pulls focus back to the title field.
                validateTitle();
                updateTitleState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty price shows the error on every keystroke; a zero price is not flagged
                // here and only keeps the paste icon in updatePriceState.
                setPriceError(isPriceEmpty());
                updatePriceState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // This is the pt-BR format that getPriceValue strips: "R$", non-breaking spaces, dot
        // thousands separators and a decimal comma.
        final Locale locale = new Locale("pt", "BR");
        priceInput.setLocale(locale);
        priceInput.setDefaultLocale(locale);

        // couponTextWatcher is a field initializer, which runs before the constructor body, so it
        // is already set when this line runs.
        couponInput.addTextChangedListener(couponTextWatcher);
    }

    /**
     * This relay and the two below forward to optional listeners; a null listener makes the click
     * do nothing.
     */
    private void onSubmitClick(View v) {
        if (submitClickListener != null) {
            submitClickListener.onClick(v);
        }
    }

    private void onPhotoClick(View v) {
        if (photoClickListener != null) {
            photoClickListener.onClick(v);
        }
    }

    private void onTitleClick(View v) {
        if (titleClickListener != null) {
            titleClickListener.onClick(v);
        }
    }

    public void setSubmitClickListener(OnClickListener listener) {
        this.submitClickListener = listener;
    }

    public void setPhotoClickListener(OnClickListener listener) {
        this.photoClickListener = listener;
    }

    public void setTitleClickListener(OnClickListener listener) {
        this.titleClickListener = listener;
    }

    public void setCouponEndIconOnClickListener(OnEndIconOnClickListener endIconOnClickListener) {
        this.couponEndIconListener = endIconOnClickListener;
    }

    public void setPriceEndIconOnClickListener(OnEndIconOnClickListener endIconOnClickListener) {
        this.priceEndIconListener = endIconOnClickListener;
    }

    public void setTitleEndIconOnClickListener(OnEndIconOnClickListener endIconOnClickListener) {
        this.titleEndIconListener = endIconOnClickListener;
    }

    /**
     * The end-icon relays drop the View, because OnEndIconOnClickListener takes no argument.
     */
    private void onCouponEndIconClick(View v) {
        if (couponEndIconListener != null) {
            couponEndIconListener.onClick();
        }
    }

    private void onPriceEndIconClick(View v) {
        if (priceEndIconListener != null) {
            priceEndIconListener.onClick();
        }
    }

    private void onTitleEndIconClick(View v) {
        if (titleEndIconListener != null) {
            titleEndIconListener.onClick();
        }
    }

    public void setStoredText(String storedText) {
        this.storedText = storedText;
    }

    /**
     * Checks the trimmed title, so a title of only spaces counts as empty. When empty, it sets red
     * helper text and an error border, moves focus to the field and returns false. Otherwise it
     * resets the helper text, colour and border and returns true, which also clears an earlier
     * error.
     */
    public boolean validateTitle() {
        if (StringUtils.isEmpty(getTitleText())) {
            titleLayout.setHelperText(activity.getString(R.string.preencha_titulo));
            titleLayout.setHelperTextColor(ColorStateList.valueOf(ContextUtil.getColor(activity, R.color.red_500)));
            titleInput.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_error_border_edittext));
            titleInput.requestFocus();
            titleInput.findFocus();
            return false;
        } else {
            titleLayout.setHelperText("");
            titleLayout.setHelperTextColor(ColorStateList.valueOf(ContextUtil.getColor(activity, R.color.black)));
            titleInput.setBackground(ContextUtil.getDrawable(activity, R.drawable.custom_editext));
            return true;
        }
    }

    /**
     * true shows the red label and error border and focuses the price field; false hides the label
     * and restores the normal border.
     */
    public void setPriceError(final boolean isError) {
        if (isError) {
            priceCustomLayout.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_error_border_edittext));
            priceErrorLabel.setVisibility(View.VISIBLE);
            priceErrorLabel.setText(R.string.preencha_o_preco_da_oferta);
            priceErrorLabel.setTextColor(ContextUtil.getColor(activity, R.color.red_500));
            priceInput.requestFocus();
        } else {
            priceErrorLabel.setTextColor(ContextUtil.getColor(activity, R.color.black));
            priceErrorLabel.setVisibility(View.GONE);
            priceCustomLayout.setBackground(ContextUtil.getDrawable(activity, R.drawable.custom_editext));
        }
    }

    /**
     * The tag counts as bold when it equals "<b>" ignoring case, and as italic otherwise, which
     * picks the closing tag removed or added. Any exception is reported to Crashlytics and leaves
     * the text unchanged.
     */
    public void toggleFormatTag(String tag) {
        try {
            int cursorStart = 0, cursorEnd = 0;

            // Slots 0 and 1 will hold the ordered selection start and end; slots 2 and 3 hold the
            // raw selection, whose end can lie before its start.
            int[] params = {cursorStart, cursorEnd, getMoreInfoInput().getSelectionStart(), getMoreInfoInput().getSelectionEnd()};
            // With nothing selected, a toast asks the user to select text and the text is not
            // changed.
            if (getMoreInfoInput().getSelectionEnd() == getMoreInfoInput().getSelectionStart()) {
                ToastUtil.show(activity, activity.getApplicationContext().getString(R.string.select_text));
                return;
            }

            if (params[2] > params[3]) {
                params[0] = getMoreInfoInput().getSelectionEnd();
                params[1] = getMoreInfoInput().getSelectionStart();
            } else {
                params[0] = getMoreInfoInput().getSelectionStart();
                params[1] = getMoreInfoInput().getSelectionEnd();
            }
            String rawText = getMoreInfoInput().getText().toString();
            // Splits the text into the parts before, inside and after the selection; only the
            // middle part is rewritten, then the three parts are joined again.
            String[] strings = {
                    rawText.substring(0, params[0]),
                    rawText.substring(params[0], params[1]),
                    rawText.substring(params[1], getMoreInfoInput().length())
            };
            // Doubled opening tag, e.g. "<b><b>x</b>": each doubled pair and every closing tag are
            // removed, which gives "x".
            if (strings[1].contains(tag + tag)) {
                if (tag.equalsIgnoreCase("<b>")) {
                    strings[1] = strings[1].replace(tag + tag, "").replace("</b>", "");
                } else {
                    strings[1] = strings[1].replace(tag + tag, "").replace("</i>", "");
                }
            } else {
                // Exactly two opening tags, e.g. "<b>a</b> <b>b</b>": every opening and closing
                // tag is removed, which gives "a b".
                if (countOccurrences(strings[1], tag) == 2) {
                    if (tag.equalsIgnoreCase("<b>")) {
                        strings[1] = strings[1].replace(tag, "").replace("</b>", "");
                    } else {
                        strings[1] = strings[1].replace(tag, "").replace("</i>", "");
                    }
                } else {
                    // Otherwise the selection is wrapped, so "sale" becomes "<b>sale</b>".
                    // Selecting "<b>sale</b>" finds one opening tag and wraps it again into
                    // "<b><b>sale</b></b>", and toggling that hits the doubled case and gives back
                    // "sale".
                    if (tag.equalsIgnoreCase("<b>")) {
                        strings[1] = String.format("%s%s%s", tag, strings[1], "</b>");
                    } else {
                        strings[1] = String.format("%s%s%s", tag, strings[1], "</i>");
                    }
                }
            }
            setMoreInfoText(String.format("%s%s%s", strings[0], strings[1], strings[2]));
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Counts matches of needle in haystack, and each next search starts at the last character of
     * the previous match. For "<b>x</b><b>" and "<b>" it finds indexes 0 and 8 and returns 2.
     */
    private int countOccurrences(String haystack, String needle) {
        int fromIndex = 0;
        int count = 0;
        while (true) {
            int index = haystack.indexOf(needle, fromIndex);
            if (index == -1) {
                return count;
            }
            count++;
            fromIndex = index + (needle.length() - 1);
        }
    }

    private final TextWatcher couponTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The error state is set before the icon, and both use the same 32-character limit.
            updateCouponState(s);
            updateCouponIcon(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private boolean isShortCoupon(CharSequence s) {
        // Measured after trimming: 31 characters pass, 32 or more are too long.
        return s.toString().trim().length() < 32;
    }

    /**
     * A coupon that is too long shows the label and error border and moves focus to the coupon
     * field; a short one clears both.
     */
    private void updateCouponState(CharSequence s) {
        if (isShortCoupon(s)) {
            couponTextLayout.setBackground(ContextUtil.getDrawable(activity, R.drawable.custom_editext));
            couponErrorLabel.setVisibility(View.GONE);
        } else {
            couponErrorLabel.setVisibility(View.VISIBLE);
            couponTextLayout.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_error_border_edittext));
            couponInput.findFocus();
            couponInput.requestFocus();
        }
    }

    private void updateCouponIcon(CharSequence s) {
        // The check needs a non-empty trimmed coupon under the limit. This hides the paste icon
        // and removes its click listener, so the else branch must register the listener again.
        if (StringUtils.isNotEmpty(getCouponText()) && isShortCoupon(s)) {
            couponTextLayout.setEndIconVisible(false);
            couponTextLayout.setEndIconOnClickListener(null);
            couponInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getTintedDrawable(R.drawable.icon_check_circle, R.color.keep_green), null);
        } else {
            couponTextLayout.setEndIconDrawable(getTintedDrawable(R.drawable.icon_paste, R.color.brownish_grey));
            couponInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            couponTextLayout.setEndIconVisible(true);
            setCouponEndIconListener();
        }
    }

    private void updatePriceState() {
        // For example, "R$ 12,50" gives 12.5 and shows the check, while "R$ 0,00" gives 0.0 and
        // keeps the paste icon.
        if (!isPriceEmpty() && getPriceValue() > 0) {
            priceLayout.setEndIconVisible(false);
            priceLayout.setEndIconOnClickListener(null);
            priceInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getTintedDrawable(R.drawable.icon_check_circle, R.color.keep_green), null);
        } else {
            priceLayout.setEndIconDrawable(getTintedDrawable(R.drawable.icon_paste, R.color.brownish_grey));
            priceInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            priceLayout.setEndIconVisible(true);
            setPriceEndIconListener();
        }
    }

    private void updateTitleState() {
        // validateTitle runs here too, so this also refreshes the helper text and border.
        if (StringUtils.isNotEmpty(getTitleText()) && validateTitle()) {
            titleLayout.setEndIconVisible(false);
            titleLayout.setEndIconOnClickListener(null);
            titleInput.setCompoundDrawablesWithIntrinsicBounds(null, null, getTintedDrawable(R.drawable.icon_check_circle, R.color.keep_green), null);
        } else {
            titleLayout.setEndIconDrawable(getTintedDrawable(R.drawable.icon_paste, R.color.brownish_grey));
            titleInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            titleLayout.setEndIconVisible(true);
            setTitleEndIconListener();
        }
    }

    /**
     * Called each time a paste icon comes back, because the check-icon branches clear the end-icon
     * listener.
     */
    private void setCouponEndIconListener() {
        couponTextLayout.setEndIconOnClickListener(v -> onCouponEndIconClick(v));
    }

    private void setPriceEndIconListener() {
        priceLayout.setEndIconOnClickListener(v -> onPriceEndIconClick(v));
    }

    private void setTitleEndIconListener() {
        titleLayout.setEndIconOnClickListener(v -> onTitleEndIconClick(v));
    }

    @Nullable
    private Drawable getTintedDrawable(int drawableResId, int colorResId) {
        Drawable editTextEndIcon = ContextUtil.getDrawable(activity, drawableResId);
        if (editTextEndIcon != null) {
            editTextEndIcon.setColorFilter(activity.getResources().getColor(colorResId), PorterDuff.Mode.SRC_ATOP);
        }
        return editTextEndIcon;
    }

    /**
     * setText fires the TextWatchers, so clearing the title shows its empty-title error and
     * clearPrice shows the price error.
     */
    public void clearTitle() {
        getTitleInput().setText("");
    }

    public void clearPrice() {
        getPriceInput().setText("");
    }

    public void clearCoupon() {
        getCouponInput().setText("");
    }

    public void setMoreInfoText(String text) {
        getMoreInfoInput().setText(text);
    }

    public TextInputEditText getTitleInput() {
        return titleInput;
    }

    public String getTitleText() {
        // Trimmed, so surrounding spaces never count; the price, coupon and more-info getters trim
        // the same way.
        return getTitleInput().getText().toString().trim();
    }

    public CurrencyEditText getPriceInput() {
        return priceInput;
    }

    public String getPriceText() {
        return getPriceInput().getText().toString().trim();
    }

    /**
     * Removes "R$", non-breaking spaces and dot thousands separators, then turns the decimal comma
     * into a dot, so "R$ 1.234,56" becomes 1234.56. Text that strips to empty is parsed from the
     * default_value string resource, and empty text or any parse failure gives 0.0.
     */
    public Double getPriceValue() {
        try {
            if (StringUtils.isNotEmpty(getPriceText())) {
                String plainString = getPriceText().replaceAll("R\\$", "").replaceAll("[\u00A0]", "").replaceAll("\\.", "").replaceAll(",", ".");
                return Double.parseDouble(plainString.isEmpty() ? activity.getApplicationContext().getString(R.string.default_value) : plainString);
            }
        } catch (Exception exception) {
            return 0.0;
        }
        return 0.0;
    }

    public boolean isPriceEmpty() {
        // Empty after trimming; "R$ 0,00" is not empty.
        return StringUtils.isEmpty(getPriceText());
    }

    public TextInputEditText getCouponInput() {
        return couponInput;
    }

    public String getCouponText() {
        return getCouponInput().getText().toString().trim();
    }

    public TextInputEditText getMoreInfoInput() {
        return moreInfoInput;
    }

    public String getMoreInfoText() {
        return getMoreInfoInput().getText().toString().trim();
    }

    public String getStoredText() {
        return storedText;
    }

    public MaterialButton getSubmitButton() {
        return submitButton;
    }

    public ProgressBar getSubmitProgress() {
        return submitProgress;
    }

    public OfferPriceType getOfferPriceType() {
        return offerPriceType;
    }

    public void setOfferPriceType(OfferPriceType offerPriceType) {
        this.offerPriceType = offerPriceType;
    }

    public interface OnClickListener {
        void onClick(View v);
    }

    public interface OnEndIconOnClickListener {
        void onClick();
    }

    public interface OnFocusChangeListener {
        void setOnFocusChangeListener(View v, boolean hasFocus);
    }
}
