/*
 * Checks the sign-up screen against the test server: a new account is created, signed in, and the
 * wishlist onboarding is started. A unique address built from System.nanoTime lets the first
 * sign-up succeed on every run, and a second sign-up with that address then shows the server's
 * refusal. A password ending in a space must still sign in, and a password under six characters is
 * refused locally with a field error and no activity start.
 */
package br.com.velvilor.app.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.ui.onboarding.signup.OnboardingSignUpActivity;
import br.com.velvilor.app.ui.onboarding.wishlist.WishlistOnBoardingActivity;

/** Sign-up creates the account, signs it in and always goes on to the wishlist onboarding. */
@RunWith(AppTestRunner.class)
public class OnboardingSignUpActivityTest {

    /**
     * Builds the screen, fills name, e-mail and password, and presses the submit button, whose
     * view id is loginButton on this screen too.
     */
    private static OnboardingSignUpActivity fill(String name, String email, String password) {
        OnboardingSignUpActivity signUp = Robolectric.buildActivity(OnboardingSignUpActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.inputName)).setText(name);
        ((EditText) signUp.findViewById(R.id.inputEmail)).setText(email);
        ((EditText) signUp.findViewById(R.id.inputPassword)).setText(password);
        signUp.findViewById(R.id.loginButton).performClick();
        return signUp;
    }

    @Test
    public void createsTheAccountSignsInAndOpensTheWishlistOnboarding() {
        // System.nanoTime makes the address unused on the server, so sign-up cannot fail as a
        // duplicate.
        String email = "nova" + System.nanoTime() + "@exemplo.com.br";
        OnboardingSignUpActivity signUp = fill("Nova Usuária", email, "segredo1");
        Idle.until(() -> shadowOf(signUp).peekNextStartedActivity() != null);

        Intent next = shadowOf(signUp).getNextStartedActivity();
        assertEquals(WishlistOnBoardingActivity.class.getName(), next.getComponent().getClassName());
        // A user id is stored and onboarding is no longer requested, showing the new account is
        // signed in.
        assertFalse(CustomRestAdapter.getUserId().isEmpty());
        assertFalse(CustomRestAdapter.getInstance().shouldShowOnboarding());

        // The e-mail is now taken: a second sign-up shows the server's refusal and stays.
        OnboardingSignUpActivity again = fill("Outra", email, "segredo2");
        // The refusal arrives only as a toast, so the test waits for it before checking that
        // nothing was started.
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Este e-mail já está cadastrado.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** The sign-in after the sign-up sends the same trimmed password. */
    @Test
    public void aPasswordEndingInASpaceStillSignsIn() {
        OnboardingSignUpActivity signUp = fill("Nova Usuária", "espaco" + System.nanoTime() + "@exemplo.com.br", "segredo1 ");
        // The wait also ends if the screen finishes, so it does not keep waiting on a path with no
        // start; the assertion after it still requires the wishlist start.
        Idle.until(() -> shadowOf(signUp).peekNextStartedActivity() != null || signUp.isFinishing());
        assertEquals(WishlistOnBoardingActivity.class.getName(), shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesAPasswordShorterThanSixCharactersWithoutAsking() {
        // "abc12" has five characters, one below the minimum, so the error is set on the password
        // layout and no request is made.
        OnboardingSignUpActivity signUp = fill("Nova Usuária", "curta@exemplo.com.br", "abc12");
        TextInputLayout passwordLayout = signUp.findViewById(R.id.passwordLayout);
        assertEquals(signUp.getString(R.string.signup_error_pass_length), passwordLayout.getError().toString());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }
}
