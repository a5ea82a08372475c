package br.com.velvilor.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;

import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.callback.OnBoardingCallback;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.ui.onboarding.OnBoardingManager;

/** Starts Main as Splash does and waits for its tabs; signs a seed user in through the app's login. */
public final class MainScreen {

    private MainScreen() {
    }

    public static MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout_main);
        Idle.until(() -> tabs.getTabCount() == 4);
        return main;
    }

    public static MainActivity start() {
        return start(MainActivityTest.fromSplash());
    }

    /** E-mail login of a seed user (seed.json), as the login screen does it. */
    public static void login(String email, String password) {
        boolean[] done = new boolean[1];
        OnBoardingManager.emailLogin(email, password, new OnBoardingCallback() {
            @Override
            public void onFinishSuccess(boolean result) {
                done[0] = true;
            }

            @Override
            public void onFinishFailure(String message) {
            }
        });
        Idle.until(() -> done[0]);
        assertFalse(CustomRestAdapter.getUserId().isEmpty());
    }

    public static void loginRafael() {
        login("rafael.lima@exemplo.com.br", "ofertas-rafa");
    }

    /** The next screen Main started, which must be of the given class (any, when null). */
    public static Intent started(MainActivity main, Class<?> screen) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("nothing started", next);
        if (screen != null) assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits for Main to start a screen of the given class (skipping none) and returns its intent. */
    public static Intent awaitStarted(MainActivity main, Class<?> screen) {
        Intent[] next = new Intent[1];
        Idle.until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
