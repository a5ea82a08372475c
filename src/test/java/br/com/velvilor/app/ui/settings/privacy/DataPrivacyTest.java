/*
 * Checks the data-and-privacy screen and account deletion: which screen each row starts, what URL
 * the in-app browser loads, and how deletion differs for a signed-in user and a visitor. A user is
 * sent straight to the web deletion form; a visitor first confirms in a dialog, then loses the
 * stored visitor id and is routed to onboarding with that id as an extra, and onboarding opens the
 * form from it. Dialog button effects run on the main looper, so the visitor test idles it before
 * reading started intents.
 */
package br.com.velvilor.app.ui.settings.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.browser.BrowserActivity;
import br.com.velvilor.app.ui.offer.filtered.Sessions;
import br.com.velvilor.app.ui.onboarding.onBoardingControl.OnboardingMainActivity;
import br.com.velvilor.app.ui.privacy.PolicyCookiesActivity;
import br.com.velvilor.app.ui.settings.SettingsActivity;
import br.com.velvilor.app.ui.settings.SettingsRows;
import br.com.velvilor.app.ui.settings.account.DeleteAccountActivity;
import br.com.velvilor.app.ui.settings.mail.NotificationAndMailActivity;

/** Data and privacy, account deletion, against the stand-in. */
@RunWith(AppTestRunner.class)
public class DataPrivacyTest {

    /**
     * No extras are passed, so the deletion screen's behaviour comes only from the session set
     * before the call.
     */
    private static DeleteAccountActivity deletion() {
        return SettingsRows.build(DeleteAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeleteAccountActivity.class));
    }

    private static String loadedUrl(BrowserActivity browser) {
        // The WebView's shadow records the URL it was last told to load, so this is what the
        // browser actually loaded, not the extra it received.
        return shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** The rows open the deletion screen, the cookie preferences and the terms in the in-app browser. */
    @Test
    public void rowsOpenDeletionCookiePreferencesAndTerms() {
        SettingsActivity settings = SettingsRows.open();
        DataPrivacyActivity privacy = SettingsRows.build(DataPrivacyActivity.class,
                SettingsRows.tap(settings, R.id.container_data_privacy, DataPrivacyActivity.class));
        // All three rows are tapped on the same privacy instance; getNextStartedActivity removes
        // the intent it returns, so each tap checks only its own intent.
        SettingsRows.tap(privacy, R.id.container_request_account_deletion, DeleteAccountActivity.class);
        SettingsRows.tap(privacy, R.id.container_cookies_policy, PolicyCookiesActivity.class);
        Intent terms = SettingsRows.tap(privacy, R.id.container_terms_of_use, BrowserActivity.class);

        BrowserActivity browser = SettingsRows.build(BrowserActivity.class, terms);
        // Compared against the string resource, so the title check holds in any locale.
        assertEquals(privacy.getString(R.string.terms_of_use), browser.getSupportActionBar().getTitle().toString());
        assertEquals("https://www.deals-app.example/institucional/termos-de-uso/", loadedUrl(browser));
    }

    /** A signed-in user gets the web central's deletion form, at the site's address, in the in-app browser. */
    @Test
    public void aSignedInUserGetsTheWebCentralsDeletionForm() {
        // With a signed-in session the delete button opens the form directly, with no confirmation
        // dialog.
        Sessions.user();
        DeleteAccountActivity screen = deletion();
        // The edit-preferences button leads to the notifications and e-mails menu.
        SettingsRows.tap(screen, R.id.bt_preferences_edit, NotificationAndMailActivity.class);
        Intent form = SettingsRows.tap(screen, R.id.bt_disable_or_delete_account, BrowserActivity.class);
        String url = "https://www.site.example/central/excluir-conta";
        assertEquals(url, form.getStringExtra(BrowserActivity.URL));
        // The same URL is checked as the intent extra and as what the WebView loaded, so the
        // browser must pass it through unchanged.
        assertEquals(url, loadedUrl(SettingsRows.build(BrowserActivity.class, form)));
    }

    /** A visitor confirms (cancel keeps all), is signed out and starts over at onboarding, which opens the deletion form. */
    @Test
    public void aVisitorConfirmsAndStartsOverAtOnboardingWithTheForm() {
        Sessions.visitor();
        // The visitor id is captured first because confirming the deletion clears it and hands it
        // to onboarding.
        String visitorId = HawkUtil.getVisitorId();
        assertFalse(visitorId.isEmpty());
        DeleteAccountActivity screen = deletion();

        screen.findViewById(R.id.bt_disable_or_delete_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the button's handling before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel starts nothing and leaves the visitor id as it was.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(visitorId, HawkUtil.getVisitorId());

        screen.findViewById(R.id.bt_disable_or_delete_account).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent onboarding = shadowOf(screen).getNextStartedActivity();
        assertEquals(OnboardingMainActivity.class.getName(), onboarding.getComponent().getClassName());
        // The old visitor id travels as this extra, since HawkUtil's copy is emptied on the next
        // check.
        assertEquals(visitorId, onboarding.getStringExtra("br.com.extra.SHOW_FORM_DELETE_ACCOUNT"));
        assertEquals("", HawkUtil.getVisitorId());
        // The session is flagged to show onboarding again, and the deletion screen finishes
        // itself.
        assertTrue(CustomRestAdapter.getInstance().shouldShowOnboarding());
        assertTrue(screen.isFinishing());

        OnboardingMainActivity start = SettingsRows.build(OnboardingMainActivity.class, onboarding);
        Intent form = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, form.getAction());
        // Onboarding built from that intent starts an ACTION_VIEW whose id query parameter begins
        // with the visitor id and a hyphen; what follows the hyphen is not checked.
        assertTrue(form.getData().getQueryParameter("id").startsWith(visitorId + "-"));
    }
}
