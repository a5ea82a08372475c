package br.com.velvilor.app.popup.enums;

/**
 * User actions on an offer that count towards the share popup.
 */
public enum ActionTypesEnum {
    LIKE,
    COMMENT,
    GO_STORE,
    REVIEWS,
    TURN_COMMENT_NOTIFICATIONS,
    WISHLIST_ADD_TERMS
}
