/*
 * Builds and drives the side navigation drawer: it inflates the menu, shows either the signed-in
 * user's name, avatar, level and score or an anonymous placeholder, and turns menu taps into
 * analytics events plus either posted event-bus messages or activity launches. User data comes
 * from a presenter built in onCreateView, which calls back into updateUi, while a view model's XP
 * value feeds updateUserXp. The host must call setUp with its DrawerLayout before any handler that
 * calls closeDrawer runs. Session state is read from CustomRestAdapter on each check rather than
 * cached, so every branch follows the current login state.
 */
package br.com.velvilor.app.ui.drawer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import br.com.velvilor.app.R;
import br.com.velvilor.app.SelectTestABActivity;
import br.com.velvilor.app.contants.Constants;
import br.com.velvilor.app.enums.ThemeEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.DrawerItemClickedEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.models.User;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.LocalPreferencesRepository;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.ui.authentication.AuthTestActivity;
import br.com.velvilor.app.ui.baseactivity.BaseFragment;
import br.com.velvilor.app.ui.baseactivity.NavDrawerViewModel;
import br.com.velvilor.app.ui.popup.TestPopupActivity;
import br.com.velvilor.app.ui.profile.ProfileActivity;
import br.com.velvilor.app.ui.theme.LightTheme;
import br.com.velvilor.app.ui.theme.NightTheme;
import br.com.velvilor.app.ui.theme.ThemeManager;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.EventBusUtil;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/*
    A adição de novas opções no navigation drawer deve ser dada através da criação de DrawerItemClickedEvent novos.
 */
public class NavigationDrawerFragment extends BaseFragment implements INavigationDrawerContract.MvpView {
    /**
     * Level titles indexed by the numeric level string in updateUi, so a level must be a valid
     * index into this array.
     */
    private final String[] mLevels = Constants.levelNames;
    /**
     * XP thresholds scanned in order by getScore, so they should be ascending for the first match
     * to be the next level.
     */
    private final int[] mScoreLevels = Constants.levelThresholds;
    /**
     * Set once the scroll view reaches its bottom so the end-of-page event fires only once per
     * opening; onDrawerClosed clears it.
     */
    private boolean mScrolledEndPage = false;
    /**
     * Lets the first onResume skip a profile fetch, because onCreateView's reloadDrawer has just
     * requested one.
     */
    private boolean mIsFirstOpen = true;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    private INavigationDrawerContract.MvpPresenter mUserPresenter;
    private FragmentActivity mFragmentActivity;
    private TextView mTvUsername, mTvTitle, mTvUserLevel, mTvUserScore, mTvWishlistTestA;
    private ImageView mUserPhoto;
    private View mTopMargin;
    private View mUserScoreIndicator;
    private FrameLayout mLnScore;
    private Button mBtnLogin;
    private ScrollView mScrollView;
    private TextView mNotificationsCounter;

    private ThemeManager mThemeManager;
    private FirebaseUtil firebaseUtil;

    private LinearLayout mVariantNotifications;
    private TextView mMenuBirthday;

    /**
     * Static so a host can log the drawer-appear event without holding this fragment; a null
     * context is ignored instead of throwing.
     */
    public static void trackEventSidebarAppear(Context context) {
        if (context == null) {
            return;
        }

        new FirebaseUtil(context).trackEvent("sidebar__appear");
    }

    public FragmentActivity getFragmentActivity() {
        return mFragmentActivity;
    }

    /**
     * Shows the counter with a white top strip when quantity is non-empty, otherwise hides it with
     * INVISIBLE so its space stays and clears the strip; the text is set in both cases.
     */
    public void displayNotifications(String quantity) {
        if (getFragmentActivity() != null && !getFragmentActivity().isDestroyed() && mNotificationsCounter != null) {
            if (StringUtils.isNotEmpty(quantity)) {
                mNotificationsCounter.setVisibility(View.VISIBLE);
                mTopMargin.setBackgroundColor(ContextUtil.getColor(getFragmentActivity(), R.color.keep_white));
            } else {
                mNotificationsCounter.setVisibility(View.INVISIBLE);
                mTopMargin.setBackgroundColor(Color.TRANSPARENT);
            }
            mNotificationsCounter.setText(quantity);
        }
    }

    /**
     * Counts above 90 use a fixed string resource; 90 or fewer are formatted into the count
     * string, e.g. 12 fills the placeholder with 12 and 91 shows the fixed string.
     */
    public void displayNotificationsCount(int count) {
        if (getFragmentActivity() != null && !getFragmentActivity().isDestroyed()) {
            if (count > 90) {
                mNotificationsCounter.setText(getString(R.string.count_more_notifications));
            } else {
                mNotificationsCounter.setText(getString(R.string.count_notifications, count));
            }
        }
    }

    /**
     * Resets the header to the anonymous state and shows the notification count stored in Hawk
     * under "notifications", defaulting to 0 when nothing is stored.
     */
    private void applyUnauth() {
        if (getFragmentActivity() != null && !getFragmentActivity().isDestroyed()) {
            int notifications = HawkUtil.get("notifications", 0);
            mUserPhoto.setImageDrawable(ContextUtil.getDrawable(getFragmentActivity(), R.drawable.avatar_unlogged));
            mTvUsername.setText(R.string.promobiter);
            mTvTitle.setText(R.string.iniciant);
            mTvUserLevel.setText("1");
            // A logged-out or expired session hides the level badge; otherwise the badge stays
            // visible showing 1.
            if (CustomRestAdapter.getSession().isLoggedOut() || CustomRestAdapter.getSession().isSessionExpired()) {
                mTvUserLevel.setVisibility(View.GONE);
            } else {
                mTvUserLevel.setText("1");
            }
            mTvUserScore.setText(Html.fromHtml("<b>0 </b><small>pontos</small>"));
            // Same show/hide rule as displayNotifications, keyed on a positive stored count
            // instead of a non-empty string.
            if ( notifications > 0) {
                mNotificationsCounter.setVisibility(View.VISIBLE);
                mTopMargin.setBackgroundColor(ContextUtil.getColor(getFragmentActivity(), R.color.keep_white));
            } else {
                mNotificationsCounter.setVisibility(View.INVISIBLE);
                mTopMargin.setBackgroundColor(Color.TRANSPARENT);
            }

            displayNotificationsCount(notifications);
        }
    }

    /**
     * Unlike the other guards, this also treats a finishing activity as gone, so XP updates are
     * dropped while the host closes.
     */
    private boolean isRemovedContextFragment() {
        return getFragmentActivity() == null || getFragmentActivity().isDestroyed() || getFragmentActivity().isFinishing();
    }

    /**
     * Lets the host react to open and close; setUp calls it after the toggle's own handling and
     * before the options menu is invalidated.
     */
    public interface DrawerListener {
        void onDrawerOpened();

        void onDrawerClosed();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        if (getActivity() != null) {
            // Stored before the presenter, theme manager and analytics helper are built, since
            // each takes this activity as its context.
            mFragmentActivity = getActivity();
        }

        mUserPresenter = new NavigationDrawerPresenter(this, UserRepository.getInstance(getFragmentActivity()));
        mThemeManager = ThemeManager.create(LocalPreferencesRepository.getInstance(getFragmentActivity()));
        firebaseUtil = new FirebaseUtil(getFragmentActivity());

        mNavDrawerViewModel = new ViewModelProvider(this).get(NavDrawerViewModel.class);

        mTvUsername = v.findViewById(R.id.user_name);
        mTvTitle = v.findViewById(R.id.user_title);
        mTvUserLevel = v.findViewById(R.id.level);
        mTvUserScore = v.findViewById(R.id.user_score);
        mScrollView = v.findViewById(R.id.scroll_view);
        mTvWishlistTestA = v.findViewById(R.id.drawer_wishlist_test_a);
        mMenuBirthday = v.findViewById(R.id.drawer_birthday);

        // The authentication entry, the share-offer popup and the A/B test row are hidden at
        // creation, but their click handlers stay attached.
        TextView mTvAuthentication = v.findViewById(R.id.tv_authentication);
        mTvAuthentication.setVisibility(View.GONE);
        mTvAuthentication.setOnClickListener(v1 ->
                ActivityUtil.startActivityMaybeFinish(getFragmentActivity(), new Intent(getFragmentActivity(), AuthTestActivity.class), false));

        ((TextView) v.findViewById(R.id.popup_share_offer)).setVisibility(View.GONE);
        LinearLayout mLlTestAB = v.findViewById(R.id.linear_layout_test_ab);
        mLlTestAB.setVisibility(View.GONE);
        mLlTestAB.setOnClickListener(v1 -> {
            closeDrawer();
            ActivityUtil.startActivityMaybeFinish(getFragmentActivity(), new Intent(getFragmentActivity(), SelectTestABActivity.class), false);
        });


        // Logged-out users get an auth prompt and the drawer stays open; logged-in users close the
        // drawer and navigate. The generic wishlist event is logged after either branch.
        mTvWishlistTestA.setOnClickListener(v1 -> {
            if (CustomRestAdapter.getSession().isLoggedOut()) {
                firebaseUtil.trackEvent("sidebar__wishlist_unlogged");
                EventBusUtil.getInstance().post(new AuthErrorEvent(true, true));
            } else {
                closeDrawer();
                firebaseUtil.trackEvent("sidebar__wishlist_logged");
                EventBusUtil.getInstance().post(new DrawerItemClickedEvent("wishlist", 5));
            }
            firebaseUtil.trackEvent("sidebar__wishlist");
        });

        mMenuBirthday.setVisibility(View.GONE);

        TextView menuCoupons = v.findViewById(R.id.coupons_list);
        TextView menuCategoryFilter = v.findViewById(R.id.drawer_category_filter);
        TextView menuFeed = v.findViewById(R.id.drawer_feed);
        TextView menuForum = v.findViewById(R.id.drawer_forum);
        // These lookups must happen before reloadDrawer, which toggles mLnScore and mBtnLogin and
        // fills the header views.
        mLnScore = v.findViewById(R.id.score_container);
        mBtnLogin = v.findViewById(R.id.btn_login);
        mUserPhoto = v.findViewById(R.id.user_profile_photo);
        mUserScoreIndicator = v.findViewById(R.id.user_score_ind);
        mVariantNotifications = v.findViewById(R.id.notificationsButton);
        TextView notificationsTextView = v.findViewById(R.id.notificationsText);
        mNotificationsCounter = v.findViewById(R.id.notificationsCounter);
        mTopMargin = v.findViewById(R.id.topMargin);

        // For a live session this shows the score area and asks the presenter for the profile;
        // otherwise it applies the anonymous header.
        reloadDrawer();

        // Bound to the view lifecycle so XP updates stop when the view is destroyed, even if the
        // fragment remains.
        mNavDrawerViewModel.getUserXp().observe(getViewLifecycleOwner(), this::updateUserXp);

        mScrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            // Bottom is reached when the content's bottom equals the visible height plus the
            // scroll offset; e.g. content bottom 1200, height 800 and scrollY 400 match, while
            // scrollY 399 does not.
            if (mScrollView.getChildAt(0).getBottom() == ( mScrollView.getHeight() + mScrollView.getScrollY())) {
                if (!mScrolledEndPage) {
                    firebaseUtil.trackEvent("sidebar__end_page");
                }
                mScrolledEndPage = true;
            }
        });

        mBtnLogin.setOnClickListener(v1 -> {
            closeDrawer();
            firebaseUtil.logEvent("sidebar__login", new Bundle());
            EventBusUtil.getInstance().post((new AuthErrorEvent("modal")));
        });

        // The label forwards its tap to the notifications row, so both run the same handler.
        notificationsTextView.setOnClickListener(v12 -> {
            mVariantNotifications.performClick();
        });

        mVariantNotifications.setOnClickListener(v1 -> {
            if (CustomRestAdapter.getSession().isLoggedOut()) {
                EventBusUtil.getInstance().post((new AuthErrorEvent(false, true)));
            } else {
                closeDrawer();
                firebaseUtil.logEvent("sidebar__notifications", new Bundle());
                EventBusUtil.getInstance().post((new DrawerItemClickedEvent("notifications", 4)));
            }
        });

        // Photo and score share one rule: logged-out users get the auth modal, others close the
        // drawer and open the profile for the current user id.
        mUserPhoto.setOnClickListener(v1 -> {
            firebaseUtil.logEvent("sidebar__photo", new Bundle());
            if (CustomRestAdapter.getSession().isLoggedOut()) {
                EventBusUtil.getInstance().post((new AuthErrorEvent("modal")));
            } else {
                closeDrawer();
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("user_id", CustomRestAdapter.getUserId());
                startActivity(intent);
            }
        });

        mTvUserScore.setOnClickListener(v1 -> {
            firebaseUtil.logEvent("sidebar__score", new Bundle());
            if (CustomRestAdapter.getSession().isLoggedOut()) {
                EventBusUtil.getInstance().post((new AuthErrorEvent("modal")));
            } else {
                closeDrawer();
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                intent.putExtra("user_id", CustomRestAdapter.getUserId());
                startActivity(intent);
            }
        });

        TextView menuMyOffers = v.findViewById(R.id.drawer_my_offers);
        // Visibility is decided only here at view creation; reloadDrawer and setupOnChange do not
        // update it later.
        if (CustomRestAdapter.getSession().isLoggedOut()) {
            menuMyOffers.setVisibility(View.GONE);
        } else {
            menuMyOffers.setVisibility(View.VISIBLE);
        }

        TextView menuCategories = v.findViewById(R.id.drawer_categories_stores);
        TextView menuConfigurations = v.findViewById(R.id.drawer_configurations);
        TextView menuTops = v.findViewById(R.id.drawer_top);
        TextView menuAdd = v.findViewById(R.id.drawer_add);
        TextView menuFeedback = v.findViewById(R.id.drawer_feedback);
        TextView menuInvite = v.findViewById(R.id.drawer_invite);

        menuMyOffers.setOnClickListener(v1 -> {
            closeDrawer();
            firebaseUtil.logEvent("sidebar__my_offers", new Bundle());
            EventBusUtil.getInstance().post(new DrawerItemClickedEvent("my_offers", 15));
        });

        menuCategories.setOnClickListener(v1 -> {
            closeDrawer();
            firebaseUtil.logEvent("sidebar__categories", new Bundle());
            EventBusUtil.getInstance().post(new DrawerItemClickedEvent("categories", 1));
        });

        menuConfigurations.setOnClickListener(v1 -> {
            closeDrawer();
            firebaseUtil.logEvent("sidebar__settings", new Bundle());
            EventBusUtil.getInstance().post(new DrawerItemClickedEvent("configurations", 3));
        });

        menuTops.setOnClickListener(v1 -> {
            closeDrawer();
            firebaseUtil.logEvent("sidebar__top", new Bundle());
            EventBusUtil.getInstance().post(new DrawerItemClickedEvent("top", 10));
        });

        // Adding content needs login: logged-out users get the auth prompt and the drawer stays
        // open, logged-in users close it and navigate.
        menuAdd.setOnClickListener(v1 -> {
            if (CustomRestAdapter.getSession().isLoggedOut()) {
                EventBusUtil.getInstance().post((new AuthErrorEvent(false, true)));
                firebaseUtil.logEvent("sidebar__add_unlogged", new Bundle());
            } else {
                closeDrawer();
                firebaseUtil.logEvent("sidebar__add_logged", new Bundle());
                EventBusUtil.getInstance().post(new DrawerItemClickedEvent("add", 7));
            }
        });

        menuCoupons.setOnClickListener(v1 -> {
            closeDrawer();
            firebaseUtil.logEvent("sidebar__last_coupons", new Bundle());
            EventBusUtil.getInstance().post(new DrawerItemClickedEvent("coupons", 8));
        });

        // Posts the same "coupons" label as the coupons item but with 11 instead of 8, so
        // receivers must tell them apart by the number.
        menuCategoryFilter.setOnClickListener(v12 -> {
            closeDrawer();
            firebaseUtil.logEvent("sidebar__coupons_store", new Bundle());
            EventBusUtil.getInstance().post(new DrawerItemClickedEvent("coupons", 11));
        });

        menuFeed.setOnClickListener(v1 -> {
            closeDrawer();
            firebaseUtil.logEvent("sidebar__last_comments", new Bundle());
            EventBusUtil.getInstance().post(new DrawerItemClickedEvent("feed", 6));
        });

        AppCompatImageView mNightModeView = v.findViewById(R.id.night_mode_enable);
        // Any theme other than MODE_NIGHT_NO counts as night here, both for the initial icon and
        // for which way a tap toggles.
        if (mThemeManager.getTheme() != ThemeEnum.MODE_NIGHT_NO) {
            mNightModeView.setImageDrawable(ContextUtil.getDrawable(getFragmentActivity(), R.drawable.wb_sunny_24_px));
        } else {
            mNightModeView.setImageDrawable(ContextUtil.getDrawable(getFragmentActivity(), R.drawable.bedtime_24_px));
        }
        // Each tap records the chosen preference as a user property and an event, swaps the icon,
        // then saves the opposite theme through ThemeManager.
        mNightModeView.setOnClickListener(v1 -> {
            if (mThemeManager.getTheme() != ThemeEnum.MODE_NIGHT_NO) {
                firebaseUtil.setUserProperty("sidebar__darkmode_user", "never");
                firebaseUtil.logEvent("sidebar__nightmode_disable", new Bundle());
                mNightModeView.setImageDrawable(ContextUtil.getDrawable(getFragmentActivity(), R.drawable.wb_sunny_24_px));
                mThemeManager.saveTheme(new LightTheme());
            } else {
                firebaseUtil.setUserProperty("sidebar__darkmode_user", "always");
                firebaseUtil.logEvent("sidebar__nightmode_enable", new Bundle());
                mNightModeView.setImageDrawable(ContextUtil.getDrawable(getFragmentActivity(), R.drawable.bedtime_24_px));
                mThemeManager.saveTheme(new NightTheme());
            }
        });

        menuForum.setOnClickListener(v1 -> {
            closeDrawer();
            firebaseUtil.logEvent("sidebar__forum", new Bundle());
            EventBusUtil.getInstance().post(new DrawerItemClickedEvent("forum", 9));
        });

        menuFeedback.setOnClickListener(v1 -> {
            closeDrawer();
            firebaseUtil.logEvent("sidebar__feedback", new Bundle());
            EventBusUtil.getInstance().post(new DrawerItemClickedEvent("feedback", 14));
        });

        // Opens the system share chooser with a plain-text invitation; unlike other items it does
        // not close the drawer.
        menuInvite.setOnClickListener(v1 -> {
            firebaseUtil.logEvent("sidebar__invite", new Bundle());
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Compartilhar o Ofertix");
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Queria te convidar para aproveitar as ofertas do ofertix! " +
                    "Saiba mais em https://www.ofertix.example/recomendado/");

            startActivity(Intent.createChooser(sendIntent, "Share via"));
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the first resume, the profile is reloaded on each return unless the session is
        // both logged out and expired, keeping the score current after other screens change it.
        if (!mIsFirstOpen) {
            if (!(CustomRestAdapter.getSession().isLoggedOut() && CustomRestAdapter.getSession().isSessionExpired())) {
                mUserPresenter.getProfile(CustomRestAdapter.getUserId());
            }
        }
        mIsFirstOpen = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with onStop so the bus never keeps this fragment while it is
        // stopped.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    public void onStop() {
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    /**
     * Needs the views from onCreateView; a live session also fetches the profile, whose result
     * reaches updateUi.
     */
    public void reloadDrawer() {
        if (!CustomRestAdapter.getSession().isLoggedOut() && !CustomRestAdapter.getSession().isSessionExpired()) {
            mBtnLogin.setVisibility(View.GONE);
            mLnScore.setVisibility(View.VISIBLE);
            mUserPresenter.getProfile(CustomRestAdapter.getUserId());
        } else {
            applyUnauth();
            mLnScore.setVisibility(View.GONE);
            mBtnLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires setUp to have run first; only the START-gravity drawer is checked and closed.
     */
    void closeDrawer() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Must be called by the host once the view exists; it wires the toggle into the drawer layout.
     * fragmentId is not read here.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar, final DrawerListener drawerListener) {
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getFragmentActivity(), mDrawerLayout, toolbar, R.string.open_drawer,
                R.string.close_drawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                // Resetting here lets the end-of-page event fire again on the next opening.
                mScrolledEndPage = false;

                if (drawerListener != null) {
                    drawerListener.onDrawerClosed();
                }
                getFragmentActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (drawerListener != null) {
                    drawerListener.onDrawerOpened();
                }
                getFragmentActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // keeps the hamburger icon static while sliding
                super.onDrawerSlide(drawerView, 0);
            }
        };
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Posted so the toggle syncs with the drawer's open state after the layout has been laid
        // out.
        mDrawerLayout.post(() -> mDrawerToggle.syncState());
    }

    /**
     * Same visibility switch as reloadDrawer but without a profile request, for session changes
     * where the header data need not be fetched again.
     */
    public void setupOnChange() {
        if (!CustomRestAdapter.getSession().isLoggedOut() && !CustomRestAdapter.getSession().isSessionExpired()) {
            mBtnLogin.setVisibility(View.GONE);
            mLnScore.setVisibility(View.VISIBLE);
        } else {
            applyUnauth();
            mLnScore.setVisibility(View.GONE);
            mBtnLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty, so presenter progress calls have no visible effect.
     */
    @Override
    public void showProgress(boolean active) {

    }

    @Override
    public void updateUi(User user) {
        if (getFragmentActivity() != null && !getFragmentActivity().isDestroyed()) {
            mTvUsername.setText(user.getName());
            Transformation transformation = new RoundedTransformationBuilder()
                    .cornerRadiusDp(35f)
                    .oval(false)
                    .build();

            // Picasso loads the avatar asynchronously, fits it to the view and rounds its corners
            // with a 35dp radius.
            Picasso.get()
                    .load(user.getAvatarUrl())
                    .fit()
                    .transform(transformation)
                    .into(mUserPhoto);

            // The level string must parse as an int within mLevels, and XP must parse as a long,
            // or these lines throw.
            mTvTitle.setText(mLevels[Integer.parseInt(user.getLevel())]);
            mTvUserLevel.setText(user.getLevel());
            // With the pt-BR locale the grouping separator is a period, so an XP of 12345 shows as
            // 12.345 before the points label.
            mTvUserScore.setText(Html.fromHtml("<b>" + String.format(new Locale("pt", "BR"), "%,d", Long.parseLong(user.getXp())) + " </b><small>pontos</small>"));

            float xpfloat = Float.parseFloat(user.getXp());
            float score = getScore(xpfloat);
            // The bar is the score view's width scaled by XP over the next threshold: width 200,
            // XP 250 and threshold 500 give 100. Before layout, getWidth returns 0 and so does the
            // bar.
            mUserScoreIndicator.getLayoutParams().width = (int) (mTvUserScore.getWidth() * (xpfloat / score));
        }
    }

    /**
     * Same score text and bar math as updateUi, driven by the view model's XP string without
     * refetching the profile.
     */
    public void updateUserXp(String xp) {
        if (isRemovedContextFragment()) {
            return;
        }

        mTvUserScore.setText(Html.fromHtml("<b>" + String.format(new Locale("pt", "BR"), "%,d", Long.parseLong(xp)) + " </b><small>pontos</small>"));

        float xpfloat = Float.parseFloat(xp);
        float score = getScore(xpfloat);
        mUserScoreIndicator.getLayoutParams().width = (int) (mTvUserScore.getWidth() * (xpfloat / score));
    }

    // First level threshold above the given score, used as the progress bar's maximum
    private float getScore(float userScore) {
        // Returns the first threshold strictly above the score, e.g. thresholds 100, 500 and score
        // 100 give 500. A score at or past every threshold falls back to 1.0E7f.
        for (int score : mScoreLevels) {
            if (score > userScore) {
                return score;
            }
        }
        return 1.0E7f;
    }
}
