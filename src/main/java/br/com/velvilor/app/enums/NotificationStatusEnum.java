/*
 * Holds the numeric delivery status codes "0" to "2" and the read and unread action strings in one
 * enum.
 */
package br.com.velvilor.app.enums;

public enum NotificationStatusEnum {

    STATUS_CREATED("0"),
    STATUS_SENT("1"),
    STATUS_READ("2"),
    ACTION_READ("read"),
    ACTION_UNREAD("unread");

    private final String statusId;

    NotificationStatusEnum(String statusId) {
        this.statusId = statusId;
    }

    public String getStatusId() {
        return statusId;
    }

    /**
     * Uses a case-sensitive exact match with STATUS_SENT as the fallback: "2" gives STATUS_READ,
     * but "READ" or null gives STATUS_SENT.
     */
    public static NotificationStatusEnum getById(String id) {

        for (NotificationStatusEnum status : NotificationStatusEnum.values()) {
            if (status.getStatusId().equals(id)) {
                return status;
            }
        }

        return STATUS_SENT;
    }


}
