/*
 * Stores the chosen theme's night-mode id in a LocalPreferencesRepository and applies it as
 * AppCompatDelegate's default night mode, which affects the whole process. saveTheme writes the id
 * first and then applies it. applySavedTheme and getTheme both read the stored id, and they fall
 * back to the follow-system id when nothing has been saved yet. Instances are obtained only
 * through create, because the constructor is private.
 */
package br.com.velvilor.app.ui.theme;

import androidx.appcompat.app.AppCompatDelegate;

import br.com.velvilor.app.enums.ThemeEnum;
import br.com.velvilor.app.repository.LocalPreferencesRepository;

public class ThemeManager {

    private final LocalPreferencesRepository repository;

    private ThemeManager(LocalPreferencesRepository repository) {
        this.repository = repository;
    }

    private int getSavedThemeId() {
        return this.repository.getInt("br.com.THEME_MANAGER_VELVILOR", new SystemTheme().getId());
    }

    public void saveTheme(IAppTheme theme) {
        this.repository.putInt("br.com.THEME_MANAGER_VELVILOR", theme.getId());
        this.applyNightMode(theme.getId());
    }

    private void applyNightMode(int appTheme) {
        AppCompatDelegate.setDefaultNightMode(appTheme);
    }

    public static ThemeManager create(LocalPreferencesRepository repository) {
        return new ThemeManager(repository);
    }

    public void applySavedTheme() {
        this.applyNightMode(this.getSavedThemeId());
    }
    public ThemeEnum getTheme() {
        return ThemeEnum.getById(this.getSavedThemeId());
    }

}
