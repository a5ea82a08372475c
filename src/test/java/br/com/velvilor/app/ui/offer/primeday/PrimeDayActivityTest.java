/*
 * A Robolectric test of PrimeDayActivity, built with no extras while a visitor session is open. It
 * waits until the landing list holds its seven seeded offers and checks the first two titles in
 * order. It then taps the second card and expects an OfferDetailActivity intent carrying that
 * offer's id and a "prime_day" campaign extra.
 */
package br.com.velvilor.app.ui.offer.primeday;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.ui.offer.filtered.Sessions;

/** The seasonal-sale landing, as the search start screen opens it. */
@RunWith(AppTestRunner.class)
public class PrimeDayActivityTest {

    @Test
    public void listsTheLandingAndOpensAnOffer() {
        Sessions.visitor();
        // This screen needs no intent extras; what it lists comes from the server.
        PrimeDayActivity screen = Robolectric.buildActivity(PrimeDayActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvHighOffers);
        Idle.until(() -> list.getAdapter().getItemCount() == 7);
        // titles() lays the list out, which creates the child rows tapped below.
        List<String> titles = Sessions.titles(list);
        assertEquals("Cerveja Heineken Long Neck 330ml - Pack com 24", titles.get(0));
        assertEquals("Kindle 11ª Geração 16GB com Iluminação Embutida", titles.get(1));

        // Row 1 is the second offer, whose id the detail intent must carry.
        list.getChildAt(1).findViewById(R.id.card).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7007", detail.getStringExtra("offerId"));
        // Offers opened from this landing are tagged with the campaign, besides their id.
        assertEquals("prime_day", detail.getStringExtra("campaign"));
    }
}
