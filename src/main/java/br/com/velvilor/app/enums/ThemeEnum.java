/*
 * Wraps the AppCompatDelegate night-mode constants so that a stored integer can be turned back
 * into a theme choice.
 */
package br.com.velvilor.app.enums;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;

public enum ThemeEnum {

    MODE_NIGHT_NO(AppCompatDelegate.MODE_NIGHT_NO),
    MODE_NIGHT_YES(AppCompatDelegate.MODE_NIGHT_YES),
    MODE_NIGHT_FOLLOW_SYSTEM(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

    private final int id;

    ThemeEnum(int id) {
        this.id = id;
    }

    /**
     * Any integer that is none of the three AppCompat modes, such as a stale stored value,
     * resolves to following the system setting.
     */
    public static ThemeEnum getById(int id) {
        for (ThemeEnum te : values()) if (te.getId() == id) return te;
        return MODE_NIGHT_FOLLOW_SYSTEM;
    }

    public int getId() {
        return id;
    }

    @NonNull
    @Override
    public String toString() {
        return "ModeNightEnum{" +
                "id=" + id +
                '}';
    }
}
