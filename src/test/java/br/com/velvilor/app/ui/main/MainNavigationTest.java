/*
 * Tests for Main's navigation. They cover the unread-notification badge and drawer counter, the
 * bottom bar's gating of visitors, the toolbar search field, drawer item ids, and offer-tap and
 * hidden-offer events. Most actions are driven either by posting events on the app's EventBus or
 * by calling Main's views and public methods directly, and each action is checked with
 * MainScreen.started, which takes the next started intent. These checks run in the order of the
 * actions, so every action must start exactly one screen before the next one. Two tests sign in
 * the seed user through MainScreen, one of them halfway through, on an already running Main.
 */
package br.com.velvilor.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.lang.reflect.Field;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.events.DrawerItemClickedEvent;
import br.com.velvilor.app.events.OfferClickedEvent;
import br.com.velvilor.app.events.OfferSuccessfullyHiddenEvent;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.ui.categories.CategoriesActivity;
import br.com.velvilor.app.ui.comments.CommentsActivity;
import br.com.velvilor.app.ui.contact.FeedbackTabActivity;
import br.com.velvilor.app.ui.coupon.CouponsPagerActivity;
import br.com.velvilor.app.ui.forum.MainForumActivity;
import br.com.velvilor.app.ui.notification.tabs.NotificationMainActivity;
import br.com.velvilor.app.ui.offer.customize.CustomizeTimelineActivity;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.ui.offer.filtered.FilteredOffersActivity;
import br.com.velvilor.app.ui.offer.useroffers.UserOffersActivity;
import br.com.velvilor.app.ui.onboarding.onBoardingVariant.FinishOnBoardingActivity;
import br.com.velvilor.app.ui.search.SearchActivity;
import br.com.velvilor.app.ui.settings.SettingsActivity;
import br.com.velvilor.app.ui.submitContent.SubmitNewActivity;
import br.com.velvilor.app.ui.wishlist.WishlistManageActivity;
import br.com.velvilor.app.utils.EventBusUtil;

/** Notification badges, bottom bar, search field, drawer items and offer taps. */
@RunWith(AppTestRunner.class)
public class MainNavigationTest {

    /** The unread count of the signed-in user (2 in the seed) shows on the bottom bar and in the drawer. */
    @Test
    public void unreadCountShowsOnBottomBarAndDrawer() {
        // The user signs in before Main starts, so the unread-count request is made for that user.
        MainScreen.loginRafael();
        MainActivity main = MainScreen.start();
        TextView badge = main.findViewById(R.id.tv_notification_badge);
        TextView drawerCounter = main.findViewById(R.id.notificationsCounter);
        // The badge text is a CharSequence, so contentEquals compares it with "2" without
        // converting it to a String. The wait covers both the count and the visibility.
        Idle.until(() -> badge.getVisibility() == View.VISIBLE && "2".contentEquals(badge.getText()));
        // The drawer counter gets no wait of its own, so it must already be set once the badge
        // shows.
        assertEquals("2", drawerCounter.getText().toString());
        assertEquals(View.VISIBLE, drawerCounter.getVisibility());
    }

    /** Counts above 90 read "90+"; none hides the bottom badge. */
    @Test
    public void countsAboveNinetyAreCapped() {
        MainActivity main = MainScreen.start();
        TextView badge = main.findViewById(R.id.tv_notification_badge);
        TextView drawerCounter = main.findViewById(R.id.notificationsCounter);
        // The count arrives as a string. 91 is over the cap and reads "90+" in both places, while
        // the next call shows that 90 stays as it is.
        main.setMenuCount("91");
        assertEquals("90+", badge.getText().toString());
        assertEquals("90+", drawerCounter.getText().toString());
        main.setMenuCount("90");
        assertEquals("90", badge.getText().toString());
        // A count of zero hides the badge as GONE, but leaves the drawer counter INVISIBLE, so it
        // keeps its space in the drawer's layout.
        main.updateUi(0);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.INVISIBLE, drawerCounter.getVisibility());
    }

    /** Gated bottom items send a visitor to the login prompt; a signed-in user gets the screen. */
    @Test
    public void bottomBarGatesVisitorsAndOpensScreens() {
        MainActivity main = MainScreen.start();
        BottomNavigationView bar = main.findViewById(R.id.bottomNavigationView);
        // setSelectedItemId fires the bar's selection listener as a tap would.
        bar.setSelectedItemId(R.id.menu_notification);
        // A visitor who picks notifications is sent to the login prompt, while categories have no
        // gate.
        MainScreen.started(main, FinishOnBoardingActivity.class);
        bar.setSelectedItemId(R.id.menu_category);
        MainScreen.started(main, CategoriesActivity.class);

        // Signing in on the running Main opens the gated items on the next selection, so each
        // selection reads the login state anew.
        MainScreen.loginRafael();
        bar.setSelectedItemId(R.id.menu_wishlist);
        MainScreen.started(main, WishlistManageActivity.class);
        bar.setSelectedItemId(R.id.menu_offer_suggestion);
        MainScreen.started(main, SubmitNewActivity.class);
    }

    /** The toolbar search field opens search with an empty query. */
    @Test
    public void searchFieldOpensSearch() {
        MainActivity main = MainScreen.start();
        main.findViewById(R.id.root_toolbar_search_main).performClick();
        // The search opens with an empty query, not a null one.
        assertEquals("", MainScreen.started(main, SearchActivity.class).getStringExtra("query"));
    }

    /** Each drawer item id opens its screen; an unknown id is a filter group. */
    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = MainScreen.start();
        // Each pair maps a drawer id to the screen it must open. The label "x" is ignored for
        // these ids.
        Object[][] routes = {{1, CategoriesActivity.class}, {4, NotificationMainActivity.class},
                {5, WishlistManageActivity.class}, {6, CommentsActivity.class}, {7, SubmitNewActivity.class},
                {9, MainForumActivity.class}, {15, UserOffersActivity.class}};
        for (Object[] route : routes) {
            // Each posted click is checked at once with started, which takes that intent off the
            // queue before the next post.
            EventBusUtil.getInstance().post(new DrawerItemClickedEvent("x", (Integer) route[0]));
            MainScreen.started(main, (Class<?>) route[1]);
        }
        // Id 11 opens coupons on tab 1, while the coupons link opens tab 0.
        EventBusUtil.getInstance().post(new DrawerItemClickedEvent("coupons", 11));
        assertEquals(1, MainScreen.started(main, CouponsPagerActivity.class).getIntExtra("selected_tab", -1));
        // Id 10 opens the filtered list with type 6.
        EventBusUtil.getInstance().post(new DrawerItemClickedEvent("top", 10));
        assertEquals(6, MainScreen.started(main, FilteredOffersActivity.class).getIntExtra("type", 0));
        EventBusUtil.getInstance().post(new DrawerItemClickedEvent("feedback", 14));
        // A visitor is passed to feedback as user "0".
        assertEquals("0", MainScreen.started(main, FeedbackTabActivity.class).getStringExtra("user_id"));
        // An id with no screen of its own, such as 42, opens a filter group: the label becomes the
        // section and the id becomes the group.
        EventBusUtil.getInstance().post(new DrawerItemClickedEvent("games", 42));
        Intent group = MainScreen.started(main, FilteredOffersActivity.class);
        assertEquals("games", group.getStringExtra("section"));
        assertEquals(42, group.getIntExtra("group", 0));

        EventBusUtil.getInstance().post(new DrawerItemClickedEvent("configurations", 3));
        // Id 3 starts its screen for a result with request code 2, so it is read from the
        // for-result queue and not through started.
        assertEquals(2, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    /** A tapped offer opens its detail; a hidden offer's snackbar edits the timeline filter. */
    @Test
    public void offerTapOpensDetailAndHiddenSnackbarEditsFilter() throws Exception {
        MainActivity main = MainScreen.start();
        // Gson fills only the id and title, which is enough for the detail intent.
        OfferObject offer = new Gson().fromJson("{\"offer_id\":\"7001\",\"offer_title\":\"Galaxy A55\"}", OfferObject.class);
        EventBusUtil.getInstance().post(new OfferClickedEvent(offer, "timeline_recents"));
        Intent detail = MainScreen.started(main, OfferDetailActivity.class);
        assertEquals("7001", detail.getStringExtra("offerId"));
        // The origin given in the event is passed through as the origin screen, and the campaign
        // is set to "timeline".
        assertEquals("timeline", detail.getStringExtra("campaign"));
        assertEquals("timeline_recents", detail.getStringExtra("origin_screen"));

        // The snackbar queue is a process-wide singleton: one left showing by an earlier test would hold ours back.
        Field queue = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        // The field is private and static, so reflection has to make it accessible and passes null
        // as the target when it clears it.
        queue.setAccessible(true);
        queue.set(null, null);
        // An offer hidden successfully shows a snackbar whose action edits the timeline filter.
        EventBusUtil.getInstance().post(new OfferSuccessfullyHiddenEvent());
        // The action view exists only once the snackbar is shown, so its id is polled first.
        Idle.until(() -> main.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        MainScreen.started(main, CustomizeTimelineActivity.class);
    }
}
