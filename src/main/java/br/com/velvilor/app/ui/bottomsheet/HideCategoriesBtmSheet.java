/*
 * Shows a bottom sheet of actions for an offer: share it, open its category, open its first
 * subcategory, or cancel. getInstance packs a CategoryDTO and a ShareActionEvent into the
 * arguments; the four-argument form also adds an analytics event name and a brand name.
 * onCreateView logs an appear event with FirebaseUtil, then reads the DTO and wires one row per
 * action. Each row dismisses the sheet first and then calls the static OnItemClick set through
 * addCallback, so the handler registered last on any instance is the one used.
 */
package br.com.velvilor.app.ui.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.models.categoryfilter.CategoryDTO;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.apache.commons.lang3.StringUtils;

public class HideCategoriesBtmSheet extends BottomSheetDialogFragment {

    private static final String ARGS_EVENT_APPEAR = "br.com.ARGS_APPEAR";
    private static final String ARGS_BRAND_NAME = "br.com.ARGS_BRAND_NAME";

    private static final String CATEGORY_DTO_KEY = "br.com.CATEGORY_DTO_KEY";
    private static final String SHARE_ACTION_KEY = "br.com.SHARE_ACTION_KEY";
    private CategoryDTO categoryDTO = null;
    private ShareActionEvent mShareActionEvent = null;
    /**
     * Shared by every instance; addCallback replaces it only with a non-null value.
     */
    private static OnItemClick mOnItemClick;
    /**
     * Cached from getActivity in onCreateView for the Firebase calls that follow.
     */
    private FragmentActivity mFragmentActivity;

    public static HideCategoriesBtmSheet getInstance(CategoryDTO categoryDTO, ShareActionEvent mShareEvent) {
        HideCategoriesBtmSheet bottomSheetDialog = new HideCategoriesBtmSheet();
        Bundle args = new Bundle();
        args.putParcelable(CATEGORY_DTO_KEY, categoryDTO);
        args.putParcelable(SHARE_ACTION_KEY, mShareEvent);
        bottomSheetDialog.setArguments(args);
        return bottomSheetDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_hide_categories, container);

        Bundle args = getArguments();

        if (getActivity() != null) {
            mFragmentActivity = getActivity();
        }

        // Only the four-argument getInstance sets the appear key; then the event named by that
        // argument is logged with the brand name under the param_event_brand_name key. Sheets from
        // the two-argument getInstance log the fixed timeline event with an empty bundle instead.
        if (args != null && args.containsKey(ARGS_EVENT_APPEAR)) {
            Bundle bundleEventAppear = new Bundle();
            bundleEventAppear.putString(getFragmentActivity().getApplicationContext().getString(R.string.param_event_brand_name), args.getString(ARGS_BRAND_NAME));
            FirebaseUtil.getInstance(getFragmentActivity()).logEvent(args.getString(ARGS_EVENT_APPEAR), bundleEventAppear);

        }else {
            FirebaseUtil.getInstance(getFragmentActivity()).logEvent("timeline__custom_appear", new Bundle());

        }

        // Either getInstance sets the DTO key. Without arguments the view is returned with no
        // click handlers, and no rows are hidden or filled.
        if (args != null && args.containsKey(CATEGORY_DTO_KEY)) {
            categoryDTO = args.getParcelable(CATEGORY_DTO_KEY);
            mShareActionEvent = args.getParcelable(SHARE_ACTION_KEY);
        } else {
            return view;
        }

        RelativeLayout containerShare = view.findViewById(R.id.rl_container_share);
        containerShare.setOnClickListener(view1 -> {
            // Dismissed with state loss allowed, so a tap after the host saved its state still
            // closes the sheet instead of throwing; every row uses this same order.
            dismissAllowingStateLoss();
            if(isNotNull(mOnItemClick)) {
                // Share is reported only when a ShareActionEvent was passed in.
                if(mShareActionEvent != null) {
                    mOnItemClick.shareOfferOnClick(mShareActionEvent);
                }
            }
        });

        AppCompatTextView tvSubtitleCategory = view.findViewById(R.id.tv_subtitle_category);
        RelativeLayout containerCategory = view.findViewById(R.id.rl_container_category);
        containerCategory.setOnClickListener(view12 -> {
            dismissAllowingStateLoss();
            if(isNotNull(mOnItemClick)) {
                // The category id is passed as its string form, so id 42 becomes "42".
                mOnItemClick.categoryOnClick(String.valueOf(categoryDTO.getId()));
            }
        });
        // A null or empty name hides the category row, so its click handler cannot fire.
        if (StringUtils.isEmpty(categoryDTO.getName())) {
            containerCategory.setVisibility(View.GONE);
        } else {
            containerCategory.setVisibility(View.VISIBLE);
            tvSubtitleCategory.setText(categoryDTO.getName());
        }

        RelativeLayout containerSubcategory = view.findViewById(R.id.rl_container_subcategory);
        containerSubcategory.setOnClickListener(view13 -> {
            dismissAllowingStateLoss();
            if(isNotNull(mOnItemClick)) {
                // Only the first subcategory is offered. Index 0 is read only when the list is
                // non-empty, because the row is hidden otherwise.
                mOnItemClick.subcategoryClick(String.valueOf(categoryDTO.getSubcategories().get(0).getId()));
            }
        });

        AppCompatTextView tvSubtitleSubcategory = view.findViewById(R.id.tv_subtitle_subcategory);
        if (categoryDTO.getSubcategories().isEmpty()) {
            containerSubcategory.setVisibility(View.GONE);
        } else {
            containerSubcategory.setVisibility(View.VISIBLE);
            tvSubtitleSubcategory.setText(categoryDTO.getSubcategories().get(0).getName());
        }

        RelativeLayout containerCancel = view.findViewById(R.id.rl_container_cancel);
        containerCancel.setOnClickListener(view14 -> {
            dismissAllowingStateLoss();
            if(isNotNull(mOnItemClick)) {
                // Cancel reaches the handler only through this row; a back press or outside tap is
                // not forwarded by this class.
                mOnItemClick.cancel();
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opens at full height and skips the collapsed state when dragged down to hide.
        BottomSheetBehavior.from((View) this.requireView().getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        BottomSheetBehavior.from((View) this.requireView().getParent()).setSkipCollapsed(true);
    }

    public static HideCategoriesBtmSheet getInstance(CategoryDTO categoryDTO, ShareActionEvent mShareEvent, String appear, String brandName) {
        HideCategoriesBtmSheet bottomSheetDialog = new HideCategoriesBtmSheet();
        Bundle args = new Bundle();
        args.putParcelable(CATEGORY_DTO_KEY, categoryDTO);
        args.putParcelable(SHARE_ACTION_KEY, mShareEvent);
        args.putString(ARGS_EVENT_APPEAR, appear);
        args.putString(ARGS_BRAND_NAME, brandName);
        bottomSheetDialog.setArguments(args);
        return bottomSheetDialog;
    }

    private <T> boolean isNotNull(T value) {
        return value != null;
    }

    public void addCallback(OnItemClick mListenerCallback) {
        if(mListenerCallback != null){
            mOnItemClick = mListenerCallback;
        }
    }

    public interface OnItemClick{
        void cancel();
        void shareOfferOnClick(ShareActionEvent mActionEvent);
        void categoryOnClick(String category);
        void subcategoryClick(String subcategory);
    }

    /**
     * Returns the activity cached in onCreateView, not a fresh getActivity call.
     */
    public FragmentActivity getFragmentActivity() {
        return mFragmentActivity;
    }
}
