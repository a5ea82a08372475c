/*
 * Checks the coupons tab of a store page and the standalone coupon screen against the seeded
 * server data. storePage builds a store page with origin coupons. shown polls until the
 * coupon-list fragment has a view in which the given panel is visible, then returns that view.
 * alertStores reads the user's coupon wishlist straight from the API, so the test can see an alert
 * created through the UI. The CouponActivity tests cover two cases: with a store, a linked coupon
 * id moves that coupon into a saved section; without one, the coupon's dialog opens directly.
 */
package br.com.velvilor.app.ui.coupon;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.stream.Collectors;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.WishlistApiInterface;
import br.com.velvilor.app.models.WishlistCouponItem;
import br.com.velvilor.app.ui.offer.filtered.Sessions;
import br.com.velvilor.app.ui.store.StorePagerActivity;

/** Store mode (coupons tab of a store page) and the single-list coupon screen. */
@RunWith(AppTestRunner.class)
public class CouponStoreAndSingleTest {

    private static StorePagerActivity storePage(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StorePagerActivity.class)
                .putExtra("storeTitle", "loja").putExtra("storeId", id).putExtra("storeOrigin", "coupons");
        return Robolectric.buildActivity(StorePagerActivity.class, intent).setup().get();
    }

    /** The coupons tab's view, once the view with the given id shows in it. */
    private static View shown(StorePagerActivity screen, int id) {
        // A one-element array lets the lambda hand the found view back out, because a captured
        // local must be effectively final.
        View[] tab = new View[1];
        Idle.until(() -> {
            tab[0] = screen.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof CouponsListFragment).findFirst().map(f -> f.getView()).orElse(null);
            // The check passes only once the wanted panel is VISIBLE in the tab's view. Until the
            // fragment has a view, it keeps waiting.
            return tab[0] != null && tab[0].findViewById(id).getVisibility() == View.VISIBLE;
        });
        return tab[0];
    }

    private static List<String> alertStores() {
        try {
            // The request runs synchronously on the test thread, and the wishlist coupons are
            // mapped to their store ids.
            return CustomRestAdapter.getRetrofit().create(WishlistApiInterface.class).getWishlistCoupon().execute().body()
                    .getCoupons().stream().map(WishlistCouponItem::getStoreId).collect(Collectors.toList());
        } catch (IOException e) {
            // The IOException is wrapped as unchecked so the method can be called inside an
            // Idle.until lambda.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void storeWithOnlyExpiredCouponsOffersAnAlertAndAStoreWithoutAnyShowsNone() {
        Sessions.user();
        // Store 8 once had a coupon, now expired: the "no active coupons" panel with "create alert".
        StorePagerActivity expired = storePage("8");
        View tab = shown(expired, R.id.include_coupon_no_active);
        // While the no-active panel shows, the coupon list itself is GONE.
        assertEquals(View.GONE, tab.findViewById(R.id.rvCoupons).getVisibility());
        // "Create alert" follows the store's coupons.
        tab.findViewById(R.id.btn_create_alert).performClick();
        // The alert is created asynchronously, so the wishlist is polled until store 8 appears in
        // it.
        Idle.until(() -> alertStores().contains("8"));

        // Store 3 never had one: the plain "no coupon found".
        StorePagerActivity never = storePage("3");
        tab = shown(never, R.id.general_empty_search);
        // Store 3 shows the general empty panel, and the no-active panel stays GONE.
        assertEquals(View.GONE, tab.findViewById(R.id.include_coupon_no_active).getVisibility());
    }

    @Test
    public void couponActivityMovesTheLinkedCouponsOfAStoreToTheSavedSection() {
        Sessions.visitor();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)
                .putExtra("storeId", "2").putExtra("storeTitle", "Magazine Luiza").putExtra("coupon_id", "#id:8103");
        CouponActivity screen = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvCoupons);
        // Two section headers, the saved coupon and the other one.
        Idle.until(() -> list.getAdapter().getItemCount() == 4);
        // The adapter's coupon list holds only 8102. The linked coupon sits in the saved section,
        // counted among the four rows.
        List<String> rest = ((CouponsListAdapter) list.getAdapter()).getCoupons().stream().map(c -> c.getId()).collect(Collectors.toList());
        assertEquals(List.of("8102"), rest);
        // The title is "Cupons " followed by the storeTitle extra.
        assertEquals("Cupons Magazine Luiza", screen.getSupportActionBar().getTitle());

        // Taking the saved coupon (row 1, under the first header) opens that coupon.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // Laying out a very tall list makes sure a view holder exists for position 1 before it is
        // looked up.
        list.layout(0, 0, 1080, 20000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvAccess).performClick();
        Idle.until(() -> screen.getSupportFragmentManager().findFragmentByTag("CouponDialog") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CouponDialog");
        // The dialog receives the saved coupon's code, APP30, in its Coupon argument.
        assertEquals("APP30", dialog.getArguments().getString("Coupon"));
    }

    @Test
    public void couponActivityOpensTheDialogOfASingleLinkedCoupon() {
        Sessions.visitor();
        // With only a coupon id and no store, the screen opens coupon 801's dialog at once and
        // still lists all eight coupons.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("coupon_id", "801");
        CouponActivity screen = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        Idle.until(() -> screen.getSupportFragmentManager().findFragmentByTag("CouponDialog") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CouponDialog");
        assertEquals("JBL10", dialog.getArguments().getString("Coupon"));
        assertEquals("Amazon", dialog.getArguments().getString("store_name"));
        RecyclerView list = screen.findViewById(R.id.rvCoupons);
        assertEquals(8, list.getAdapter().getItemCount());
    }
}
