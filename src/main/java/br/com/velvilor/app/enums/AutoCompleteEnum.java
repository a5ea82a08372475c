/*
 * Pairs two autocomplete row kinds with integer ids.
 */
package br.com.velvilor.app.enums;

public enum  AutoCompleteEnum {

    CLEAR_HISTORY(1),
    SEARCH(2);

    private final int id;

    AutoCompleteEnum(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Any id other than 1 or 2 falls back to SEARCH, so getById(0) returns SEARCH just as
     * getById(2) does.
     */
    public static AutoCompleteEnum getById(int id) {

        for (AutoCompleteEnum param : AutoCompleteEnum.values()) {
            if (param.getId() == id) {
                return param;
            }
        }

        return SEARCH;
    }

    @Override
    public String toString() {
        return "AutoCompleteEnum{" +
                "id=" + id +
                '}';
    }
}
