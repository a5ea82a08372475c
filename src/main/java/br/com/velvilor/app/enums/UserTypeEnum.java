/*
 * Distinguishes administrator and regular users, each carrying a string type id.
 */
package br.com.velvilor.app.enums;

public enum UserTypeEnum {

    ADMIN("99"),
    USER("100");

    private final String typeId;

    UserTypeEnum(String typeId) {
        this.typeId = typeId;
    }

    /**
     * Matches the exact constant name, not the type id: "ADMIN" gives ADMIN, anything else,
     * including lower-case "admin", gives USER.
     */
    public static UserTypeEnum getByType(String type){
        for (UserTypeEnum ute : values()) if (ute.name().equals(type)) return ute;
        return USER;
    }

    public String getTypeId() {
        return typeId;
    }
}
