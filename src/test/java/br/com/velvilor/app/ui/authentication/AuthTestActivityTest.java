/*
 * Opens the auth-state test screen from the main screen's drawer and checks its default choice. It
 * then picks the expired-token option and checks three things: the choice is saved in security
 * preferences, the splash screen is started, and the test screen finishes.
 */
package br.com.velvilor.app.ui.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.R;
import br.com.velvilor.app.repository.SecurityPreferences;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.splash.SplashScreenActivity;

/** The drawer's hidden "Authentication" row opens the auth-state test screen. */
@RunWith(AppTestRunner.class)
public class AuthTestActivityTest {

    /** Picking "token expired" stores that state for Main's auth step and starts again from the splash. */
    @Test
    public void savesTheChosenAuthStateAndRelaunchesTheSplash() {
        MainActivity main = MainScreen.start();
        // The row is looked up inside the drawer fragment's view, so that fragment must already
        // have a view once MainScreen.start returns.
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer).requireView()
                .findViewById(R.id.tv_authentication).performClick();
        Intent intent = MainScreen.started(main, AuthTestActivity.class);

        // The intent Main started is replayed into a newly built activity, because Robolectric
        // only records started activities and does not launch them.
        AuthTestActivity screen = Robolectric.buildActivity(AuthTestActivity.class, intent).setup().get();
        RadioGroup states = screen.findViewById(R.id.radio_group_auth);
        // nothing saved yet: the stored-token state
        assertEquals(R.id.cb_access_token_stored, states.getCheckedRadioButtonId());

        // One click both saves the state and relaunches the splash. AuthTokenMockError then reads
        // the stored state back through the same preferences.
        screen.findViewById(R.id.cb_access_token_expired).performClick();
        SecurityPreferences preferences = SecurityPreferences.getInstance(screen);
        assertTrue(new AuthTokenMockError(preferences).isAuthExpired());
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
