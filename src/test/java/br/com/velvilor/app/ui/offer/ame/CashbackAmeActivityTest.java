package br.com.velvilor.app.ui.offer.ame;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.HashSet;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.offer.filtered.Sessions;

/** The cashback landing, as the search start screen opens it (no extras). */
@RunWith(AppTestRunner.class)
public class CashbackAmeActivityTest {

    @Test
    public void pagesTheLandingByTensAndLikesAnOffer() {
        Sessions.user();
        CashbackAmeActivity screen = Robolectric.buildActivity(CashbackAmeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_high_offers);
        Idle.until(() -> list.getAdapter().getItemCount() == 10);
        // Newest first; the first ten of the twelve landing offers.
        assertEquals("Smartphone Samsung Galaxy A55 5G 256GB Azul Escuro", Sessions.titles(list).get(0));
        // Laid out to its end, the list asks for the page after the tenth offer.
        Idle.until(() -> list.getAdapter().getItemCount() == 12);
        Sessions.titles(list);
        Idle.until(() -> true);
        assertEquals(12, list.getAdapter().getItemCount());
        // The appended page shows as its own two rows, not as another copy of a row of the first.
        assertEquals(12, new HashSet<>(Sessions.titles(list)).size());

        // The air fryer has a coupon: "go to store" shows it first.
        assertEquals("Air Fryer Mondial Family 4L 1500W", Sessions.titles(list).get(1));
        list.getChildAt(1).findViewById(R.id.gotoStore).performClick();
        Idle.until(() -> screen.getSupportFragmentManager().findFragmentByTag("CouponDialog") != null);

        View first = list.getChildAt(0);
        String likes = ((TextView) first.findViewById(R.id.likes)).getText().toString();
        first.findViewById(R.id.likeButton).performClick();
        Idle.until(() -> {
            Sessions.titles(list);
            return !likes.equals(((TextView) list.getChildAt(0).findViewById(R.id.likes)).getText().toString());
        });
        assertEquals(count(likes) + 1, count(((TextView) list.getChildAt(0).findViewById(R.id.likes)).getText().toString()));
    }

    private static int count(String text) {
        return Integer.parseInt(text.replaceAll("[^0-9]", ""));
    }
}
