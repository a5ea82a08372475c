/*
 * Stores and reads the personalized-timeline variant in local preferences. A missing key reads as
 * variant_default. Ids that getById does not recognise map to REFERENCE_VARIANT, so both checks
 * then return false.
 */
package br.com.velvilor.app.testab;

import br.com.velvilor.app.repository.local.ILocalPreferences;

public class PersonalizeTimelineHighlightTestAb {
    private static PersonalizeTimelineHighlightTestAb instance;
    private final ILocalPreferences localPreferences;


    public PersonalizeTimelineHighlightTestAb(ILocalPreferences localPreferences) {
        this.localPreferences = localPreferences;
    }

    /**
     * Only the first caller's preferences are kept; peekInstance returns null until this has run
     * once.
     */
    public static PersonalizeTimelineHighlightTestAb getInstance(ILocalPreferences localPreferences) {
        if (instance == null)
            instance = new PersonalizeTimelineHighlightTestAb(localPreferences);

        return instance;
    }

    public boolean isCustomTimeline() {
        // The stored id is matched case-insensitively, so "VARIANT_CUSTOM_TIMELINE" also counts as
        // the custom timeline.
        VariantsEnum variant = VariantsEnum.getById(localPreferences.getString("personalized_timeline", VariantsEnum.VARIANT_DEFAULT.getId()));

        return variant == VariantsEnum.VARIANT_CUSTOM_TIMELINE;
    }

    public boolean isDefaultVariant() {
        VariantsEnum variant = VariantsEnum.getById(localPreferences.getString("personalized_timeline", VariantsEnum.VARIANT_DEFAULT.getId()));

        return variant == VariantsEnum.VARIANT_DEFAULT;
    }

    public static PersonalizeTimelineHighlightTestAb peekInstance() {
        return instance;
    }

    public void clearVariant() {
        localPreferences.removeKey("personalized_timeline");
    }

    /**
     * The stored value is always a known id: "Variant_Default" is saved as "variant_default", and
     * an unknown string is saved as "reference_variant".
     */
    public void setVariant(String variant) {
        VariantsEnum variantsEnum = VariantsEnum.getById(variant);
        localPreferences.putString("personalized_timeline", variantsEnum.getId());
    }
}
