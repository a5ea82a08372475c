/*
 * Checks the onboarding home screen: the privacy sheet it shows on a fresh install, the screens
 * its buttons open, and the result of a cancelled Google sign-in. The sheet is a fragment found by
 * the tag "tag" and shown only after the main looper runs, so each test idles the looper before
 * looking for it. Answers are read back through LGPDBusiness, and isCookiesAccepted reads false
 * once consent has been answered. One test cycles the activity through stop and restart to check
 * that a sheet shown again still answers and closes.
 */
package br.com.velvilor.app.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.R;
import br.com.velvilor.app.business.LGPDBusiness;
import br.com.velvilor.app.ui.onboarding.intro.IntroActivity;
import br.com.velvilor.app.ui.onboarding.login.OnBoardingLoginActivity;
import br.com.velvilor.app.ui.onboarding.onBoardingControl.OnboardingMainActivity;
import br.com.velvilor.app.ui.onboarding.signup.OnboardingSignUpActivity;
import br.com.velvilor.app.ui.privacy.PolicyCookiesActivity;
import br.com.velvilor.app.ui.splash.SplashScreenActivity;

/** The onboarding home, its privacy sheet and the Google/Facebook stand-ins. */
@RunWith(AppTestRunner.class)
public class OnboardingMainActivityTest {

    /**
     * Pops the next started intent, fails if none was started, and returns its class name; popping
     * means each call sees only the start caused by the click just before it.
     */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent.getComponent().getClassName();
    }

    @Test
    public void freshInstallAsksForConsentAndTheButtonsOpenTheirScreens() {
        OnboardingMainActivity home = Robolectric.buildActivity(OnboardingMainActivity.class).setup().get();
        // The privacy sheet is shown on a posted step, so the looper must run before the fragment
        // can be found.
        ShadowLooper.idleMainLooper();
        Fragment sheet = home.getSupportFragmentManager().findFragmentByTag("tag");
        assertNotNull("the privacy sheet shows until the user answers", sheet);

        // Accepting dismisses the sheet on a later step, hence the second idle before the checks.
        sheet.getView().findViewById(R.id.bt_accept_cookies).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse("answered: the popup asks no more", new LGPDBusiness(home).isCookiesAccepted());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("tag"));

        home.findViewById(R.id.signUpButton).performClick();
        assertEquals(OnboardingSignUpActivity.class.getName(), next(home));
        home.findViewById(R.id.loginButton).performClick();
        assertEquals(OnBoardingLoginActivity.class.getName(), next(home));
        home.findViewById(R.id.whatIsButton).performClick();
        assertEquals(IntroActivity.class.getName(), next(home));
        // Back on the home screen starts the splash screen, as the helper shows.
        home.onBackPressed();
        assertEquals(SplashScreenActivity.class.getName(), next(home));
    }

    @Test
    public void preferencesOpenTheCookieSettingsAndAnsweredConsentIsNotAskedAgain() {
        OnboardingMainActivity home = Robolectric.buildActivity(OnboardingMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        home.getSupportFragmentManager().findFragmentByTag("tag").getView()
                .findViewById(R.id.bt_see_preferences).performClick();
        assertEquals(PolicyCookiesActivity.class.getName(), next(home));

        // Storing an answer directly means a home screen built afterwards must not show the sheet
        // at all.
        new LGPDBusiness(home).acceptAllCookies();
        OnboardingMainActivity again = Robolectric.buildActivity(OnboardingMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("tag"));
    }

    @Test
    public void theSheetShownAgainAfterLeavingStillAnswers() {
        ActivityController<OnboardingMainActivity> controller = Robolectric.buildActivity(OnboardingMainActivity.class).setup();
        // Leaving and returning shows the sheet again; the test checks that this shown copy still
        // handles accept.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        OnboardingMainActivity home = controller.get();
        home.getSupportFragmentManager().findFragmentByTag("tag").getView()
                .findViewById(R.id.bt_accept_cookies).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(new LGPDBusiness(home).isCookiesAccepted());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("tag"));
    }

    @Test
    public void failedGoogleSignInIsReportedAsCancelled() {
        OnboardingMainActivity home = Robolectric.buildActivity(OnboardingMainActivity.class).setup().get();
        home.findViewById(R.id.signupGoogle).performClick();
        // Pressing Google sign-in shows the progress bar before the sign-in intent returns.
        View progress = home.findViewById(R.id.progressBar);
        assertEquals(View.VISIBLE, progress.getVisibility());
        Intent signIn = shadowOf(home).getNextStartedActivityForResult().intent;
        // A cancelled result with no data must show the cancelled-login toast and hide the
        // progress bar again.
        shadowOf(home).receiveResult(signIn, Activity.RESULT_CANCELED, null);

        assertEquals(home.getString(R.string.cancelled_login), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, progress.getVisibility());
    }
}
