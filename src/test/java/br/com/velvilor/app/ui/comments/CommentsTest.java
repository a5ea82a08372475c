/*
 * Drives three screens around comments: the latest-comments pager with its offers and topics
 * feeds, the mention picker for a topic, and the filter-members screen opened directly by intent.
 * Every activity built through open is recorded in mStarted and torn down after each test by
 * pausing, stopping and destroying it, in that order. feed finds a section's list by scanning the
 * fragment manager for a FeedFragment with that section number and a view. first reads the first
 * item past any header rows. Both return null until data shows, so the tests poll them.
 */
package br.com.velvilor.app.ui.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.ui.comments.tagUser.FilterTagUserActivity;
import br.com.velvilor.app.ui.comments.tagUser.TagUsersActivity;
import br.com.velvilor.app.ui.forum.ForumDetailActivity;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.ui.offer.filtered.Sessions;

/**
 * The latest comments as the drawer opens them (offers and topics, opening and
 * replying to one), the mention picker as a topic opens it, and the filter members screen.
 */
@RunWith(AppTestRunner.class)
public class CommentsTest {

    /**
     * This list belongs to one test only, because JUnit 4 creates a new test instance for each
     * test method.
     */
    private final List<ActivityController<?>> mStarted = new ArrayList<>();

    @After
    public void closeScreens() {
        // Tear-down runs even when a test fails, so a screen from one test cannot keep loading
        // into the next.
        for (ActivityController<?> controller : mStarted) controller.pause().stop().destroy();
    }

    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume before it is returned.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mStarted.add(controller);
        return controller.get();
    }

    /** The feed list of a section (1 offers, 2 topics). */
    private static ListView feed(CommentsActivity screen, int section) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // A ViewPager may hold fragments without views, or fragments for other sections. Only
            // one that has a view and a matching section_number counts.
            if (fragment instanceof FeedFragment && fragment.getArguments().getInt("section_number") == section && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.list_feed);
            }
        }
        // The result is null until the section's fragment exists, so callers poll it rather than
        // assert on it.
        return null;
    }

    private static Comment first(ListView list) {
        // When a ListView has headers its adapter counts them first, so the item is taken at the
        // header count. A missing or empty adapter gives null.
        return list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0 ? null
                : (Comment) list.getAdapter().getItem(list.getHeaderViewsCount());
    }

    @Test
    public void listsTheLatestCommentsAndOpensOrRepliesToOne() {
        MainScreen.loginRafael();
        CommentsActivity screen = open(CommentsActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class));
        // Section 1 loads when the screen opens. Section 2 loads only after the pager switches to
        // it.
        Idle.until(() -> first(feed(screen, 1)) != null);
        Comment offerComment = first(feed(screen, 1));
        // Offer comments carry an offer id, while the topic comment checked below has a topic id
        // and no offer id.
        assertTrue(offerComment.getOfferId() != null && !offerComment.getOfferId().isEmpty());

        ((ViewPager) screen.findViewById(R.id.container)).setCurrentItem(1);
        Idle.until(() -> first(feed(screen, 2)) != null);
        ListView topics = feed(screen, 2);
        Comment latest = first(topics);
        assertTrue(latest.getTopicId() != null && latest.getOfferId() == null);

        int row = topics.getHeaderViewsCount();
        // The adapter builds the row view directly rather than the list laying it out, so its
        // click handlers work without measuring the list.
        View view = topics.getAdapter().getView(row, null, topics);
        view.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(latest.getTopicId(), open.getStringExtra("topic_id"));
        // The topic screen receives both the topic id and the comment id for this comment.
        assertEquals(latest.getId(), open.getStringExtra("comment_id"));

        // The reply button on the same row starts a screen flagged replyComment, carrying the
        // author's username as user.
        view.findViewById(R.id.comment_reply).performClick();
        Intent reply = shadowOf(screen).getNextStartedActivity();
        assertTrue(reply.getBooleanExtra("replyComment", false));
        assertEquals(latest.getUsername(), reply.getStringExtra("user"));

        ((ViewPager) screen.findViewById(R.id.container)).setCurrentItem(0);
        // The offers list is looked up again after switching back, because feed scans whatever
        // fragments are current.
        View offerRow = feed(screen, 1).getAdapter().getView(feed(screen, 1).getHeaderViewsCount(), null, feed(screen, 1));
        offerRow.performClick();
        Intent offer = shadowOf(screen).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(offerComment.getOfferId(), offer.getStringExtra("offerId"));
    }

    @Test
    public void mentionPickerReturnsTheTickedMembersOfATopic() {
        MainScreen.loginRafael();
        // parent_id and type Forum name the topic whose members the picker lists.
        TagUsersActivity picker = open(TagUsersActivity.class, new Intent(RuntimeEnvironment.getApplication(), TagUsersActivity.class)
                .putExtra("parent_id", "501").putExtra("type", "Forum"));
        RecyclerView list = picker.findViewById(R.id.rv_tag_users);
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        // Measuring and laying out with a very tall exact height creates views for all rows.
        // Without a layout the list has no children to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Rows without a checkbox are skipped, and the loop stops after ticking the first box it
        // finds.
        for (int i = 0; i < list.getChildCount(); i++) {
            View box = list.getChildAt(i).findViewById(R.id.tag_checkbox);
            if (box != null) {
                box.performClick();
                break;
            }
        }
        picker.findViewById(R.id.tag_dialog_send).performClick();
        ShadowActivity shadow = shadowOf(picker);
        // The picker finishes with result code 987, and the ticked members come back as one string
        // starting with @.
        assertEquals(987, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getStringExtra("marked_users").startsWith("@"));
    }

    /** FilterTagUserActivity, started by nothing, so by its intent: an offer's members, then the users Carla follows; filtered by name, a tap returns the handle. */
    @Test
    public void filterMembersListsTheMembersAndReturnsTheTappedHandle() {
        MainScreen.login("carla.menezes@exemplo.com.br", "promo-carla-2024");
        // The type and offer id travel inside the search bundle, not as plain extras.
        Bundle search = new Bundle();
        search.putString("type", "Offers");
        search.putString(FilterTagUserActivity.OFFER_ID, "7004");
        FilterTagUserActivity screen = open(FilterTagUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FilterTagUserActivity.class).putExtra("search", search));
        RecyclerView list = screen.findViewById(R.id.suggestions_list);
        Idle.until(() -> list.getAdapter() != null);
        // The two members come from the seeded data, in this order.
        assertEquals(Arrays.asList("Rafael Lima", "Juliana Prado"), Sessions.texts(list, R.id.tag_username));

        ((EditText) screen.findViewById(R.id.filter_user_field)).setText("ju");
        // Filtering happens on the text change itself, with no wait before the rows are read
        // again. "ju" keeps only Juliana Prado.
        assertEquals(Arrays.asList("Juliana Prado"), Sessions.texts(list, R.id.tag_username));
        // Tapping the row's inner container returns SEARCH_RESULT with the user's handle, not the
        // display name.
        list.getChildAt(0).findViewById(R.id.tag_user_list).performClick();
        assertEquals(TagUsersActivity.SEARCH_RESULT, shadowOf(screen).getResultCode());
        assertEquals("juprado", shadowOf(screen).getResultIntent().getStringExtra(TagUsersActivity.RESULT_LIST));
    }
}
