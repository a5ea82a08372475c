/*
 * Binds the add-offer form's views and keeps their validation and step counter in step with what
 * the user types. Text watchers on the link, title and price fields rerun that field's validator
 * and updateStepCounter on each edit, while the coupon watcher only checks length. Clicks, editor
 * actions and focus changes go to private forwarders that pass them on to listeners the caller
 * installs through the setters. A link confirmed with Done or Next, or reported by the link
 * field's own listener, goes through processLink, which keeps only a valid URL and then fires
 * validOfferListener.
 */
package br.com.velvilor.app.ui.submitContent.addOffer;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.PriceTextWatcher;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.KeyboardUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import org.apache.commons.lang3.StringUtils;

public class AddOfferViewHolder {
    private final Activity activity;
    private final LinkOfferEditText linkEditText;
    private final TextInputEditText titleEditText;
    private final TextInputEditText couponEditText;
    private final MaterialTextView couponErrorLabel;
    private final TextInputEditText priceEditText;
    private final PriceTextWatcher priceTextWatcher;
    private final MaterialTextView priceErrorLabel;
    private final TextInputLayout linkLayout;
    private final TextInputLayout titleLayout;
    private final MaterialTextView totalPhotosLabel;
    private final MaterialTextView additionalInfoLabel;
    private final MaterialTextView totalStepsLabel;
    private final AppCompatImageView offerPhotoView;
    private final LinearLayout fieldsOverlayLayout;
    private final LinearLayout buttonOverlayLayout;
    private final LinearLayout couponLayout;
    private final LinearLayout priceLayout;
    private final ConstraintLayout photoContainer;
    private final TextInputEditText moreInfoEditText;
    private final ProgressBar suggestionProgressBar;
    private final ConstraintLayout emptyImageOverlay;
    private final ConstraintLayout selectedImageOverlay;
    private final AppCompatButton submitButton;
    /**
     * Only read and written through getSavedText and setSavedText; no other method here uses it.
     */
    private String savedText = "";
    /**
     * These stay null until the matching setter is called; the forwarders below check for null
     * before calling them.
     */
    private OnClickListener submitListener, photoClickListener, titleClickListener, validOfferListener;
    private OnFocusChangeListener linkFocusListener;
    /**
     * On each link edit the step counter is refreshed first and then validateLink runs. An invalid
     * link makes validateLink request focus back to the link field.
     */
    private final TextWatcher linkTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateStepCounter();
            validateLink();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Validates the raw changed text passed in, rather than reading the field through getCoupon.
     */
    private final TextWatcher couponTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validateCoupon(s);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Every view is looked up by id in the given view, so its layout must contain all these ids.
     * bindListeners runs last because it uses the fields assigned above.
     */
    public AddOfferViewHolder(View view, Activity activity) {
        this.activity = activity;
        this.linkEditText = view.findViewById(R.id.ed_offer_link);
        this.titleEditText = view.findViewById(R.id.ed_offer_title);
        this.couponEditText = view.findViewById(R.id.ed_offer_coupon);
        this.couponErrorLabel = view.findViewById(R.id.label_error_coupon);
        this.priceEditText = view.findViewById(R.id.ed_offer_price);
        // Created here but attached in bindListeners after the price validation watcher, so on
        // each price edit validatePrice and the step counter run before this watcher.
        this.priceTextWatcher = new PriceTextWatcher(priceEditText);
        this.priceErrorLabel = view.findViewById(R.id.label_error_price);
        this.linkLayout = view.findViewById(R.id.input_layout_link);
        this.titleLayout = view.findViewById(R.id.input_layout_title);
        this.totalPhotosLabel = view.findViewById(R.id.tv_total_photos);
        this.additionalInfoLabel = view.findViewById(R.id.tv_additional_info);
        this.totalStepsLabel = view.findViewById(R.id.tv_total_steps);
        this.offerPhotoView = view.findViewById(R.id.iv_offer_photo);
        this.fieldsOverlayLayout = view.findViewById(R.id.bg_opacity_add_offer_fields);
        // Consumes clicks so they don't pass through the overlay
        fieldsOverlayLayout.setOnClickListener(v -> {
        });
        // Like the fields overlay, this one consumes clicks, so showing it blocks the submit
        // button underneath.
        this.buttonOverlayLayout = view.findViewById(R.id.bg_opacity_add_offer_button);
        buttonOverlayLayout.setOnClickListener(v -> {
        });
        this.couponLayout = view.findViewById(R.id.custom_layout_coupon);
        this.priceLayout = view.findViewById(R.id.custom_layout_price);
        this.photoContainer = view.findViewById(R.id.container_offer_photo);
        this.moreInfoEditText = view.findViewById(R.id.ed_more_info_offer);
        this.suggestionProgressBar = view.findViewById(R.id.progressbar_offer_suggestion);
        this.emptyImageOverlay = view.findViewById(R.id.container_overlay_empty_image);
        this.selectedImageOverlay = view.findViewById(R.id.container_overlay_selected_image);
        this.submitButton = view.findViewById(R.id.bt_submit_offer);
        bindListeners(activity);
    }

    /**
     * Done and Next on the link field are handled by onEditorAction. The link field's own listener
     * reprocesses the link. The price field gets two watchers, which TextView calls in the order
     * they were added.
     */
    private void bindListeners(Context context) {
        submitButton.setOnClickListener(this::onSubmitClick);
        photoContainer.setOnClickListener(this::onPhotoClick);
        titleEditText.setOnClickListener(this::onTitleClick);
        linkEditText.setOnEditorActionListener(this::onEditorAction);
        linkEditText.addListener(this::onLinkEdited);
        linkEditText.setOnFocusChangeListener(this::onLinkFocusChange);
        linkEditText.setOnClickListener(this::onLinkClick);
        // Title edits validate before updating the counter, the reverse of the link watcher's
        // order.
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validateTitle();
                updateStepCounter();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        priceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validatePrice();
                updateStepCounter();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        linkEditText.addTextChangedListener(this.linkTextWatcher);
        couponEditText.addTextChangedListener(this.couponTextWatcher);
        priceEditText.addTextChangedListener(this.priceTextWatcher);
    }

    private void onSubmitClick(View view) {
        if (submitListener != null) {
            submitListener.onClick(view);
        }
    }

    private void onPhotoClick(View view) {
        if (photoClickListener != null) {
            photoClickListener.onClick(view);
        }
    }

    private void onTitleClick(View view) {
        if (titleClickListener != null) {
            titleClickListener.onClick(view);
        }
    }

    /**
     * Done and Next are handled the same way: hide the keyboard, process the current link, then
     * drop focus. Returning true consumes the action; any other action returns false so the
     * default handling still runs.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            KeyboardUtil.hideKeyboard(activity);
            processLink(getLink());
            linkEditText.clearFocus();
            return true;
        }
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            KeyboardUtil.hideKeyboard(activity);
            processLink(getLink());
            linkEditText.clearFocus();
            return true;
        }

        return false;
    }

    private void onLinkFocusChange(View view, boolean isFocused) {
        if (linkFocusListener != null) {
            linkFocusListener.setOnFocusChangeListener(view, isFocused);
        }
    }

    /**
     * A non-empty, valid URL is written back with setLink, which fires linkTextWatcher again. If
     * validateLink then passes, validOfferListener is called with a null view. Anything else
     * clears the field, and the watcher then shows the empty-link error.
     */
    private void processLink(String link) {
        if (StringUtils.isNotEmpty(link) && FormatterUtil.isValidUrl(link)) {
            setLink(link);
            if (validateLink() && validOfferListener != null) {
                validOfferListener.onClick(null);
            }
        } else {
            setLink("");
        }
    }

    /**
     * Counts the steps done out of 3 and shows the count in bold through Html.fromHtml. Without a
     * valid link it shows 0 with the link hint. With a valid link but no title it shows 1 with the
     * title hint. A valid link plus a title gives 2, and a price makes it 3. For example, a valid
     * link, title "Shoes" and an empty price set i to 1, then 2, show the price hint and display
     * "2 / 3".
     */
    private void updateStepCounter() {
        String textoComClasse = "<b>";
        int i = 0;
        if (StringUtils.isNotEmpty(getLink()) && FormatterUtil.isValidUrl(getLink())) {
            if (StringUtils.isNotEmpty(getTitle())) {
                i = 1;
            } else {
                textoComClasse += 1;
                textoComClasse += "</b> / 3";

                getTotalStepsLabel().setText(Html.fromHtml(textoComClasse));
                getAdditionalInfoLabel().setText(R.string.step_preencha_campo_titulo);
                return;
            }

            i++;

            if (StringUtils.isNotEmpty(getPriceText())) {
                i++;
            } else {
                getAdditionalInfoLabel().setText(R.string.step_preencha_campo_preco);

            }
        } else {
            textoComClasse += i;
            textoComClasse += "</b> / 3";
            getTotalStepsLabel().setText(Html.fromHtml(textoComClasse));
            getAdditionalInfoLabel().setText(R.string.step_preencha_campo_link);
            return;
        }

        // i can only reach 3 when the link is a valid URL and both title and price are non-empty,
        // so the completion message replaces the last hint only then.
        if (i >= 3) {
            getAdditionalInfoLabel().setText(R.string.sugestao_completa);
        }

        textoComClasse += i;
        textoComClasse += "</b> / 3";
        getTotalStepsLabel().setText(Html.fromHtml(textoComClasse));
    }

    /**
     * The trimmed length must be at most 32, so surrounding spaces don't count. At 33 characters
     * the error label and red border appear and focus moves to the coupon field. At 32 or fewer
     * the normal border comes back and the label is hidden.
     */
    private void validateCoupon(CharSequence s) {
        if (s.toString().trim().length() > 32) {
            couponErrorLabel.setVisibility(View.VISIBLE);
            couponLayout.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_error_border_edittext));
            couponEditText.findFocus();
            couponEditText.requestFocus();
        } else {
            couponLayout.setBackground(ContextUtil.getDrawable(activity, R.drawable.custom_editext));
            couponErrorLabel.setVisibility(View.GONE);

        }
    }

    /**
     * Runs on every price edit and can also be called by the form's owner before submitting. An
     * empty trimmed price turns the label red, sets the error border, takes focus and returns
     * false. Otherwise it restores the black label and the normal border.
     */
    public boolean validatePrice() {
        if (StringUtils.isEmpty(getPriceText())) {
            priceLayout.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_error_border_edittext));
            priceErrorLabel.setTextColor(ContextUtil.getColor(activity, R.color.red_500));
            priceEditText.requestFocus();
            return false;
        }
        priceErrorLabel.setTextColor(ContextUtil.getColor(activity, R.color.black));
        priceLayout.setBackground(ContextUtil.getDrawable(activity, R.drawable.custom_editext));
        return true;
    }

    /**
     * An empty trimmed title shows the fill-in helper text in red, sets the error border, takes
     * focus and returns false. Otherwise it clears the helper text and restores the normal look.
     */
    public boolean validateTitle() {
        if (StringUtils.isEmpty(getTitle())) {
            titleLayout.setHelperText(activity.getString(R.string.preencha_titulo));
            titleLayout.setHelperTextColor(ColorStateList.valueOf(ContextUtil.getColor(activity, R.color.red_500)));
            titleEditText.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_error_border_edittext));
            titleEditText.requestFocus();
            titleEditText.findFocus();
            return false;
        }
        titleLayout.setHelperText("");
        titleLayout.setHelperTextColor(ColorStateList.valueOf(ContextUtil.getColor(activity, R.color.black)));
        titleEditText.setBackground(ContextUtil.getDrawable(activity, R.drawable.custom_editext));
        return true;
    }

    /**
     * Returns true only for a non-empty link that FormatterUtil.isValidUrl accepts. An empty link
     * shows the paste-link hint in red. A non-empty but invalid link shows the valid-link hint in
     * red. Both error cases set the error border and request focus.
     */
    public boolean validateLink() {
        if (StringUtils.isEmpty(getLink())) {
            linkLayout.setHelperText(activity.getString(R.string.cole_aqui_link_oferta));
            linkLayout.setHelperTextColor(ColorStateList.valueOf(ContextUtil.getColor(activity, R.color.red_500)));
            linkEditText.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_error_border_edittext));
            linkEditText.requestFocus();
            return false;
        } else {
            // The neutral look is applied first and then overwritten below if the URL check fails.
            linkLayout.setHelperTextColor(ColorStateList.valueOf(ContextUtil.getColor(activity, R.color.black)));
            linkEditText.setBackground(ContextUtil.getDrawable(activity, R.drawable.custom_editext));

            linkLayout.setHelperText(activity.getString(R.string.cole_aqui_link_oferta));
            if (!FormatterUtil.isValidUrl(getLink())) {
                linkLayout.setHelperText(activity.getString(R.string.preencha_com_link_valido));
                linkLayout.setHelperTextColor(ColorStateList.valueOf(ContextUtil.getColor(activity, R.color.red_500)));
                linkEditText.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_error_border_edittext));
                linkEditText.requestFocus();
                return false;
            } else {
                linkLayout.setHelperText(activity.getString(R.string.cole_aqui_link_oferta));
                linkLayout.setHelperTextColor(ColorStateList.valueOf(ContextUtil.getColor(activity, R.color.black)));
                linkEditText.setBackground(ContextUtil.getDrawable(activity, R.drawable.custom_editext));
            }
        }
        return true;
    }

    /**
     * Every comma is replaced by a dot before parsing, so "12,50" becomes 12.5. An empty price
     * gives 0. Text that parseDouble still can't read after the swap throws NumberFormatException.
     */
    public Double getPrice() {
        if (StringUtils.isNotEmpty(getPriceText())) {
            final double i = Double.parseDouble((getPriceText()).replaceAll(",", "."));
            return i;
        }
        return 0D;
    }

    /**
     * Goes through processLink, the same path as the Done and Next keys, so a valid link can fire
     * validOfferListener from here too.
     */
    private void onLinkEdited() {
        processLink(getLink());
    }

    /**
     * Reports the click as the field gaining focus. Unlike the other forwarders it has no null
     * check, so setLinkFocusListener must be called before the link field can be clicked.
     */
    private void onLinkClick(View view) {
        linkFocusListener.setOnFocusChangeListener(view, true);
    }

    public String getSavedText() {
        return savedText;
    }

    /**
     * The title, link, coupon, price and extra-info getters all return trimmed text, so text made
     * only of spaces counts as empty in the validators and the step counter.
     */
    public String getTitle() {
        return getTitleEditText().getText().toString().trim();
    }

    public MaterialTextView getTotalPhotosLabel() {
        return totalPhotosLabel;
    }

    public MaterialTextView getAdditionalInfoLabel() {
        return additionalInfoLabel;
    }

    public MaterialTextView getTotalStepsLabel() {
        return totalStepsLabel;
    }

    public String getLink() {
        return getLinkEditText().getText().toString().trim();
    }

    /**
     * Because the overlays consume clicks, making one visible blocks the button or fields it
     * covers.
     */
    public void setButtonOverlayVisibility(int visibility) {
        getButtonOverlay().setVisibility(visibility);
    }

    public void setFieldsOverlayVisibility(int visibility) {
        getFieldsOverlay().setVisibility(visibility);
    }

    public void setSubmitListener(OnClickListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setPhotoClickListener(OnClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public void setTitleClickListener(OnClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public void setValidOfferListener(OnClickListener validOfferListener) {
        this.validOfferListener = validOfferListener;
    }

    public void setLinkFocusListener(OnFocusChangeListener linkFocusListener) {
        this.linkFocusListener = linkFocusListener;
    }

    public void setSavedText(String savedText) {
        this.savedText = savedText;
    }

    /**
     * setText fires the title watcher, so setting a title also validates it and updates the step
     * counter.
     */
    public void setTitle(String title) {
        getTitleEditText().setText(title);
    }

    public void setTotalPhotosText(String totalPhotos) {
        getTotalPhotosLabel().setText(totalPhotos);
    }

    /**
     * setText fires linkTextWatcher, so this revalidates the link and updates the counter.
     * processLink relies on that after writing a link back.
     */
    public void setLink(String link) {
        getLinkEditText().setText(link);
    }

    public void setPhotoVisibility(int visibility) {
        getPhotoView().setVisibility(visibility);
    }

    public void setProgressVisibility(int visibility) {
        getProgressBar().setVisibility(visibility);
    }

    public void setTotalPhotosVisibility(int visibility) {
        getTotalPhotosLabel().setVisibility(visibility);
    }

    // Gets the text of the additional field
    public String getMoreInfo() {
        return getMoreInfoEditText().getText().toString().trim();
    }

    public LinearLayout getButtonOverlay() {
        return buttonOverlayLayout;
    }

    public LinearLayout getFieldsOverlay() {
        return fieldsOverlayLayout;
    }

    public ConstraintLayout getEmptyImageOverlay() {
        return emptyImageOverlay;
    }

    public ConstraintLayout getSelectedImageOverlay() {
        return selectedImageOverlay;
    }

    public String getCoupon() {
        return getCouponEditText().getText().toString().trim();
    }

    public TextInputEditText getMoreInfoEditText() {
        return moreInfoEditText;
    }

    public TextInputEditText getCouponEditText() {
        return couponEditText;
    }

    public TextInputEditText getPriceEditText() {
        return priceEditText;
    }

    public TextInputEditText getTitleEditText() {
        return titleEditText;
    }

    public TextInputEditText getLinkEditText() {
        return linkEditText;
    }

    public AppCompatImageView getPhotoView() {
        return offerPhotoView;
    }

    /**
     * Shared by validatePrice, getPrice and updateStepCounter, so all three judge the same trimmed
     * text.
     */
    public String getPriceText() {
        return getPriceEditText().getText().toString().trim();
    }

    public ProgressBar getProgressBar() {
        return suggestionProgressBar;
    }

    /**
     * The view passed in may be null: processLink calls validOfferListener with null.
     */
    public interface OnClickListener {
        void onClick(View view);
    }

    /**
     * Called by onLinkFocusChange with the real focus state, and by onLinkClick with true.
     */
    public interface OnFocusChangeListener {
        void setOnFocusChangeListener(View v, boolean hasFocus);
    }
}
