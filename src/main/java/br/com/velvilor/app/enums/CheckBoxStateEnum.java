/*
 * Maps a three-state checkbox to the integer ids -1, 0 and 1.
 */
package br.com.velvilor.app.enums;

public enum CheckBoxStateEnum {

    INDETERMINATE(-1),
    UNCHECKED(0),
    CHECKED(1);

    private final int id;

    CheckBoxStateEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Unknown ids fall back to UNCHECKED, so getById(-1) gives INDETERMINATE but getById(2) gives
     * UNCHECKED.
     */
    public static CheckBoxStateEnum getById(int id) {

        for (CheckBoxStateEnum param : CheckBoxStateEnum.values()) {
            if (param.getId() == id) {
                return param;
            }
        }

        return UNCHECKED;
    }

    @Override
    public String toString() {
        return "CheckBoxStateEnum{" +
                "id=" + id +
                '}';
    }
}
