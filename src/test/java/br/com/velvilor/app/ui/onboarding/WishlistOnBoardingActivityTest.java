/*
 * Follows a new user through the wishlist onboarding against the test server. Helpers read the
 * flow layout's cells by label and query the server's wishlist and mail rules through Idle.answer,
 * so each check reflects server state rather than the screen alone. A session is first opened
 * through an anonymous registration; the test then picks an interest, adds and undoes a suggested
 * term, toggles the mail alert and continues to Main. A second test starts with the server
 * stopped, expects the retry panel, and reloads after the server is back.
 */
package br.com.velvilor.app.ui.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.callback.OnBoardingCallback;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.CountResponse;
import br.com.velvilor.app.models.ListMailRules;
import br.com.velvilor.app.models.WishlistItem;
import br.com.velvilor.app.models.WishlistResponse;
import br.com.velvilor.app.repository.MailPreferenceRepository;
import br.com.velvilor.app.repository.WishlistRepository;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.onboarding.wishlist.WishlistOnBoardingActivity;

/** A new user picks interests, adds suggested terms to the wishlist and goes on to Main. */
@RunWith(AppTestRunner.class)
public class WishlistOnBoardingActivityTest {

    /** The views (chips, term buttons) inside the flow layout's cells. */
    private static List<View> cells(View root) {
        // Each child of the flow layout is a wrapper whose first child is the chip or term button;
        // a missing flow layout gives an empty list.
        ViewGroup flow = root.findViewById(R.id.flowLayout);
        List<View> cells = new ArrayList<>();
        for (int i = 0; flow != null && i < flow.getChildCount(); i++) {
            cells.add(((ViewGroup) flow.getChildAt(i)).getChildAt(0));
        }
        return cells;
    }

    /**
     * Returns the first cell whose text equals the label, or null, so a null result serves as an
     * absence check.
     */
    private static View cell(View root, String label) {
        for (View cell : cells(root)) {
            if (((TextView) cell).getText().toString().equals(label)) return cell;
        }
        return null;
    }

    /** Whether the server lists the wishlist mail among the user's opt-outs. */
    private static Boolean optedOutOfWishlistMail() {
        // Idle.answer runs the asynchronous request and returns the value given to its listener.
        ListMailRules rules = Idle.answer(MailPreferenceRepository.getInstance()::getMailRules);
        // True only when the rule named wishlist_product is among the returned opt-outs.
        return rules.getRules().contains("wishlist_product");
    }

    /** The terms on the user's wishlist, as the server lists them. */
    private static List<String> wishlistTerms() {
        WishlistResponse response = Idle.answer(WishlistRepository.getInstance()::getWishlist);
        List<String> terms = new ArrayList<>();
        // A response with no wishlist is read as an empty list of terms.
        if (response.getWishlist() != null) {
            for (WishlistItem item : response.getWishlist()) terms.add(item.getTerm());
        }
        return terms;
    }

    private static void signInAnonymously() {
        // A one-element array lets the anonymous callback set a flag the waiting lambda can read.
        boolean[] session = {false};
        OnBoardingManager.registerAnonymous(new OnBoardingCallback() {
            @Override
            public void onFinishSuccess(boolean isNewUser) {
                session[0] = true;
            }

            @Override
            public void onFinishFailure(String message) {
            }
        });
        Idle.until(() -> session[0]);
    }

    @Test
    public void chosenInterestsGiveSuggestedTermsThatGoToTheWishlistThenMainOpens() {
        signInAnonymously();
        // A term added and removed before, so that a new term's id differs from the count of terms.
        WishlistRepository wishlist = WishlistRepository.getInstance();
        CountResponse old = Idle.answer(listener -> wishlist.addKeyword("monitor", listener));
        Idle.answer((OnFinishedListener<WishlistResponse> listener) -> wishlist.removeKeyword(String.valueOf(old.getId()), listener));
        WishlistOnBoardingActivity onboarding = Robolectric.buildActivity(WishlistOnBoardingActivity.class).setup().get();
        View root = onboarding.findViewById(R.id.fragment);
        // Interests load asynchronously; the Games chip appearing marks the list as shown.
        Idle.until(() -> cell(root, "Games") != null);
        // The terms the next step offers come from suggestions fetched as the screen opens.
        Idle.forPendingAnswers();
        // The catch-all interest must not be among the cells.
        assertTrue("the catch-all interest is not offered", cell(root, "todas") == null);

        cell(root, "Games").performClick();
        // A selection is done when the progress bar is hidden and the chip has gained an icon.
        Idle.until(() -> onboarding.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && ((com.google.android.material.chip.Chip) cell(root, "Games")).getChipIcon() != null);

        onboarding.findViewById(R.id.btn_continue).performClick();
        // Continue swaps the interests for suggested terms; exactly two are expected for the
        // chosen interest.
        Idle.until(() -> cell(root, "controle xbox") != null);
        assertEquals(2, cells(root).size());

        cell(root, "playstation 5").performClick();
        // Adding a term removes its button and puts it on the server's wishlist; both must hold
        // before the undo.
        Idle.until(() -> cell(root, "playstation 5") == null && wishlistTerms().contains("playstation 5"));
        // The snack bar's undo removes the term just added.
        onboarding.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The earlier term was already removed, so an empty wishlist means the undo removed the
        // one just added.
        Idle.until(() -> wishlistTerms().isEmpty());

        // Mail alerts start off (the screen opts the new user out) and the checkbox opts back in.
        Idle.until(() -> optedOutOfWishlistMail() == Boolean.TRUE);
        onboarding.findViewById(R.id.ch_alert_email).performClick();
        Idle.until(() -> optedOutOfWishlistMail() == Boolean.FALSE);

        onboarding.findViewById(R.id.btn_continue_wishlist).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void interestsThatFailToLoadShowTheRetryPanelUntilTheServerAnswers() {
        // Opening with the server stopped makes the interest request fail; the finally block
        // restarts the server even if a check fails.
        AppTestRunner.stopServer();
        WishlistOnBoardingActivity onboarding;
        try {
            onboarding = Robolectric.buildActivity(WishlistOnBoardingActivity.class).setup().get();
            WishlistOnBoardingActivity screen = onboarding;
            // The retry button appears and the main container stays hidden while nothing has
            // loaded.
            Idle.until(() -> screen.findViewById(R.id.bt_reload_data) != null);
            assertEquals(View.GONE, onboarding.findViewById(R.id.ll_container).getVisibility());
        } finally {
            AppTestRunner.restartServer();
        }
        // A session is opened only after the restart, because the registration needs the server.
        signInAnonymously();
        // Retry fetches the interests again; the cells appearing and both containers becoming
        // visible show the reload worked.
        onboarding.findViewById(R.id.bt_reload_data).performClick();
        View root = onboarding.findViewById(R.id.fragment);
        Idle.until(() -> cell(root, "Moda") != null);
        assertEquals(View.VISIBLE, onboarding.findViewById(R.id.ll_container).getVisibility());
        assertEquals(View.VISIBLE, root.getVisibility());
    }
}
