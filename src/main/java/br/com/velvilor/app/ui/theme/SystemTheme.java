/*
 * A theme choice whose id makes AppCompat follow the device's night setting.
 */
package br.com.velvilor.app.ui.theme;

import androidx.appcompat.app.AppCompatDelegate;

public class SystemTheme implements IAppTheme {

    @Override
    public int getId() {
        return AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    }

}
