package br.com.velvilor.app.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

import br.com.velvilor.app.events.DrawerItemClickedEvent;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.utils.EventBusUtil;

/** Settings as Main's drawer opens it (item 3), and the screens its rows start. */
public final class SettingsRows {

    private SettingsRows() {
    }

    public static SettingsActivity open() {
        MainActivity main = MainScreen.start();
        EventBusUtil.getInstance().post(new DrawerItemClickedEvent("settings", 3));
        return build(SettingsActivity.class, MainScreen.started(main, SettingsActivity.class));
    }

    public static <T extends Activity> T build(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the view and returns the intent it started, which must be for the given screen. */
    public static Intent tap(Activity screen, int viewId, Class<?> next) {
        screen.findViewById(viewId).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
