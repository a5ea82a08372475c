package br.com.velvilor.app.ui.wishlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.SnackbarContentLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.models.WishlistItem;
import br.com.velvilor.app.models.WishlistResponse;
import br.com.velvilor.app.repository.WishlistRepository;
import br.com.velvilor.app.testab.WishlistAutocompleteTestAB;
import br.com.velvilor.app.ui.offer.filtered.Sessions;
import br.com.velvilor.app.ui.onboarding.onBoardingVariant.FinishOnBoardingActivity;
import br.com.velvilor.app.ui.wishlist.tabcoupon.WishlistCouponPickerActivity;

/** The wishlist screen's offer-alert terms, their settings and the coupon alerts, against the stand-in. */
@RunWith(AppTestRunner.class)
public class WishlistManageActivityTest {

    @Before
    public void freshServer() throws Exception {
        AppTestRunner.stopServer();
        AppTestRunner.restartServer();
        // The snackbar queue is process-wide: one left showing by an earlier test would hold ours back.
        Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        queue.setAccessible(true);
        queue.set(null, null);
        Sessions.user();
    }

    private final List<ActivityController<WishlistManageActivity>> mStarted = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<WishlistManageActivity> controller : mStarted) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
    }

    /** The screen as Main opens it (tab 1: as the coupons FAB does). */
    private WishlistManageActivity open(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WishlistManageActivity.class);
        if (tab > 0) intent.putExtra(WishlistManageActivity.TABS, tab);
        ActivityController<WishlistManageActivity> controller = Robolectric.buildActivity(WishlistManageActivity.class, intent).setup();
        mStarted.add(controller);
        return controller.get();
    }

    /** The user's terms as the server now has them. */
    private static List<WishlistItem> serverTerms() {
        WishlistResponse body = Idle.answer(WishlistRepository.getInstance()::getWishlist);
        return new ArrayList<>(body.getWishlist());
    }

    private static List<String> texts(RecyclerView list, int id) {
        return Sessions.texts(list, id);
    }

    /** The chips of a horizontal suggestion row (each chip is as wide as the row: scrolled to one by one). */
    private static List<String> chips(RecyclerView row) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
            row.scrollToPosition(i);
            texts(row, R.id.itemText);
            RecyclerView.ViewHolder holder = row.findViewHolderForAdapterPosition(i);
            if (holder != null) texts.add(((TextView) holder.itemView.findViewById(R.id.itemText)).getText().toString());
        }
        return texts;
    }

    /** The chip showing the text. */
    private static View chip(RecyclerView row, String text) {
        int position = chips(row).indexOf(text);
        row.scrollToPosition(position);
        texts(row, R.id.itemText);
        return row.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.container);
    }

    /** The Undo button of the "removed" snackbar (an earlier snackbar's hidden action button may still be in the window). */
    private static View undo(WishlistManageActivity screen) {
        String removed = screen.getString(R.string.removed_therm);
        Idle.until(() -> undoIn(screen.getWindow().getDecorView(), removed) != null);
        return undoIn(screen.getWindow().getDecorView(), removed);
    }

    private static View undoIn(View view, String removed) {
        if (view instanceof SnackbarContentLayout) {
            return ((SnackbarContentLayout) view).getMessageView().getText().toString().equals(removed)
                    && view.isShown() ? ((SnackbarContentLayout) view).getActionView() : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = undoIn(((ViewGroup) view).getChildAt(i), removed);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void addTyped(WishlistManageActivity screen, String term) {
        ((EditText) screen.findViewById(R.id.edt_add_term)).setText(term);
        screen.findViewById(R.id.bt_add_term).performClick();
    }

    private static Dialog dialog(WishlistManageActivity screen, String tag) {
        Idle.until(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment fragment = screen.getSupportFragmentManager().findFragmentByTag(tag);
        return ((DialogFragment) fragment).getDialog();
    }

    /** An empty list shows the suggestion chips; a typed term is added (again: "already"), removed and brought back by Undo. */
    @Test
    public void addsRemovesAndUndoesATerm() {
        WishlistManageActivity screen = open(0);
        RecyclerView chips = screen.findViewById(R.id.suggestions_list);
        Idle.until(() -> chips.getAdapter().getItemCount() > 0);
        assertTrue(texts(chips, R.id.itemText).contains("fone bluetooth"));

        addTyped(screen, "Kindle");
        RecyclerView terms = screen.findViewById(R.id.rv_wishlist_terms);
        Idle.until(() -> terms.getAdapter() != null && texts(terms, R.id.tv_term).contains("Kindle"));
        assertEquals("Kindle", serverTerms().get(0).getTerm());

        terms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.constraintLayoutRemove).performClick();
        Idle.until(() -> Sessions.shows(screen.getWindow().getDecorView(), screen.getString(R.string.removed_therm))
                && serverTerms().isEmpty());
        undo(screen).performClick();
        Idle.until(() -> texts(terms, R.id.tv_term).contains("Kindle") && serverTerms().size() == 1);
        assertEquals("Kindle", serverTerms().get(0).getTerm());

        addTyped(screen, "kindle");
        Idle.until(() -> Sessions.shows(screen.getWindow().getDecorView(), screen.getString(R.string.wishlist_already)));
        assertEquals(1, serverTerms().size());
    }

    /**
     * Typing shows the autocomplete list; tapping a row adds that term, and (A/B variant B) the
     * other rows become the suggestion chips, kept when that term is removed again. The variant is an app-wide singleton drawn at random once
     * per process, so it is set here rather than left to whichever the test JVM drew.
     */
    @Test
    public void addsATermFromTheAutocompleteList() throws Exception {
        Field variant = WishlistAutocompleteTestAB.class.getDeclaredField("variant");
        variant.setAccessible(true);
        variant.set(WishlistAutocompleteTestAB.getInstance(), 2);
        try {
            WishlistManageActivity screen = open(0);
            Idle.forPendingAnswers();
            ((EditText) screen.findViewById(R.id.edt_add_term)).setText("jbl");
            RecyclerView results = screen.findViewById(R.id.rv_search_wishlist);
            Idle.until(() -> texts(results, R.id.textView).contains("fone jbl"));
            results.findViewHolderForAdapterPosition(texts(results, R.id.textView).indexOf("fone jbl"))
                    .itemView.findViewById(R.id.ll_container).performClick();
            RecyclerView terms = screen.findViewById(R.id.rv_wishlist_terms);
            Idle.until(() -> texts(terms, R.id.tv_term).contains("fone jbl"));
            assertEquals("fone jbl", serverTerms().get(0).getTerm());
            List<String> chips = chips(screen.findViewById(R.id.suggestions_list));
            assertTrue(chips.toString(), chips.contains("Caixa de Som Bluetooth JBL Go 4 Azul") && !chips.contains("fone jbl"));

            // Removing the only term brings back the stored autocomplete rows, not the server's default chips.
            terms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.constraintLayoutRemove).performClick();
            Idle.until(() -> serverTerms().isEmpty());
            Idle.forPendingAnswers();
            List<String> after = chips(screen.findViewById(R.id.suggestions_list));
            assertTrue(after.toString(), after.contains("Caixa de Som Bluetooth JBL Go 4 Azul") && !after.contains("fone bluetooth"));
        } finally {
            Field instance = WishlistAutocompleteTestAB.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** "see suggestions" shows the narrower terms as chips instead; a chip adds its term. */
    @Test
    public void manyAlertsDialogOffersNarrowerTerms() {
        WishlistManageActivity screen = open(0);
        addTyped(screen, "Samsung");
        dialog(screen, "WishlistDialogManyAlerts").findViewById(R.id.btn_view_suggestions).performClick();
        RecyclerView chips = screen.findViewById(R.id.suggestions_list);
        Idle.until(() -> chips(chips).size() == 2 && chips(chips).containsAll(List.of("samsung galaxy", "samsung crystal")));
        assertTrue(Sessions.shows(screen.findViewById(R.id.wishlist_text_suggestion), "SAMSUNG"));
        assertTrue(serverTerms().isEmpty());

        chip(chips, "samsung crystal").performClick();
        Idle.until(() -> chips(chips).equals(List.of("samsung galaxy")));
        assertEquals("samsung crystal", serverTerms().get(0).getTerm());
    }

    /** The settings dialog of a term just added saves its prices and flags, keeping the others; a max above 8000 is dropped to "no max", a min past the int range refused. */
    @Test
    public void settingsDialogSavesTheTerm() {
        WishlistManageActivity screen = open(0);
        addTyped(screen, "Kindle");
        RecyclerView terms = screen.findViewById(R.id.rv_wishlist_terms);
        Idle.until(() -> terms.getAdapter() != null && texts(terms, R.id.tv_term).contains("Kindle"));
        terms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardView4).performClick();
        Dialog settings = dialog(screen, "ReportDialog");

        ((EditText) settings.findViewById(R.id.min_range)).setText("100");
        ((EditText) settings.findViewById(R.id.max_range)).setText("500");
        settings.findViewById(R.id.cb_top_offers).performClick();
        Idle.until(() -> ((android.widget.Spinner) settings.findViewById(R.id.sp_category)).getCount() > 1);
        settings.findViewById(R.id.btn_save).performClick();
        Idle.until(() -> "500".equals(serverTerms().get(0).getMaxValue()));
        assertEquals("100", serverTerms().get(0).getMinValue());
        assertEquals("1", serverTerms().get(0).getOnlyTop());
        assertEquals("the highlighted-only setting the new term had was kept", "0", serverTerms().get(0).getOnlyRecents());

        terms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardView4).performClick();
        Dialog again = dialog(screen, "ReportDialog");
        Idle.until(() -> ((android.widget.Spinner) again.findViewById(R.id.sp_category)).getCount() > 1);
        // Pasted numbers past the int range: the max is dropped like any above 8000, the min refused.
        ((EditText) again.findViewById(R.id.max_range)).setText("80000000000");
        assertEquals("", ((EditText) again.findViewById(R.id.max_range)).getText().toString());
        ((EditText) again.findViewById(R.id.min_range)).setText("10000000000");
        again.findViewById(R.id.btn_save).performClick();
        assertEquals(screen.getString(R.string.wishlist_invalid_min_error), ShadowToast.getTextOfLatestToast());
        ((EditText) again.findViewById(R.id.min_range)).setText("100");
        ((EditText) again.findViewById(R.id.max_range)).setText("9000");
        again.findViewById(R.id.btn_save).performClick();
        Idle.until(() -> "-1".equals(serverTerms().get(0).getMaxValue()));
    }

    /** A store chip follows its coupons in one tap; the alert is listed and can be removed at once. */
    @Test
    public void addsAndRemovesACouponAlert() {
        WishlistManageActivity screen = open(1);
        RecyclerView suggestions = screen.findViewById(R.id.suggestions_coupons_list);
        Idle.until(() -> chips(suggestions).contains("Amazon"));
        chip(suggestions, "Amazon").performClick();
        RecyclerView alerts = screen.findViewById(R.id.wishlist_listview);
        Idle.until(() -> texts(alerts, R.id.wishlist_item_text).equals(List.of("Amazon")));

        alerts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.wishlist_item_remove).performClick();
        // Back to the empty tab: the server no longer has it, so its store is offered again.
        Idle.until(() -> alerts.getAdapter().getItemCount() == 0 && chips(suggestions).contains("Amazon"));
    }

    /** Visitor gates: a visitor sees the suggestions, but adding a term, a chip or a coupon alert asks for login. */
    @Test
    public void aVisitorIsAskedToSignIn() {
        CustomRestAdapter.logout(RuntimeEnvironment.getApplication());
        Sessions.visitor();
        WishlistManageActivity screen = open(0);
        RecyclerView chips = screen.findViewById(R.id.suggestions_list);
        Idle.until(() -> chips(chips).contains("fone bluetooth"));
        addTyped(screen, "Kindle");
        assertEquals(FinishOnBoardingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        chip(chips, "fone bluetooth").performClick();
        assertEquals(FinishOnBoardingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        WishlistManageActivity coupons = open(1);
        coupons.findViewById(R.id.wishlist_field).performClick();
        assertEquals(FinishOnBoardingActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
        Idle.forPendingAnswers();
        assertTrue(serverTerms().isEmpty());
    }

    /** The coupon tab offers stores; the picker follows one, and back on the tab the alert is listed and removed. */
    @Test
    public void followsAndRemovesACouponAlert() {
        WishlistManageActivity screen = open(1);
        RecyclerView suggestions = screen.findViewById(R.id.suggestions_coupons_list);
        Idle.until(() -> suggestions.getAdapter().getItemCount() > 0);

        screen.findViewById(R.id.wishlist_field).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(WishlistCouponPickerActivity.class.getName(), pick.getComponent().getClassName());
        WishlistCouponPickerActivity picker = Robolectric.buildActivity(WishlistCouponPickerActivity.class, pick).setup().get();
        RecyclerView stores = picker.findViewById(R.id.suggestions_list);
        Idle.until(() -> texts(stores, R.id.txStore).contains("Amazon"));
        int before = stores.getAdapter().getItemCount();
        stores.findViewHolderForAdapterPosition(texts(stores, R.id.txStore).indexOf("Amazon")).itemView.findViewById(R.id.btFollow).performClick();
        Idle.until(() -> stores.getAdapter().getItemCount() == before - 1);
        picker.findViewById(R.id.close_btn).performClick();
        assertEquals(1, shadowOf(picker).getResultCode());

        WishlistManageActivity reopened = open(1);
        RecyclerView alerts = reopened.findViewById(R.id.wishlist_listview);
        Idle.until(() -> alerts.getAdapter() != null && alerts.getAdapter().getItemCount() == 1);

        // The first screen, still empty, gets the picker's result: it reloads and shows the alert list.
        shadowOf(screen).receiveResult(pick, 1, null);
        RecyclerView first = screen.findViewById(R.id.wishlist_listview);
        Idle.until(() -> first.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wishlist_coupons_layout).getVisibility());
    }
}
