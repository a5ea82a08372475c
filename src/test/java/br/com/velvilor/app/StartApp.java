/*
 * Drives the app under Robolectric from its splash screen to the main screen, as a first-time user
 * who skips the sign-up, then prints the tab titles and the offer rows on screen. Each screen is
 * built from the Intent that the previous screen started, so the run goes only as far as the app
 * itself navigates. The onboarding steps run only when the splash screen leads there. Otherwise
 * the splash Intent is used directly to build Main.
 */
package br.com.velvilor.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.onboarding.login.OnBoardingLoginActivity;
import br.com.velvilor.app.ui.onboarding.onBoardingControl.OnboardingMainActivity;
import br.com.velvilor.app.ui.splash.SplashScreenActivity;

/**
 * The start command (README): starts the app from its launcher against the backend stand-in, as a first-time
 * user who skips the sign-up, follows it to the main screen and prints what that screen shows. It is run by
 * name only (`mvn -B test -Dtest=StartApp`); it is not one of the tests.
 */
@RunWith(AppTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // The permission is granted before the splash screen is created, so the app finds it
        // already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity screen = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = follow(screen);
        say("Splash -> " + next.getComponent().getShortClassName());
        // Compares full class names. Any other target is taken to be Main, and next is used to
        // build MainActivity below.
        if (OnboardingMainActivity.class.getName().equals(next.getComponent().getClassName())) {
            screen = Robolectric.buildActivity(OnboardingMainActivity.class, next).setup().get();
            screen.findViewById(R.id.loginButton).performClick();
            next = follow(screen);
            screen = Robolectric.buildActivity(OnBoardingLoginActivity.class, next).setup().get();
            say("Onboarding -> login screen, 'skip' tapped");
            screen.findViewById(R.id.skipButton).performClick();
            // A final copy of screen, because the lambda below cannot capture a variable that is
            // reassigned.
            Activity login = screen;
            // After the skip tap, the next activity can start only once looper work has run, so it
            // is polled for with Idle.until rather than read at once.
            Idle.until(() -> shadowOf(login).peekNextStartedActivity() != null);
            next = shadowOf(login).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout_main);
        // Waits for all four tabs first, then for a selected tab and at least one offer row,
        // before reading anything.
        Idle.until(() -> tabs.getTabCount() == 4);
        Idle.until(() -> tabs.getSelectedTabPosition() >= 0 && offers(main) != null && offers(main).getChildCount() > 0);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The selected tab is shown in brackets. For example, with the second of tabs A, B, C
            // and D selected, the line reads " A [B] C  D ".
            titles.append(i == tabs.getSelectedTabPosition() ? "[" : " ").append(tabs.getTabAt(i).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : " ");
        }
        say("Main screen, tabs:" + titles);
        RecyclerView list = offers(main);
        // Only rows that are laid out are children of the RecyclerView, so this prints the visible
        // offers, not the whole list.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.offerTitle);
            TextView store = list.getChildAt(i).findViewById(R.id.offerSite);
            TextView price = list.getChildAt(i).findViewById(R.id.price);
            // Rows without a title view are skipped. A row that has a title must also have store
            // and price views, or this throws.
            if (title != null) say("  " + title.getText() + " | " + store.getText() + " | " + price.getText());
        }
    }

    private static RecyclerView offers(MainActivity main) {
        return main.findViewById(R.id.mOffersList);
    }

    private static Intent follow(Activity from) {
        // Advances the paused main looper by 2 s first, so posts delayed up to that long have run
        // before the Intent is polled for.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Idle.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the Intent it returns, so a later follow on the same
        // screen sees the next start.
        return shadowOf(from).getNextStartedActivity();
    }

    private static void say(String line) {
        System.out.println("[app] " + line);
    }
}
