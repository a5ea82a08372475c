/*
 * Describes the reactions a user can give, each with a numeric id, two drawable resources and a
 * Portuguese label for display. Lookups by id or by constant name return REMOVED, the unselected
 * reaction, when nothing matches, so callers can treat it as the no-reaction state.
 */
package br.com.velvilor.app.enums;

import androidx.annotation.NonNull;

import br.com.velvilor.app.R;

public enum RatingTypeEnum {

    /**
     * For every constant the adaptive and small image arguments are the same drawable, so both
     * getters return equal values.
     */
    BAD(0, R.drawable.emoji_happy_160px, R.drawable.emoji_happy_160px, "Pode melhorar"),
    GREAT(1, R.drawable.emoji_very_happy_160px, R.drawable.emoji_very_happy_160px, "Legal"),
    AMAZING(2, R.drawable.emoji_money_160px, R.drawable.emoji_money_160px, "Incrível"),
    REMOVED(3, R.drawable.emoji_unselected, R.drawable.emoji_unselected, "Reagir");

    private final int id;
    private final int resImageAdaptive;
    private final int resImageSmall;
    private final String description;

    RatingTypeEnum(int id, int resImageAdaptive, int resImageSmall, String description) {
        this.id = id;
        this.resImageAdaptive = resImageAdaptive;
        this.resImageSmall = resImageSmall;
        this.description = description;
    }

    /**
     * Linear scan on id; 3 and any unknown number such as -1 both give REMOVED.
     */
    public static RatingTypeEnum getRatingById(int id) {
        for(RatingTypeEnum rte: values()) if (rte.getId() == id) return rte;
        return REMOVED;
    }

    /**
     * Matches the constant name, not the label, ignoring case: "amazing" gives AMAZING, while
     * "Legal" gives REMOVED.
     */
    public static RatingTypeEnum getRatingById(String name) {
        for(RatingTypeEnum rte: values()) if (rte.name().equalsIgnoreCase(name)) return rte;
        return REMOVED;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getResImageAdaptive() {
        return resImageAdaptive;
    }

    public int getResImageSmall() {
        return resImageSmall;
    }

    @NonNull
    @Override
    public String toString() {
        return "RatingTypeEnum{" +
                "id=" + id +
                ", resImageAdaptative=" + resImageAdaptive +
                ", resImageSmall=" + resImageSmall +
                ", description='" + description + '\'' +
                '}';
    }
}
