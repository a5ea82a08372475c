/*
 * Robolectric tests that start MainActivity through MainScreen, take the view of the fragment in
 * the drawer container and check it once for a signed-in user and once for a visitor. Each test
 * reads labels and visibilities, clicks drawer items and checks the screen that MainScreen.started
 * reports as launched. The night-mode test also reads the saved theme back through a ThemeManager
 * built on the same preferences repository.
 */
package br.com.velvilor.app.ui.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.contants.Constants;
import br.com.velvilor.app.enums.ThemeEnum;
import br.com.velvilor.app.repository.LocalPreferencesRepository;
import br.com.velvilor.app.ui.categories.CategoriesActivity;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.onboarding.onBoardingVariant.FinishOnBoardingActivity;
import br.com.velvilor.app.ui.theme.ThemeManager;
import br.com.velvilor.app.ui.wishlist.WishlistManageActivity;

/** The navigation drawer's header, items, night-mode toggle and invite. */
@RunWith(AppTestRunner.class)
public class NavigationDrawerFragmentTest {

    /**
     * requireView throws if the fragment has no view yet, so a drawer that failed to inflate fails
     * here rather than as a later null.
     */
    private static View drawer(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer).requireView();
    }

    /**
     * The cast fails if the id is not a TextView; toString gives a String for equals checks.
     */
    private static String text(View drawer, int id) {
        return ((TextView) drawer.findViewById(id)).getText().toString();
    }

    /** A signed-in user sees name, level title and points from the server; gated items open. */
    @Test
    public void headerShowsTheSignedInUser() {
        // Signing in must come before the activity starts, so the drawer is built with the
        // signed-in header.
        MainScreen.loginRafael();
        MainActivity main = MainScreen.start();
        View drawer = drawer(main);
        // The header is filled from a server answer, so the test waits for the name before it
        // checks the other fields.
        Idle.until(() -> "Rafael Lima".equals(text(drawer, R.id.user_name)));
        // The title is taken from the level names at the same index as the level asserted on the
        // next line.
        assertEquals(Constants.levelNames[7], text(drawer, R.id.user_title));
        assertEquals("7", text(drawer, R.id.level));
        // The first argument is the failure message, so a mismatch prints the score actually
        // shown; startsWith allows text after the number.
        assertTrue(text(drawer, R.id.user_score), text(drawer, R.id.user_score).startsWith("8.150"));
        assertEquals(View.GONE, drawer.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.drawer_my_offers).getVisibility());

        // A signed-in user opens this gated item directly; compare the guest test, where gated
        // items lead to FinishOnBoardingActivity.
        drawer.findViewById(R.id.drawer_wishlist_test_a).performClick();
        MainScreen.started(main, WishlistManageActivity.class);
    }

    /** A visitor gets the guest header: its login button and gated items lead to the login route. */
    @Test
    public void guestHeaderLeadsToLogin() {
        // No sign-in happens here, so the app runs as a visitor.
        MainActivity main = MainScreen.start();
        View drawer = drawer(main);
        assertEquals(main.getString(R.string.promobiter), text(drawer, R.id.user_name));
        assertEquals(View.GONE, drawer.findViewById(R.id.score_container).getVisibility());
        assertEquals(View.GONE, drawer.findViewById(R.id.drawer_my_offers).getVisibility());

        drawer.findViewById(R.id.btn_login).performClick();
        MainScreen.started(main, FinishOnBoardingActivity.class);
        // This gated item goes to the same screen as the login button, while the categories item
        // on the next click is open to visitors.
        drawer.findViewById(R.id.drawer_add).performClick();
        MainScreen.started(main, FinishOnBoardingActivity.class);
        drawer.findViewById(R.id.drawer_categories_stores).performClick();
        MainScreen.started(main, CategoriesActivity.class);
    }

    /** The night-mode toggle saves the other theme each time; invite shares the app's text. */
    @Test
    public void nightModeToggleAndInvite() {
        MainActivity main = MainScreen.start();
        View drawer = drawer(main);
        // The manager reads the same preferences repository the toggle writes to, so getTheme
        // shows what each click saved.
        ThemeManager themes = ThemeManager.create(LocalPreferencesRepository.getInstance(RuntimeEnvironment.getApplication()));
        drawer.findViewById(R.id.drawer_invite).performClick();
        // The launched intent is a chooser, and the send intent is wrapped inside it under
        // EXTRA_INTENT.
        Intent chooser = MainScreen.started(main, null);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Queria te convidar"));

        // Two clicks in a row check that the toggle flips in both directions and does not just set
        // one fixed theme.
        drawer.findViewById(R.id.night_mode_enable).performClick();
        assertEquals(ThemeEnum.MODE_NIGHT_NO, themes.getTheme());
        drawer.findViewById(R.id.night_mode_enable).performClick();
        assertEquals(ThemeEnum.MODE_NIGHT_YES, themes.getTheme());
    }
}
