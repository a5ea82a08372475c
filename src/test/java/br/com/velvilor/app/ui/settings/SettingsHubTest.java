/*
 * Drives the settings screen and the screens its rows start, checking which activity each tap
 * queues, what gets saved, and how a signed-in user differs from a visitor. Each test builds fresh
 * activities with SettingsRows.build and reads started intents from the shadow activity, so
 * assertions see the intent a click queued and not a running screen. Session state is set first,
 * through Sessions, MainScreen or SettingsAccountTest, because what the rows show and start
 * depends on it. Idle.until waits wherever the result only appears after asynchronous work.
 */
package br.com.velvilor.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.ThemeEnum;
import br.com.velvilor.app.events.GoStoreEvent;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.repository.LocalPreferencesRepository;
import br.com.velvilor.app.repository.SecurityPreferences;
import br.com.velvilor.app.ui.browser.BrowserActivity;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.offer.filtered.Sessions;
import br.com.velvilor.app.ui.onboarding.onBoardingVariant.FinishOnBoardingActivity;
import br.com.velvilor.app.ui.profile.ProfileActivity;
import br.com.velvilor.app.ui.settings.defaultTab.DefaultTabActivity;
import br.com.velvilor.app.ui.settings.editProfile.EditProfileActivity;
import br.com.velvilor.app.ui.settings.theme.SettingsNightModeActivity;
import br.com.velvilor.app.ui.splash.SplashScreenActivity;
import br.com.velvilor.app.ui.theme.ThemeManager;
import br.com.velvilor.app.utils.EventBusUtil;

/** The settings hub (opening, open offers in app, logout), default tab, night mode, rate. */
@RunWith(AppTestRunner.class)
public class SettingsHubTest {

    /** Settings as Main and the profile start it: no extras. */
    static SettingsActivity open() {
        // SettingsRows.build runs the full setup lifecycle, so views and click listeners are ready
        // on return; each call is a new instance, which lets later assertions read state that an
        // earlier instance saved.
        return SettingsRows.build(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
    }

    /** The profile's settings button opens it; a user sees logout, a visitor is sent to login. */
    @Test
    public void opensFromTheProfileAndGatesVisitors() {
        // The session is set before the profile is built because the profile's extra is read from
        // CustomRestAdapter and the rows below depend on it.
        Sessions.user();
        // The extra carries the current user's id, so the profile is the user's own.
        Intent profile = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("user_id", CustomRestAdapter.getUserId());
        ProfileActivity own = SettingsRows.build(ProfileActivity.class, profile);
        own.findViewById(R.id.bt_settings).performClick();
        // getNextStartedActivity only returns the queued intent; the settings screen is built
        // separately on the next line.
        assertEquals(SettingsActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());
        SettingsActivity settings = open();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.container_exit_app).getVisibility());
        // INVISIBLE, not GONE, so the loading indicator still takes its layout space while hidden.
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.pbLoading).getVisibility());
        // tap fails unless something was started, and unless its component is exactly the given
        // class.
        SettingsRows.tap(settings, R.id.constraint_edit_profile, EditProfileActivity.class);

        // The user session is ended before switching to a visitor, so the next settings instance
        // is built as a visitor.
        CustomRestAdapter.logout(settings);
        Sessions.visitor();
        SettingsActivity visitor = open();
        // A visitor has no logout row at all, and both account rows send to
        // FinishOnBoardingActivity instead of their own screens.
        assertEquals(View.GONE, visitor.findViewById(R.id.container_exit_app).getVisibility());
        SettingsRows.tap(visitor, R.id.constraint_edit_profile, FinishOnBoardingActivity.class);
        SettingsRows.tap(visitor, R.id.container_update_password, FinishOnBoardingActivity.class);
    }

    /** With the drawer's settings "open offers in app" on, going to a store opens the in-app browser. */
    @Test
    public void openOffersInApp() {
        MainActivity main = MainScreen.start();
        // The drawer is a fragment, so its view is reached through the fragment manager rather
        // than Main's own view tree.
        View drawer = main.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer).requireView();
        drawer.findViewById(R.id.drawer_configurations).performClick();
        MainScreen.started(main, SettingsActivity.class);
        // The switch starts off; after one click a second, fresh instance reads it as on, which
        // passes only if the choice was persisted and not just held in the view.
        Switch inApp = open().findViewById(R.id.switch_open_in_app);
        assertFalse(inApp.isChecked());
        inApp.performClick();
        assertTrue(((Switch) open().findViewById(R.id.switch_open_in_app)).isChecked());

        // Gson fills only the offer id, which is all the redirect URL needs: id 7001 becomes the
        // path ending /Redirect/to/7001 checked below.
        OfferObject offer = new Gson().fromJson("{\"offer_id\":\"7001\"}", OfferObject.class);
        // The event goes through the app's event bus to Main, which must start BrowserActivity
        // with the redirect URL in its URL extra.
        EventBusUtil.getInstance().post(new GoStoreEvent(offer, false, "timeline"));
        assertTrue(MainScreen.started(main, BrowserActivity.class).getStringExtra(BrowserActivity.URL).contains("/Redirect/to/7001"));
    }

    /** The tab picked in settings is the one Main opens on, and stays picked. */
    @Test
    public void defaultTabIsTheOneMainOpensOn() {
        // tap returns the intent, so the default tab screen is built from exactly what settings
        // sent.
        Intent intent = SettingsRows.tap(open(), R.id.container_tab_default, DefaultTabActivity.class);
        SettingsRows.build(DefaultTabActivity.class, intent).findViewById(R.id.rb_menor_preco).performClick();
        // The button is clicked on one instance and read from a second one built from the same
        // intent, so the check proves the pick was saved.
        RadioGroup again = SettingsRows.build(DefaultTabActivity.class, intent).findViewById(R.id.radio_group);
        assertEquals(R.id.rb_menor_preco, again.getCheckedRadioButtonId());

        MainActivity main = MainScreen.start();
        TabLayout mainTabs = main.findViewById(R.id.tabLayout_main);
        // Main's tab selection can settle after setup, so the test waits for position 3 instead of
        // reading it once.
        Idle.until(() -> mainTabs.getSelectedTabPosition() == 3);
    }

    /** "follow device" (the default) locks night mode; turned off it saves the light theme; night mode forces the dark one. */
    @Test
    public void nightModeSwitches() {
        Intent intent = SettingsRows.tap(open(), R.id.container_night_mode, SettingsNightModeActivity.class);
        SettingsNightModeActivity screen = SettingsRows.build(SettingsNightModeActivity.class, intent);
        // ThemeManager is built over the same LocalPreferencesRepository the screen writes to, so
        // getTheme reads what the switches saved.
        ThemeManager themes = ThemeManager.create(LocalPreferencesRepository.getInstance(screen));
        Switch night = screen.findViewById(R.id.sw_night_mode);
        Switch follow = screen.findViewById(R.id.sw_follow_device_pattern);
        assertTrue(follow.isChecked());
        // With follow-device on by default the night switch is disabled and cannot be toggled.
        assertFalse(night.isEnabled());

        // Turning follow-device off saves MODE_NIGHT_NO at once and enables the night switch,
        // whose click then saves MODE_NIGHT_YES.
        follow.performClick();
        assertEquals(ThemeEnum.MODE_NIGHT_NO, themes.getTheme());
        night.performClick();
        assertEquals(ThemeEnum.MODE_NIGHT_YES, themes.getTheme());
        // No looper run from here: the theme change recreates every live activity, those of earlier tests too.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /** "rate" opens the app's store listing and the prompt is not asked again. */
    @Test
    public void rateOpensTheStoreListing() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.container_rate_velvilor).performClick();
        // The review dialog is added asynchronously, so the test waits for its tag before casting
        // it.
        Idle.until(() -> settings.getSupportFragmentManager().findFragmentByTag("ReviewDialog") != null);
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("ReviewDialog");
        ListView options = dialog.getDialog().findViewById(R.id.review_dialog_list);
        // Item 0 is clicked with no view and id 0; it is the option that opens the store listing,
        // as asserted below.
        options.performItemClick(null, 0, 0);
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The expected URI ends with the package name taken from the activity, so the check holds
        // for any application id.
        assertEquals("https://play.google.com/store/apps/details?id=" + settings.getPackageName(), store.getDataString());
        // The default passed is false, so this passes only if dontAsk was actually written as
        // true.
        assertTrue(SecurityPreferences.getInstance(settings).getBoolean("dontAsk", false));
    }

    /** Logout ends the session and goes back to Splash. */
    @Test
    public void logoutGoesBackToSplash() {
        // A newly created account gives a real signed-in session for logout to end.
        SettingsAccountTest.newAccount();
        SettingsActivity settings = open();
        settings.findViewById(R.id.container_exit_app).performClick();
        // Logout finishes settings after asynchronous work; waiting on isFinishing makes sure the
        // Splash intent is already queued.
        Idle.until(settings::isFinishing);
        Intent splash = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), splash.getComponent().getClassName());
        // With true as the default, this fails if the extra is missing, so it proves fromLogout is
        // present and false.
        assertFalse(splash.getBooleanExtra("fromLogout", true));
        // An empty user id shows the session itself was cleared, not only the screen closed.
        assertTrue(CustomRestAdapter.getUserId().isEmpty());
    }
}
