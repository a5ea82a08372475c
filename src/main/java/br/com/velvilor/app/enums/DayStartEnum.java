/*
 * Pairs each day-range option with an integer: ALL_DAY 0, TODAY 1 and WEEK 7; there is no reverse
 * lookup.
 */
package br.com.velvilor.app.enums;

public enum DayStartEnum {

    ALL_DAY(0),
    TODAY(1),
    WEEK(7);

    private final int dayStartValue;

    DayStartEnum(int dayStartValue) {
        this.dayStartValue = dayStartValue;
    }

    public int getDayStartValue() {
        return dayStartValue;
    }

    @Override
    public String toString() {
        return "DayStartEnum{" +
                "dayStartValue=" + dayStartValue +
                '}';
    }
}
