/*
 * Holds one process-wide flag for whether the Android navbar is shown, and maps it to a View
 * visibility constant.
 */
package br.com.velvilor.app.business;

import android.view.View;

public final class ShowOrGoneNavbarAndroid {

    public static String navbarKey = "navbar_android";
    private static ShowOrGoneNavbarAndroid instance;
    private boolean show = false;

    public static ShowOrGoneNavbarAndroid getInstance() {
        if (instance == null) {
            instance = new ShowOrGoneNavbarAndroid();
        }
        return instance;
    }

    private ShowOrGoneNavbarAndroid() {
    }

    /**
     * Returns GONE until setShow(true) is called, because show starts false.
     */
    public int getVisibility() {
        return show ? View.VISIBLE : View.GONE;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public String toString() {
        return "ShowOrGoneNavbarAndroid{" +
                "show=" + show +
                '}';
    }
}
