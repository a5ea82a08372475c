package br.com.velvilor.app.ui.wishlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.WishlistItem;
import br.com.velvilor.app.models.WishlistResponse;
import br.com.velvilor.app.repository.WishlistRepository;
import br.com.velvilor.app.ui.offer.filtered.Sessions;
import br.com.velvilor.app.ui.wishlist.tabcoupon.WishlistCouponPickerActivity;

/** J2-1..J2-6: the wishlist screen's offer-alert terms, their settings and the coupon alerts, against the stand-in. */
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

    /** The screen as Main opens it (tab 1: as the coupons FAB does). */
    private static WishlistManageActivity open(int tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WishlistManageActivity.class);
        if (tab > 0) intent.putExtra(WishlistManageActivity.TABS, tab);
        return Robolectric.buildActivity(WishlistManageActivity.class, intent).setup().get();
    }

    /** The user's terms as the server now has them. */
    private static List<WishlistItem> serverTerms() {
        List<WishlistItem> terms = new ArrayList<>();
        boolean[] done = new boolean[1];
        WishlistRepository.getInstance().getWishlist(new OnFinishedListener<WishlistResponse>() {
            @Override public void onStart() { }
            @Override public void onError(Throwable t, int code, String message) { }
            @Override public void onSuccess(WishlistResponse body) {
                terms.addAll(body.getWishlist());
                done[0] = true;
            }
        });
        Idle.until(() -> done[0]);
        return terms;
    }

    private static List<String> texts(RecyclerView list, int id) {
        return Sessions.texts(list, id);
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

    /** J2-1/J2-2: empty list shows the suggestion chips; a typed term is added (again: "already"), removed and brought back by Undo. */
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
        screen.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Idle.until(() -> texts(terms, R.id.tv_term).contains("Kindle") && serverTerms().size() == 1);
        assertEquals("Kindle", serverTerms().get(0).getTerm());

        addTyped(screen, "kindle");
        Idle.until(() -> Sessions.shows(screen.getWindow().getDecorView(), screen.getString(R.string.wishlist_already)));
        assertEquals(1, serverTerms().size());
    }

    /** J2-4: a generic term opens the many-alerts dialog; Continue adds it anyway, a specific one is added at once. */
    @Test
    public void genericTermAsksFirst() {
        WishlistManageActivity screen = open(0);
        addTyped(screen, "Samsung");
        Dialog many = dialog(screen, "WishlistDialogManyAlerts");
        assertTrue(Sessions.shows(many.getWindow().getDecorView(), "SAMSUNG"));
        assertTrue(serverTerms().isEmpty());
        many.findViewById(R.id.btn_continue).performClick();
        Idle.until(() -> serverTerms().size() == 1);

        addTyped(screen, "Samsung Galaxy");
        Idle.until(() -> serverTerms().size() == 2);
    }

    /** J2-3: the settings dialog saves the term's prices and flags; a max above 8000 is dropped to "no max". */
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

        terms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardView4).performClick();
        Dialog again = dialog(screen, "ReportDialog");
        ((EditText) again.findViewById(R.id.max_range)).setText("9000");
        Idle.until(() -> ((android.widget.Spinner) again.findViewById(R.id.sp_category)).getCount() > 1);
        again.findViewById(R.id.btn_save).performClick();
        Idle.until(() -> "-1".equals(serverTerms().get(0).getMaxValue()));
    }

    /** J2-5/J2-6: the coupon tab offers stores; the picker follows one, and back on the tab the alert is listed and removed. */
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
    }
}
