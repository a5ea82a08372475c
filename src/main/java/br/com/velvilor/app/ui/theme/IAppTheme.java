/*
 * A theme choice, identified by the AppCompat night-mode constant it returns.
 */
package br.com.velvilor.app.ui.theme;

public interface IAppTheme {

    int getId();

}
