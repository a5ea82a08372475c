/*
 * Wires a link input field and its TextInputLayout, both found in a given view, so that their look
 * follows whether the trimmed text is a valid URL, and forwards field events to optional
 * callbacks. Every text change first passes through changeIconTextInputLayout, which swaps the
 * paste end icon for a check mark. It then passes through isValidUrl, which sets helper text,
 * border and focus, and only after that does OnTextChangeListener get the result. The custom
 * field's own listener feeds back in through requestLink, and the end icon click feeds back in
 * through onClick. requestLink rewrites the text, which reruns the watcher.
 */
package br.com.velvilor.app.ui.offer.suggestion;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Nullable;

import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.submitContent.addOffer.LinkOfferEditText;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.KeyboardUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.apache.commons.lang3.StringUtils;

public class UrlFieldHelper implements View.OnClickListener {

    private final Activity       mContext;
    private final LinkOfferEditText      mEditTextUrl;
    private final TextInputLayout        mTextInputLayoutUrl;

    /**
     * Optional callbacks, each null until its setter is called. The listeners installed in the
     * constructor read these fields when events arrive, so setting them after construction still
     * takes effect.
     */
    private OnFocusChangeListener      mOnFocusChangeEdUrl;
    private OnClickListener            mOnClickEdUrl;
    private OnImeActionDoneListener    mOnImeActionDoneListener;
    private OnTextChangeListener       mOnTextChangeListener;
    private OnEndIconOnClickListener   mOnEndIconOnClickListener;

    /**
     * On each text change, refreshes the end icon, then runs isValidUrl, which also restyles the
     * field, and reports the result. Example: typing "abc" gives a non-empty but invalid URL. The
     * paste icon stays, the helper turns red with the invalid-link text, and onChange(false) is
     * sent.
     */
    private final TextWatcher mUrlFieldTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeIconTextInputLayout();
            boolean valid = isValidUrl();
            if (mOnTextChangeListener != null)
                mOnTextChangeListener.onChange(valid);
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    /**
     * The view must contain both the ed_offer_link field and the input_layout_link layout. All
     * listeners are wired here, and the field starts with the grey-tinted paste icon as its end
     * icon.
     */
    public UrlFieldHelper(View view, Activity context) {
        this.mContext = context;
        this.mEditTextUrl = view.findViewById(R.id.ed_offer_link);
        this.mTextInputLayoutUrl = view.findViewById(R.id.input_layout_link);
        this.mEditTextUrl.setOnEditorActionListener((v1, actionId, event) -> {
            // Done hides the keyboard and clears focus before notifying. Returning true consumes
            // the action, while other actions return false so the default handling runs.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                KeyboardUtil.hideKeyboard(context);
                this.mEditTextUrl.clearFocus();
                if (this.mOnImeActionDoneListener != null)
                    this.mOnImeActionDoneListener.onPressed();
                return true;
            }
            return false;
        });
        this.mTextInputLayoutUrl.setEndIconDrawable(getDrawable(R.drawable.icon_paste, R.color.brownish_grey));
        this.mTextInputLayoutUrl.setEndIconOnClickListener(this);
        // When the custom field fires its listener, the current trimmed text is resubmitted
        // through requestLink.
        this.mEditTextUrl.addListener(() -> requestLink(getUrl()));
        this.mEditTextUrl.setOnFocusChangeListener((view1, hasFocus) -> {
            if (this.mOnFocusChangeEdUrl != null)
                this.mOnFocusChangeEdUrl.setOnFocusChangeListener(view1, hasFocus);
        });
        // A plain click is reported to the focus callback as if focus had been gained.
        this.mEditTextUrl.setOnClickListener(view1 -> mOnFocusChangeEdUrl.setOnFocusChangeListener(view1, true));
        this.mEditTextUrl.addTextChangedListener(mUrlFieldTextWatcher);
    }

    /**
     * A valid URL hides the layout's paste end icon and shows a green check drawn on the field
     * itself. It also removes the end icon's click listener, so paste cannot fire. Anything else
     * clears the check and restores both the paste icon and this class as its listener.
     */
    private void changeIconTextInputLayout() {
        if (StringUtils.isNotEmpty(getUrl()) && FormatterUtil.isValidUrl(getUrl())){
            this.mTextInputLayoutUrl.setEndIconVisible(false);
            this.mTextInputLayoutUrl.setEndIconOnClickListener(null);
            Drawable drawableRight = getDrawable(R.drawable.icon_check_circle, R.color.keep_green);
            this.mEditTextUrl.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
        } else {
            this.mEditTextUrl.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            Drawable drawableLeft = getDrawable(R.drawable.icon_paste, R.color.brownish_grey);
            this.mTextInputLayoutUrl.setEndIconDrawable(drawableLeft);
            this.mTextInputLayoutUrl.setEndIconVisible(true);
            this.mTextInputLayoutUrl.setEndIconOnClickListener(this);
        }
    }

    /**
     * Returns null when the resource cannot be loaded; the tint is applied only to a loaded
     * drawable.
     */
    @Nullable
    private Drawable getDrawable(int icon, int color){
        Drawable drawable = ContextUtil.getDrawable(this.mContext, icon);
        if(drawable != null) {
            drawable.setColorFilter(mContext.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
        }
        return drawable;
    }

    /**
     * setUrl goes through setText, so the text watcher runs again on the new text. A valid URL
     * also triggers mOnClickEdUrl with a null view. An invalid one clears the field, which leaves
     * it in the red empty state.
     */
    private void requestLink(String url) {
        if (StringUtils.isNotEmpty(url) && FormatterUtil.isValidUrl(url)) {
            setUrl(url);
            if (isValidUrl() && this.mOnClickEdUrl != null)
                this.mOnClickEdUrl.onClick(null);
        } else {
            setUrl(StringUtils.EMPTY);
        }
    }

    /**
     * Not a pure check: it sets the helper text, its colour and the field background, and requests
     * focus on failure. An empty field fails with the paste prompt. A non-empty one is first reset
     * to the normal style, then fails with a different helper string if FormatterUtil rejects it.
     */
    public boolean isValidUrl() {
        if(StringUtils.isEmpty(getUrl())) {
            this.mTextInputLayoutUrl.setHelperText(this.mContext.getString(R.string.paste_the_link_to_the_deal_above));
            this.mTextInputLayoutUrl.setHelperTextColor(ColorStateList.valueOf(ContextUtil.getColor(this.mContext, R.color.red_500)));
            this.mEditTextUrl.setBackground(ContextUtil.getDrawable(this.mContext, R.drawable.shape_error_border_edittext));
            this.mEditTextUrl.requestFocus();
            return false;
        } else {
            this.mTextInputLayoutUrl.setHelperTextColor(ColorStateList.valueOf(ContextUtil.getColor(this.mContext, R.color.black)));
            this.mEditTextUrl.setBackground(ContextUtil.getDrawable(this.mContext, R.drawable.custom_editext));
            this.mTextInputLayoutUrl.setHelperText(this.mContext.getString(R.string.paste_the_link_to_the_deal_above));
        }
        if(!FormatterUtil.isValidUrl(getUrl())){
            this.mTextInputLayoutUrl.setHelperText(this.mContext.getString(R.string.preencha_com_link_valido));
            this.mTextInputLayoutUrl.setHelperTextColor(ColorStateList.valueOf(ContextUtil.getColor(this.mContext, R.color.red_500)));
            this.mEditTextUrl.setBackground(ContextUtil.getDrawable(this.mContext, R.drawable.shape_error_border_edittext));
            this.mEditTextUrl.requestFocus();
            return false;
        } else {
            this.mTextInputLayoutUrl.setHelperText(this.mContext.getString(R.string.paste_the_link_to_the_deal_above));
            this.mTextInputLayoutUrl.setHelperTextColor(ColorStateList.valueOf(ContextUtil.getColor(this.mContext, R.color.black)));
            this.mEditTextUrl.setBackground(ContextUtil.getDrawable(this.mContext, R.drawable.custom_editext));
            return true;
        }
    }

    public void clearText(){
        getEdUrl().setText("");
    }

    public TextInputEditText getEdUrl() { return this.mEditTextUrl; }

    /**
     * Trimmed, so surrounding spaces never count toward emptiness or validity.
     */
    public String getUrl(){
        return getEdUrl().getText().toString().trim();
    }

    public void setOnClickUrlField(OnClickListener onClickEdUrl) { this.mOnClickEdUrl = onClickEdUrl; }

    public void setOnEndIconOnClickListener(OnEndIconOnClickListener onEndIconOnClickListener) { this.mOnEndIconOnClickListener = onEndIconOnClickListener; }

    public void setOnFocusChangeUrlField(OnFocusChangeListener onFocusChangeEdUrl) { this.mOnFocusChangeEdUrl = onFocusChangeEdUrl; }

    public void setOnImeActionDoneListener(OnImeActionDoneListener imeActionDoneListener) { this.mOnImeActionDoneListener = imeActionDoneListener; }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) { this.mOnTextChangeListener = onTextChangeListener; }

    public void setUrl(String url){
        getEdUrl().setText(url);
    }

    /**
     * Registered as the end icon's click listener, so it runs while the paste icon is active.
     * After the callback it puts the cursor at the start of the text. Nothing happens when no
     * callback is set.
     */
    @Override
    public void onClick(View v) {
        if (this.mOnEndIconOnClickListener != null) {
            this.mOnEndIconOnClickListener.onClick();
            mEditTextUrl.setSelection(0);
        }
    }

    /***************************************************************************************
     *************************               LISTENERS               ***********************
     ***************************************************************************************/

    public interface OnFocusChangeListener {
        /**
         * Also called with hasFocus true on plain clicks of the field.
         */
        void setOnFocusChangeListener(View v, boolean hasFocus);
    }

    public interface OnClickListener {
        /**
         * Receives null when triggered from requestLink.
         */
        void onClick(View v);
    }

    public interface OnTextChangeListener {
        /**
         * validUrl is the result of isValidUrl for the text just changed.
         */
        void onChange(boolean validUrl);
    }

    public interface OnImeActionDoneListener {
        void onPressed();
    }

    public interface OnEndIconOnClickListener {
        /**
         * Fires from the end icon only while the text is not a valid URL, since the icon's
         * listener is removed otherwise.
         */
        void onClick();
    }
}
