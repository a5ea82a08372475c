package br.com.velvilor.app.ui.offer.detail;

/**
 * Special price values the server uses instead of a real price: 0 means free, 0.01 in the price
 * field means a coupon and 0.01 in the old-price field means "from this value".
 */
public enum PriceTypeEnum {

    FREE(0.0),
    COUPON(0.01),
    FROM_THE_VALUE(0.01);

    private final double value;

    PriceTypeEnum(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
