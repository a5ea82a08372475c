/*
 * Two suggestion modes, each tied to a numeric type id, with a reverse lookup from id to mode.
 */
package br.com.velvilor.app.ui.wishlist;

public enum SuggestionTypeEnum {

    SUGGESTIONS_DEFAULT(200),
    SUGGESTIONS_AUTOCOMPLETE(201);

    private final int typeId;

    SuggestionTypeEnum(int id) {
        this.typeId = id;
    }

    /**
     * This is a linear scan over all values. Any unknown id, such as 999, falls back to
     * SUGGESTIONS_DEFAULT rather than returning null.
     */
    public static SuggestionTypeEnum getByTypeId(int id) {
        for (SuggestionTypeEnum value : SuggestionTypeEnum.values()) {
            if (value.getTypeId() == id) {
                return value;
            }
        }
        return SUGGESTIONS_DEFAULT;
    }

    public int getTypeId() {
        return typeId;
    }

    @Override
    public String toString() {
        return "SuggestionTypeEnum{" +
                "typeId=" + typeId +
                '}';
    }
}
