/*
 * Drives the intro pager and the login prompt through Robolectric and checks which activity each
 * button starts. The intro test steps the ViewPager with the next and back buttons and expects a
 * sign-up start only when next is pressed on the last page. The prompt test feeds a cancelled
 * Google result back to the prompt and then checks the login and create-account buttons.
 * Create-account is checked on a second prompt because choosing login finishes the first one.
 */
package br.com.velvilor.app.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.onboarding.intro.IntroActivity;
import br.com.velvilor.app.ui.onboarding.login.OnBoardingLoginActivity;
import br.com.velvilor.app.ui.onboarding.onBoardingVariant.FinishOnBoardingActivity;
import br.com.velvilor.app.ui.onboarding.signup.OnboardingSignUpActivity;

/** The intro pager; the "need an account" prompt of gated actions. */
@RunWith(AppTestRunner.class)
public class IntroAndLoginPromptTest {

    @Test
    public void introPagesForwardAndBackAndItsLastPageLeadsToSignUp() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.pager);
        // Three next clicks move from page 0 to pages 1, 2 and 3 in turn, with the current item
        // checked after each click.
        for (int page = 1; page <= 3; page++) {
            intro.findViewById(R.id.nextButton).performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        // Nothing has been started yet, so reaching page 3 only changes the page and does not
        // leave the intro.
        assertNull(shadowOf(intro).getNextStartedActivity());
        // Back from page 3 lands on page 2, so back moves one page rather than closing the screen.
        intro.findViewById(R.id.backButton).performClick();
        assertEquals(2, pager.getCurrentItem());

        // The first click goes from page 2 to page 3; the second is next on the last page, which
        // starts sign-up instead of paging.
        intro.findViewById(R.id.nextButton).performClick();
        intro.findViewById(R.id.nextButton).performClick();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(OnboardingSignUpActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loginPromptOffersLoginAndSignUpAndReportsAFailedGoogleSignIn() {
        FinishOnBoardingActivity prompt = Robolectric.buildActivity(FinishOnBoardingActivity.class).setup().get();
        prompt.findViewById(R.id.btn_sign_google).performClick();
        // Google sign-in is launched for a result; replaying it as RESULT_CANCELED with no data
        // must produce the cancelled-login toast.
        Intent signIn = shadowOf(prompt).getNextStartedActivityForResult().intent;
        shadowOf(prompt).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertEquals(prompt.getString(R.string.cancelled_login), ShadowToast.getTextOfLatestToast());

        prompt.findViewById(R.id.btn_signin).performClick();
        assertEquals(OnBoardingLoginActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        // Choosing login also finishes the prompt, which is why create-account is tried on a fresh
        // instance below.
        assertTrue(prompt.isFinishing());

        FinishOnBoardingActivity again = Robolectric.buildActivity(FinishOnBoardingActivity.class).setup().get();
        again.findViewById(R.id.btn_create_account).performClick();
        assertEquals(OnboardingSignUpActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
