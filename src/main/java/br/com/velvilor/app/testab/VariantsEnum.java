/*
 * Ids for A/B test variants, stored in preferences and looked up by id.
 */
package br.com.velvilor.app.testab;

public enum VariantsEnum {
    REFERENCE_VARIANT("reference_variant"),
    VARIANT_DEFAULT("variant_default"),
    VARIANT_V1("variant_v1"),
    VARIANT_V2("variant_v2"),
    VARIANT_V3("variant_v3"),
    VARIANT_V4("variant_v4"),
    VARIANT_CUSTOM_TIMELINE("variant_custom_timeline");

    private final String id;

    VariantsEnum(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Matching ignores case, and null or unknown ids fall back to REFERENCE_VARIANT. Callers
     * therefore cannot tell an unknown id from an explicit "reference_variant".
     */
    public static VariantsEnum getById(String id) {
        for (VariantsEnum value : values())
            if (value.getId().equalsIgnoreCase(id))
                return value;

        return REFERENCE_VARIANT;
    }

    @Override
    public String toString() {
        return "VariantsEnum{" +
                "id='" + id + '\'' +
                '}';
    }
}
