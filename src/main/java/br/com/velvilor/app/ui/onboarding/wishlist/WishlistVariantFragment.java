/*
 * Runs the wishlist step of onboarding. It shows suggested terms as tappable buttons, and a text
 * field whose input drives an autocomplete list shown inside a card. onCreateView inflates and
 * binds the views and caches the activity. onViewCreated then builds the analytics helper,
 * listeners, result adapter and presenters in that order, records the A/B variant, and feeds terms
 * from an activity-scoped ViewModel to the wishlist presenter. The two presenters answer through
 * this fragment's view callbacks, and term removals arrive as bus events while the fragment is
 * started.
 */
package br.com.velvilor.app.ui.onboarding.wishlist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.FlowLayout;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.events.ShowSnackBarEvent;
import br.com.velvilor.app.events.ShowSnackBarRemovedEvent;
import br.com.velvilor.app.events.WishlistRemoveTerm;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.firebase.WishlistTestAB;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.repository.SearchRepository;
import br.com.velvilor.app.ui.onboarding.signup.extraInfo.ISelectWishlistTermContract;
import br.com.velvilor.app.ui.onboarding.signup.extraInfo.SelectWishlistTermPresenter;
import br.com.velvilor.app.ui.onboarding.signup.extraInfo.subject.ShareDataWishlist;
import br.com.velvilor.app.ui.search.SearchAdapterData;
import br.com.velvilor.app.ui.search.mvp.AutocompletePresenter;
import br.com.velvilor.app.ui.search.mvp.IAutocompleteContract;
import br.com.velvilor.app.ui.wishlist.MyTouchListener;
import br.com.velvilor.app.ui.wishlist.adapter.WishlistSearchAdapter;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.KeyboardUtil;

import com.airbnb.paris.Paris;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class WishlistVariantFragment extends Fragment implements ISelectWishlistTermContract.MvpView,
        IAutocompleteContract.MvpView {

    /**
     * Static, so it is shared by every instance and outlives the fragment; it is set to true when
     * a suggestion button is tapped and is never reset in this class.
     */
    public static boolean wishlistTermAdded = false;

    private FirebaseUtil firebaseUtil;
    /**
     * Cached in onCreateView and returned by getFragmentActivity; it stays null if getActivity
     * returned null there.
     */
    private FragmentActivity fragmentActivity;
    private ISelectWishlistTermContract.MvpPresenter mMvpPresenter;

    private FrameLayout mCardFrameLayout;
    private FlowLayout mFlowLayout;
    private IAutocompleteContract.MvpPresenter mSearchPresenter;
    private ProgressBar mProgressBar;
    private RecyclerView mRvSearchWishlist;

    private ScrollView mScrollView;
    /**
     * Keeps the end-of-page analytics event to one log per fragment instance.
     */
    private boolean mScrolledEndPage = false;
    private View mView;
    private TextInputEditText mEdtAddTerm;
    private TextInputLayout mInputLayoutAddTerm;

    private WishlistSearchAdapter mWishlistSearchAdapter;

    /**
     * Must run before initListeners and configRvWishlistSearchAdapter, which dereference these
     * fields.
     */
    private void bindView(View view) {
        mFlowLayout = view.findViewById(R.id.flowLayout);
        mScrollView = view.findViewById(R.id.recyclerView2);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mEdtAddTerm = view.findViewById(R.id.edt_add_term);
        mInputLayoutAddTerm = view.findViewById(R.id.input_layout_add_term);
        mRvSearchWishlist = view.findViewById(R.id.rv_search_wishlist);
        mCardFrameLayout = view.findViewById(R.id.card_frame);
    }

    private void configRvWishlistSearchAdapter() {
        // Tapping an autocomplete row adds that row's text through the presenter with flag false,
        // while the end icon passes true for typed text.
        mWishlistSearchAdapter = new WishlistSearchAdapter(firebaseUtil, (position, data) -> mMvpPresenter.addKeywordWishlist(data.getText(), false));
        mRvSearchWishlist.setHasFixedSize(false);
        mRvSearchWishlist.setLayoutManager(new LinearLayoutManager(getFragmentActivity()));
        mRvSearchWishlist.setAdapter(mWishlistSearchAdapter);
        // Only the intercept hook acts, hiding the keyboard when the results list is touched; row
        // selection goes through the adapter callback instead.
        mRvSearchWishlist.addOnItemTouchListener(new MyTouchListener(getFragmentActivity(), mRvSearchWishlist, new MyTouchListener.OnTouchActionListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onLeftSwipe(View view, int position) {
            }

            @Override
            public void onRightSwipe(View view, int position) {
            }

            @Override
            public void onInterceptTouchEvent() {
                KeyboardUtil.hideKeyboard(getFragmentActivity());
            }
        }));
    }

    private void initListeners() {
        // Gaining focus calls performClick, so the focus analytics event in the click listener is
        // also logged when the field gets focus, not only on later clicks.
        mEdtAddTerm.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mEdtAddTerm.performClick();
            }
        });

        mEdtAddTerm.setOnClickListener(v -> firebaseUtil.logEvent(getString(R.string.event_onboarding__wishlist_term_person_focus)));

        mEdtAddTerm.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input is trimmed first, so whitespace-only text such as "  " counts as empty:
                // results are cleared and the card is hidden rather than querying.
                if (StringUtils.isNotEmpty(s.toString().trim())) {
                    mSearchPresenter.onQueryChange(s.toString().trim());
                } else {
                    mWishlistSearchAdapter.clear();
                    mCardFrameLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Blank or whitespace-only input is ignored here; otherwise the trimmed text is sent to
        // the presenter.
        mInputLayoutAddTerm.setEndIconOnClickListener(v -> {
            if (StringUtils.isNotEmpty(mEdtAddTerm.getText().toString().trim())) {
                mMvpPresenter.addKeywordWishlist(mEdtAddTerm.getText().toString().trim(), true);
            }
        });

    }

    /**
     * Both presenters must exist before the ViewModel observer fires or the text and result
     * listeners run, since those lambdas call them.
     */
    private void initPresenters() {
        mMvpPresenter = new SelectWishlistTermPresenter(this);
        mSearchPresenter = new AutocompletePresenter(this, SearchRepository.getInstance());
    }

    @Override
    public void failedAddKeywordWishlist() {
        Toast.makeText(getApplicationContext(),
                R.string.falha_ao_tentar_adicionar_termo, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void failedRemoveKeyword() {
        Toast.makeText(getApplicationContext(),
                R.string.falha_ao_tentar_remover, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void logTermWishlistTermPersonAdd() {
        firebaseUtil.logEvent(getString(R.string.event_onboarding__wishlist_term_person_add));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getActivity() != null) {
            fragmentActivity = getActivity();
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.view_lista_desejos_variant, container, false);
        bindView(mView);

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so bus events such as term removals
        // reach this fragment only while it is started.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    public void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created before configRvWishlistSearchAdapter, which passes it into the adapter.
        firebaseUtil = new FirebaseUtil(getFragmentActivity());
        firebaseUtil.logEvent(getString(R.string.event_onboarding__wishlist_appear));
        initListeners();
        configRvWishlistSearchAdapter();
        initPresenters();

        WishlistTestAB.getInstance(getFragmentActivity()).setVariant(WishlistTestAB.VARIANT);

        // Logs the end-of-page event once, the first time the scroll reaches the bottom
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            View view1 = mScrollView.getChildAt(0);
            // The bottom is reached when the child's bottom equals visible height plus scroll
            // offset, for example bottom 2000 with height 800 and scrollY 1200; the test is exact
            // equality.
            if (view1.getBottom() == mScrollView.getHeight() + mScrollView.getScrollY()) {
                if (!mScrolledEndPage) {
                    firebaseUtil.logEvent(getString(R.string.event_onboarding__wishlist_end_page));
                }
                mScrolledEndPage = true;
            }
        });
        // Scoped to the activity, so other fragments of that activity share this instance;
        // observing with the view lifecycle owner drops the observer when the view is destroyed.
        ShareDataWishlist model = new ViewModelProvider(getFragmentActivity()).get(ShareDataWishlist.class);
        model.loadDefaultTerms();
        model.getTerms().observe(getViewLifecycleOwner(), term -> mMvpPresenter.addTermsSelected(term));

    }

    @Override
    public void resultSearched(List<SearchAdapterData> value, String termSearched) {
        // The card is shown whenever results arrive, and hidden again by isEmptyResultSearched or
        // by clearing the input.
        mWishlistSearchAdapter.setResults(value, termSearched);
        mCardFrameLayout.setVisibility(View.VISIBLE);
    }

    public void showProgress(boolean status) {
        if (status) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void successfullyRemoved() {
        EventBusUtil.getInstance().post(new ShowSnackBarRemovedEvent<>(getString(R.string.removed_therm), null));
    }

    @Override
    public void termAddedLogEvent() {
        firebaseUtil.logEvent(getApplicationContext().getString(R.string.event_onboarding__wishlist_term_added_confirm));
    }

    /**
     * Appends one styled button per term to the flow layout without removing earlier ones, so each
     * call adds to what is already shown.
     */
    @Override
    public void updateUi(List<String> term) {
        showProgress(false);
        for (int i = 0; i < term.size(); i++) {
            String s = term.get(i);

            // The theme wrapper applies the LayoutWishlistTerm style to the container that holds
            // each button.
            LinearLayout layout = new LinearLayout(new ContextThemeWrapper(getFragmentActivity(),
                    R.style.LayoutWishlistTerm), null, 0);

            MaterialButton button = new MaterialButton(getFragmentActivity());
            Paris.style(button).apply(R.style.Widget_MaterialComponents_Button_Icon);

            button.setText(s);
            button.setTextColor(getResources().getColor(R.color.keep_white));


            Drawable icon = ContextUtil.getDrawable(getFragmentActivity(), R.drawable.ic_favorite);
            if (icon != null)
                icon.setColorFilter(getResources().getColor(R.color.keep_white), PorterDuff.Mode.SRC_ATOP);

            button.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.keep_blue_velvilor)));
            button.setIcon(icon);
            // MaterialButton takes this radius in pixels, so it does not scale with screen
            // density.
            button.setCornerRadius(12);

            // The container id depends only on the term's index in this call, e.g. index 0 gives
            // 211 and index 2 gives 213; the presenter receives it and later passes it back to
            // removeViewSuggestion.
            int id = i + 211;
            layout.setId(id);

            layout.addView(button);

            // A tap sets the static flag, logs to Firebase and Insider, then hands the trimmed
            // text, the container id and true to the presenter.
            button.setOnClickListener(v -> {
                wishlistTermAdded = true;
                firebaseUtil.logEvent(getString(R.string.event_add_term_wishlist));
                InsiderUtil.tagEvent(AnalyticsEventsEnum.ADD_TERM_WISHLIST.getName());
                mMvpPresenter.addTerm(button.getText().toString().trim(), layout.getId(), true);
            });

            mFlowLayout.addView(layout);
        }

    }

    @Override
    public void clearEdtAddTerm() {
        // Clearing the text fires the TextWatcher, which also empties the result list and hides
        // the card.
        mEdtAddTerm.setText("");
    }

    @Override
    public void edtAddTermClearError() {
        mInputLayoutAddTerm.setError(null);
    }

    @Override
    public void edtAddTermIsEmpty() {
        // The error text is shown on the TextInputLayout until edtAddTermClearError sets it back
        // to null.
        mInputLayoutAddTerm.setError(getString(R.string.filed_is_empty));
    }

    @Override
    public void failureAutocomplete() {

    }

    @Override
    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(getFragmentActivity());
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void isEmptyResultSearched() {
        // Only hides the card; the adapter keeps its previous rows until the text is cleared or
        // new results are set.
        mCardFrameLayout.setVisibility(View.GONE);
    }

    @Override
    public void logEventAddTermWishlist() {
        firebaseUtil.logEvent(getString(R.string.event_add_term_wishlist));
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void removeViewSuggestion(int id) {
        // Looks the container up under the fragment's root view by the id given to it in updateUi.
        mFlowLayout.removeView(mView.findViewById(id));
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void successAddKeywordWishlist(String message) {
        // The snackbar is shown by whichever bus subscriber handles ShowSnackBarEvent, not by this
        // fragment.
        EventBusUtil.getInstance().post(new ShowSnackBarEvent(message));
    }

    @Override
    public void termAddedSuccessSnackBar() {
        EventBusUtil.getInstance().post(new ShowSnackBarEvent());
    }

    @Subscribe
    public void wishlistRemoveTerm(WishlistRemoveTerm wishlistRemoveTerm) {
        // Called by the event bus only between onStart and onStop; the term is passed straight to
        // the presenter, which reports through successfullyRemoved or failedRemoveKeyword.
        mMvpPresenter.removeKeywordWishlist(wishlistRemoveTerm.getTerm());
    }

    // Utils
    private Context getApplicationContext() {
        // Depends on the activity cached in onCreateView; the toasts and termAddedLogEvent use
        // this application context.
        return getFragmentActivity().getApplicationContext();
    }

    private FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    /**
     * Returns a new fragment with no arguments; all setup happens in the lifecycle methods above.
     */
    public static Fragment getInstance() {
        return new WishlistVariantFragment();
    }
}
