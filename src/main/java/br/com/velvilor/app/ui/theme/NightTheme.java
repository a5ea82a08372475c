/*
 * A theme choice whose id forces AppCompat's night mode on.
 */
package br.com.velvilor.app.ui.theme;

import androidx.appcompat.app.AppCompatDelegate;

public class NightTheme implements IAppTheme {

    @Override
    public int getId() {
        return AppCompatDelegate.MODE_NIGHT_YES;
    }

}
