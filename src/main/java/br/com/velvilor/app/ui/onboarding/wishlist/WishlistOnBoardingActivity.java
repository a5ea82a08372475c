/*
 * Hosts a two-page onboarding flow: a category page first, then, after Continue, a wishlist page,
 * before handing off to MainActivity. mPagerFragment records the current page. The toolbar, the
 * checkbox row and the two continue buttons are switched together on each page change. An
 * email-offers checkbox subscribes or unsubscribes through the mail presenter as it toggles. While
 * started, the activity listens on the shared bus for subject load results, connection failures
 * and snackbar requests, and its undo action posts WishlistRemoveTerm back onto that bus. At
 * finish it logs whether a term was added, read from the term fragment's static flag, and the
 * checkbox state.
 */
package br.com.velvilor.app.ui.onboarding.wishlist;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.events.ExtraInfoEvent;
import br.com.velvilor.app.events.ShowSnackBarEvent;
import br.com.velvilor.app.events.ShowSnackBarRemovedEvent;
import br.com.velvilor.app.events.WishlistRemoveTerm;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.firebase.WishlistTestAB;
import br.com.velvilor.app.ui.main.ConnectionFailureFragment;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.onboarding.signup.extraInfo.subject.SelectCategoriesFragment;
import br.com.velvilor.app.ui.onboarding.signup.extraInfo.subject.SelectWishlistTermFragment;
import br.com.velvilor.app.ui.onboarding.signup.extraInfo.subject.ShareDataWishlist;
import br.com.velvilor.app.ui.settings.singlePreference.MailPreferenceContract;
import br.com.velvilor.app.ui.settings.singlePreference.MailPreferencePresenter;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.SnackbarUtil;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.otto.Subscribe;

public class WishlistOnBoardingActivity extends AppCompatActivity implements MailPreferenceContract.MvpView {

    private CoordinatorLayout mCoordinatorLayout;
    private FragmentManager mFragmentManager;
    /**
     * The category fragment created in onCreate. It is kept so it can be reloaded after a
     * connection failure and shown again once subjects load.
     */
    private Fragment fragment;
    private ShareDataWishlist mShareDataWishlist;
    private AppCompatCheckBox mChkBoxAlertEmail;
    private LinearLayout mLLContainer,mLLCheckBox;
    private MailPreferenceContract.MvpPresenter mMvpPresenter;
    private MaterialButton mBtnContinue,mBtnContinueWishlist;
    private View mViewMarginStartToolbar;
    private Toolbar toolbar;
    private FirebaseUtil firebaseUtil;
    private ProgressBar mProgressBar;
    private FrameLayout mFragment;

    /**
     * 1 for the category page and 2 for the wishlist page; set to 2 by Continue and reset by
     * isSelectWishlistTerm.
     */
    private int mPagerFragment = 1;
    /**
     * Mirrors the checkbox. It is updated by the checkbox's change listener and stays false until
     * the user checks it.
     */
    private boolean isCheckedEmailOfferAlert = false;

    private void changeFragment(Fragment fragment){
        // Replaces whatever the R.id.fragment container holds. The transaction is not added to the
        // back stack, so back navigation is handled in onBackPressed.
        mFragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();
    }

    private boolean isSelectWishlistTerm(){
        // A check with a side effect: on page 2 it also moves mPagerFragment back to 1, so callers
        // must act on a true result by showing page 1.
        if(mPagerFragment == 2){
            mPagerFragment = 1;
            return true;
        }
        return false;
    }

    private void logEvents() {
        if(isTermAdded()){
            firebaseUtil.logEvent(getString(R.string.event_onboarding__wishlist_continue_added));
        }else{
            firebaseUtil.logEvent(getString(R.string.event_onboarding__wishlist_continue_unadded));
        }

        // Only the unchecked case is logged here; checking is logged in the checkbox listener.
        if(!isCheckedEmailOfferAlert()){
            firebaseUtil.logEvent(getString(R.string.event_onboarding__wishlist_email_uncheck));
        }
    }

    private void settingsToolbar(boolean showNextView) {
        // Depends on the support action bar set in onCreate. Without one nothing changes,
        // including the margin view.
        if(getSupportActionBar() != null) {
            // true (wishlist page) shows the up arrow and hides the spacer; false does the
            // reverse. The title stays hidden either way.
            mViewMarginStartToolbar.setVisibility(showNextView? View.GONE : View.VISIBLE);
            getSupportActionBar().setDisplayShowHomeEnabled(showNextView);
            getSupportActionBar().setHomeButtonEnabled(showNextView);
            getSupportActionBar().setDisplayHomeAsUpEnabled(showNextView);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    private void showNextButton(boolean showNextButton){
        // INVISIBLE rather than GONE keeps each hidden view's space, so swapping the buttons does
        // not reflow the layout.
        if(showNextButton){
            mLLCheckBox.setVisibility(View.VISIBLE);
            mBtnContinue.setVisibility(View.INVISIBLE);
            mBtnContinueWishlist.setVisibility(View.VISIBLE);
        }else{
            mLLCheckBox.setVisibility(View.INVISIBLE);
            mBtnContinue.setVisibility(View.VISIBLE);
            mBtnContinueWishlist.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe
    public void connectionFailure(Event event){
        // Hides the fragment container, asks the category fragment to fetch again, and shows the
        // spinner until an ExtraInfoEvent arrives.
        mFragment.setVisibility(View.GONE);
        if(fragment instanceof SelectCategoriesFragment){
            ((SelectCategoriesFragment) fragment).reloadData();
        }
        showProgress(true);
    }

    @Subscribe
    public void extraInfoEvent(ExtraInfoEvent event){
        // Actions are matched as exact strings; any other action is ignored.
        if(event.getAction().equals("br.com.FAILED_GET_SUBJECTS")){
            // The failure screen takes the container, but the fragment field still holds the
            // category page, so the success branch can put that page back.
            changeFragment(ConnectionFailureFragment.getInstance(true));
            mFragment.setVisibility(View.VISIBLE);
            mLLContainer.setVisibility(View.GONE);
            showProgress(false);
        }else if(event.getAction().equals("br.com.SUCCESS_GET_SUBJECTS")) {
            // fragment is assigned only once in this class, in onCreate, so this restores the
            // category page after a failure screen.
            if(fragment instanceof SelectCategoriesFragment) {
                mFragment.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mLLContainer.setVisibility(View.VISIBLE);
                changeFragment(fragment);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // On page 2 this returns to a new category page. On page 1 nothing happens, so back does
        // not close this activity.
        if(isSelectWishlistTerm()){
            settingsToolbar(false);
            showNextButton(false);
            changeFragment(SelectCategoriesFragment.getInstance());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_info_variant);
        toolbar = findViewById(R.id.toolbar_details);
        // Set before settingsToolbar, which does nothing when there is no support action bar.
        setSupportActionBar(toolbar);

        mChkBoxAlertEmail = findViewById(R.id.ch_alert_email);
        mViewMarginStartToolbar = findViewById(R.id.view_margin_start);
        mCoordinatorLayout = findViewById(R.id.coordinator_layout);
        mLLCheckBox = findViewById(R.id.container_checkbox);
        mLLContainer = findViewById(R.id.ll_container);
        mProgressBar = findViewById(R.id.progress_bar);
        mFragment = findViewById(R.id.fragment);

        settingsToolbar(false);
        // Keyed by this activity, so fragments that ask with their activity get the same instance
        // and its selected flag.
        mShareDataWishlist = new ViewModelProvider(this).get(ShareDataWishlist.class);

        mFragmentManager = getSupportFragmentManager();

        mMvpPresenter = new MailPreferencePresenter(this);
        // Starts unsubscribed, matching the false default of isCheckedEmailOfferAlert.
        mMvpPresenter.unsubscribeMail();

        firebaseUtil = new FirebaseUtil(this);

        // A tap anywhere on the row goes through performClick, so the change listener below fires
        // just as it does for a direct tap.
        mLLCheckBox.setOnClickListener(view -> mChkBoxAlertEmail.performClick());
        mChkBoxAlertEmail.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b){
                mMvpPresenter.subscribeMail();
                firebaseUtil.logEvent(getString(R.string.event_onboarding__wishlist_email_check));
            }else{
                mMvpPresenter.unsubscribeMail();
                firebaseUtil.logEvent(getString(R.string.event_onboarding__wishlist_email_uncheck));
            }

            isCheckedEmailOfferAlert = b;
        });

        mBtnContinue = findViewById(R.id.btn_continue);
        mBtnContinueWishlist = findViewById(R.id.btn_continue_wishlist);
        mBtnContinue.setOnClickListener(view -> {
            settingsToolbar(true);
            firebaseUtil.logEvent(getString(R.string.event_continue_onboarding));

            // isSelected turns true on any ShareDataWishlist.addTerm and false once removals empty
            // the list.
            if (mShareDataWishlist.isSelected()) {
                firebaseUtil.logEvent(getString(R.string.event_onboarding__signup_continue_selected_b));
            } else {
                firebaseUtil.logEvent(getString(R.string.event_onboarding__signup_continue_unselected_b));
            }

            changeFragment(WishlistVariantFragment.getInstance());
            showNextButton(true);

            // Set after the swap so that onBackPressed and the up arrow know to return to page 1.
            mPagerFragment = 2;
        });

        mBtnContinueWishlist.setOnClickListener(view -> {
            // Reports the finish to the wishlist screen tracking before the continue events are
            // logged and MainActivity starts.
            WishlistTestAB.getInstance(this).trackFinish();

            logEvents();
            startTimelineActivity();
        });

        // Kept in the field as well as shown, for reloadData and the success handler.
        fragment = SelectCategoriesFragment.getInstance();
        changeFragment(fragment);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow takes the same path as the back key.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Otto handlers here receive events only between this register and the unregister in
        // onStop.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    protected void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void showProgress(boolean isLoading) {
        if(isLoading){
            mProgressBar.setVisibility(View.VISIBLE);
        }else{
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void showSnackBarRemovedEvent(ShowSnackBarRemovedEvent<String> event) {
        // Shows nothing for a null event or a null message.
        if(event != null && event.getMessage() != null) {
            Snackbar snackbar = SnackbarUtil.make(WishlistOnBoardingActivity.this, mCoordinatorLayout,
                    event.getMessage(), Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    @Override
    public void updateUi() {

    }

    @Override
    public void onFailure() {

    }

    @Subscribe
    public void showSnackBarTermAdded(ShowSnackBarEvent event) {
        // Shown on the coordinator layout with the wishlist icon and red tint for each
        // ShowSnackBarEvent.
        Snackbar snackbar = SnackbarUtil.makeWithIcon(WishlistOnBoardingActivity.this,
                mCoordinatorLayout,
                getString(R.string.adicionado_lista_desejos),
                Snackbar.LENGTH_LONG,
                R.drawable.ic_wishlist_favorite,
                R.color.keep_red);
        snackbar.setAction(R.string.desfazer,
                view -> EventBusUtil.getInstance().post(new WishlistRemoveTerm(event.getTerm())));
        snackbar.show();
    }

    private void startTimelineActivity() {
        Intent intent = new Intent(WishlistOnBoardingActivity.this, MainActivity.class);
        // Hands the MainActivity intent to ActivityUtil; reached only from the finish button.
        ActivityUtil.startActivityNewTaskAndFinish(this, intent);
    }

    public boolean isCheckedEmailOfferAlert() {
        return isCheckedEmailOfferAlert;
    }

    public boolean isTermAdded() {
        // Reads the static flag set by SelectWishlistTermFragment chip clicks, so it reflects
        // clicks in any instance of that fragment.
        return SelectWishlistTermFragment.wishlistTermAdded;
    }
}
