/*
 * A fragment where the user keeps a list of keyword alerts. The user types a term and gets
 * autocomplete results, adds the term, removes terms with undo, and picks from suggestion chips.
 * Typing goes through the text watcher to the search presenter, whose results come back through
 * updateSearchTerm. Adding, removing, undoing and loading go through the wishlist presenter, which
 * answers through the view callbacks further down. Events from adapters and dialogs arrive over
 * the Otto bus only between onStart and onStop. Adding is refused when the stored "auth_visitor"
 * flag is set, and most callbacks return early once the cached activity is gone.
 */
package br.com.velvilor.app.ui.wishlist.tabwishlist;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.ShowSnackBarEvent;
import br.com.velvilor.app.events.ShowSnackBarRemovedEvent;
import br.com.velvilor.app.events.UndoRemoveKeywordEvent;
import br.com.velvilor.app.events.WishlistKeywordEvent;
import br.com.velvilor.app.events.WishlistRemovedEvent;
import br.com.velvilor.app.events.WishlistSettingsEvent;
import br.com.velvilor.app.events.WishlistSuggestionEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.models.WishlistItem;
import br.com.velvilor.app.models.remoteconfig.CashbackAmePreferences;
import br.com.velvilor.app.models.remoteconfig.PrimeDayPreferences;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.testab.WishlistAutocompleteTestAB;
import br.com.velvilor.app.ui.adapters.SuggestionsAdapter;
import br.com.velvilor.app.ui.baseactivity.BaseFragment;
import br.com.velvilor.app.ui.search.SearchAdapterData;
import br.com.velvilor.app.ui.search.mvp.SearchContract;
import br.com.velvilor.app.ui.search.mvp.SearchPresenter;
import br.com.velvilor.app.ui.wishlist.ManagerSuggestions;
import br.com.velvilor.app.ui.wishlist.MyTouchListener;
import br.com.velvilor.app.ui.wishlist.adapter.WishlistSearchAdapter;
import br.com.velvilor.app.ui.wishlist.adapter.WishlistTermAdapter;
import br.com.velvilor.app.ui.wishlist.dialog.WishlistDialogFragment;
import br.com.velvilor.app.ui.wishlist.dialog.WishlistDialogManyAlertsFragment;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.KeyboardUtil;
import br.com.velvilor.app.utils.LogEventsUtil;

import com.appsflyer.AppsFlyerLib;
import com.google.android.material.textfield.TextInputEditText;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the view for both the wishlist and search contracts, so the presenters created in
 * onCreateView drive it through the overridden methods.
 */
public class WishlistFragment extends BaseFragment implements WishlistContract.MvpView, SearchContract.MvpView {

    private WishlistSearchAdapter mWishlistSearchAdapter;
    private WishlistTermAdapter mWishlistTermAdapter;
    private SuggestionsAdapter mWishlistSuggestionsAdapter;
    private WishlistContract.MvpPresenter mWishlistPresenter;

    private SearchContract.MvpPresenter mSearchPresenter;

    private RecyclerView mRvWishlistTerms;
    private RecyclerView mRvSearchWishlist;
    private RecyclerView mRvSuggestionsList;
    private LinearLayout mSuggestionsLayout;
    private FrameLayout mCardFrameLayout;
    private ScrollView mScrollView;
    private TextInputEditText mEdtInputTerm;
    private View mLayoutConnectionFailure;
    private Button btReloadData;
    private ProgressBar mProgressBar;
    private AppCompatTextView mTextSuggestion;
    private FragmentActivity mFragmentActivity;
    private ConstraintLayout mContainerWishlist;
    private AppCompatButton mBtAddTerm;
    private FirebaseUtil mFirebaseAnalytics;
    /**
     * Starts true and is cleared on the first focus change, so the focus listener logs
     * "wishlist__offer_term_focus" at most once per instance; the click listener still logs it on
     * every click.
     */
    private boolean mWishlistFieldHasFocus = true;

    /**
     * Fires on every edit of the input. An edit that trims to nothing, such as typing "  ", clears
     * the results, hides the result card and brings back the suggestion row if it has stores.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence newTerm, int start, int before, int count) {
            // The trimmed query is sent even when it is empty, so the search presenter also learns
            // that the field was cleared.
            mSearchPresenter.onQueryChange(newTerm.toString().trim());
            if(newTerm.toString().trim().isEmpty()) {
                mWishlistSearchAdapter.clear();
                mCardFrameLayout.setVisibility(View.GONE);
                if (!mWishlistSuggestionsAdapter.hasNoStores()) {
                    mSuggestionsLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Creates the fragment with no arguments; all setup happens in onCreateView.
     */
    public static WishlistFragment getNewInstance() {
        return new WishlistFragment();
    }

    /**
     * Must run before the config methods, because they use these views. The reload button is
     * looked up inside the failure layout, not the root view.
     */
    private void bindView(View view) {
        mSuggestionsLayout = view.findViewById(R.id.suggestions_layout);
        mCardFrameLayout = view.findViewById(R.id.card_frame);
        mRvWishlistTerms = view.findViewById(R.id.rv_wishlist_terms);
        mRvSearchWishlist = view.findViewById(R.id.rv_search_wishlist);
        mRvSuggestionsList = view.findViewById(R.id.suggestions_list);
        mLayoutConnectionFailure = view.findViewById(R.id.layout_connection_failure);
        btReloadData = mLayoutConnectionFailure.findViewById(R.id.bt_reload_data);
        mBtAddTerm = view.findViewById(R.id.bt_add_term);
        mEdtInputTerm = view.findViewById(R.id.edt_add_term);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mScrollView = view.findViewById(R.id.scroll_view);
        mTextSuggestion = view.findViewById(R.id.wishlist_text_suggestion);
        mContainerWishlist = view.findViewById(R.id.container_wishlist);
    }

    private void configRvWishlistSearchAdapter() {
        // Tapping a search result adds its text as a keyword with the flag true. It then passes
        // the current result list and the chosen text to addSuggestionsAutocomplete.
        mWishlistSearchAdapter = new WishlistSearchAdapter(mFirebaseAnalytics, (position, wishlistSearchData) -> {
            mWishlistPresenter.addKeywordToWishlist(wishlistSearchData.getText(), true);
            mWishlistPresenter.addSuggestionsAutocomplete(mWishlistSearchAdapter.getItems(), wishlistSearchData.getText());
        });
        mRvSearchWishlist.setHasFixedSize(false);
        mRvSearchWishlist.setLayoutManager(new LinearLayoutManager(getFragmentActivity()));
        mRvSearchWishlist.setAdapter(mWishlistSearchAdapter);
        // Only the intercept callback acts and hides the keyboard when the list is touched; swipes
        // and clicks on results are ignored here.
        mRvSearchWishlist.addOnItemTouchListener(new MyTouchListener(getFragmentActivity(), mRvSearchWishlist, new MyTouchListener.OnTouchActionListener() {
            @Override
            public void onLeftSwipe(View view, int position) {
            }

            @Override
            public void onRightSwipe(View view, int position) {
            }

            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onInterceptTouchEvent() {
                KeyboardUtil.hideKeyboard(getFragmentActivity());
            }
        }));
    }

    private void configRvWishlistTerms() {
        mWishlistTermAdapter = new WishlistTermAdapter(getFragmentActivity());
        mRvWishlistTerms.setLayoutManager(new LinearLayoutManager(getFragmentActivity()));
        mRvWishlistTerms.setHasFixedSize(false);
        mRvWishlistTerms.setAdapter(mWishlistTermAdapter);
        // Logs "wishlist__end_page" on each onScrolled call made while scrolling with the last
        // item fully visible. For example, with 10 items the event fires when index 9 equals 10 -
        // 1, and it can fire several times in one scroll.
        mRvWishlistTerms.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the LinearLayoutManager set in this method; the null check
                // covers a list with no manager.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && manager != null) {
                    int currentItems = manager.getItemCount();
                    int lastVisibleTargetItem = manager.findLastCompletelyVisibleItemPosition();
                    if (lastVisibleTargetItem == currentItems - 1) {
                        mFirebaseAnalytics.logEvent("wishlist__end_page");
                    }
                }
            }
        });
    }

    private void configRvWishlistTermsSuggestion() {
        mWishlistSuggestionsAdapter = new SuggestionsAdapter();
        // Lays the suggestion chips out horizontally.
        mRvSuggestionsList.setLayoutManager(new LinearLayoutManager(getFragmentActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRvSuggestionsList.setHasFixedSize(false);
        mRvSuggestionsList.setAdapter(mWishlistSuggestionsAdapter);
        // A chip tap by a visitor posts AuthErrorEvent(true) and adds nothing. Otherwise one
        // analytics event is picked in order: autocomplete mode, then the hasMore flag set by
        // onLoadSuggestion, then first-term.
        mWishlistSuggestionsAdapter.setCallback(param -> {
            if(HawkUtil.get("auth_visitor", false)) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(true));
                return;
            }

            if (ManagerSuggestions.getInstance().isSuggestionsAutocomplete()) {
                mFirebaseAnalytics.logEvent("wishlist__autocomplete_add_suggestion");
            } else if (mWishlistSuggestionsAdapter.getHasMore()) {
                mFirebaseAnalytics.logEvent("wishlist__manyalerts_add_suggestion");
            } else {
                mFirebaseAnalytics.logEvent("wishlist__first_term_add_suggestion");
            }

            // The chip's position goes to the presenter so that updateSuggestionList can later
            // remove that chip.
            mWishlistPresenter.addKeywordSuggestion(param.getString("itemName"), param.getInt("position"));
        });
    }

    /**
     * Reloads all data. It does nothing if the activity is gone or onCreateView has not yet
     * created the presenter.
     */
    public void refreshData() {
        if(isDestroyedFragment()) {
            return;
        }

        if (mWishlistPresenter != null) {
            mWishlistPresenter.getInitializeWishlistData();
        }
    }

    @Override
    public void successfullyRemoved(int position, WishlistItem item) {
        if(isDestroyedFragment()) {
            return;
        }

        // The removed index is stored on the item so that undoSuccessfully can reinsert it at the
        // same place.
        mWishlistTermAdapter.removeItem(position);

        item.setPosition(position);
        // When the last term is removed, the empty-state scroll view replaces the list and fresh
        // suggestions are requested.
        if (mWishlistTermAdapter.isItemListEmpty()) {
            mScrollView.setVisibility(View.VISIBLE);
            mRvWishlistTerms.setVisibility(View.GONE);
            mWishlistPresenter.loadSuggestions();
        }


        // The snackbar event carries the removed item together with its saved position.
        EventBusUtil.getInstance().post(new ShowSnackBarRemovedEvent<>(getString(R.string.removed_therm), item));
    }

    /**
     * The search-history and most-searched callbacks of the search contract are empty here; this
     * screen only uses the autocomplete results.
     */
    @Override
    public void clearSearchHistory() {}

    @Override
    public void loadQuery(String query) {}

    @Override
    public void updateSearchHistory(List<SearchAdapterData> itemList) {}

    @Override
    public void updateMostSearchedTerms(List<SearchAdapterData> itemList) {
    }

    @Override
    public void resetMostSearchedTerms(List<SearchAdapterData> itemList) {
    }

    @Override
    public void failureMostSearchedTerms() {
    }

    /**
     * Shows the autocomplete results in the card; the text watcher hides the card again when the
     * field becomes empty.
     */
    @Override
    public void updateSearchTerm(List<SearchAdapterData> itemList, String currentQuery) {
        if(isDestroyedFragment()) {
            return;
        }

        mWishlistSearchAdapter.setResults(itemList, currentQuery);
        mCardFrameLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void notifyDataChanged() {
        mWishlistSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Visibility follows the list size: an empty list hides the suggestion row, and any entry
     * shows it.
     */
    @Override
    public void updateSuggestionsAdapter(List<String> data) {
        if (data.size() > 0) {
            mSuggestionsLayout.setVisibility(View.VISIBLE);
        } else {
            mSuggestionsLayout.setVisibility(View.GONE);
        }
        mWishlistSuggestionsAdapter.setStores(data);
    }

    @Override
    public void logEventAutocompleteSuggestionAppear() {
        mFirebaseAnalytics.logEvent("wishlist__autocomplete_suggestion_appear");
    }

    /**
     * Order matters. The activity is cached first because analytics, adapters and presenters all
     * read it. The views are bound before the adapters are configured, and the adapters are built
     * before the presenters so they exist for any presenter callback.
     */
    @Override @Nullable public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_wishlist, container, false);

        // If there is no activity, the cached activity stays unset, isDestroyedFragment returns
        // true and the guarded callbacks do nothing.
        if (getActivity() != null) {
            mFragmentActivity = getActivity();
        }

        mFirebaseAnalytics = new FirebaseUtil(getFragmentActivity());

        bindView(view);

        configRvWishlistTerms();
        configRvWishlistTermsSuggestion();
        configRvWishlistSearchAdapter();

        mSearchPresenter = new SearchPresenter(getFragmentActivity(), this, CashbackAmePreferences.load(getFragmentActivity()), PrimeDayPreferences.load(getFragmentActivity()));
        mWishlistPresenter = new WishlistPresenter(this);
        mWishlistPresenter.getInitializeWishlistData();

        // Retry simply repeats the initial load; showWishlist or failedLoadWishlist then switches
        // the layouts.
        btReloadData.setOnClickListener(v -> mWishlistPresenter.getInitializeWishlistData());

        // A visitor gets an auth error. A blank trimmed term is ignored. Otherwise the term is
        // logged to three analytics sinks, the generic one with currency "BRL" and value 0.0,
        // before the presenter adds it. The outcome comes back through termSuccessfullyAdded,
        // keywordAlready or failedAddKeyword.
        mBtAddTerm.setOnClickListener(v -> {
            if(HawkUtil.get("auth_visitor", false)) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(true));
                return;
            }

            String termText = mEdtInputTerm.getText().toString().trim();
            if (StringUtils.isNotEmpty(termText)) {
                KeyboardUtil.hideKeyboard(getFragmentActivity());

                new LogEventsUtil().logAddToWishlist(getContext(), termText, StringUtils.EMPTY, StringUtils.EMPTY, "BRL", 0.0);

                Map<String, Object> valueMap = new HashMap<>();
                valueMap.put("af_content_type", "offers");
                valueMap.put("af_content", termText);
                AppsFlyerLib.getInstance().logEvent(getContext(), "af_add_to_wishlist", valueMap);

                mFirebaseAnalytics.logEvent("wishlist__offer_term_add");
                mWishlistPresenter.addKeywordToWishlist(termText, true);
            }
        });

        mEdtInputTerm.setOnClickListener(v -> {
            mFirebaseAnalytics.logEvent("wishlist__offer_term_focus");
        });

        // Runs on gaining and on losing focus. For a visitor the field loses focus straight away
        // and an auth error is posted, so a visitor cannot type a term.
        mEdtInputTerm.setOnFocusChangeListener((v, hasFocus) -> {
            if (mWishlistFieldHasFocus) {
                mFirebaseAnalytics.logEvent("wishlist__offer_term_focus");
                mWishlistFieldHasFocus = false;
            }

            if(HawkUtil.get("auth_visitor", false)) {
                mEdtInputTerm.clearFocus();
                EventBusUtil.getInstance().post(new AuthErrorEvent(true));
            }
        });

        mEdtInputTerm.addTextChangedListener(mTextWatcher);
        return view;
    }

    @Override public void updateTextViewSuggestions() {
        if(isDestroyedFragment()) {
            return;
        }

        if (mTextSuggestion != null) {
            mTextSuggestion.setText(getFragmentActivity().getString(R.string.wishlist_suggestions_hint));
        }
    }

    @Override
    public void updateTextView() {
        if(isDestroyedFragment()) {
            return;
        }

        mTextSuggestion.setText(getFragmentActivity().getString(R.string.voce_tambem_pode_se_interessar));
    }

    /**
     * Keywords posted by other parts of the app are added with the flag false, unlike the button
     * and search results, which pass true.
     */
    @Subscribe
    public void onAddSuggestion(WishlistKeywordEvent param){
        if(isDestroyedFragment()) {
            return;
        }

        if(HawkUtil.get("auth_visitor", false)) {
            EventBusUtil.getInstance().post(new AuthErrorEvent(StringUtils.EMPTY));
            return;
        }

        mWishlistPresenter.addKeywordToWishlist(param.getKeyword(), false);
    }

    /**
     * Opens the settings dialog for one keyword, passed as a Parcelable under "KEYWORD". The
     * destroyed check comes first, so getSupportFragmentManager has an activity here.
     */
    @Subscribe
    public void onWishlistSettings(WishlistSettingsEvent param) {
        if(isDestroyedFragment()) {
            return;
        }

        if(HawkUtil.get("auth_visitor", false)) {
            EventBusUtil.getInstance().post(new AuthErrorEvent(StringUtils.EMPTY));
            return;
        }

        Bundle args = new Bundle();
        args.putParcelable("KEYWORD", param.getKeyword());

        WishlistDialogFragment fragment = new WishlistDialogFragment();
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "ReportDialog");
    }

    /**
     * Removal is left to the presenter, which answers through successfullyRemoved or
     * failedRemoveKeyword.
     */
    @Subscribe
    public void onWishlistRemove(WishlistRemovedEvent param) {
        if(param == null) {
            return;
        }

        if(isDestroyedFragment()) {
            return;
        }

        mWishlistPresenter.removeKeywordById(param.getPosition(), param.getItem());
    }

    /**
     * Unlike the other handlers this one has no destroyed check; the result comes back through
     * undoSuccessfully, which has one.
     */
    @Subscribe
    public void undoRemoveKeywordEvent(UndoRemoveKeywordEvent<WishlistItem> param) {
        if(param.getItem() == null) {
            return;
        }

        mWishlistPresenter.undoRemoveTerm(param.getItem());
    }

    /**
     * Only a non-empty list is shown. Clearing the input also runs the text watcher, so the search
     * results are cleared too. setHasMore(true) makes later chip taps log the many-alerts event.
     * The term is upper-cased and bolded in the header, so "tv" shows as TV.
     */
    @Subscribe
    public void onLoadSuggestion(WishlistSuggestionEvent param) {
        if (param == null) {
            return;
        }

        if (param.getSuggestions() != null && !param.getSuggestions().isEmpty()) {
            if(isDestroyedFragment()) {
                return;
            }

            clearText();
            mSuggestionsLayout.setVisibility(View.VISIBLE);
            mWishlistSuggestionsAdapter.setStores(param.getSuggestions());
            mWishlistSuggestionsAdapter.setHasMore(true);
            String text = "Algumas sugestões relacionadas ao termo <b>" + param.getTerm().toUpperCase() + "</b>:";
            mTextSuggestion.setText(Html.fromHtml(text));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtil.getInstance().register(this);
    }

    /**
     * showProgressDialog is empty in this class, so this call has no effect here.
     */
    @Override
    public void onPause() {
        showProgressDialog(false);
        super.onPause();
    }

    /**
     * Mirrors the register call in onStart so the bus does not keep delivering to a stopped
     * fragment.
     */
    @Override
    public void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    /**
     * The presenter may be null if onCreateView never ran.
     */
    @Override
    public void onDestroy() {
        if (mWishlistPresenter != null) {
            mWishlistPresenter.clearSuggestions();
        }
        super.onDestroy();
    }

    @Override
    public void showProgressDialog(boolean state) {
    }

    @Override
    public void showProgress(boolean state) {
        if(isDestroyedFragment()) {
            return;
        }

        mProgressBar.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    @Override
    public void failedAddKeyword() {
        if(isDestroyedFragment()) {
            return;
        }

        EventBusUtil.getInstance().post(new ShowSnackBarEvent(getString(R.string.falha_tentar_adicionar)));
    }

    /**
     * Swaps the whole content for the connection-failure layout; showWishlist does the reverse.
     */
    @Override
    public void failedLoadWishlist() {
        mContainerWishlist.setVisibility(View.GONE);
        mLayoutConnectionFailure.setVisibility(View.VISIBLE);
    }

    @Override
    public void failedRemoveKeyword() {
        if(isDestroyedFragment()) {
            return;
        }

        EventBusUtil.getInstance().post(new ShowSnackBarEvent(getString(R.string.falha_tentar_remover)));
    }

    @Override
    public void showWishlist() {
        if(isDestroyedFragment()) {
            return;
        }

        // Switches only when the content is hidden or the failure layout is showing. isShown also
        // takes parent visibility into account.
        if (!mContainerWishlist.isShown() || mLayoutConnectionFailure.isShown()) {
            mLayoutConnectionFailure.setVisibility(View.GONE);
            mContainerWishlist.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void wishlistDataIsEmpty() {
        if(isDestroyedFragment()) {
            return;
        }

        mScrollView.setVisibility(View.VISIBLE);
        showRvWishlistTerms(false);
        mFirebaseAnalytics.setUserProperty("has_wishlist", "false");
    }

    /**
     * Exactly one of the two is visible: the term list when isShow is true, and the empty-state
     * scroll view otherwise.
     */
    public void showRvWishlistTerms(boolean isShow) {
        mScrollView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mRvWishlistTerms.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Replaces the whole list and sets "has_wishlist" to "true"; wishlistDataIsEmpty sets it to
     * "false".
     */
    @Override
    public void updateWishlistAdapter(List<WishlistItem> newItems) {
        if(isDestroyedFragment()) {
            return;
        }

        mScrollView.setVisibility(View.GONE);
        mRvWishlistTerms.setVisibility(View.VISIBLE);
        mFirebaseAnalytics.setUserProperty("has_wishlist", "true");
        mWishlistTermAdapter.setItems(newItems);
    }

    /**
     * After a chip's keyword is added, the chip is removed. When none remain the row hides, and
     * the close event is logged only for variant B.
     */
    @Override
    public void updateSuggestionList(int position) {
        if(isDestroyedFragment()) {
            return;
        }

        mWishlistSuggestionsAdapter.removeStore(position);
        if (mWishlistSuggestionsAdapter.hasNoStores()) {
            mSuggestionsLayout.setVisibility(View.GONE);
            if (WishlistAutocompleteTestAB.getInstance().isVariantB()) {
                mFirebaseAnalytics.logEvent("wishlist__autocomplete_suggestion_close");
            }
        }
    }

    /**
     * Reinserts the item at its saved index. Index 0 leaves the list at the top. If the item is
     * now last, for example index 4 in a 5-item list, the list scrolls to it; middle positions do
     * not scroll.
     */
    @Override
    public void undoSuccessfully(WishlistItem item) {
        if(isDestroyedFragment()) {
            return;
        }

        mWishlistTermAdapter.insertItem(item.getPosition(), item);
        if (!mWishlistTermAdapter.isItemListEmpty()) {
            mScrollView.setVisibility(View.GONE);
            mRvWishlistTerms.setVisibility(View.VISIBLE);
        }

        if(item.getPosition() == 0){
            mRvWishlistTerms.smoothScrollToPosition(1);
            mRvWishlistTerms.scrollToPosition(0);
        } else if(!mWishlistTermAdapter.isItemListEmpty() && item.getPosition() == mWishlistTermAdapter.getItemCount() - 1) {
            mRvWishlistTerms.smoothScrollToPosition(item.getPosition());
        }
    }

    /**
     * The analytics calls come before the destroyed check, so the add is recorded even when the
     * screen is gone. Then the list is shown, the input cleared, the item put first and the list
     * moved to the top.
     */
    @Override
    public void termSuccessfullyAdded(WishlistItem wishlistItem) {
        mFirebaseAnalytics.logEventWithParams(AnalyticsEventsEnum.ADD_TERM_WISHLIST.getName(), new Bundle());
        InsiderUtil.tagEvent(AnalyticsEventsEnum.ADD_TERM_WISHLIST.getName());
        mFirebaseAnalytics.logEvent(WishlistAutocompleteTestAB.getInstance().getTermVariant());

        if(isDestroyedFragment()) {
            return;
        }

        showRvWishlistTerms(true);

        clearText();
        mWishlistTermAdapter.prependItem(wishlistItem);
        mRvWishlistTerms.smoothScrollToPosition(1);
        mRvWishlistTerms.scrollToPosition(0);
        EventBusUtil.getInstance().post(new ShowSnackBarEvent(getString(R.string.wishlist_therm_added)));
    }

    /**
     * Called when the term is already in the wishlist; it only hides the keyboard and posts a
     * snackbar.
     */
    @Override
    public void keywordAlready() {
        if(isDestroyedFragment()) {
            return;
        }

        KeyboardUtil.hideKeyboard(getFragmentActivity());
        EventBusUtil.getInstance().post(new ShowSnackBarEvent(getFragmentActivity().getString(R.string.wishlist_already)));
    }

    /**
     * Hands the keyword and the suggestion array to the many-alerts dialog under "KEYWORD" and
     * "SUGGESTIONS".
     */
    @Override
    public void showDialogManyAlerts(String keyword, String[] suggestions) {
        if (isDestroyedFragment()) {
            return;
        }

        Bundle args = new Bundle();
        args.putString("KEYWORD", keyword);
        args.putStringArray("SUGGESTIONS", suggestions);

        WishlistDialogManyAlertsFragment fragment = new WishlistDialogManyAlertsFragment();
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "WishlistDialogManyAlerts");
    }

    /**
     * Setting empty text runs the text watcher, which sends an empty query and clears the search
     * results.
     */
    public void clearText() {
        mEdtInputTerm.setText("");
    }

    /**
     * Returns the activity cached in onCreateView; it is null before that, or when getActivity was
     * null at that point.
     */
    public FragmentActivity getFragmentActivity() {
        return mFragmentActivity;
    }

    /**
     * Returns null only when no activity is cached.
     */
    @Nullable public FragmentManager getSupportFragmentManager() {
        if(getFragmentActivity() == null) {
            return null;
        }

        return getFragmentActivity().getSupportFragmentManager();
    }

    /**
     * The guard most view callbacks use. It is true when no activity was cached or the cached one
     * has been destroyed.
     */
    public boolean isDestroyedFragment() {
        return getFragmentActivity() == null || getFragmentActivity().isDestroyed();
    }
}
