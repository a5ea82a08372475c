/*
 * Shows the coupon wishlist tab, which holds either a vertical list of saved coupon keywords or,
 * when there are none, an empty state with a horizontal list of suggestions. onCreateView binds
 * the views, sets up both adapters, creates the CouponPresenter and requests the saved coupons.
 * The presenter's callbacks then switch visibility between the list layout and the scroll view.
 * Tapping a suggestion adds it through the presenter, while deletions arrive as
 * WishlistCouponRemoveEvent on the event bus, received only between onStart and onStop. The
 * keyword field opens a picker activity, and a picker result of 1 reloads the list.
 */
package br.com.velvilor.app.ui.wishlist.tabcoupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.WishlistCouponRemoveEvent;
import br.com.velvilor.app.models.CouponSuggestionItem;
import br.com.velvilor.app.models.WishlistCouponItem;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.adapters.WishlistSuggestionsAdapter;
import br.com.velvilor.app.ui.baseactivity.BaseFragment;
import br.com.velvilor.app.ui.wishlist.adapter.WishlistCouponAdapter;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WishlistCouponFragment extends BaseFragment implements CouponContract.MvpView {

    private final boolean mWishlistFieldHasFocus = true;
    private RecyclerView mRvSuggestionsCouponsList;
    private RecyclerView mRvWishlist;
    private WishlistSuggestionsAdapter mWishlistSuggestionsAdapter;
    private LinearLayout mSuggestionsCouponsLayout;
    private WishlistCouponAdapter mWishlistCouponAdapter;
    private LinearLayout mEmptyWishlistCoupon;
    private FrameLayout mWishlistCouponsLayout;
    private CouponContract.MvpPresenter mCouponPresenter;
    private FirebaseAnalytics mFirebaseAnalytics;
    private TextInputEditText mWishlistField;
    private ProgressBar mProgressBar;
    /**
     * Bundle key under which newInstance stores the text that prefills the keyword field.
     */
    private static final String KEYWORD_PREFILL = "keypreff";
    private ScrollView mScrollView;
    /**
     * Request code for the picker activity, matched again in onActivityResult.
     */
    private static final int ADD_KEYWORD_RESULT = 1030;

    /**
     * Must run before the config methods and presenter callbacks, which all use the views found
     * here.
     */
    private void bindView(View rootView) {
        mRvWishlist = rootView.findViewById(R.id.wishlist_listview);
        mWishlistField = rootView.findViewById(R.id.wishlist_field);
        mSuggestionsCouponsLayout = rootView.findViewById(R.id.suggestions_coupons_layout);
        mRvSuggestionsCouponsList = rootView.findViewById(R.id.suggestions_coupons_list);
        mWishlistCouponsLayout = rootView.findViewById(R.id.wishlist_coupons_layout);
        mEmptyWishlistCoupon = rootView.findViewById(R.id.empty_wishlistcoupon);
        mProgressBar = rootView.findViewById(R.id.progress_bar);
        mScrollView = rootView.findViewById(R.id.scroll_view);

    }


    private void configRecyclerViewSuggestion()  {

        mWishlistSuggestionsAdapter = new WishlistSuggestionsAdapter();
        // The adapter passes a Bundle with itemName, storeId, categoryId and position.
        // mCouponPresenter is read only when a suggestion is tapped, which is after onCreateView
        // has assigned it.
        mWishlistSuggestionsAdapter.setCallback(params -> {

            String itemName = params.getString("itemName");
            String storeId = params.getString("storeId");
            String categoryId = params.getString("categoryId");
            int position = params.getInt("position");

            mCouponPresenter.addCouponKeyword(position, itemName, storeId, categoryId);

        });
        mWishlistSuggestionsAdapter.setViewType(1);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
                RecyclerView.HORIZONTAL, false);
        mRvSuggestionsCouponsList.setLayoutManager(manager);
        mRvSuggestionsCouponsList.setHasFixedSize(false);
        mRvSuggestionsCouponsList.setAdapter(mWishlistSuggestionsAdapter);
    }

    private void configRvWishlistCoupon(){

        mWishlistCouponAdapter = new WishlistCouponAdapter(getActivity());
        mRvWishlist.setHasFixedSize(false);
        mRvWishlist.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvWishlist.setAdapter(mWishlistCouponAdapter);

    }

    /**
     * The stored text is later read in onCreateView and shortened with FormatterUtil.truncateWords
     * before it fills the field.
     */
    public static WishlistCouponFragment newInstance(String field){
        WishlistCouponFragment fragment = new WishlistCouponFragment();
        Bundle argument = new Bundle();
        argument.putString(KEYWORD_PREFILL, field);
        fragment.setArguments(argument);
        return fragment;
    }

    /**
     * Saved coupons: the list is shown and the empty state hidden, as when a coupon is added.
     */
    @Override
    public void updateCouponAdapter(List<WishlistCouponItem> result) {
        mWishlistCouponsLayout.setVisibility(View.VISIBLE);
        // The scroll view and the empty state are hidden whenever the saved list is visible,
        // mirroring couponWishlistItemsIsEmpty.
        mScrollView.setVisibility(View.GONE);
        mEmptyWishlistCoupon.setVisibility(View.GONE);
        mWishlistCouponAdapter.setItems(result);
    }

    @Override
    public void couponWishlistItemsIsEmpty() {
        mEmptyWishlistCoupon.setVisibility(View.VISIBLE);
        mSuggestionsCouponsLayout.setVisibility(View.VISIBLE);
        mWishlistCouponsLayout.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void addCouponItem(int position, WishlistCouponItem result) {
        mWishlistCouponsLayout.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        mEmptyWishlistCoupon.setVisibility(View.GONE);
        // After the row is added, the list scrolls to its first row.
        mWishlistCouponAdapter.addItem(result);
        // The suggestion at the tapped position is removed, and once none remain the whole
        // suggestion section is hidden.
        mWishlistSuggestionsAdapter.removeItem(position);
        mRvWishlist.smoothScrollToPosition(0);
        if (mWishlistSuggestionsAdapter.isEmpty()) {
            mSuggestionsCouponsLayout.setVisibility(View.GONE);
        }
        mFirebaseAnalytics.logEvent("wishlist__coupon_add_suggestion", new Bundle());
    }

    @Override
    public void removedSuccessFully(int position) {

        // The position comes from the WishlistCouponRemoveEvent, so it must match the adapter's
        // current index for that row.
        mWishlistCouponAdapter.removeItem(position);

        // When the last saved coupon is removed, the tab switches to the empty state and reloads,
        // so the presenter's empty branch fetches fresh suggestions.
        if (mWishlistCouponAdapter.isEmpty()) {
            mEmptyWishlistCoupon.setVisibility(View.VISIBLE);
            mSuggestionsCouponsLayout.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.VISIBLE);
            mWishlistCouponsLayout.setVisibility(View.GONE);
            refresh();
        }
    }

    @Subscribe
    public void onDeleteKeyword(WishlistCouponRemoveEvent event) {
        mCouponPresenter.removeCouponKeyword(event.getPosition(), event.getKeyword());
    }

    @Override
    public void updateCouponSuggestionAdapter(List<CouponSuggestionItem> result) {
        mWishlistSuggestionsAdapter.setCouponItems(result);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 triggers a reload; Activity.RESULT_OK is -1, so an ordinary OK or a
        // cancel from the picker is ignored.
        if (requestCode == ADD_KEYWORD_RESULT && resultCode == 1) {
            this.refresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_wishlist_coupon, container, false);

        bindView(view);
        configRecyclerViewSuggestion();
        configRvWishlistCoupon();

        // Created before any suggestion tap or field click can call logEvent on it.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        // The presenter is created after both adapters exist, because its first callbacks write
        // into them.
        mCouponPresenter = new CouponPresenter(this);
        mCouponPresenter.getWishlistCoupons();

        // With no arguments the value is null, and with a missing key it is ""; isNotEmpty rejects
        // both, so the field keeps its text in either case.
        String field = getArguments() != null ? getArguments().getString(KEYWORD_PREFILL, "") : null;
        field = FormatterUtil.truncateWords(field);
        if (StringUtils.isNotEmpty(field)) {
            mWishlistField.setText(field);
        }

        mWishlistField.setOnClickListener(l -> {

            mFirebaseAnalytics.logEvent("wishlist__coupons_term_focus", new Bundle());

            // visitors must log in before adding coupon keywords
            if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                // Focus is cleared so that the focus listener below does not keep the field
                // focused after a visitor is turned away.
                mWishlistField.clearFocus();
                EventBusUtil.getInstance().post(new AuthErrorEvent(true));
                return;
            }

            Intent intent = new Intent(getActivity(), WishlistCouponPickerActivity.class);
            // The picker's result returns through onActivityResult tagged with ADD_KEYWORD_RESULT.
            startActivityForResult(intent, ADD_KEYWORD_RESULT);
        });

        // Gaining focus, whether by touch or keyboard, is routed to performClick, so it runs the
        // same logging, visitor check and picker launch as a tap.
        mWishlistField.setOnFocusChangeListener((l, hasFocus) -> {
            if (hasFocus) {
                mWishlistField.performClick();
            }
        });

        return view;

    }

    @Override
    public void showProgress(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop, so delete events are not handled while the fragment
        // is stopped.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    public void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    /**
     * The saved list is cleared before reloading, and the presenter then fills it again or
     * switches to the empty state.
     */
    public void refresh(){
        mWishlistCouponAdapter.clear();
        mCouponPresenter.getWishlistCoupons();
    }

}
