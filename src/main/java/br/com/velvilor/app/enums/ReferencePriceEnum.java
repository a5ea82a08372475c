/*
 * Turns a numeric price zone into a verdict with a Portuguese message for the user, ranging from
 * incredible through good to can improve.
 */
package br.com.velvilor.app.enums;

import androidx.annotation.NonNull;

public enum ReferencePriceEnum {

    NOT_SET(0, "Sem referencia"),
    AMAZING(1, "Oba, o preço está incrível!"),
    GOOD(2, "Oba, o preço está bom!"),
    CAN_IMPROVE(3, "Poxa, o preço pode melhorar.");

    private final int zone;
    private final String description;

    ReferencePriceEnum(int zone, String description){
        this.zone = zone;
        this.description = description;
    }

    /**
     * Uses a switch rather than scanning values(), so zone 0, negative numbers and anything above
     * 3 all map to NOT_SET.
     */
    public static ReferencePriceEnum getByZone(int zone){
        switch (zone){
            case 1: return AMAZING;
            case 2: return GOOD;
            case 3: return CAN_IMPROVE;
            default: return NOT_SET;
        }
    }

    public String getDescription() {
        return description;
    }

    public int getZone() {
        return zone;
    }

    @NonNull
    @Override
    public String toString() {
        return "ReferencePriceEnum{" +
                "zone=" + zone +
                ", text='" + description + '\'' +
                '}';
    }
}
