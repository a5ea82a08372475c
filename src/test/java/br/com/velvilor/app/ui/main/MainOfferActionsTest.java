/*
 * Tests for the actions Main takes on an offer, driven by events posted on the app's EventBus or
 * by calls to ShareBusiness. The go-to-store action opens the offer's redirect link, either
 * directly or in the app's browser when the HawkUtil flag says so, and it shows the coupon dialog
 * first when the offer has a coupon. Sharing wraps an ACTION_SEND in a chooser, and the text
 * depends on the price and the source. The gamification modal shows the points the server
 * describes. Started intents are taken from Main's shadow, with null as the class wherever the
 * intent is implicit.
 */
package br.com.velvilor.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.business.ShareBusiness;
import br.com.velvilor.app.events.GamificationModalEvent;
import br.com.velvilor.app.events.GoStoreEvent;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.browser.BrowserActivity;
import br.com.velvilor.app.ui.gamification.GamificationTypeEnum;
import br.com.velvilor.app.utils.EventBusUtil;

/** Go to store, share an offer, gamification modal. */
@RunWith(AppTestRunner.class)
public class MainOfferActionsTest {

    private static OfferObject offer(String json) {
        // Only the fields present in the JSON are filled, so each test states just what the action
        // reads.
        return new Gson().fromJson(json, OfferObject.class);
    }

    /** Without a coupon the store's redirect link opens; with "open in app" it opens in the app's browser. */
    @Test
    public void goStoreOpensTheRedirectLink() {
        MainActivity main = MainScreen.start();
        EventBusUtil.getInstance().post(new GoStoreEvent(offer("{\"offer_id\":\"7001\"}"), false, "timeline"));
        // The store link is an implicit view, so null skips the class check, which would otherwise
        // read a missing component.
        Intent leave = MainScreen.started(main, null);
        assertEquals(Intent.ACTION_VIEW, leave.getAction());
        // The link sends the user to the store through the redirect path for the offer's id.
        assertTrue(leave.getDataString(), leave.getDataString().contains("/Redirect/to/7001"));

        // The flag is set on the running Main and the same event is posted again, so the flag is
        // read on each event.
        HawkUtil.put("open_offer_in_app", true);
        EventBusUtil.getInstance().post(new GoStoreEvent(offer("{\"offer_id\":\"7001\"}"), false, "timeline"));
        assertTrue(MainScreen.started(main, BrowserActivity.class).getStringExtra(BrowserActivity.URL).contains("/Redirect/to/7001"));
    }

    /** With a coupon the coupon dialog shows first, and its button leaves for the store. */
    @Test
    public void goStoreWithCouponShowsTheCouponFirst() {
        MainActivity main = MainScreen.start();
        EventBusUtil.getInstance().post(new GoStoreEvent(
                offer("{\"offer_id\":\"7003\",\"offer_coupon\":\"CASA10\",\"offer_instructions\":\"No carrinho\"}"), false, "timeline"));
        Idle.until(() -> main.getSupportFragmentManager().findFragmentByTag("CouponDialog") != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("CouponDialog");
        assertEquals("CASA10", ((TextView) dialog.getDialog().findViewById(R.id.coupon_dialog_coupon)).getText().toString());
        dialog.getDialog().findViewById(R.id.coupon_dialog_go).performClick();
        // The store opens only after the dialog's click has been handled, so the queue is polled.
        Idle.until(() -> org.robolectric.Shadows.shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(MainScreen.started(main, null).getDataString().contains("/Redirect/to/7003"));
    }

    /**
     * Builds a share event from the four values that the share text depends on.
     */
    private static ShareActionEvent share(String id, String title, String price, String oldPrice) {
        ShareActionEvent event = new ShareActionEvent();
        event.setOfferId(id);
        event.setOfferTitle(title);
        event.setOfferPrice(price);
        event.setOfferOldPrice(oldPrice);
        return event;
    }

    private static String sharedText(MainActivity main) {
        // The share goes out as a chooser, so the SEND intent is unwrapped from its EXTRA_INTENT
        // and the text is read from that.
        Intent chooser = MainScreen.started(main, null);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The share text follows the price: drop from the old price, plain price, free, coupon. */
    @Test
    public void shareTextFollowsThePrice() {
        MainActivity main = MainScreen.start();
        EventBusUtil.getInstance().post(share("7001", "Galaxy A55 [AME]", "1799.00", "2299.00"));
        String text = sharedText(main);
        // The drop is measured against the old price: (2299 - 1799) / 2299 is about 21.75%, shown
        // as 22%. The bracketed tag is moved in front of the title.
        assertTrue(text, text.startsWith("[AME] Galaxy A55 com 22% de desconto"));
        // A share posted on the bus is tagged with the offer_share source and the app_share
        // medium.
        assertTrue(text, text.contains("/oferta/7001?utm_source=offer_share&utm_medium=app_share"));

        // shareWithSource puts its own source in place of offer_share. An empty old price gives a
        // plain price, written with a decimal comma as 199,90.
        ShareBusiness.getInstance().shareWithSource(main, share("7002", "Fone JBL", "199.90", ""), "drawer");
        text = sharedText(main);
        assertTrue(text, text.startsWith("Fone JBL por R$"));
        assertTrue(text, text.contains("199,90"));
        assertTrue(text, text.contains("/oferta/7002?utm_source=drawer"));

        // A price of "0" reads as free, and a null old price is accepted.
        ShareBusiness.getInstance().share(main, share("7024", "eBook Dom Casmurro", "0", null));
        text = sharedText(main);
        assertTrue(text, text.startsWith("eBook Dom Casmurro grátis"));
        assertTrue(text, text.contains("/oferta/7024?utm_source=offer_share"));
        // A price of 0.01 is worded as a coupon deal rather than a price.
        ShareBusiness.getInstance().share(main, share("7009", "Cupom TVs", "0.01", null));
        assertTrue(sharedText(main).startsWith("Cupom TVs com cupom"));
    }

    /** Points earned show in the gamification modal, as the server describes them. */
    @Test
    public void gamificationModalShowsTheReward() {
        MainActivity main = MainScreen.start();
        // The event carries the points as a string, here 10 points for a like.
        EventBusUtil.getInstance().post(new GamificationModalEvent("10", GamificationTypeEnum.LIKE));
        Idle.until(() -> main.getSupportFragmentManager().findFragmentByTag("modal") != null);
        DialogFragment modal = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("modal");
        TextView title = modal.getDialog().findViewById(R.id.badge_title);
        // The title fills in after the dialog appears, once the server's description arrives, so
        // the wait is on its text.
        Idle.until(() -> "+10 pontos".contentEquals(title.getText()));
        assertNotNull(modal.getDialog());
    }
}
