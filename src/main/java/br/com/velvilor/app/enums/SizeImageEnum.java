/*
 * Gives image sizes as strings; user avatars and comment images both use "100".
 */
package br.com.velvilor.app.enums;

public enum SizeImageEnum {
    USER_AVATAR("100"),
    IMAGE_COMMENTS("100");

    private final String size;

    SizeImageEnum(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }
}
