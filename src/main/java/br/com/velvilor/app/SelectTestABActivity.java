/*
 * Screen for choosing locally which variant of two A/B tests is active. onCreate inflates the
 * layout, installs the toolbar with an up button and then calls the two config methods. Each reads
 * the current variant from its test singleton and checks the matching radio button. Only then does
 * it attach a listener that writes the new choice back through setVariant. Choosing the home item
 * leaves the screen through onBackPressed.
 */
package br.com.velvilor.app;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import br.com.velvilor.app.databinding.ActivitySelectTestAbactivityBinding;
import br.com.velvilor.app.testab.PersonalizeTimelineHighlightTestAb;
import br.com.velvilor.app.testab.PersonalizedRelatedOffersTestAb;
import br.com.velvilor.app.testab.VariantsEnum;

public class SelectTestABActivity extends AppCompatActivity {

    private ActivitySelectTestAbactivityBinding binding;

    private void configPersonalizedRelatedOffers() {

        // The listener below captures this same instance, so later radio changes are written to
        // it.
        PersonalizedRelatedOffersTestAb testAb = PersonalizedRelatedOffersTestAb.peekInstance();

        // A V1 variant checks the related offers button. Every other state checks the reference
        // button.
        if (testAb.isV1Variant()) {
            binding.radioGroupPersonalizedRelatedOffers.check(R.id.cb_personalized_related_offers);
        } else {
            binding.radioGroupPersonalizedRelatedOffers.check(R.id.cb_personalized_reference_variant);
        }

        // The listener is attached after the initial check call, so setting the starting state
        // does not write a variant back.
        binding.radioGroupPersonalizedRelatedOffers.setOnCheckedChangeListener((group, checkedId) -> {
            // Any checked id other than the related offers button, including -1 when nothing is
            // checked, sets the reference variant.
            if (binding.radioGroupPersonalizedRelatedOffers.getCheckedRadioButtonId() == R.id.cb_personalized_related_offers) {
                testAb.setVariant(VariantsEnum.VARIANT_V1.getId());
            } else {
                testAb.setVariant(VariantsEnum.REFERENCE_VARIANT.getId());
            }
        });

    }

    private void configToolbar(final ActionBar actionBar) {
        // A null action bar is skipped, so the up button simply does not appear.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initPersonalizedTimelineHighlight() {
        final PersonalizeTimelineHighlightTestAb testAb = PersonalizeTimelineHighlightTestAb.peekInstance();

        // A custom timeline checks the highlight variant button. Any other state checks the
        // reference button.
        if (testAb.isCustomTimeline()) {
            binding.radioGroupHighlight.check(R.id.cb_highlight_variant);
        } else {
            binding.radioGroupHighlight.check(R.id.cb_highlight_reference_variant);
        }

        // As above, attaching the listener after check keeps the startup selection from calling
        // setVariant.
        binding.radioGroupHighlight.setOnCheckedChangeListener((group, i) -> {
            if (binding.radioGroupHighlight.getCheckedRadioButtonId() == R.id.cb_highlight_variant) {
                testAb.setVariant(VariantsEnum.VARIANT_CUSTOM_TIMELINE.getId());
            } else {
                testAb.setVariant(VariantsEnum.VARIANT_DEFAULT.getId());
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivitySelectTestAbactivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // This must run before configToolbar, because getSupportActionBar returns the bar
        // installed here.
        setSupportActionBar(findViewById(R.id.toolbar_details));

        configToolbar(getSupportActionBar());
        configPersonalizedRelatedOffers();
        initPersonalizedTimelineHighlight();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // android.R.id.home is the up button enabled in configToolbar. Returning true marks the
        // item as handled, so the superclass is not called.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
