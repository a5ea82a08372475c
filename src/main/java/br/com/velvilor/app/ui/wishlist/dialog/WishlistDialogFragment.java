/*
 * Lets the user edit one wishlist keyword: its term, minimum and maximum price, category, and two
 * offer filters. onCreateDialog reads the WishlistItem from the arguments, fills the form, asks
 * the presenter for categories (they arrive through updateCategories), and wires analytics logging
 * to most controls. Save runs validateSave, which copies the form into the fields only_top,
 * only_recents, keyword_text, min_val, max_val and mCategoryId. It then builds a field map for the
 * presenter's editKeyword, and updateEditKeyword closes the dialog and posts a reload event. Two
 * text watchers keep stored_range_min_value and stored_range_max_value as range values derived
 * from the typed prices through priceToRange.
 */
package br.com.velvilor.app.ui.wishlist.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.OnlyOfferVerifiedEnum;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.models.Category;
import br.com.velvilor.app.models.WishlistItem;
import br.com.velvilor.app.utils.EventBusUtil;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WishlistDialogFragment extends DialogFragment implements WishlistDialogContract.MvpView {

    /**
     * Argument key under which callers put the WishlistItem Parcelable.
     */
    public static final String KEYWORD = "KEYWORD";
    private AppCompatImageView mBtClose;
    private Button mBtSave;
    private EditText mEtKeyword;
    private CheckBox mCheckBoxTop;
    private CheckBox mCheckRecentsOffer;
    private EditText mTvMinRange;
    private EditText mTvMaxRange;
    private Spinner mSpinnerCategory;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String keyword_text;
    private WishlistItem mWishlistItem;
    private WishlistDialogContract.MvpPresenter mDialogPresenter;
    private List<Category> mCategoriesList;
    private String mCategoryId;
    private boolean only_top;
    private boolean only_recents;
    private int min_val;
    private int max_val;
    /**
     * These are range values, not prices. 401 is one above priceToRange(8000), which is 400, and
     * 8000 is the highest max the max watcher keeps.
     */
    private int stored_range_max_value = 401;
    private int stored_range_min_value = 0;
    /**
     * The spinner makes its first onItemSelected call on its own after an adapter is set, so that
     * call is not logged as a user choice.
     */
    private boolean isFirstOpen = true;

    private FragmentActivity fragmentActivity;

    private void bindView(View view){
        mTvMinRange = view.findViewById(R.id.min_range);
        mTvMaxRange = view.findViewById(R.id.max_range);
        mEtKeyword = view.findViewById(R.id.et_keyword);
        mCheckBoxTop = view.findViewById(R.id.cb_top_offers);
        mCheckRecentsOffer = view.findViewById(R.id.cb_recents_offers);
        mSpinnerCategory = view.findViewById(R.id.sp_category);
        mBtClose = view.findViewById(R.id.close_modal);
        mBtSave = view.findViewById(R.id.btn_save);
    }

    /**
     * Presenter callbacks can arrive after the host activity is gone or finishing; this check also
     * covers an activity that was never stored.
     */
    private boolean isDestroyedFragment() {
        return getFragmentActivity() == null || getFragmentActivity().isDestroyed()
                || getFragmentActivity().isFinishing();
    }

    private View layoutInflater(FragmentActivity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated with a null parent because the view is handed to AlertDialog.Builder.setView,
        // which attaches it.
        return inflater.inflate(R.layout.dialog_wishlist_settings, null);
    }

    public void initializeRanges() {
        mTvMinRange.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only typing counts: a programmatic setText on an unfocused field, such as the
                // initial fill in onCreateDialog, leaves the stored values alone.
                if (!mTvMinRange.hasFocus()) {
                    return;
                }

                if (mTvMinRange.getText().toString().equals("")) {
                    return;
                }

                // At most six digits pass, so price * 400 in priceToRange stays within int range,
                // e.g. 999999 * 400 = 399,999,600.
                if (mTvMinRange.getText().toString().trim().length() >= 7) {
                    return;
                }

                if (!mTvMinRange.getText().toString().matches("\\d+")) {
                    return;
                }

                int val =  Integer.parseInt(s.toString());
                // The raw price is compared with the stored max range value; with the default 401,
                // typing 500 changes nothing.
                if (val > stored_range_max_value) {
                    return;
                }

                int pRange = priceToRange(Integer.parseInt(s.toString()));
                if (pRange > stored_range_max_value) {
                    return;
                }

                // Example: typing 100 gives priceToRange(100) = round(40000^0.4) = 69.
                stored_range_min_value = pRange;
            }

            @Override
            public void afterTextChanged(Editable s) { }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        });

        mTvMaxRange.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int max_value;

                if (!mTvMaxRange.getText().toString().matches("\\d+")) {
                    return;
                }
                // Digits past the int range count as above any limit.
                max_value = NumberUtils.toInt(mTvMaxRange.getText().toString(), Integer.MAX_VALUE);

                // Any value above 8000, including digits past the int range, empties the field.
                // That setText runs this watcher again with empty text, which fails the digit
                // check and stops there.
                if (max_value > 8000) {
                    mTvMaxRange.setText("");
                }
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mTvMaxRange.hasFocus()) {
                    return;
                }

                if(!mTvMaxRange.getText().toString().matches("\\d+")) {
                    return;
                }
                int max_value = 401;
                if (!mTvMaxRange.getText().toString().equals("")) {
                    try {
                        // parseInt throws for digits past the int range, and that edit is then
                        // ignored.
                        max_value = priceToRange(Integer.parseInt(s.toString()));
                    } catch (NumberFormatException e) {
                        return;
                    }
                }

                // Keeps the max at or above the min in range units; a max that maps below the
                // stored min is dropped.
                if (max_value < stored_range_min_value) {
                    return;
                }
                stored_range_max_value = max_value;
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        });
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        mFirebaseAnalytics.logEvent("adv_settings__close", new Bundle());
        super.onCancel(dialog);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getActivity() != null) {
            // fragmentActivity is set only here and is read through getFragmentActivity everywhere
            // else.
            fragmentActivity = getActivity();
        }

        Bundle args = getArguments();

        if (args != null) {
            mWishlistItem = args.getParcelable(KEYWORD);
        } else {
            // Without arguments the form starts from a new item built with "0" and an empty
            // string.
            mWishlistItem = new WishlistItem("0", "");
        }

        mCategoryId = mWishlistItem.getCategoryId();
        mCategoriesList = new ArrayList<>();
        // The presenter is built with this view so it can call updateCategories and
        // updateEditKeyword back.
        mDialogPresenter = new WishlistDialogPresenter(this);

        View view = layoutInflater(getFragmentActivity());
        bindView(view);

        final AlertDialog.Builder dialog = new AlertDialog.Builder(fragmentActivity, R.style.DialogTheme);

        // analytics
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getFragmentActivity());
        mFirebaseAnalytics.logEvent("adv_settings__appear", new Bundle());

        // On touch down the dropdown is opened here so the open can be logged. Returning true
        // consumes the down event, so the spinner does not handle it a second time.
        mSpinnerCategory.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mSpinnerCategory.performClick();
                mFirebaseAnalytics.logEvent("adv_settings__categories", new Bundle());
                return true;
            } else {
                return false;
            }
        });

        mSpinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(!isFirstOpen) {
                    mFirebaseAnalytics.logEvent("adv_settings__categories_select", new Bundle());
                }
                isFirstOpen = false;
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // The watchers are added before the fields are filled. Because onTextChanged needs focus,
        // the fill does not move the stored range values, but the max afterTextChanged still runs
        // and clears a loaded max above 8000.
        initializeRanges();

        mEtKeyword.setText(mWishlistItem.getTerm());
        mTvMinRange.setText(mWishlistItem.getMinValue());
        // The top filter is stored as a string and counts as checked only when it equals "1".
        mCheckBoxTop.setChecked(mWishlistItem.getOnlyTop().equals("1"));
        mCheckRecentsOffer.setChecked(OnlyOfferVerifiedEnum.isEnable(mWishlistItem.getOnlyRecents()));

        // Categories arrive later through updateCategories; until then validateSave refuses to
        // save.
        mDialogPresenter.loadCategories();

        // "-1" means no maximum and is shown as an empty field; on save an empty field becomes -1
        // again.
        if(mWishlistItem.getMaxValue().equals("-1")){
            mTvMaxRange.setText("");
        }
        if(!mWishlistItem.getMaxValue().equals("-1")){
            mTvMaxRange.setText(mWishlistItem.getMaxValue());
        }

        mCheckBoxTop.setOnClickListener(view1 -> {
            if(mCheckBoxTop.isChecked()) {
                mFirebaseAnalytics.logEvent("wishlist__offer_settings_menor", new Bundle());
                mFirebaseAnalytics.logEvent("adv_settings__top_check", new Bundle());
            } else {
                mFirebaseAnalytics.logEvent("adv_settings__top_uncheck", new Bundle());
            }
        });

        mCheckRecentsOffer.setOnClickListener(view1 -> {
            if(mCheckRecentsOffer.isChecked()) {
                mFirebaseAnalytics.logEvent("wishlist__offer_settings_destaque", new Bundle());
                mFirebaseAnalytics.logEvent("adv_settings__highlighted_check", new Bundle());
            } else {
                mFirebaseAnalytics.logEvent("adv_settings__highlighted_uncheck", new Bundle());
            }
        });

        // Focusing a field triggers its click listener, so its analytics event fires when focus
        // moves in as well as on taps; the min and max fields follow the same pattern.
        mEtKeyword.setOnFocusChangeListener((view1, b) -> {
            if(b){
                mEtKeyword.performClick();
            }
        });

        mEtKeyword.setOnClickListener((view1) -> {
            mFirebaseAnalytics.logEvent("adv_settings__term_focus", new Bundle());
        });

        mTvMinRange.setOnFocusChangeListener((view1, b) -> {
            if(b){
                mTvMinRange.performClick();
            }
        });

        mTvMinRange.setOnClickListener((view1) -> {
            mFirebaseAnalytics.logEvent("adv_settings__min", new Bundle());
        });

        mTvMaxRange.setOnFocusChangeListener((view1, b) -> {
            if(b){
                mTvMaxRange.performClick();
            }
        });

        mTvMaxRange.setOnClickListener((view1) -> {
            mFirebaseAnalytics.logEvent("adv_settings__max", new Bundle());
        });

        mBtClose.setOnClickListener(view1 -> {
            mFirebaseAnalytics.logEvent("adv_settings__close", new Bundle());
            dismiss();
        });

        mBtSave.setOnClickListener(view1 -> {
            // validateSave both checks the form and fills the fields read below, so it has to run
            // first.
            if (validateSave()) {
                int keyword_top = (only_top) ? 1 : 0;
                int keyword_recents = (only_recents) ? Integer.parseInt(OnlyOfferVerifiedEnum.ENABLE.getState()) : Integer.parseInt(OnlyOfferVerifiedEnum.DISABLE.getState());

                int max;

                // Matches validateSave, which also gives max_val -1 for an empty field.
                if (!mTvMaxRange.getText().toString().equals("")) {
                    max = max_val;
                } else {
                    max = -1;
                }

                HashMap<String, Object> data = new HashMap<>();
                data.put("keyword_therm", keyword_text);
                data.put("keyword_max", max);
                data.put("keyword_min", min_val);
                data.put("keyword_top", keyword_top);
                // mCategoryId now holds the spinner's selection, set by validateSave.
                data.put("category_id", mCategoryId);
                data.put("keyword_recents", keyword_recents);

                mFirebaseAnalytics.logEvent("adv_settings__save", new Bundle());
                mDialogPresenter.editKeyword(String.valueOf(mWishlistItem.getId()), data);
            }
        });

        dialog.setView(view);
        return dialog.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started; onStop unregisters, keeping the two calls paired.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    public void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void updateCategories(List<Category> categories) {
        if (isDestroyedFragment()) {
            return;
        }

        // Copied into the fragment's own list so validateSave can map a spinner position back to a
        // Category id.
        mCategoriesList.clear();
        mCategoriesList.addAll(categories);

        List<String> spinnerList = new ArrayList<>();

        for (Category category : mCategoriesList) {
            spinnerList.add(category.getName());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getFragmentActivity(), android.R.layout.simple_spinner_dropdown_item, spinnerList);
        mSpinnerCategory.setAdapter(dataAdapter);

        // "0" means there is no category to preselect. If no id matches, the spinner keeps its
        // first item.
        if(!mCategoryId.equals("0")) {
            int i = 0;
            for(Category category: mCategoriesList) {
                if (category.getId().equals(mCategoryId)) {
                    mSpinnerCategory.setSelection(i);
                    break;
                }
                i++;
            }
        }
    }

    @Override
    public void updateEditKeyword() {
        if (isDestroyedFragment()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("af_content_type", "offers");
        // The AppsFlyer add-to-wishlist event carries the saved keyword text.
        params.put("af_content", keyword_text);
        AppsFlyerLib.getInstance().logEvent(getFragmentActivity().getApplicationContext(), "af_add_to_wishlist", params);
        dismiss();
        // Posted after dismiss so listeners reload the keyword list with the saved settings.
        EventBusUtil.getInstance().post(new Event("reloadWishlistKeywords"));
    }

    public boolean validateSave() {
        // These fields are read before any check, so they change even when validation fails.
        only_top = mCheckBoxTop.isChecked();
        only_recents = mCheckRecentsOffer.isChecked();
        keyword_text = mEtKeyword.getText().toString();

        // Fails without a message while categories have not loaded.
        if (mCategoriesList == null || mCategoriesList.isEmpty()) {
            return false;
        }

        mCategoryId = mCategoriesList.get(mSpinnerCategory.getSelectedItemPosition()).getId();
        if (keyword_text.length() <= 0) {
            Toast.makeText(getFragmentActivity(), R.string.wishlist_required_keyword_error, Toast.LENGTH_SHORT).show();
            return false;
        }

        // An empty min means 0. Non-digits, or digits past the int range, are rejected with a
        // toast.
        if (mTvMinRange.getText().toString().equals("")) {
            min_val = 0;
        } else if (!mTvMinRange.getText().toString().matches("\\d+")) {
            Toast.makeText(getFragmentActivity(), R.string.wishlist_invalid_min_error, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            try {
                min_val = Integer.parseInt(mTvMinRange.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(getFragmentActivity(), R.string.wishlist_invalid_min_error, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // An empty max means no maximum (-1).
        if (mTvMaxRange.getText().toString().equals("")) {
            max_val = -1;
        } else if (!mTvMaxRange.getText().toString().matches("\\d+")) {
            Toast.makeText(getFragmentActivity(), R.string.wishlist_invalid_max_error, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            max_val = Integer.parseInt(mTvMaxRange.getText().toString());
        }

        // Example: min 50 with max 30 is rejected, while min 50 with an empty max passes because
        // -1 skips the check.
        if (max_val != -1 && max_val < min_val) {
            Toast.makeText(getFragmentActivity(), R.string.wishlist_invalid_val_error, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Maps a price to a range value as round((price * 400)^0.4), so 100 gives 69 and 8000 gives
     * 400. The product is computed in int before the power.
     */
    private int priceToRange(int price) {
        double x = Math.pow(price * 400, 0.4);
        return (int) Math.round(x);
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

}
