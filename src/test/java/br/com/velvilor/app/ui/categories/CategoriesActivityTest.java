/*
 * Loads the store directory as a visitor, filters it by typed text and opens a store page. A
 * second test starts with the server stopped, waits for the connection-failure panel, then reloads
 * once the server is back. Loading is asynchronous, so each check waits with Idle.until on adapter
 * counts or view visibility.
 */
package br.com.velvilor.app.ui.categories;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.offer.filtered.Sessions;
import br.com.velvilor.app.ui.store.StorePagerActivity;

/** The store directory, opened as the bottom bar and drawer open it. */
@RunWith(AppTestRunner.class)
public class CategoriesActivityTest {

    @Test
    public void listsSearchesAndOpensAStore() {
        Sessions.visitor();
        CategoriesActivity screen = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
        RecyclerView stores = screen.findViewById(R.id.recycler_store);
        // The featured list is read only after the main list has reached its eight stores.
        Idle.until(() -> stores.getAdapter().getItemCount() == 8);
        RecyclerView featured = screen.findViewById(R.id.rv_featured_store);
        assertEquals(3, featured.getAdapter().getItemCount());
        // KaBuM! has four offers.
        assertEquals("4", Sessions.texts(stores, R.id.tv_count_store).get(5));

        ((EditText) screen.findViewById(R.id.ed_search_store)).setText("kab");
        // Typing "kab" narrows the list to the one store whose name contains it, KaBuM!, whatever
        // the letter case.
        Idle.until(() -> stores.getAdapter().getItemCount() == 1);
        List<String> names = Sessions.texts(stores, R.id.tv_store_name);
        assertEquals(List.of("KaBuM!"), names);

        // The click target is the row's inner layout, not the row itself. The started intent
        // carries store id 6 and origin offers.
        stores.getChildAt(0).findViewById(R.id.constraintLayout25).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(StorePagerActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("6", store.getStringExtra("storeId"));
        assertEquals("offers", store.getStringExtra("storeOrigin"));
    }

    @Test
    public void retriesAfterAFailure() {
        Sessions.visitor();
        AppTestRunner.stopServer();
        CategoriesActivity screen;
        View failure;
        // The screen is built while the server is down. The finally block restarts the server
        // whether or not the failure panel appears.
        try {
            screen = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
            failure = screen.findViewById(R.id.frame_failure_connection);
            Idle.until(() -> failure.getVisibility() == View.VISIBLE);
        } finally {
            AppTestRunner.restartServer();
        }
        // The visitor session is set again, because the restarted server starts with no sessions.
        Sessions.visitor();
        failure.findViewById(R.id.bt_reload_data).performClick();
        RecyclerView stores = screen.findViewById(R.id.recycler_store);
        // The reload counts as done only when the eight rows are back and the failure panel is
        // GONE.
        Idle.until(() -> stores.getAdapter().getItemCount() == 8 && failure.getVisibility() == View.GONE);
    }
}
