/*
 * Holds one constant per code string, and getByCode scans them in declaration order.
 */
package br.com.velvilor.app.models.offer;

/**
 * Validation errors the server reports for an offer suggestion, found by their code. An unknown
 * code is a GENERIC_ERROR.
 */
public enum OfferErrorEnum {

    OFFER_TITLE_REQUIRED("offer_title_required"),
    OFFER_PRICE_REQUIRED("offer_price_required"),
    OFFER_URL_REQUIRED("offer_url_required"),
    OFFER_TITLE_LENGTH("offer_title_length"),
    OFFER_COUPON_LENGTH("offer_coupon_length"),
    OFFER_CUSTOMER_NOT_ALLOWED("offer_customer_not_allowed"),
    DAILY_LIMIT_EXCEEDED("daily_limit_exceeded"),
    GENERIC_ERROR("generic_error");

    private final String code;

    OfferErrorEnum(String code) {
        this.code = code;
    }

    /**
     * The match ignores case, so "OFFER_TITLE_REQUIRED" finds OFFER_TITLE_REQUIRED. A null code
     * matches no constant, since equalsIgnoreCase returns false for null, and falls through to
     * GENERIC_ERROR, as does "generic_error" itself.
     */
    public static OfferErrorEnum getByCode(String code) {
        for (OfferErrorEnum error : values()) {
            if (error.code.equalsIgnoreCase(code)) {
                return error;
            }
        }
        return GENERIC_ERROR;
    }

    @Override
    public String toString() {
        return "OfferErrorEnum{" +
                "code='" + code + '\'' +
                '}';
    }
}
