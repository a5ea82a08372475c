/*
 * Tests the customize-timeline screen with Juliana's account. One test checks a category, saves,
 * and then waits for Main's first tab to reload without the hidden categories. The other checks
 * all six, expects a refusal dialog, then expects a separate discard dialog on back. Both tests
 * restore Juliana in finally, because saving changes her settings on the server and other tests
 * read them.
 */
package br.com.velvilor.app.ui.offer.customize;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.timeline.HighlightedUserTest;
import br.com.velvilor.app.ui.timeline.TimelineTabsTest;

/** The customize screen shows the hidden set, saves a change the tabs follow, and refuses all. */
@RunWith(AppTestRunner.class)
public class CustomizeTimelineActivityTest {

    /** Opens the screen as a card's "hide offers" does and waits for its six categories. */
    static CustomizeTimelineActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomizeTimelineActivity.class);
        CustomizeTimelineActivity screen = Robolectric.buildActivity(CustomizeTimelineActivity.class, intent).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_category_subcategory);
        // The screen counts as loaded once all six rows exist and position 4, which Juliana
        // already has hidden, shows checked.
        TimelineTabsTest.until(() -> rows.getAdapter().getItemCount() == 6 && box(screen, 4).isChecked());
        return screen;
    }

    static CheckBox box(CustomizeTimelineActivity screen, int position) {
        RecyclerView rows = screen.findViewById(R.id.rv_category_subcategory);
        // Exact 480 by 4000 specs make room for all six rows, so each position has a bound view
        // holder.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 4000);
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sw_cookie);
    }

    @Test
    public void savesTheHiddenCategoriesAndTheTabsReload() {
        MainActivity main = HighlightedUserTest.startAsJuliana();
        try {
            // Main's first tab is loaded before customizing, so that later the test sees a reload
            // rather than a first load.
            TimelineTabsTest.tab(main, 0, 10);
            CustomizeTimelineActivity screen = open();
            // Position 0 starts unchecked, which means not hidden. The click below hides it.
            assertFalse(box(screen, 0).isChecked());

            box(screen, 0).performClick();
            View save = screen.findViewById(R.id.fab_save_editions);
            // The save button becomes visible only after a change.
            TimelineTabsTest.until(() -> save.getVisibility() == View.VISIBLE);
            save.performClick();
            // The screen finishes once the save is done.
            TimelineTabsTest.until(screen::isFinishing);

            RecyclerView list = TimelineTabsTest.tab(main, 0, 1);
            TimelineTabsTest.until(() -> !TimelineTabsTest.offers(list).isEmpty()
                    && TimelineTabsTest.offers(list).stream().noneMatch(o -> "1".equals(o.getCategoryId())));
            // Category "5", the one Juliana already had hidden, must also stay out of the reloaded
            // tab.
            assertTrue(TimelineTabsTest.offers(list).stream().noneMatch(o -> "5".equals(o.getCategoryId())));
        } finally {
            HighlightedUserTest.restoreJuliana();
        }
    }

    @Test
    public void refusesToHideEveryCategoryAndAsksBeforeDiscarding() {
        // Signs in without Main, since this test needs only the customize screen.
        MainScreen.login("juliana.prado@exemplo.com.br", "ju-cupom-123");
        CustomizeTimelineActivity screen = open();
        try {
            for (int i = 0; i < 6; i++) {
                // A partly hidden category (Juliana's 4) shows checked but faded: a tap clears it, the next checks it.
                for (int tap = 0; tap < 2 && !(box(screen, i).isChecked() && box(screen, i).getAlpha() == 1f); tap++) {
                    box(screen, i).performClick();
                }
            }
            // With all six checked, save shows a refusal dialog and leaves the screen open.
            screen.findViewById(R.id.fab_save_editions).performClick();
            Dialog refusal = ShadowDialog.getLatestDialog();
            assertTrue(refusal.isShowing());
            assertFalse(screen.isFinishing());
            refusal.dismiss();

            // Back with unsaved changes shows a second dialog. Its finish button discards the
            // changes and closes the screen.
            screen.onBackPressed();
            Dialog discard = ShadowDialog.getLatestDialog();
            assertTrue(discard != refusal && discard.isShowing());
            discard.findViewById(R.id.bt_finish_activity).performClick();
            assertTrue(screen.isFinishing());
        } finally {
            HighlightedUserTest.restoreJuliana();
        }
    }
}
