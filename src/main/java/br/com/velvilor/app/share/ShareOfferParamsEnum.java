/*
 * Keys for the shared-offer Bundle; getName gives the key string that ShareAction uses, and
 * toString wraps it for logging.
 */
package br.com.velvilor.app.share;

public enum ShareOfferParamsEnum {
    USER_ID("custom_user_id"),
    ID("offer_id"),
    TITLE("offer_title"),
    CATEGORY("category_name"),
    SUBCATEGORY("subcategory_name"),
    COUPON_ID("cupom_id"),
    STORE_NAME("store_name");

    private final String name;

    ShareOfferParamsEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ShareOfferParamsEnum{" +
                "name='" + name + '\'' +
                '}';
    }
}
