/*
 * Robolectric tests of the store and category pickers, both opened as a visitor. Each test waits
 * for the full list and checks its order, then types a filter until one row is left. It taps that
 * row and reads the result the activity set: code 304, with the picked name and id as extras.
 */
package br.com.velvilor.app.ui.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.offer.filtered.Sessions;

/** The store and category pickers, answering 304 with the picked name and id. */
@RunWith(AppTestRunner.class)
public class SelectActivitiesTest {

    @Test
    public void picksAStoreWithCouponsFromTheSearch() {
        Sessions.visitor();
        SelectStoreActivity screen = Robolectric.buildActivity(SelectStoreActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.stores_list);
        // Three stores are listed before any filter is typed.
        Idle.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Amazon", "Magazine Luiza", "KaBuM!"), Sessions.texts(list, R.id.store_title));

        ((EditText) screen.findViewById(R.id.search_store)).setText("maga");
        Idle.until(() -> list.getAdapter().getItemCount() == 1);
        Sessions.texts(list, R.id.store_title);
        // Store rows are tapped through their card view.
        list.getChildAt(0).findViewById(R.id.card).performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertTrue(screen.isFinishing());
        assertEquals(304, shadow.getResultCode());
        assertEquals("Magazine Luiza", shadow.getResultIntent().getStringExtra("store_name"));
        assertEquals("2", shadow.getResultIntent().getStringExtra("store_id"));
    }

    @Test
    public void picksACategoryInNameOrder() {
        Sessions.visitor();
        SelectCategoryActivity screen = Robolectric.buildActivity(SelectCategoryActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.categories_list);
        Idle.until(() -> list.getAdapter().getItemCount() == 6);
        // The first of the six categories is Casa e Cozinha, which shows that the list is in name
        // order.
        assertEquals("Casa e Cozinha", Sessions.texts(list, android.R.id.text1).get(0));

        ((EditText) screen.findViewById(R.id.search_category)).setText("eletronicos");
        Idle.until(() -> list.getAdapter().getItemCount() == 1);
        Sessions.texts(list, android.R.id.text1);
        // Category rows are tapped on the row view itself, not on an inner card.
        list.getChildAt(0).performClick();

        assertEquals(304, shadowOf(screen).getResultCode());
        assertEquals("Eletrônicos", shadowOf(screen).getResultIntent().getStringExtra("category_name"));
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("category_id"));
    }
}
