/*
 * Checks where the launcher screen sends the app. Each case builds the splash, lets two seconds of
 * main-looper time pass, then reads the next started screen, which must carry the remote-config
 * bundle. With no session the target must be onboarding; with the REST adapter marked
 * authenticated before launch, it must be Main.
 */
package br.com.velvilor.app.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.onboarding.onBoardingControl.OnboardingMainActivity;

/** The launcher goes to onboarding until the user has an account session, then to Main. */
@RunWith(AppTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void grantNotifications() {
        // Runs before each test, so every launch happens with notification posting already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    private Intent launchAndFollow() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Moves the main looper's clock on two seconds and runs what falls due, so a start the
        // splash posts with a delay has happened before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertNotNull(next.getBundleExtra("key.extra.KEY_DATA_REMOTE_CONFIG"));
        return next;
    }

    @Test
    public void firstLaunchGoesToOnboarding() {
        assertEquals(OnboardingMainActivity.class.getName(), launchAndFollow().getComponent().getClassName());
    }

    @Test
    public void authenticatedLaunchGoesToMain() {
        // Set before the splash is built, because the splash picks its target while it starts.
        CustomRestAdapter.getInstance().setAuthenticated(true);
        assertEquals(MainActivity.class.getName(), launchAndFollow().getComponent().getClassName());
    }
}
