package br.com.velvilor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import br.com.velvilor.app.testab.PersonalizeTimelineHighlightTestAb;
import br.com.velvilor.app.testab.PersonalizedRelatedOffersTestAb;
import br.com.velvilor.app.testab.VariantsEnum;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.main.MainScreen;

/** The drawer's hidden A/B row opens the variant picker, which switches both tests' variants, kept at the next start. */
@RunWith(AppTestRunner.class)
public class SelectTestABActivityTest {

    @Test
    public void switchesTheHighlightAndRelatedOffersVariants() {
        MainActivity main = MainScreen.start();
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer).requireView()
                .findViewById(R.id.linear_layout_test_ab).performClick();
        Intent intent = MainScreen.started(main, SelectTestABActivity.class);
        PersonalizeTimelineHighlightTestAb highlight = PersonalizeTimelineHighlightTestAb.peekInstance();
        PersonalizedRelatedOffersTestAb related = PersonalizedRelatedOffersTestAb.peekInstance();
        try {
            SelectTestABActivity screen = Robolectric.buildActivity(SelectTestABActivity.class, intent).setup().get();
            // a fresh install is in the reference variants
            assertEquals(R.id.cb_highlight_reference_variant, ((RadioGroup) screen.findViewById(R.id.radio_group_highlight)).getCheckedRadioButtonId());
            assertEquals(R.id.cb_personalized_reference_variant,
                    ((RadioGroup) screen.findViewById(R.id.radio_group_personalized_related_offers)).getCheckedRadioButtonId());

            screen.findViewById(R.id.cb_highlight_variant).performClick();
            screen.findViewById(R.id.cb_personalized_related_offers).performClick();
            assertTrue(highlight.isCustomTimeline());
            assertTrue(related.isV1Variant());

            SelectTestABActivity again = Robolectric.buildActivity(SelectTestABActivity.class, intent).setup().get();
            assertEquals(R.id.cb_highlight_variant, ((RadioGroup) again.findViewById(R.id.radio_group_highlight)).getCheckedRadioButtonId());
            assertEquals(R.id.cb_personalized_related_offers,
                    ((RadioGroup) again.findViewById(R.id.radio_group_personalized_related_offers)).getCheckedRadioButtonId());

            // a signed-in user's next start keeps the pick: the remote config holds no variant
            MainScreen.loginRafael();
            MainScreen.start();
            assertTrue(highlight.isCustomTimeline());
        } finally {
            // the two tests are app-wide singletons: back to the reference variants for the other tests
            highlight.clearVariant();
            related.setVariant(VariantsEnum.REFERENCE_VARIANT.getId());
        }
    }
}
