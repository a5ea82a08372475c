/*
 * Shows the settings screen and acts as the view for SettingsPresenter. onCreate binds the views,
 * creates the presenter and attaches click handlers. Most rows log an analytics event and then
 * open a sub-screen, with edit profile and change password sending visitor sessions to login
 * instead. Logout runs through the presenter, which reports back through successLogout or
 * failedLogout. On success the activity clears local state and returns to the splash screen.
 */
package br.com.velvilor.app.ui.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.BirthdayBusiness;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.ui.contact.ContactActivity;
import br.com.velvilor.app.ui.settings.defaultTab.DefaultTabActivity;
import br.com.velvilor.app.ui.settings.editProfile.EditProfileActivity;
import br.com.velvilor.app.ui.settings.mail.NotificationAndMailActivity;
import br.com.velvilor.app.ui.settings.privacy.DataPrivacyActivity;
import br.com.velvilor.app.ui.settings.singlePreference.SinglePreferenceActivity;
import br.com.velvilor.app.ui.settings.theme.SettingsNightModeActivity;
import br.com.velvilor.app.ui.splash.SplashScreenActivity;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.facebook.login.LoginManager;
import com.google.android.material.textview.MaterialTextView;

@SuppressWarnings("deprecation")
public class SettingsActivity extends AppCompatActivity implements ISettingsContract.MvpView {

    private ConstraintLayout mBtnExitApp;
    private FirebaseUtil mFirebaseUtil;
    private ProgressBar mProgressBar;
    private ISettingsContract.MvpPresenter mSettingsPresenter;
    private Switch mSwitchOpenInApp;
    private CoordinatorLayout mCoordinatorLayout;

    /**
     * Called from the presenter's constructor, before the switch listener is attached, so that
     * first call does not write the setting back. Later calls would fire the listener and call
     * setOpenOfferInApp.
     */
    @Override
    public void checkOpenOfferApp(boolean isCheck) {
        mSwitchOpenInApp.setChecked(isCheck);

        // Records the switch state as a yes/no user property, fixes app_offer_autoload at yes, and
        // logs a "sync" event with an empty bundle.
        mFirebaseUtil.setUserProperty("app_browser_enabled", isCheck ? "yes" : "no");
        mFirebaseUtil.setUserProperty("app_offer_autoload", "yes");

        Bundle bundle = new Bundle();
        mFirebaseUtil.logEventWithParams("sync", bundle);

    }

    @Override
    public void failedLogout() {
        // Uses the application context so the toast does not hold a reference to this activity.
        Toast.makeText(getApplicationContext(), R.string.general_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar_details);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_settings);
        }

        MaterialTextView txtAppVersion = findViewById(R.id.tv_app_version);

        //CONTAINERS
        ConstraintLayout containerNight = findViewById(R.id.container_night_mode);
        ConstraintLayout containerPrivacy = findViewById(R.id.container_data_privacy);
        ConstraintLayout constraint_edit_profile = findViewById(R.id.constraint_edit_profile);
        ConstraintLayout container_update_password = findViewById(R.id.container_update_password);
        ConstraintLayout container_rate_velvilor = findViewById(R.id.container_rate_velvilor);
        ConstraintLayout container_contact_velvilor = findViewById(R.id.container_contact_velvilor);
        ConstraintLayout container_notifications_emails = findViewById(R.id.container_notifications_emails);
        ConstraintLayout container_tab_default = findViewById(R.id.container_tab_default);
        mProgressBar = findViewById(R.id.pbLoading);
        mBtnExitApp = findViewById(R.id.container_exit_app);
        mSwitchOpenInApp = findViewById(R.id.switch_open_in_app);
        mCoordinatorLayout = findViewById(R.id.coordinator_layout);
        mFirebaseUtil = new FirebaseUtil(this);

        // The build_version string is filled with a fixed version name and code.
        txtAppVersion.setText(getString(R.string.build_version, "3.24.0", 3240000));

        // The presenter must be created after the views and mFirebaseUtil are bound, because its
        // constructor immediately calls showLogout, checkOpenOfferApp and showMarginBottom. It
        // must also come before the switch listener, which calls into it.
        mSettingsPresenter = new SettingsPresenter(this, UserRepository.getInstance(this));

        //DEFAULT TAB
        container_tab_default.setOnClickListener(v -> {
            mFirebaseUtil.logEvent(getString(R.string.event_settings__default_tab));
            ActivityUtil.startActivityMaybeFinish(SettingsActivity.this, new Intent(SettingsActivity.this, DefaultTabActivity.class), false);
        });

        //EDIT PROFILE
        constraint_edit_profile.setOnClickListener(v -> {
            // Visitor sessions are sent to the login screen instead of profile editing.
            mFirebaseUtil.logEvent(getString(R.string.event_settings__edit_profile));
            if (mSettingsPresenter.isAuthVisitor()) {
                URLResolverUtil.openLoginScreen(SettingsActivity.this);
            } else {
                ActivityUtil.startActivityMaybeFinish(SettingsActivity.this, new Intent(SettingsActivity.this, EditProfileActivity.class), false);
            }
        });

        //CHANGE PASSWORD
        container_update_password.setOnClickListener(v -> {
            mFirebaseUtil.logEvent(getString(R.string.event_settings__change_password));
            // Uses the same visitor check as edit profile, so visitors reach login instead of the
            // password screen.
            if (mSettingsPresenter.isAuthVisitor()) {
                URLResolverUtil.openLoginScreen(SettingsActivity.this);
            } else {
                Intent intent = new Intent(this, SinglePreferenceActivity.class);
                intent.putExtra("setting_type", 1);
                ActivityUtil.startActivityMaybeFinish(SettingsActivity.this, intent, false);
            }
        });

        //MAIL AND NOTIFICATIONS
        container_notifications_emails.setOnClickListener(v -> {
            mFirebaseUtil.logEvent(getString(R.string.event_settings__notifications));
            ActivityUtil.startActivityMaybeFinish(SettingsActivity.this, new Intent(SettingsActivity.this, NotificationAndMailActivity.class), false);
        });

        //PRIVACY
        containerPrivacy.setOnClickListener(v -> {
            mFirebaseUtil.logEvent(getString(R.string.event_settings__privacy));
            ActivityUtil.startActivityMaybeFinish(SettingsActivity.this, new Intent(SettingsActivity.this, DataPrivacyActivity.class), false);
        });

        //THEME CHECK
        containerNight.setOnClickListener(v -> {
            mFirebaseUtil.logEvent(getString(R.string.event_settings__night_mode));
            ActivityUtil.startActivityMaybeFinish(SettingsActivity.this, new Intent(SettingsActivity.this, SettingsNightModeActivity.class), false);
        });

        //OPEN IN APP SWITCH EVENT
        mSwitchOpenInApp.setOnCheckedChangeListener((buttonView, isChecked) -> mSettingsPresenter.setOpenOfferInApp(isChecked));

        //CONTACT
        container_contact_velvilor.setOnClickListener(v -> {
            mFirebaseUtil.logEvent(getString(R.string.event_settings__contact));
            ActivityUtil.startActivityMaybeFinish(SettingsActivity.this, new Intent(SettingsActivity.this, ContactActivity.class), false);
        });

        //RATE VELVILOR
        container_rate_velvilor.setOnClickListener(v -> {
            mFirebaseUtil.logEvent(getString(R.string.event_settings__rate_us));

            // A new dialog is created on each tap and added under the "ReviewDialog" tag.
            DialogFragment dialogFragment = new ReviewDialogFragment();
            dialogFragment.show(getSupportFragmentManager(), "ReviewDialog");
        });

        //LOGOUT
        mBtnExitApp.setOnClickListener(v -> {
            mFirebaseUtil.logEvent(getString(R.string.event_settings__logout));
            // Build.MODEL is sent as the device model; the presenter shows progress and then calls
            // successLogout or failedLogout.
            mSettingsPresenter.logout(Build.MODEL);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home button enabled on the toolbar acts like back.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, including when the user comes back from a sub-screen opened
        // here.
        mFirebaseUtil.logEvent(getString(R.string.event_settings__appear));
    }

    @Override
    public void showLogout(boolean isVisible) {
        // The logout row and the divider above it are shown or hidden together.
        mBtnExitApp.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.divider_8).setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMarginBottom(boolean isVisible) {
        // The flag is inverted: true hides the bottom margin view. The presenter passes true for
        // signed-in users, so only visitors keep the margin.
        findViewById(R.id.view_margin_bottom).setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void successLogout() {
        // Cleanup order: clear repository data, clear birthday data, reset the REST adapter and
        // log out of Facebook. Only then is the splash screen started, and this is the only
        // navigation here that passes true to startActivityMaybeFinish.
        mSettingsPresenter.userLogout();
        BirthdayBusiness.getInstance(this).clearData();
        CustomRestAdapter.reset(this);
        logoutFacebook();
        Intent intent = new Intent(SettingsActivity.this, SplashScreenActivity.class);
        intent.putExtra("fromLogout", false);
        ActivityUtil.startActivityMaybeFinish(this, intent, true);
    }

    private void logoutFacebook() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void showProgress(boolean show) {
        // INVISIBLE keeps the bar's layout space, so hiding it does not shift the rows.
        mProgressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
