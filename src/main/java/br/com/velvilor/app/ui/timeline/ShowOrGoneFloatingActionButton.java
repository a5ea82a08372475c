/*
 * A lazily created singleton that holds one visibility flag for a floating action button, false at
 * first, and converts it to View.VISIBLE or View.GONE. Every caller of getInstance shares the same
 * flag.
 */
package br.com.velvilor.app.ui.timeline;

import android.view.View;

public final class ShowOrGoneFloatingActionButton {

    private static ShowOrGoneFloatingActionButton instance;
    private boolean visible = false;

    private ShowOrGoneFloatingActionButton() {
    }

    public static ShowOrGoneFloatingActionButton getInstance() {
        if (instance == null)
            instance = new ShowOrGoneFloatingActionButton();
        return instance;
    }

    public int getVisibility() {
        return isVisible() ? View.VISIBLE : View.GONE;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }
}
