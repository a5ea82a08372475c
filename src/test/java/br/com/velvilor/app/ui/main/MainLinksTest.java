/*
 * Tests for the ways a link reaches Main and for the screen each link opens: data on the start
 * intent, direct calls to parseUrlPath, intent-filter resolution through PackageManager, a push
 * notification's intent, and RedirectEvents posted on the event bus. Paths that need the server's
 * resolver (offer slugs, stores, categories, handles) are checked with MainScreen.awaitStarted,
 * because they open only after a lookup. Plain paths and other hosts are checked with
 * MainScreen.started right after the call. The push test also reads the opened event the server
 * recorded, through ServerState.
 */
package br.com.velvilor.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.events.RedirectEvent;
import br.com.velvilor.app.insider.PushNotificationUtil;
import br.com.velvilor.app.models.MessageNotification;
import br.com.velvilor.app.ui.browser.BrowserActivity;
import br.com.velvilor.app.ui.contact.MessageActivity;
import br.com.velvilor.app.ui.coupon.CouponsPagerActivity;
import br.com.velvilor.app.ui.forum.ForumDetailActivity;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.ui.offer.filtered.FilteredOffersActivity;
import br.com.velvilor.app.ui.profile.ProfileActivity;
import br.com.velvilor.app.ui.store.StorePagerActivity;
import br.com.velvilor.app.ui.wishlist.WishlistManageActivity;
import br.com.velvilor.app.utils.EventBusUtil;

/** Deep links into Main, push opens and redirects. */
@RunWith(AppTestRunner.class)
public class MainLinksTest {

    /**
     * The site's base for link paths. The redirect test instead builds its in-app link from the
     * runner's API URL property.
     */
    private static final String SITE = "https://www.deals.example";

    /** A link to an offer's page opens its detail, with the id the server's resolver gives. */
    @Test
    public void offerLinkOpensTheResolvedOffer() {
        // The offer id is the number at the end of the slug, and the query string must not change
        // which offer is resolved.
        MainActivity main = MainScreen.start(MainActivityTest.fromSplash()
                .setData(Uri.parse(SITE + "/oferta/Smartphone-Samsung-Galaxy-A55-5g-256gb-azul-escuro-7001?utm_source=x")));
        // The id is read back from the offer detail intent, after the resolver's asynchronous
        // answer.
        assertEquals("7001", MainScreen.awaitStarted(main, OfferDetailActivity.class).getStringExtra("offerId"));
    }

    /** The system hands the site's links and the app's scheme to Main, which opens their screens. */
    @Test
    public void viewedLinksResolveToMain() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The BROWSABLE category is added as a browser would add it, so resolution goes through
        // Main's intent filters for the site's host.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(SITE + "/cupons")).addCategory(Intent.CATEGORY_BROWSABLE);
        // MATCH_DEFAULT_ONLY keeps only filters that also declare the DEFAULT category, which is
        // what an implicit view needs.
        ResolveInfo app = pm.resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(MainActivity.class.getName(), app.activityInfo.name);
        // The app's own scheme has to resolve to Main as well.
        assertEquals(MainActivity.class.getName(), pm.resolveActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("dealsapp://wishlist")), PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        // The same view intent is pinned to the resolved component, so Main starts with the link
        // as its data.
        MainActivity main = MainScreen.start(view.setClassName(app.activityInfo.packageName, app.activityInfo.name));
        // The coupons path opens tab 0. The default of -1 tells a missing extra apart from tab 0.
        assertEquals(0, MainScreen.awaitStarted(main, CouponsPagerActivity.class).getIntExtra("selected_tab", -1));
    }

    /** Slugs the resolver knows open their screens; an unknown offer slug falls back to its own id. */
    @Test
    public void resolvedPathsOpenTheirScreens() {
        MainActivity main = MainScreen.start();
        // A trailing slash is accepted, and the resolver gives the id 12345 taken from the slug.
        main.parseUrlPath(SITE + "/oferta/tv-smart-12345/");
        assertEquals("12345", MainScreen.awaitStarted(main, OfferDetailActivity.class).getStringExtra("offerId"));

        // The store slug resolves to store id "1", and the store screen is told it was opened from
        // offers.
        main.parseUrlPath(SITE + "/promocoes/loja/amazon");
        Intent store = MainScreen.awaitStarted(main, StorePagerActivity.class);
        assertEquals("1", store.getStringExtra("storeId"));
        assertEquals("offers", store.getStringExtra("storeOrigin"));

        // A category path gives type 3 with the section id from the resolver, here "1".
        main.parseUrlPath(SITE + "/promocoes/eletronicos");
        Intent category = MainScreen.awaitStarted(main, FilteredOffersActivity.class);
        assertEquals(3, category.getIntExtra("type", 0));
        assertEquals("1", category.getStringExtra("section"));

        // The "/s/" suffix marks a subcategory: type 2, the section id from the resolver ("101")
        // and the slug itself as the title.
        main.parseUrlPath(SITE + "/promocoes/celulares-e-smartphones/s/");
        Intent subcategory = MainScreen.awaitStarted(main, FilteredOffersActivity.class);
        assertEquals(2, subcategory.getIntExtra("type", 0));
        assertEquals("101", subcategory.getStringExtra("section"));
        assertEquals("celulares-e-smartphones", subcategory.getStringExtra("title"));

        // An "@" handle is resolved to a user id before the profile opens.
        main.parseUrlPath(SITE + "/@rafalima");
        assertEquals("1002", MainScreen.awaitStarted(main, ProfileActivity.class).getStringExtra("user_id"));
    }

    /** Paths that need no lookup. */
    @Test
    public void plainPathsOpenTheirScreens() {
        // These paths open within parseUrlPath itself, so started checks them right away with no
        // wait.
        MainActivity main = MainScreen.start();
        main.parseUrlPath(SITE + "/cupons");
        assertEquals(0, MainScreen.started(main, CouponsPagerActivity.class).getIntExtra("selected_tab", -1));
        // The topic id is the number after "topico-" in the path.
        main.parseUrlPath(SITE + "/forum/topico-77");
        assertEquals("77", MainScreen.started(main, ForumDetailActivity.class).getStringExtra("topic_id"));
        // Here the user id sits in the path, so no lookup is needed.
        main.parseUrlPath(SITE + "/profile/usuario/1003");
        assertEquals("1003", MainScreen.started(main, ProfileActivity.class).getStringExtra("user_id"));
        main.parseUrlPath(SITE + "/central/mensagens");
        MainScreen.started(main, MessageActivity.class);
        // Links in the app's own scheme go through the same parser.
        main.parseUrlPath("dealsapp://wishlist");
        MainScreen.started(main, WishlistManageActivity.class);
    }

    /** A tapped push is reported as opened and its redirect followed. */
    @Test
    public void pushOpenIsReportedAndRedirected() {
        // The push and unique ids set here are the values the server's opened event must carry.
        MessageNotification message = new MessageNotification();
        message.setPushId("push-81");
        message.setUniqueId("u-81");
        message.setTypePush("wishlist");
        message.setRedirect("wishlist");
        // The intent is built by the app's own push helper, so Main receives the extras that a
        // tapped notification carries.
        Intent push = new PushNotificationUtil(RuntimeEnvironment.getApplication())
                .buildMainIntent(RuntimeEnvironment.getApplication(), message);
        MainActivity main = MainScreen.start(push);
        MainScreen.awaitStarted(main, WishlistManageActivity.class);
        // The server records push events as they arrive, so the list is polled until the event for
        // this push id shows up.
        List<Map<String, String>> events = ServerState.get("pushEvents");
        Idle.until(() -> events.stream().anyMatch(e -> "push-81".equals(e.get("push_id"))));
        // This runs only after the wait found a match, so get() cannot fail on an empty result.
        Map<String, String> opened = events.stream().filter(e -> "push-81".equals(e.get("push_id"))).findFirst().get();
        assertEquals("opened", opened.get("type_event"));
        assertEquals("u-81", opened.get("unique_id"));
        // The event carries the session's auth uuid, which must not be empty.
        assertTrue(!opened.get("auth_uuid").isEmpty());
    }

    /** A redirect to the app's site is routed in the app; any other site opens in the browser. */
    @Test
    public void redirectEventsRouteLinks() {
        MainActivity main = MainScreen.start();
        // The path is appended straight to the API URL, and a link on that host is routed inside
        // the app like any site link.
        String site = System.getProperty("velvilor.api.url");
        EventBusUtil.getInstance().post(new RedirectEvent(site + "oferta/fone-7002"));
        assertEquals("7002", MainScreen.awaitStarted(main, OfferDetailActivity.class).getStringExtra("offerId"));
        // A link on any other host skips the resolver and opens BrowserActivity with the full link
        // in its URL extra, so started needs no wait.
        EventBusUtil.getInstance().post(new RedirectEvent("https://www.example.org/regulamento"));
        assertEquals("https://www.example.org/regulamento",
                MainScreen.started(main, BrowserActivity.class).getStringExtra(BrowserActivity.URL));
    }
}
