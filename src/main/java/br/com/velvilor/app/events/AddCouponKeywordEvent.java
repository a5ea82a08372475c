package br.com.velvilor.app.events;

/**
 * Asks to follow a coupon store or category: its label, type id ("0" for a category) and type name.
 */
public class AddCouponKeywordEvent {
    private final String label;
    private final String typeId;
    private final String typeName;

    public AddCouponKeywordEvent(String label, String typeId, String typeName) {
        this.label = label;
        this.typeId = typeId;
        this.typeName = typeName;
    }

    public String getLabel() {
        return label;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }
}
