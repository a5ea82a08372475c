/*
 * Holds one notification's eight text values (its id, userId, message, type, href, status,
 * timestamp and from) as a plain mutable object with a getter and setter per field. Nothing is
 * parsed or validated. Unlike ListOffer it is not Parcelable and has no empty constructor, so
 * every instance is created by passing all eight values.
 */
package br.com.velvilor.app.models;

public class Notification {

    private String notificationId;
    private String userId;
    private String notificationMessage;
    private String notificationType;
    private String notificationHref;
    private String notificationStatus;
    /**
     * Kept as text exactly as given; no date parsing or time-zone handling happens here, so any
     * comparison or formatting is up to callers.
     */
    private String notificationTimestamp;
    private String notificationFrom;

    /**
     * Stores the eight arguments in the order listed with no checks, so nulls are accepted and
     * kept. Since every parameter is a String, arguments passed in the wrong order still compile
     * and land in the wrong fields.
     */
    public Notification(String notificationId, String userId, String notificationMessage, String notificationType, String notificationHref, String notificationStatus, String notificationTimestamp, String notificationFrom) {
        this.notificationId = notificationId;
        this.userId = userId;
        this.notificationMessage = notificationMessage;
        this.notificationType = notificationType;
        this.notificationHref = notificationHref;
        this.notificationStatus = notificationStatus;
        this.notificationTimestamp = notificationTimestamp;
        this.notificationFrom = notificationFrom;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public String getNotificationHref() {
        return notificationHref;
    }

    public void setNotificationHref(String notificationHref) {
        this.notificationHref = notificationHref;
    }

    public String getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public String getNotificationTimestamp() {
        return notificationTimestamp;
    }

    public void setNotificationTimestamp(String notificationTimestamp) {
        this.notificationTimestamp = notificationTimestamp;
    }

    public String getNotificationFrom() {
        return notificationFrom;
    }

    public void setNotificationFrom(String notificationFrom) {
        this.notificationFrom = notificationFrom;
    }
}
