/*
 * A theme choice whose id forces AppCompat's light, non-night mode.
 */
package br.com.velvilor.app.ui.theme;

import androidx.appcompat.app.AppCompatDelegate;

public class LightTheme implements IAppTheme {

    @Override
    public int getId() {
        return AppCompatDelegate.MODE_NIGHT_NO;
    }

}
