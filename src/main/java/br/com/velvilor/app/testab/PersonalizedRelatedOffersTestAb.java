/*
 * Stores and reads the personalized related-offers variant in local preferences. A missing key
 * reads as reference_variant.
 */
package br.com.velvilor.app.testab;

import br.com.velvilor.app.repository.local.ILocalPreferences;

public class PersonalizedRelatedOffersTestAb {

    private final ILocalPreferences localPreferences;

    private static PersonalizedRelatedOffersTestAb instance;

    public PersonalizedRelatedOffersTestAb(ILocalPreferences localPreferences) {
        this.localPreferences = localPreferences;
    }

    /**
     * Only the first caller's preferences are kept; peekInstance returns null before the first
     * call.
     */
    public static PersonalizedRelatedOffersTestAb getInstance(ILocalPreferences localPreferences) {
        if (instance == null)
            instance = new PersonalizedRelatedOffersTestAb(localPreferences);

        return instance;
    }

    /**
     * Only an id matching variant_v1, ignoring case, returns true.
     */
    public boolean isV1Variant() {
        VariantsEnum variant = VariantsEnum.getById(localPreferences.getString("br.com.KEY_PERSONALIZED_RELATED_OFFERS", VariantsEnum.REFERENCE_VARIANT.getId()));

        return variant == VariantsEnum.VARIANT_V1;
    }

    public static PersonalizedRelatedOffersTestAb peekInstance() {
        return instance;
    }

    /**
     * Saved through getById, so "VARIANT_V1" is stored as "variant_v1" and unknown text as
     * "reference_variant".
     */
    public void setVariant(String variant) {
        VariantsEnum variantsEnum = VariantsEnum.getById(variant);
        localPreferences.putString("br.com.KEY_PERSONALIZED_RELATED_OFFERS", variantsEnum.getId());
    }
}
