/*
 * Lists e-mail notification options, each with an integer id equal to its declaration position and
 * a string name used for lookup.
 */
package br.com.velvilor.app.enums;

public enum MailOptionsEnum {

    THREAD_REPLIED(0, "thread_replied"),
    THREAD_MARKED(1, "thread_marked"),
    COMMENT_RECEIVED(2, "comment_received"),
    COMMENT_MARKED(3, "comment_marked"),
    COMMENT_REPLIED(4, "comment_replied"),
    WISHLIST_PRODUCT(5, "wishlist_product"),
    WISHLIST_HIDDEN(6, "wishlist_hidden"),
    MESSAGE_RECEIVED(7, "message_received"),
    WISHLIST_COUPON(8, "wishlist_coupon");

    /**
     * Ids are explicit, 0 to 8, and nothing looks constants up by id; reordering the constants
     * leaves each id unchanged.
     */
    private final int id;
    private final String name;

    MailOptionsEnum(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches names case-sensitively and returns THREAD_REPLIED when nothing matches, so
     * "Wishlist_Coupon" or null gives THREAD_REPLIED rather than WISHLIST_COUPON.
     */
    public static MailOptionsEnum getByOption(String option) {

        for (MailOptionsEnum param : MailOptionsEnum.values()) {
            if (param.getName().equals(option)) {
                return param;
            }
        }

        return THREAD_REPLIED;
    }

    @Override
    public String toString() {
        return "MailPreferencesEnum{" +
                "action='" + name + '\'' +
                '}';
    }
}
