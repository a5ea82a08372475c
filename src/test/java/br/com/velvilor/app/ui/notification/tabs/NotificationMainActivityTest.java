/*
 * Drives the notification center through Robolectric against a server that is restarted before
 * each test, so read marks one test changes are not seen by the next. The helpers open the screen
 * the way Main's bottom bar launches it, select a tab's page and wait for its first load, lay the
 * list out so its rows bind, and read a row's unread dot or a tab's badge. Loads, marks and badge
 * updates all arrive asynchronously, so each test waits with Idle.until before asserting.
 */
package br.com.velvilor.app.ui.notification.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.databinding.GeneralNotificationViewBinding;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.ui.wishlist.WishlistManageActivity;

/** The notification center of a signed-in user (Rafael: alerts and messages, no wishlist ones). */
@RunWith(AppTestRunner.class)
public class NotificationMainActivityTest {

    /** The notifications' read marks are changed here: start from the seeded ones. */
    @Before
    public void freshServer() {
        // Stopping comes first, so the restart brings the server up again with its seeded
        // notifications.
        AppTestRunner.stopServer();
        AppTestRunner.restartServer();
    }

    /** Rafael opens the notification center from Main's bottom bar. */
    private static NotificationMainActivity open() {
        MainScreen.loginRafael();
        MainActivity main = MainScreen.start();
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.menu_notification);
        Intent intent = MainScreen.started(main, NotificationMainActivity.class);
        return Robolectric.buildActivity(NotificationMainActivity.class, intent).setup().get();
    }

    /**
     * A tab counts as new only when it has a badge and the badge is visible. A tab that never got
     * a badge reads as false.
     */
    private static boolean badge(NotificationMainActivity screen, int tab) {
        TabLayout tabs = screen.findViewById(R.id.tabLayoutId);
        return tabs.getTabAt(tab).getBadge() != null && tabs.getTabAt(tab).getBadge().isVisible();
    }

    /** The tab's page, shown, once its first load has answered (the progress is gone). */
    private static View page(NotificationMainActivity screen, int tab) {
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(tab);
        // The one-element array lets the lambda keep the view it found, because a lambda can only
        // capture effectively final locals.
        View[] page = new View[1];
        // The tag follows ViewPager's "android:switcher:<pager id>:<position>" naming. getView
        // stays null until the fragment is created, so the wait holds until the view exists and
        // its progress frame is gone.
        Idle.until(() -> (page[0] = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView()) != null
                && page[0].findViewById(R.id.frame_progressbar).getVisibility() == View.GONE);
        return page[0];
    }

    /** The list laid out as a frame would (its scroll listener then asks for the next page), and its row count. */
    private static int rows(View page) {
        RecyclerView list = page.findViewById(R.id.rv_notification_list);
        // Passing 0 to measure means UNSPECIFIED for both sides. The layout at 1080 by 8000 then
        // binds the visible rows, so their view holders can be looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 8000);
        return list.getAdapter().getItemCount();
    }

    private static View row(View page, int position) {
        // rows is called here only for its layout. Without it, the holder for the position could
        // be unbound, and findViewHolderForAdapterPosition would return null.
        rows(page);
        return ((RecyclerView) page.findViewById(R.id.rv_notification_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean unread(View row) {
        // The status view is visible only on unread rows, so its visibility stands for the row's
        // read mark.
        return row.findViewById(R.id.view_status_read).getVisibility() == View.VISIBLE;
    }

    /**
     * Presses the positive button of the most recent dialog, which is the confirmation that the
     * mark actions show.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void tabsListPageOpenAndMarkNotifications() {
        NotificationMainActivity screen = open();
        // The alerts (1) and messages (2) badges appear only after the first answers, so the test
        // waits for both before checking that the wishlist tab (0) has none.
        Idle.until(() -> badge(screen, 1) && badge(screen, 2));
        assertFalse("no wishlist notification is new", badge(screen, 0));

        View wishlist = page(screen, 0);
        View goToWishlist = wishlist.findViewById(R.id.bt_go_to_wishlist);
        assertTrue(goToWishlist.isShown());
        goToWishlist.performClick();
        assertEquals(WishlistManageActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Alerts: "new" + n1, "previous" + the 10 read ones over two pages (10 + 1).
        View alerts = page(screen, 1);
        // 13 rows are the "new" header and n1, then the "previous" header and 10 read ones.
        // Reaching 13 needs the second page, which the scroll listener requests after the layout
        // that each rows call does.
        Idle.until(() -> rows(alerts) == 13);
        assertEquals(screen.getString(R.string.new_notifications_header),
                ((TextView) row(alerts, 0).findViewById(R.id.headerTitle)).getText().toString());
        assertEquals(screen.getString(R.string.previous_notifications_header),
                ((TextView) row(alerts, 2).findViewById(R.id.headerTitle)).getText().toString());
        // Position 12 is the last row, the one item of the second page.
        GeneralNotificationViewBinding last = DataBindingUtil.getBinding(row(alerts, 12));
        assertTrue(last.messageText.getText().toString().contains("Casillero"));
        assertTrue(last.messageText.getText().toString().endsWith("foi aprovada."));

        // Opening n1 follows its link and marks it read; the tab's badge goes.
        assertTrue(unread(row(alerts, 1)));
        row(alerts, 1).performClick();
        Intent[] next = new Intent[1];
        // The start is polled rather than read once, because the offer may open only after later
        // work on the loop.
        Idle.until(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(OfferDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("7002", next[0].getStringExtra("offerId"));
        // n1 is the only new alert, so marking it read must clear both its dot and the alerts
        // badge.
        Idle.until(() -> !unread(row(alerts, 1)) && !badge(screen, 1));

        // The row action on a read one (n3) marks it unread, after the confirm dialog.
        assertFalse(unread(row(alerts, 3)));
        // On a read row, the same button toggles the mark back to unread.
        row(alerts, 3).findViewById(R.id.bt_mark_as_read).performClick();
        confirm();
        // After confirming, n3 shows its dot again and the alerts badge returns.
        Idle.until(() -> unread(row(alerts, 3)) && badge(screen, 1));
    }

    @Test
    public void markAllReadsOnlyThatTabAndAnEmptyTabStaysQuiet() {
        NotificationMainActivity screen = open();
        Idle.until(() -> badge(screen, 1) && badge(screen, 2));

        // The wishlist tab has nothing: marking it all read succeeds and leaves the other tabs new.
        page(screen, 0).findViewById(R.id.tv_mark_all_read).performClick();
        // The confirmation belongs to the mark-all action on the empty wishlist tab.
        confirm();
        // The success toast appears even though that tab has nothing to mark.
        Idle.until(() -> "Todas as notificações foram lidas".equals(ShadowToast.getTextOfLatestToast()));
        // Lets the remaining answers land, so the badge check below does not race a late update.
        Idle.forPendingAnswers();
        assertTrue(badge(screen, 1) && badge(screen, 2));

        View messages = page(screen, 2);
        // Row 0 is the "new" header, so row 1 is the first unread message.
        assertTrue(unread(row(messages, 1)));
        messages.findViewById(R.id.tv_mark_all_read).performClick();
        confirm();
        // Only the messages badge is awaited. The row's dot is checked once the pending answers
        // are in.
        Idle.until(() -> !badge(screen, 2));
        Idle.forPendingAnswers();
        assertFalse(unread(row(messages, 1)));
        assertTrue("alerts are another tab", badge(screen, 1));
    }
}
