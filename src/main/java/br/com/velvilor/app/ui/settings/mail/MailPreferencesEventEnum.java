/*
 * Maps an e-mail option id and a switch state to an analytics event name. Each option entry pairs
 * an enable suffix and a disable suffix with a MailOptionsEnum id. getEvent finds the entry by id
 * and prefixes the chosen suffix with the enable string of one of the two entries whose id is -1.
 */
package br.com.velvilor.app.ui.settings.mail;

import br.com.velvilor.app.enums.MailOptionsEnum;

public enum MailPreferencesEventEnum {
    COMMENT_MY_OFFER("__comment_my_offer", "__no_comment_my_offer", MailOptionsEnum.COMMENT_RECEIVED.getId()),
    TAG_ME_MY_OFFER("__tag_me_my_offer", "__no_tag_me_my_offer", MailOptionsEnum.COMMENT_MARKED.getId()),
    REPLY_ME_MY_OFFER("__reply_me_my_offer", "__no_reply_me_my_offer", MailOptionsEnum.COMMENT_REPLIED.getId()),
    COMMENT_MY_POST("__comment_my_post", "__no_comment_my_post", MailOptionsEnum.THREAD_REPLIED.getId()),
    TAG_ME_MY_POST("__tag_me_my_post", "__no_tag_me_my_post", MailOptionsEnum.THREAD_MARKED.getId()),
    WISHLIST("__wishlist", "__no_wishlist", MailOptionsEnum.WISHLIST_PRODUCT.getId()),
    OFFER_SUGGESTION("__offer_suggestion", "__no_offer_suggestion", MailOptionsEnum.WISHLIST_HIDDEN.getId()),
    COUPON_WISHLIST("__cupon_wishlist", "__no_cupon_wishlist", MailOptionsEnum.WISHLIST_COUPON.getId()),
    DIRECT_MESSAGE("__direct_message","__no_direct_message", MailOptionsEnum.MESSAGE_RECEIVED.getId()),
    /**
     * These two entries only supply the prefix, and their -1 id matches in getEvent only if a
     * caller passes -1.
     */
    EMAIL_NOTIFICATIONS("email_notifications", "", -1),
    EMAIL_NOTIFICAT("email_notificat", "", -1);

    private final String enable;
    private final String disable;
    private final int foreignId;

    MailPreferencesEventEnum(String enable, String disable, int foreignId) {
        this.enable = enable;
        this.disable = disable;
        this.foreignId = foreignId;
    }

    public String getDisable() {
        return disable;
    }

    public String getEnable() {
        return enable;
    }

    public int getForeignId() {
        return foreignId;
    }

    public static String getEvent(int mailOption, boolean isChecked) {
        // The reply option gets the shorter prefix: COMMENT_REPLIED checked gives
        // "email_notificat__reply_me_my_offer", while COMMENT_RECEIVED checked gives
        // "email_notifications__comment_my_offer".
        if(mailOption == REPLY_ME_MY_OFFER.getForeignId()){
            return EMAIL_NOTIFICAT.getEnable() + (isChecked ? REPLY_ME_MY_OFFER.getEnable() : REPLY_ME_MY_OFFER.getDisable());
        }
        // Returns the first entry in declaration order with a matching id; an id that matches no
        // entry yields an empty string.
        for (MailPreferencesEventEnum mailEvent : MailPreferencesEventEnum.values()) {
            if (mailEvent.getForeignId() == mailOption){
                return EMAIL_NOTIFICATIONS.getEnable() + (isChecked ? mailEvent.getEnable() : mailEvent.getDisable());
            }
        }
        return "";
    }

    @Override
    public String toString() {
        return "LogEventsEnum{" +
                "enable='" + enable + '\'' +
                ", disable='" + disable + '\'' +
                ", foreignId=" + foreignId +
                '}';
    }
}
