package br.com.velvilor.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.firebase.WishlistTestAB;
import br.com.velvilor.app.intent.SuggestionOfferIntent;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.offer.suggestion.FetchOfferInformationActivity;
import br.com.velvilor.app.ui.onboarding.onBoardingVariant.FinishOnBoardingActivity;
import br.com.velvilor.app.utils.EventBusUtil;

/** FCM token sync, the affiliate check, account-created modal, shared text, login route. */
@RunWith(AppTestRunner.class)
public class MainStartTasksTest {

    @After
    public void forgetSharedText() {
        SuggestionOfferIntent.reset();
    }

    /** The device's push token is kept and its upload queued (it runs once the network is up). */
    @Test
    public void pushTokenIsKeptAndItsUploadQueued() throws Exception {
        MainScreen.start();
        String token = HawkUtil.get("br.com.FCM_TOKEN");
        assertTrue(token != null && token.startsWith("local-fcm-"));
        List<WorkInfo> work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                .getWorkInfosForUniqueWork("br.com.FCM_UPDATE_WORK").get();
        assertEquals(1, work.size());
        assertFalse(work.get(0).getState().isFinished());
    }

    /** The affiliate check runs once per install, whatever it gets back. */
    @Test
    public void affiliateCheckIsMarkedDone() {
        assertFalse(HawkUtil.getBoolean("timeline_awin_check", false));
        MainScreen.start();
        Idle.until(() -> HawkUtil.getBoolean("timeline_awin_check", false));
    }

    /** After the onboarding wishlist step, Main shows the account-created modal once. */
    @Test
    public void accountCreatedModalShowsOnce() {
        WishlistTestAB.getInstance(RuntimeEnvironment.getApplication()).trackFinish();
        MainScreen.start();
        // the privacy popup of a fresh install may be showing too
        Dialog modal = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog.findViewById(R.id.bt_see_offer) != null).findFirst().get();
        assertTrue(modal.isShowing());
        modal.findViewById(R.id.bt_see_offer).performClick();
        assertFalse(modal.isShowing());
        assertFalse(WishlistTestAB.getInstance(RuntimeEnvironment.getApplication()).isEnabled());
    }

    private static void shareTextIntoTheApp() {
        SuggestionOfferIntent.getInstance().setIntent(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://www.amazon.com.br/dp/887001"));
    }

    /** Text shared into the app becomes an offer suggestion for a user, once; a visitor is asked to log in. */
    @Test
    public void sharedTextGoesToSuggestionOrLogin() {
        shareTextIntoTheApp();
        MainActivity visitorMain = MainScreen.start();
        MainScreen.started(visitorMain, FinishOnBoardingActivity.class);

        MainScreen.loginRafael();
        shareTextIntoTheApp();
        MainActivity main = MainScreen.start();
        Intent suggestion = MainScreen.started(main, FetchOfferInformationActivity.class);
        assertEquals("https://www.amazon.com.br/dp/887001", suggestion.getStringExtra(Intent.EXTRA_TEXT));
        // forwarded once: back on Main, nothing opens again
        assertNull(shadowOf(MainScreen.start()).getNextStartedActivity());
    }

    /** An auth error anywhere opens the login route. */
    @Test
    public void authErrorOpensLogin() {
        MainActivity main = MainScreen.start();
        EventBusUtil.getInstance().post(new AuthErrorEvent("modal"));
        MainScreen.started(main, FinishOnBoardingActivity.class);
    }
}
