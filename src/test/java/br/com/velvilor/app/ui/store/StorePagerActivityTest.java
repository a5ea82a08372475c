/*
 * Opens a store's page with the extras a caller passes, after signing in as a visitor. The
 * "offers" origin must show the store's four offers on the first tab, with no further page to
 * load, and the store name as the title. Tapping "go to store" on an offer without a coupon must
 * leave through that offer's redirect link. The "coupons" origin must open on the second tab and
 * load that store's two coupons.
 */
package br.com.velvilor.app.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.browser.BrowserActivity;
import br.com.velvilor.app.ui.offer.filtered.Sessions;

/** A store's page, opened as the store directory opens it (origin "offers"). */
@RunWith(AppTestRunner.class)
public class StorePagerActivityTest {

    @Test
    public void showsTheStoresOffersOnTheFirstTab() {
        Sessions.visitor();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorePagerActivity.class)
                .putExtra("storeTitle", "KaBuM!").putExtra("type", 4).putExtra("storeId", "6").putExtra("storeOrigin", "offers");
        StorePagerActivity screen = Robolectric.buildActivity(StorePagerActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.storesList);
        // The adapter is checked for null first, because the condition is polled from the start of
        // loading and the adapter may not be set yet.
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        List<String> titles = Sessions.titles(list);
        assertEquals("Monitor Gamer LG UltraGear 27\" IPS 144Hz Full HD", titles.get(0));
        assertEquals("Cadeira Gamer ThunderX3 TGC12 Preta", titles.get(3));
        // Laid out, the list asks for the page after its last offer: there is none.
        Idle.until(() -> true);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("KaBuM!", screen.getSupportActionBar().getTitle());

        // No coupon: "go to store" leaves through the offer's redirect link.
        list.getChildAt(0).findViewById(R.id.gotoStore).performClick();
        Intent leave = shadowOf(screen).getNextStartedActivity();
        // Accepts the link either as the intent's data or as the in-app browser's URL extra,
        // whichever way the screen opens it.
        String url = leave.getData() != null ? leave.getDataString() : leave.getStringExtra(BrowserActivity.URL);
        assertTrue(url, url.contains("7008"));
    }

    @Test
    public void opensOnTheCouponsTabFromACouponLink() {
        Sessions.visitor();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorePagerActivity.class)
                .putExtra("storeTitle", "magazine-luiza").putExtra("storeId", "2").putExtra("storeOrigin", "coupons");
        StorePagerActivity screen = Robolectric.buildActivity(StorePagerActivity.class, intent).setup().get();
        ViewPager pager = screen.findViewById(R.id.storeListContainer);
        // Checked right after setup: the "coupons" origin selects index 1 before anything has
        // loaded.
        assertEquals(1, pager.getCurrentItem());
        Idle.until(() -> {
            // Looked up on every poll, because the coupons list may not exist until that tab's
            // page has been created.
            RecyclerView coupons = screen.findViewById(R.id.rvCoupons);
            return coupons != null && coupons.getAdapter() != null && coupons.getAdapter().getItemCount() == 2;
        });
    }
}
