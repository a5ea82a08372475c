/*
 * Robolectric tests for two screens the offer detail screen starts: the mention picker and the
 * full-screen image slide. Each test starts its screen directly, with the extras the detail screen
 * puts on its intent. The mention test signs in, waits on Idle.until for the picker's list to
 * fill, and lays the list out so rows exist as child views. It then ticks one row, sends, and
 * reads the result the picker finished with. The slide test wraps three image addresses and a
 * start position in an ImageViewEvent, then checks the pager, the dots and the close button.
 */
package br.com.velvilor.app.ui.offer.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.events.ImageViewEvent;
import br.com.velvilor.app.ui.comments.tagUser.TagUsersActivity;
import br.com.velvilor.app.ui.slide.SlideImageActivity;

/** The screens the offer screen opens for mentions and for images. */
@RunWith(AppTestRunner.class)
public class OfferDetailSideScreensTest {

    @Test
    public void mentionPickerListsTheOfferMembersAndReturnsTheTickedHandles() {
        // The picker loads its members for whoever is signed in, so the session must exist before
        // the activity is built.
        OfferDetailActivityTest.login("juliana.prado@exemplo.com.br", "ju-cupom-123");
        // As the comment box's mention button starts it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagUsersActivity.class)
                .putExtra("parent_id", "7004").putExtra("type", "Offers");
        ActivityController<TagUsersActivity> controller = Robolectric.buildActivity(TagUsersActivity.class, intent).setup();
        TagUsersActivity picker = controller.get();
        RecyclerView users = picker.findViewById(R.id.rv_tag_users);
        // The adapter can still be null while the members load, so the wait checks for null first
        // and only waits for a non-empty list; the exact count is asserted afterwards.
        Idle.until(() -> users.getAdapter() != null && users.getAdapter().getItemCount() > 0);
        // A RecyclerView creates child views only once it is measured and laid out; a height of
        // 8000 gives all three rows room, so getChildAt and shows can reach them.
        users.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        users.layout(0, 0, 1080, 8000);
        // A header, then the publisher and the other commenters (the caller left out).
        assertEquals(3, users.getAdapter().getItemCount());
        // Finds the handle anywhere in the laid-out rows, so the test does not depend on row
        // order.
        assertTrue(OfferDetailActivityTest.shows(users, "carlamenezes"));
        assertTrue(OfferDetailActivityTest.shows(users, "rafalima"));

        // Child 0 is the header, so child 1 is the first member row.
        users.getChildAt(1).findViewById(R.id.tag_checkbox).performClick();
        picker.findViewById(R.id.tag_dialog_send).performClick();
        assertTrue(picker.isFinishing());
        // The picker sets this result code when it finishes; the test expects exactly that value.
        assertEquals(987, shadowOf(picker).getResultCode());
        // The handles string is trimmed before the prefix check, so leading whitespace does not
        // fail the test.
        assertTrue(shadowOf(picker).getResultIntent().getStringExtra("marked_users").trim().startsWith("@"));
        // Runs the activity through the rest of its lifecycle, so it does not stay resumed after
        // the test.
        controller.pause().stop().destroy();
    }

    @Test
    public void slideShowsEveryImageFromTheTappedOne() {
        // As OfferDetailFragment.slideViewEvent builds it.
        ImageViewEvent event = new ImageViewEvent(Arrays.asList("http://img/1.png", "http://img/2.png", "http://img/3.png"), 2);
        // The position goes in as a separate extra as well as inside the event, as the detail
        // screen sends it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlideImageActivity.class)
                .putExtra(SlideImageActivity.EXTRA_IMAGES, event)
                .putExtra(SlideImageActivity.EXTRA_POSITION, event.getPosition());
        SlideImageActivity slide = Robolectric.buildActivity(SlideImageActivity.class, intent).setup().get();
        ViewPager pager = slide.findViewById(R.id.slideViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // Position 2 is zero-based, so the pager opens on the third image.
        assertEquals(2, pager.getCurrentItem());
        // One dot per image: three images give three dots.
        assertEquals(3, ((LinearLayout) slide.findViewById(R.id.linear_lay_dots)).getChildCount());
        slide.findViewById(R.id.bt_close).performClick();
        assertTrue(slide.isFinishing());
    }
}
