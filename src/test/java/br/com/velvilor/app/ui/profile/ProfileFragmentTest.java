/*
 * Robolectric UI tests for a ProfileActivity opened through ProfileActivityTest helpers. Each test
 * selects tabs on the TabLayout and polls with Idle.until until the tab's ProfileFragment has a
 * view whose list shows an expected text. The helpers find a tab's fragment by its "section"
 * argument and force a measured layout on the list so that rows are bound. They then pick a row by
 * adapter position or by shown text, and read the next activity the screen started. Server data is
 * shared between tests through ServerState and AppTestRunner. The coupon and liked-offers tests
 * add data, so they restart the server in a finally block and later tests again see the seeded
 * data. Screens are opened through mScreens, and closeScreens after each test closes them.
 */
package br.com.velvilor.app.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.Map;
import java.util.Set;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CouponsApiInterface;
import br.com.velvilor.app.gateways.interfaces.OfferApiInterface;
import br.com.velvilor.app.ui.forum.ForumDetailActivity;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.main.ServerState;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.ui.offer.filtered.Sessions;
import br.com.velvilor.app.ui.settings.SettingsAccountTest;
import br.com.velvilor.app.ui.onboarding.onBoardingVariant.FinishOnBoardingActivity;

/**
 * The eight tabs of a profile against the stand-in, each row opening its screen; one's own
 * follow lists (an empty one, following from a row); the liked offers loaded page by page.
 */
@RunWith(AppTestRunner.class)
public class ProfileFragmentTest {

    private final ProfileActivityTest mScreens = new ProfileActivityTest();

    @After
    public void closeScreens() {
        mScreens.closeScreens();
    }

    /** The tab's fragment, once its view exists. */
    private static ProfileFragment tab(ProfileActivity screen, int section) {
        // The fragment manager can hold several ProfileFragments at once, so the match is on the
        // "section" argument. A fragment without a view does not count, and null is returned until
        // the tab exists, which keeps Idle.until polling.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProfileFragment && fragment.getArguments().getInt("section") == section && fragment.getView() != null) {
                return (ProfileFragment) fragment;
            }
        }
        return null;
    }

    /** Selects the tab as a tap does and waits until its list shows the text; the list is laid out tall. */
    private static RecyclerView show(ProfileActivity screen, int section, String text) {
        ((TabLayout) screen.findViewById(R.id.profile_tabs)).getTabAt(section).select();
        // The lambda below can only capture effectively final locals, so this one-slot array
        // carries out the list laid out in the last, passing check.
        RecyclerView[] list = new RecyclerView[1];
        // The && short-circuits, so requireView is only reached once the tab exists. Every poll
        // lays the list out again at 8000 px tall, so that rows loaded since the last poll are
        // bound and searchable.
        Idle.until(() -> tab(screen, section) != null
                && Sessions.shows(list[0] = laidOut(tab(screen, section).requireView().findViewById(R.id.contentList), 8000), text));
        return list[0];
    }

    private static RecyclerView laidOut(RecyclerView list, int height) {
        // Measuring at an exact 1080 by height and then laying out makes the RecyclerView create
        // and bind child views without a real window. A shorter height binds fewer rows, which the
        // paging test uses so that the end can be reached only by scrolling.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    private static View row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // this line then throws; callers only ask for positions that show() has just bound.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The row showing the text. */
    private static View row(RecyclerView list, String text, int id) {
        // Only attached children are searched, so the row must fall within the laid-out height.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Sessions.shows(list.getChildAt(i), text)) return list.getChildAt(i).findViewById(id);
        }
        throw new AssertionError("no row shows " + text);
    }

    private static Intent next(ProfileActivity screen, Class<?> expected) {
        // The shadow hands out each started intent once, so a second call sees the next one. If
        // nothing was started, next is null and the assertion line throws.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void anotherUsersTabsListTheirContentAndOpenIt() {
        MainScreen.loginRafael();
        // Rafael, once signed in, views another user's profile: user 1003.
        ProfileActivity screen = ProfileActivityTest.loaded(mScreens.open(ProfileActivityTest.profileOf("1003")), "Juliana Prado");

        RecyclerView offers = show(screen, ProfileFragment.OFFERS, "Cafeteira Expresso Oster");
        // The iPhone offer does appear later under this user's likes, so its absence here shows
        // the offers tab lists only their own offers.
        assertTrue(Sessions.shows(offers, "Camiseta Básica Masculina") && !Sessions.shows(offers, "iPhone 15 128GB"));
        row(offers, 0, R.id.card).performClick();
        assertEquals("7010", next(screen, OfferDetailActivity.class).getStringExtra("offerId"));

        RecyclerView comments = show(screen, ProfileFragment.COMMENTS, "O LP40 Pro tem um grave melhor");
        row(comments, 0, R.id.card).performClick();
        assertEquals("501", next(screen, ForumDetailActivity.class).getStringExtra("topic_id"));

        RecyclerView likes = show(screen, ProfileFragment.LIKES, "iPhone 15 128GB");
        // Liked rows are found by their text and clicked through constraint_lay_card, not the card
        // id the other tabs use. The offer opened from a like carries the "comment" extra set to
        // true.
        row(likes, "Console PlayStation 5 Slim", R.id.constraint_lay_card).performClick();
        Intent liked = next(screen, OfferDetailActivity.class);
        assertEquals("7004", liked.getStringExtra("offerId"));
        assertTrue(liked.getBooleanExtra("comment", false));

        RecyclerView badges = show(screen, ProfileFragment.BADGES, "Primeira oferta");
        assertTrue(Sessions.shows(badges, "Debatedor") && !Sessions.shows(badges, "Caçador de ofertas"));

        RecyclerView coupons = show(screen, ProfileFragment.COUPONS, "15% OFF em tênis de corrida");
        assertTrue(Sessions.shows(coupons, "10% OFF em fones JBL"));
        row(coupons, 0, R.id.card).performClick();
        // The coupon dialog is added as a fragment, so the test waits for the transaction. It is
        // dismissed below so that it does not stay over the later tab taps.
        Idle.until(() -> screen.getSupportFragmentManager().findFragmentByTag("CouponDialog") != null);
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("CouponDialog");
        assertEquals("CORRE15", dialog.requireArguments().getString("Coupon"));
        dialog.dismiss();

        RecyclerView topics = show(screen, ProfileFragment.TOPICS, "Tênis de corrida: Nike Revolution 7");
        // Exactly two topics, and the second row opens topic 502.
        assertEquals(2, topics.getAdapter().getItemCount());
        row(topics, 1, R.id.card).performClick();
        assertEquals("502", next(screen, ForumDetailActivity.class).getStringExtra("topic_id"));

        // On another user's profile the sixth tab lists their followers too.
        show(screen, ProfileFragment.FOLLOWING, "Carla Menezes");
        RecyclerView followers = show(screen, ProfileFragment.FOLLOWERS, "Carla Menezes");
        row(followers, 0, R.id.card).performClick();
        Intent carla = next(screen, ProfileActivity.class);
        assertEquals("1001", carla.getStringExtra(ProfileActivity.USER_ID));
        // An admin shows the admin badge in place of the level.
        ProfileActivity admin = ProfileActivityTest.loaded(mScreens.open(carla), "Carla Menezes");
        assertTrue(ProfileActivityTest.visible(admin, R.id.admin_badge) && !ProfileActivityTest.visible(admin, R.id.level));
    }

    @Test
    public void ownFollowListsShowTheEmptyOneAndFollowFromARow() {
        MainScreen.loginRafael();
        // The signed-in id serves both to open one's own profile and as the key of the follows map
        // below.
        String me = CustomRestAdapter.getUserId();
        ProfileActivity screen = ProfileActivityTest.loaded(mScreens.open(ProfileActivityTest.profileOf(me)), "Rafael Lima");

        ((TabLayout) screen.findViewById(R.id.profile_tabs)).getTabAt(ProfileFragment.FOLLOWING).select();
        // An empty list has no row text to wait for, so the wait is on the empty-state view
        // turning visible.
        Idle.until(() -> tab(screen, ProfileFragment.FOLLOWING) != null
                && tab(screen, ProfileFragment.FOLLOWING).requireView().findViewById(R.id.emptyContent).getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.empty_following),
                ((TextView) tab(screen, ProfileFragment.FOLLOWING).requireView().findViewById(R.id.emptyMessage)).getText().toString());

        RecyclerView followers = show(screen, ProfileFragment.FOLLOWERS, "Carla Menezes");
        TextView button = (TextView) row(followers, 0, R.id.followButton);
        assertEquals(screen.getString(R.string.follow_dialog_follow), button.getText().toString());
        button.performClick();
        // The label flips only once the follow request has been answered, so the server state is
        // read after that.
        Idle.until(() -> screen.getString(R.string.following_title).equals(button.getText().toString()));
        // The same map object is checked again after unfollowing, so the test relies on it
        // reflecting later changes.
        Map<String, Set<String>> follows = ServerState.get("follows");
        assertTrue(follows.get(me).contains("1001"));
        button.performClick();
        Idle.until(() -> screen.getString(R.string.follow_dialog_follow).equals(button.getText().toString()));
        assertTrue(follows.get(me).isEmpty());
    }

    @Test
    public void aVisitorsFollowFromARowLeadsToLogin() {
        Sessions.visitor();
        ProfileActivity screen = ProfileActivityTest.loaded(mScreens.open(ProfileActivityTest.profileOf("1003")), "Juliana Prado");
        RecyclerView followers = show(screen, ProfileFragment.FOLLOWERS, "Carla Menezes");
        row(followers, 0, R.id.followButton).performClick();
        // A visitor's tap on follow starts the onboarding finish screen instead of sending a
        // follow.
        next(screen, FinishOnBoardingActivity.class);
        // Any request the tap may have sent is answered before the server's follows are read.
        Idle.forPendingAnswers();
        Map<String, Set<String>> follows = ServerState.get("follows");
        // A visitor may have no entry at all, so a missing key counts as an empty set.
        assertTrue(follows.getOrDefault(CustomRestAdapter.getUserId(), Set.of()).isEmpty());
    }

    @Test
    public void aNewAccountsFirstCouponPutsItsBadgeOnTheBadgesTab() throws Exception {
        try {
            SettingsAccountTest.newAccount();
            CouponsApiInterface api = CustomRestAdapter.getRetrofit().create(CouponsApiInterface.class);
            // A new account's first coupon earns the badge with id 1, which the badges tab then
            // shows as "Cupom amigo".
            assertEquals(1, api.addCoupon("FRETE10", "Cupom de frete", "https://loja.exemplo.com/cupons", "0", "").execute().body().getBadgeId());
            ProfileActivity screen = ProfileActivityTest.loaded(
                    mScreens.open(ProfileActivityTest.profileOf(CustomRestAdapter.getUserId())), "Conta Nova");
            show(screen, ProfileFragment.BADGES, "Cupom amigo");
        } finally {
            // The coupon joined the lists other tests read: back to the seeded state.
            AppTestRunner.stopServer();
            // Stopping and then restarting brings back the seeded data for the tests that follow.
            AppTestRunner.restartServer();
        }
    }

    @Test
    public void likedOffersLoadPageByPageAsTheListScrolls() throws Exception {
        // A fresh copy of the seeded state; the likes given here go with it afterwards.
        AppTestRunner.stopServer();
        // The restart also happens before the test, so likes left by earlier tests cannot change
        // the counts below.
        AppTestRunner.restartServer();
        try {
            MainScreen.login("juliana.prado@exemplo.com.br", "ju-cupom-123");
            OfferApiInterface api = CustomRestAdapter.getRetrofit().create(OfferApiInterface.class);
            // Liked already: 7004 and 7028; nine more make eleven, one over the first page.
            for (String id : List.of("7001", "7002", "7003", "7005", "7006", "7007", "7008", "7009", "7011")) {
                // Each like must be accepted with HTTP 200; otherwise the counts of eleven and ten
                // below would not hold.
                assertEquals(200, api.postLikeOffer(id).execute().code());
            }
            ProfileActivity screen = ProfileActivityTest.loaded(
                    mScreens.open(ProfileActivityTest.profileOf(CustomRestAdapter.getUserId())), "Juliana Prado");
            RecyclerView likes = show(screen, ProfileFragment.LIKES, "Console PlayStation 5 Slim");
            // Only the first page has loaded: ten of the eleven liked offers.
            assertEquals(10, likes.getAdapter().getItemCount());

            // The stand-in holds page 2 while the list is scrolled up and down again: that
            // second scroll asks for nothing more.
            synchronized (ServerState.store()) {
                // Holding the store's lock keeps the server from answering page 2 during the
                // scrolls. At 600 px, a scroll of 100000 px reaches the end and asks for the next
                // page.
                laidOut(likes, 600).scrollBy(0, 100_000);
                // Running the main looper lets the scroll's load request go out; its answer then
                // waits on the held lock.
                shadowOf(Looper.getMainLooper()).idle();
                likes.scrollBy(0, -300);
                // This scroll reaches the end a second time while page 2 is still pending; any new
                // request it made would show in the counts below.
                likes.scrollBy(0, 100_000);
            }
            // The lock is released at the end of the synchronized block, so the pending answer can
            // now come.
            Idle.forPendingAnswers();
            // Eleven items means page 2 was added once: its one remaining offer, and no
            // duplicates.
            assertEquals(11, likes.getAdapter().getItemCount());
            // The list is laid out tall again so that the row added from page 2 is bound and its
            // text can be found.
            assertTrue(Sessions.shows(laidOut(likes, 8000), "iPhone 15 128GB"));
            // The fragment's page counter reads 3 after the first page and the single extra page
            // were loaded.
            assertEquals(3, tab(screen, ProfileFragment.LIKES).getPageOffersLike());
        } finally {
            AppTestRunner.stopServer();
            AppTestRunner.restartServer();
        }
    }
}
