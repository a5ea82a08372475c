/*
 * Shows wishlist term suggestions as tappable chips in a flow layout and reports the outcome of
 * adding and removing terms. In onViewCreated, the activity-scoped ShareDataWishlist is seeded
 * with default terms. Every list it publishes is passed to the presenter. That presenter is built
 * with this fragment as its view, and the MvpView methods here are the callbacks it is given.
 * Tapping a chip hands its text and wrapper id to the presenter. Removal requests arrive as
 * WishlistRemoveTerm events on the shared bus while the fragment is started. Feedback goes out as
 * toasts, as snackbar events for the host activity, and as analytics events.
 */
package br.com.velvilor.app.ui.onboarding.signup.extraInfo.subject;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.FlowLayout;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.events.ShowSnackBarEvent;
import br.com.velvilor.app.events.ShowSnackBarRemovedEvent;
import br.com.velvilor.app.events.WishlistRemoveTerm;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.firebase.WishlistTestAB;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.ui.onboarding.signup.extraInfo.ISelectWishlistTermContract;
import br.com.velvilor.app.ui.onboarding.signup.extraInfo.SelectWishlistTermPresenter;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.KeyboardUtil;

import com.squareup.otto.Subscribe;

import java.util.List;

public class SelectWishlistTermFragment extends Fragment implements ISelectWishlistTermContract.MvpView {


    private FlowLayout mFlowLayout;
    private ScrollView mScrollView;
    private ProgressBar mProgressBar;
    /**
     * Set the first time the scroll view reaches its bottom, so the end-page event is logged once
     * per fragment instance.
     */
    private boolean mScrolledEndPage = false;
    /**
     * Kept in a field so onDestroyView can remove the same listener instance it added.
     */
    private ViewTreeObserver.OnScrollChangedListener mScrollListener;

    private FirebaseUtil firebaseUtil;
    /**
     * Captured in onCreateView. getApplicationContext, the toasts and updateUi all read it, so
     * they must not run before the view is created.
     */
    private FragmentActivity fragmentActivity;
    private ISelectWishlistTermContract.MvpPresenter mMvpPresenter;
    private ShareDataWishlist mShareDataWishlist;

    /**
     * Static, so the value outlives this fragment and is read by the host activity's isTermAdded.
     * Chip clicks set it to true, and nothing in this document resets it.
     */
    public static boolean wishlistTermAdded = false;
    /**
     * Root of the inflated layout; removeViewSuggestion looks chips up by id beneath it.
     */
    private View mView;

    private void bindView(View view) {
        mFlowLayout = view.findViewById(R.id.flowLayout);
        mScrollView = view.findViewById(R.id.recyclerView2);
        mProgressBar = view.findViewById(R.id.progress_bar);
    }

    @Override
    public void removeViewSuggestion(int idView) {
        // idView is the id assigned in updateUi (index + 211), so this removes that suggestion's
        // wrapper layout from the flow.
        mFlowLayout.removeView(mView.findViewById(idView));
    }

    @Override
    public void edtAddTermIsEmpty() {

    }

    @Override
    public void successAddKeywordWishlist(String message) {
        EventBusUtil.getInstance().post(new ShowSnackBarEvent(message));
    }

    @Override
    public void edtAddTermClearError() {

    }

    @Override
    public void failedAddKeywordWishlist() {
        Toast.makeText(getApplicationContext(),R.string.falha_ao_tentar_adicionar_termo,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void failedRemoveKeyword() {
        Toast.makeText(getApplicationContext(),R.string.falha_ao_tentar_remover,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void successfullyRemoved() {
        // Posted with a null second argument; the host shows the snackbar only when the event's
        // message is non-null.
        EventBusUtil.getInstance().post(new ShowSnackBarRemovedEvent<>(getString(R.string.removed_therm),null));
    }

    @Override
    public void clearEdtAddTerm() {

    }

    @Override
    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(getFragmentActivity());
    }

    @Override
    public void termAddedSuccessSnackBar() {
        EventBusUtil.getInstance().post(new ShowSnackBarEvent());
    }

    @Override
    public void termAddedLogEvent() {
        firebaseUtil.logEvent(getString(R.string.event_onboarding__wishlist_term_added_confirm));
    }

    @Override
    public void logEventAddTermWishlist() {
        firebaseUtil.logEvent(getString(R.string.event_add_term_wishlist));
        InsiderUtil.logEvent(AnalyticsEventsEnum.ADD_TERM_WISHLIST.getName());
    }

    @Override
    public void logTermWishlistTermPersonAdd() {
        firebaseUtil.logEvent(getString(R.string.event_onboarding__wishlist_term_person_add));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // getActivity returns null when the fragment is not attached; in that case
        // fragmentActivity keeps its earlier value.
        if(getActivity() != null){
            fragmentActivity = getActivity();
        }
        mView = inflater.inflate(R.layout.view_lista_desejos, container, false);
        bindView(mView);

        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Otto delivers WishlistRemoveTerm to wishlistRemoveTerm only between this register and
        // the unregister in onStop.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    public void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Detaches the scroll listener before the view goes, because the listener reads
        // mScrollView and logs through firebaseUtil.
        mScrollView.getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before the scroll listener and the presenter are set up, since both may log
        // through it.
        firebaseUtil = new FirebaseUtil(getFragmentActivity());
        firebaseUtil.logEvent(getString(R.string.event_onboarding__wishlist_appear));
        initPresenters();
        WishlistTestAB.getInstance(getFragmentActivity()).trackScreen(WishlistTestAB.WISHLIST_SCREEN);
        // Logs once when the user scrolls to the bottom of the list
        mScrollListener = () -> {
            // The bottom is reached when the content child's bottom equals the visible height plus
            // the scroll offset. For example, a child bottom of 1500 with height 600 and scrollY
            // 900 matches.
            if (mScrollView.getChildAt(0).getBottom()
                    == (mScrollView.getHeight()
                    + mScrollView.getScrollY())) {
                if(!mScrolledEndPage){
                    firebaseUtil.logEvent(getString(R.string.event_onboarding__wishlist_end_page));
                }
                mScrolledEndPage = true;
            }
        };
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(mScrollListener);

        // Keyed by the activity, so every fragment of that activity that asks this way shares one
        // ShareDataWishlist and its term list.
        mShareDataWishlist = new ViewModelProvider(getFragmentActivity()).get(ShareDataWishlist.class);
        // Adds the defaults only while the user has not selected a term.
        mShareDataWishlist.loadDefaultTerms();
        // Tied to the view lifecycle: each setValue on the shared list hands the whole list to the
        // presenter, and the observer is dropped when the view is destroyed.
        mShareDataWishlist.getTerms().observe(getViewLifecycleOwner(),terms -> mMvpPresenter.addTermsSelected(terms));
    }

    @Subscribe
    public void wishlistRemoveTerm(WishlistRemoveTerm event){
        // Reached from the host's snackbar undo action, which posts this event with the term that
        // was just added.
        mMvpPresenter.removeKeywordWishlist(event.getTerm());
    }

    public void showProgress(boolean isVisible){
        if(isVisible){
            mProgressBar.setVisibility(View.VISIBLE);
        }else{
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a fresh fragment with no arguments.
     */
    public static Fragment getInstance() {
        return new SelectWishlistTermFragment();
    }


    private void initPresenters() {
        // Runs in onViewCreated before the LiveData observer that calls mMvpPresenter is
        // registered.
        mMvpPresenter = new SelectWishlistTermPresenter(this);
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void updateUi(List<String> data) {
        // Hides the spinner and appends one chip per string, in list order. Earlier chips are not
        // removed here, so each call adds to what the flow already holds.
        showProgress(false);
        for(int c = 0; c < data.size(); c++){
            String title = data.get(c);
            // The wrapper takes its look from the LayoutWishlistTerm style through the themed
            // context.
            LinearLayout mLinearLayout = new LinearLayout(new ContextThemeWrapper(getFragmentActivity(), R.style.LayoutWishlistTerm),null,0);
            AppCompatButton button = new AppCompatButton(getFragmentActivity());
            button.setText(title);
            button.setTextColor(Color.parseColor("#323232"));
            Drawable img = ContextUtil.getDrawable(getFragmentActivity(), R.drawable.ic_add_white);
            // When no drawable is returned, the tint is skipped and the button shows no icon.
            if (img != null) {
                img.setColorFilter(getFragmentActivity().getResources().getColor(R.color.neutral_color)
                        , PorterDuff.Mode.SRC_ATOP);
            }
            button.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            button.setCompoundDrawablePadding(13);
            button.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#DDDDDD")));
            // The id is the index plus 211; for example, the third term (c = 2) gets 213. The
            // presenter receives this id on click, and removeViewSuggestion takes the same kind of
            // id.
            mLinearLayout.setId(c + 211);
            mLinearLayout.addView(button);
            button.setOnClickListener(view -> {
                // Flags that a term was added, for the host's continue-event logging, before the
                // presenter call.
                wishlistTermAdded = true;
                firebaseUtil.logEvent(getString(R.string.event_add_term_wishlist));
                // Sends the trimmed chip text together with the wrapper's id.
                mMvpPresenter.addTerm(button.getText().toString().trim(), mLinearLayout.getId(), false);
            });
            mFlowLayout.addView(mLinearLayout);
        }
    }

    private Context getApplicationContext() {
        return getFragmentActivity().getApplicationContext();
    }

    /**
     * Returns the activity captured in onCreateView, which is null before that runs.
     */
    private FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }
}
