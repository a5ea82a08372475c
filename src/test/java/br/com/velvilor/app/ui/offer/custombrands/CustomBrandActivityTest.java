/*
 * Tests the brand landing with the same extras the search screen's brands row uses: a recommended
 * brand, parsed from the remote-config JSON shape, wrapped in a Bundle. With the brand, the screen
 * lists that brand's offers under its name. Without one, it closes.
 */
package br.com.velvilor.app.ui.offer.custombrands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.models.RecommendedBrand;
import br.com.velvilor.app.ui.offer.filtered.Sessions;

/** A recommended brand's landing, opened as the search screen's brands row opens it. */
@RunWith(AppTestRunner.class)
public class CustomBrandActivityTest {

    @Test
    public void listsTheBrandsOffers() {
        Sessions.visitor();
        // As Splash stores the brands of the remote config.
        RecommendedBrand brand = new Gson().fromJson("{\"brand_name\": \"Samsung\", \"brand_name_param\": \"samsung\","
                + " \"brand_url_offers\": \"/v3/landings/brands/samsung/offers\"}", RecommendedBrand.class);
        // The brand travels as a Parcelable inside a Bundle, and that Bundle is itself the intent
        // extra, so the activity has to unwrap two levels.
        Bundle bundle = new Bundle();
        bundle.putParcelable("key.BUNDLE_RECOMMENDED_BRANDS", brand);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomBrandActivity.class)
                .putExtra("br.com.BRANDS_VIEW_HOLDER", bundle);
        CustomBrandActivity screen = Robolectric.buildActivity(CustomBrandActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvHighOffers);
        // Waits for the three offers the server returns for this brand's offers path.
        Idle.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Smartphone Samsung Galaxy A55 5G 256GB Azul Escuro", Sessions.titles(list).get(0));
        // The action bar title comes from the brand's brand_name.
        assertEquals("Samsung", screen.getSupportActionBar().getTitle());
    }

    @Test
    public void closesWithoutABrand() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomBrandActivity.class)
                .putExtra("br.com.BRANDS_VIEW_HOLDER", new Bundle());
        // Only create() is run, because the screen is expected to finish during onCreate when the
        // bundle holds no brand.
        CustomBrandActivity screen = Robolectric.buildActivity(CustomBrandActivity.class, intent).create().get();
        assertTrue(screen.isFinishing());
    }
}
