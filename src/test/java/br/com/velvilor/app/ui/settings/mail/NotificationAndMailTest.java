package br.com.velvilor.app.ui.settings.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.insider.InsiderPreferences;
import br.com.velvilor.app.ui.browser.BrowserActivity;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.onboarding.wishlist.WishlistOnBoardingActivity;
import br.com.velvilor.app.ui.settings.SettingsActivity;
import br.com.velvilor.app.ui.settings.SettingsRows;

/** The notifications and e-mails menu, the e-mail switches, the onboarding's wishlist mail box, against the stand-in. */
@RunWith(AppTestRunner.class)
public class NotificationAndMailTest {

    /** The e-mail switches, once the server's list has arrived (the switches then take taps). */
    private static MailPreferencesActivity openSwitches() {
        MailPreferencesActivity screen = SettingsRows.build(MailPreferencesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MailPreferencesActivity.class));
        Switch last = screen.findViewById(R.id.sw_thread_replied);
        Idle.until(last::hasOnClickListeners);
        return screen;
    }

    private static Switch sw(MailPreferencesActivity screen, int id) {
        return screen.findViewById(id);
    }

    private static void awaitToast(int text) {
        String expected = RuntimeEnvironment.getApplication().getString(text);
        Idle.until(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** A visitor's e-mail row opens the site's web central; a user's the switches; push opens the system's settings. */
    @Test
    public void rowsOpenTheWebCentralOrTheSwitchesAndThePushSettings() {
        SettingsActivity settings = SettingsRows.open();
        ActivityController<NotificationAndMailActivity> controller = Robolectric.buildActivity(NotificationAndMailActivity.class,
                SettingsRows.tap(settings, R.id.container_notifications_emails, NotificationAndMailActivity.class)).setup();
        NotificationAndMailActivity menu = controller.get();
        InsiderPreferences insider = InsiderPreferences.Companion.getInstance(menu);
        assertFalse("notifications not allowed: no push opt-in", insider.isOptIn());

        Intent web = SettingsRows.tap(menu, R.id.constraint_email_notifications, BrowserActivity.class);
        assertEquals("https://www.site.example/central", web.getStringExtra(BrowserActivity.URL));
        assertEquals(menu.getString(R.string.email_notifications), web.getStringExtra(BrowserActivity.TITLE));

        MainScreen.loginRafael();
        SettingsRows.tap(menu, R.id.constraint_email_notifications, MailPreferencesActivity.class);

        menu.findViewById(R.id.container_in_app_notifications).performClick();
        Intent push = shadowOf(menu).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, push.getAction());
        assertEquals(menu.getPackageName(), push.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Back from the system settings with notifications allowed.
        shadowOf(menu.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        controller.pause().resume();
        assertTrue(insider.isOptIn());
    }

    /** The onboarding's wishlist mail box (MailPreferencePresenter) and the wishlist switch here are one setting. */
    @Test
    public void theOnboardingsWishlistMailBoxIsTheWishlistSwitch() {
        MainScreen.login("juliana.prado@exemplo.com.br", "ju-cupom-123");
        WishlistOnBoardingActivity onboarding = SettingsRows.build(WishlistOnBoardingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WishlistOnBoardingActivity.class));
        // The box starts unchecked, and so the screen opts the user out.
        assertFalse(((CheckBox) onboarding.findViewById(R.id.ch_alert_email)).isChecked());
        Idle.until(() -> !sw(openSwitches(), R.id.sw_wishlist_product).isChecked());

        onboarding.findViewById(R.id.container_checkbox).performClick();
        Idle.until(() -> sw(openSwitches(), R.id.sw_wishlist_product).isChecked());
    }

    /** Every topic starts on; a switched-off topic is saved and shows off next time, and can be switched on again. */
    @Test
    public void togglesAreSavedAndReadBack() {
        MainScreen.login("carla.menezes@exemplo.com.br", "promo-carla-2024");
        MailPreferencesActivity mail = openSwitches();
        assertTrue(sw(mail, R.id.sw_wishlist_product).isChecked());
        sw(mail, R.id.sw_wishlist_product).performClick();
        awaitToast(R.string.permission_successfully_changed);

        MailPreferencesActivity again = openSwitches();
        assertFalse(sw(again, R.id.sw_wishlist_product).isChecked());
        assertTrue(sw(again, R.id.sw_comment_received).isChecked());
        sw(again, R.id.sw_wishlist_product).performClick();
        awaitToast(R.string.permission_successfully_changed);
        assertTrue(sw(openSwitches(), R.id.sw_wishlist_product).isChecked());
    }

    /** A toggle the server doesn't take is undone; a list that can't load says so. */
    @Test
    public void withoutAnAnswerTheToggleIsUndone() {
        MainScreen.login("carla.menezes@exemplo.com.br", "promo-carla-2024");
        Switch comments = sw(openSwitches(), R.id.sw_comment_received);
        AppTestRunner.stopServer();
        try {
            comments.performClick();
            awaitToast(R.string.failed_to_update_permission);
            assertTrue(comments.isChecked());

            SettingsRows.build(MailPreferencesActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MailPreferencesActivity.class));
            awaitToast(R.string.failed_to_update);
        } finally {
            AppTestRunner.restartServer();
        }
    }
}
