package br.com.velvilor.app.ui.offer.useroffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.ui.offer.filtered.Sessions;
import br.com.velvilor.app.ui.offer.useroffers.edit.EditOfferContentActivity;
import br.com.velvilor.app.ui.settings.SettingsAccountTest;
import br.com.velvilor.app.ui.submitContent.SubmitNewActivity;

/** My offers (paged) and editing one. */
@RunWith(AppTestRunner.class)
public class UserOffersTest {

    public static UserOffersActivity open() {
        return Robolectric.buildActivity(UserOffersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserOffersActivity.class)).setup().get();
    }

    /** The edit form of the list's first offer with an edit button (a blocked one has none). */
    public static Intent editFirst(UserOffersActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_list_view_offer);
        Sessions.texts(list, R.id.tv_offer);
        View button = list.getChildAt(0).findViewById(R.id.iv_edit_content);
        for (int i = 1; button.getVisibility() != View.VISIBLE; i++) {
            button = list.getChildAt(i).findViewById(R.id.iv_edit_content);
        }
        button.performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditOfferContentActivity.class.getName(), edit.getComponent().getClassName());
        return edit;
    }

    /** The user's 14 offers (13 published, one blocked) come 10 a page, the next page on scrolling to the end. */
    @Test
    public void listsTheUsersOffersPaged() {
        Sessions.user();
        UserOffersActivity screen = open();
        RecyclerView list = screen.findViewById(R.id.rv_list_view_offer);
        assertEquals(10, Sessions.texts(list, R.id.tv_offer).size());
        // the status as a user reads it: the blocked offer, newest, can't be edited; the next one is closed
        assertEquals(List.of("Bloqueada", "Encerrada"), Sessions.texts(list, R.id.tv_offer_status).subList(0, 2));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.iv_edit_content).getVisibility());
        Idle.until(() -> list.getAdapter().getItemCount() == 14);
    }

    /** A user without offers sees the empty state, also after a pull to refresh, whose button leads to the submit hub. */
    @Test
    public void emptyListOffersToSuggest() throws Exception {
        SettingsAccountTest.newAccount();
        UserOffersActivity screen = open();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.constraint_lay_include).getVisibility());
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        swipe.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertFalse("the spinner stops", swipe.isRefreshing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.constraint_lay_include).getVisibility());
        screen.findViewById(R.id.bt_suggest_offer).performClick();
        assertEquals(SubmitNewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Edit → new price and coupon saved on the server → the list shows them when edited again. */
    @Test
    public void editOffer() {
        try {
            Sessions.user();
            Intent edit = editFirst(open());
            OfferObject offer = edit.getParcelableExtra(UserOffersActivity.KEY_BUNDLE_OFFER);
            EditOfferContentActivity form = Robolectric.buildActivity(EditOfferContentActivity.class, edit).setup().get();
            ((EditText) form.findViewById(R.id.et_price)).setText("R$159,90");
            ((EditText) form.findViewById(R.id.et_coupon)).setText("NOVO15");
            form.findViewById(R.id.btn_save_edition).performClick();
            Idle.until(form::isFinishing);

            Intent again = editFirst(open());
            OfferObject saved = again.getParcelableExtra(UserOffersActivity.KEY_BUNDLE_OFFER);
            assertEquals(offer.getOfferIdValue(), saved.getOfferIdValue());
            assertEquals(159.9, Double.parseDouble(saved.getOfferPrice()), 0.001);
            assertEquals("NOVO15", saved.getOfferCoupon());
        } finally {
            // The edit changed a seeded offer that other tests list: back to the seeded state.
            AppTestRunner.stopServer();
            AppTestRunner.restartServer();
        }
    }
}
