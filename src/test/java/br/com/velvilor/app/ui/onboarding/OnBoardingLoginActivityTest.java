/*
 * Exercises the e-mail login screen against the test server. Each case fills the form through a
 * shared helper, waits with Idle until the asynchronous answer lands, and then checks the started
 * activity, the toast and the user id kept by CustomRestAdapter. One case stops the server to
 * check that a request with no answer leaves the screen as it was, and it restarts the server in a
 * finally block so later tests still have one. Further cases cover skipping login with an
 * anonymous registration, and the forgot-password screen, including its confirmation surviving a
 * recreate.
 */
package br.com.velvilor.app.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.onboarding.login.ForgotPasswordActivity;
import br.com.velvilor.app.ui.onboarding.login.OnBoardingLoginActivity;
import br.com.velvilor.app.ui.onboarding.login.VerifyEmailFragment;

/** E-mail login, skipping login, and the forgot-password screen. */
@RunWith(AppTestRunner.class)
public class OnBoardingLoginActivityTest {

    /**
     * Builds a fully set-up login screen, types the credentials and presses login; the request is
     * only sent, so callers must wait for its result themselves.
     */
    private static OnBoardingLoginActivity login(String email, String password) {
        OnBoardingLoginActivity login = Robolectric.buildActivity(OnBoardingLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.inputEmail)).setText(email);
        ((EditText) login.findViewById(R.id.inputPassword)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    @Test
    public void emailLoginSignsTheAccountInAndOpensMain() {
        OnBoardingLoginActivity login = login("rafael.lima@exemplo.com.br", "ofertas-rafa");
        // The login answer arrives asynchronously, so the test waits for a started activity before
        // it reads it.
        Idle.until(() -> shadowOf(login).peekNextStartedActivity() != null);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Main is started as a new task, so the flag bit must be set in the intent.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // After a successful login the adapter holds the id the server gives this account.
        assertEquals("1002", CustomRestAdapter.getUserId());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() {
        OnBoardingLoginActivity login = login("rafael.lima@exemplo.com.br", "ofertas-errada");
        // A rejected login produces only a toast, so the wait is on the toast rather than on an
        // activity start.
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast shows the server's own message text unchanged.
        assertEquals("E-mail ou senha inválidos.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves the stored user id empty rather than null.
        assertTrue(CustomRestAdapter.getUserId().isEmpty());
    }

    @Test
    public void noAnswerFromTheServerStopsTheSpinnerAndKeepsTheScreen() {
        // With the server stopped the request gets no answer; the finally block restarts it even
        // if an assertion fails, so other tests are unaffected.
        AppTestRunner.stopServer();
        try {
            OnBoardingLoginActivity login = login("rafael.lima@exemplo.com.br", "ofertas-rafa");
            // The spinner is shown as soon as login is pressed, before any answer.
            assertEquals(View.VISIBLE, login.findViewById(R.id.loginProgressBar).getVisibility());
            // The failure callback hides the spinner; nothing else may change, so no activity is
            // started and no id is stored.
            Idle.until(() -> login.findViewById(R.id.loginProgressBar).getVisibility() == View.GONE);
            assertNull(shadowOf(login).getNextStartedActivity());
            assertTrue(CustomRestAdapter.getUserId().isEmpty());
        } finally {
            AppTestRunner.restartServer();
        }
    }

    @Test
    public void skipRegistersTheDeviceAnonymouslyAndOpensMain() {
        OnBoardingLoginActivity login = Robolectric.buildActivity(OnBoardingLoginActivity.class).setup().get();
        login.findViewById(R.id.skipButton).performClick();
        // The anonymous registration is asynchronous, so the test waits for Main to be started.
        Idle.until(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Skipping still creates a session: a token is stored, and the stored uuid and secret
        // values are equal.
        assertFalse(HawkUtil.getToken().isEmpty());
        String uuid = HawkUtil.get("auth_uuid");
        assertEquals(uuid, HawkUtil.<String>get("auth_secret"));
        // Once registered, the app no longer asks to show onboarding.
        assertFalse(CustomRestAdapter.getInstance().shouldShowOnboarding());
    }

    @Test
    public void forgotPasswordSendsAKnownEmailAndRefusesAnUnknownOne() {
        OnBoardingLoginActivity login = Robolectric.buildActivity(OnBoardingLoginActivity.class).setup().get();
        // The forgot-password link starts its own activity; the intent it starts is reused to
        // build that screen.
        login.findViewById(R.id.forgotPassword).performClick();
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), forgot.getComponent().getClassName());

        ActivityController<ForgotPasswordActivity> controller = Robolectric.buildActivity(ForgotPasswordActivity.class, forgot).setup();
        ForgotPasswordActivity screen = controller.get();
        EditText mail = screen.findViewById(R.id.mailText);
        // An address the server does not know gets the user-not-found toast and the progress bar
        // is hidden again.
        mail.setText("ninguem@exemplo.com.br");
        screen.findViewById(R.id.sendButton).performClick();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.user_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.fragment_progress_bar).getVisibility());

        mail.setText("juliana.prado@exemplo.com.br");
        screen.findViewById(R.id.sendButton).performClick();
        // A known address swaps the confirmation fragment into the container once the server
        // answers.
        Idle.until(() -> screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VerifyEmailFragment);
        // Pending transactions are run so the fragment is in place before the recreate saves
        // state.
        screen.getSupportFragmentManager().executePendingTransactions();
        // The confirmation, recreated as on a rotation, still closes the screen.
        ForgotPasswordActivity rotated = controller.recreate().get();
        // The OK button of the restored confirmation still finishes the activity.
        rotated.findViewById(R.id.okButton).performClick();
        assertTrue(rotated.isFinishing());
    }
}
