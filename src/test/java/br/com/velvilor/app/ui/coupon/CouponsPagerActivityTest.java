/*
 * Covers the coupons hub pager: the recent, stores and saved tabs, bookmarking, paging of saved
 * coupons, the coupon dialog and sharing. open starts the hub on a chosen tab through the
 * selected_tab extra. list polls for a tab's page fragment by its pager tag and returns its list
 * once the adapter holds the expected number of rows. row finds a laid-out row by its title text.
 * The paging test restarts the server before and after posting coupons, so the other tests see the
 * seeded lists.
 */
package br.com.velvilor.app.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CouponsApiInterface;
import br.com.velvilor.app.models.Coupon;
import br.com.velvilor.app.ui.offer.filtered.Sessions;
import br.com.velvilor.app.ui.store.StorePagerActivity;

/** The coupons hub as the drawer opens it, its lists, stores and coupon dialog. */
@RunWith(AppTestRunner.class)
public class CouponsPagerActivityTest {

    private static CouponsPagerActivity open(int tab) {
        // selected_tab is the starting page index. As these tests use it, 0 is recent, 1 is stores
        // and 2 is saved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponsPagerActivity.class).putExtra("selected_tab", tab);
        return Robolectric.buildActivity(CouponsPagerActivity.class, intent).setup().get();
    }

    /** The list of a tab, once it holds the given number of rows. */
    private static RecyclerView list(CouponsPagerActivity screen, int tab, int id, int rows) {
        RecyclerView[] list = new RecyclerView[1];
        Idle.until(() -> {
            // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the
            // position. A page that has not been created yet gives null.
            androidx.fragment.app.Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + tab);
            list[0] = page == null || page.getView() == null ? null : page.getView().findViewById(id);
            // The row count must match exactly, so the loop keeps waiting while the list holds
            // fewer or more rows.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == rows;
        });
        return list[0];
    }

    private static View row(RecyclerView list, String title) {
        List<String> titles = Sessions.texts(list, R.id.coupon_title);
        // A missing title gives indexOf -1, and getChildAt(-1) returns null, so a missing row
        // fails only at the click.
        return list.getChildAt(titles.indexOf(title));
    }

    @Test
    public void recentTabListsEveryCouponNewestFirstAndGatesVisitors() {
        Sessions.visitor();
        CouponsPagerActivity screen = open(0);
        assertEquals(3, ((TabLayout) screen.findViewById(R.id.tabs)).getTabCount());
        // The first and last of the eight titles pin down the newest-first order.
        RecyclerView recent = list(screen, 0, R.id.rvCoupons, 8);
        List<String> titles = Sessions.texts(recent, R.id.coupon_title);
        assertEquals("15% OFF em tênis de corrida", titles.get(0));
        assertEquals("Frete grátis em headset e fone gamer", titles.get(7));

        // A visitor can neither bookmark nor add a coupon: both lead to login.
        row(recent, "R$ 20 OFF em livros").findViewById(R.id.saveCoupon).performClick();
        // Only that some screen was started is checked, not which one.
        assertTrue(shadowOf(screen).getNextStartedActivity() != null);
        screen.findViewById(R.id.fab_add).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity() != null);
    }

    @Test
    public void bookmarkedCouponShowsInSavedTabUntilUnbookmarked() {
        Sessions.user();
        CouponsPagerActivity screen = open(0);
        RecyclerView recent = list(screen, 0, R.id.rvCoupons, 8);
        // Signed out elsewhere, the server refuses (401): nothing is saved, and nothing says it was.
        CustomRestAdapter.logout(screen);
        // Toasts are reset first, so a null latest toast proves this click showed none.
        ShadowToast.reset();
        row(recent, "R$ 20 OFF em livros").findViewById(R.id.saveCoupon).performClick();
        // Waiting for pending answers lets the refused request finish before the test checks that
        // no coupon became bookmarked.
        Idle.forPendingAnswers();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(((CouponsListAdapter) recent.getAdapter()).getCoupons().stream().noneMatch(c -> c.isBookmarked()));
        // The user is signed in again before the bookmark is retried.
        Sessions.user();

        row(recent, "R$ 20 OFF em livros").findViewById(R.id.saveCoupon).performClick();
        // The wait also requires eight adapter rows and eight titles, so the refresh dropped no
        // row.
        Idle.until(() -> recent.getAdapter().getItemCount() == 8 && Sessions.texts(recent, R.id.coupon_title).size() == 8
                && ((CouponsListAdapter) recent.getAdapter()).getCoupons().stream().anyMatch(c -> c.isBookmarked()));

        ((ViewPager) screen.findViewById(R.id.container)).setCurrentItem(2);
        // The saved tab, at position 2, holds just that one coupon.
        RecyclerView saved = list(screen, 2, R.id.rvCoupons, 1);
        assertEquals(List.of("R$ 20 OFF em livros"), Sessions.texts(saved, R.id.coupon_title));

        saved.getChildAt(0).findViewById(R.id.saveCoupon).performClick();
        // Unbookmarking from the saved tab empties the list, and the tab's empty panel then shows.
        Idle.until(() -> saved.getAdapter().getItemCount() == 0);
        View empty = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":2")
                .getView().findViewById(R.id.general_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** Eleven saved coupons: the saved tab asks for its second page at the end of the first. */
    @Test
    public void savedTabPagesPastTheFirstTen() throws IOException {
        // Stopping and restarting the server first gives a fresh server holding only the seeded
        // data.
        AppTestRunner.stopServer();
        AppTestRunner.restartServer();
        try {
            Sessions.user();
            CouponsApiInterface api = CustomRestAdapter.getRetrofit().create(CouponsApiInterface.class);
            for (int i = 1; i <= 3; i++) {
                // Each of the three coupons is posted for store 1, and every post must succeed.
                assertTrue(api.addCoupon("CUPOM" + i, "Cupom de teste " + i, "https://loja.exemplo/" + i, "1", null).execute().isSuccessful());
            }
            for (String page : List.of("1", "2")) {
                // Pages 1 and 2 of the coupon list are fetched, and every coupon on them is
                // followed.
                for (Coupon coupon : api.getFrom(page).execute().body().getCoupons()) api.followCoupon(coupon.getId()).execute();
            }
            CouponsPagerActivity screen = open(2);
            // The first saved page brings ten rows. The next wait passes only after the second
            // page adds the eleventh title.
            RecyclerView saved = list(screen, 2, R.id.rvCoupons, 10);
            Idle.until(() -> Sessions.texts(saved, R.id.coupon_title).size() == 11);
        } finally {
            // The posted and saved coupons join the lists other tests read: back to the seeded state.
            AppTestRunner.stopServer();
            AppTestRunner.restartServer();
        }
    }

    @Test
    public void takeCouponOpensItsDialogWhichCopiesTheCodeAndLeaves() {
        Sessions.visitor();
        CouponsPagerActivity screen = open(0);
        RecyclerView recent = list(screen, 0, R.id.rvCoupons, 8);
        row(recent, "10% OFF em fones JBL").findViewById(R.id.tvAccess).performClick();
        Idle.until(() -> screen.getSupportFragmentManager().findFragmentByTag("CouponDialog") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CouponDialog");
        // The dialog's arguments carry the code, the instructions, and a leave URL on the store's
        // coupon path with id 801.
        assertEquals("JBL10", dialog.getArguments().getString("Coupon"));
        assertEquals("Válido na página de fones JBL.", dialog.getArguments().getString("OfferInstructions"));
        assertTrue(dialog.getArguments().getString("LeaveUrl").contains("cupons/amazon/801"));

        // Go copies the code to the clipboard and starts another screen.
        dialog.getDialog().findViewById(R.id.coupon_dialog_go).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("JBL10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(shadowOf(screen).getNextStartedActivity() != null);
    }

    @Test
    public void shareTextLinksTheCouponOnItsStorePage() {
        Sessions.visitor();
        CouponsPagerActivity screen = open(0);
        RecyclerView recent = list(screen, 0, R.id.rvCoupons, 8);
        row(recent, "10% OFF em eletrodomésticos").findViewById(R.id.shareCoupon).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Sharing starts a chooser, and the text intent is wrapped in its EXTRA_INTENT.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The text names the coupon and ends with the store's coupons path plus a #cupom: anchor
        // holding the coupon id, 8102.
        assertTrue(text, text.contains("10% OFF em eletrodomésticos") && text.endsWith("/cupons/loja/magazine-luiza/#cupom:8102"));
    }

    @Test
    public void storesTabListsStoresWithActiveCouponsAndFilters() {
        Sessions.visitor();
        CouponsPagerActivity screen = open(1);
        RecyclerView stores = list(screen, 1, R.id.storesList, 3);
        // Only three stores are listed, in this order.
        assertEquals(List.of("Amazon", "Magazine Luiza", "KaBuM!"), Sessions.texts(stores, R.id.store_title));

        ((EditText) screen.findViewById(R.id.search_store)).setText("kabum");
        // Typing "kabum" narrows the list to one store.
        Idle.until(() -> stores.getAdapter().getItemCount() == 1);
        Sessions.texts(stores, R.id.store_title);
        stores.getChildAt(0).findViewById(R.id.card).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(StorePagerActivity.class.getName(), store.getComponent().getClassName());
        // From the hub, the store page opens on store 6 with origin coupons.
        assertEquals("6", store.getStringExtra("storeId"));
        assertEquals("coupons", store.getStringExtra("storeOrigin"));
    }
}
