/*
 * Lists the content kinds a notification can come from, with a case-insensitive lookup and two
 * convenience checks.
 */
package br.com.velvilor.app.enums;

public enum NotificationOriginEnum {

    COUPON("COUPON"),
    OFFER("OFFER"),
    MESSAGE("MESSAGE"),
    ARTICLE("ARTICLE"),
    THREAD("THREAD");

    private final String origin;

    NotificationOriginEnum(String origin) {
        this.origin = origin;
    }

    public String getOrigin() {
        return origin;
    }

    /**
     * Unknown or null types default to OFFER, and "thread" yields THREAD because case is ignored.
     */
    public static NotificationOriginEnum getByType(String type) {

        for (NotificationOriginEnum param : NotificationOriginEnum.values()) {
            if (param.getOrigin().equalsIgnoreCase(type)) {
                return param;
            }
        }

        return OFFER;
    }

    /**
     * Compares origin strings; since each constant's origin is distinct, this is true only for
     * OFFER.
     */
    public boolean isOffer(){
        return this.getOrigin().equals(OFFER.getOrigin());
    }

    public boolean isCoupon(){
        return this.getOrigin().equals(COUPON.getOrigin());
    }

    @Override
    public String toString() {
        return "NotificationType{" +
                "type='" + origin + '\'' +
                '}';
    }
}
