/*
 * Tests, one per tab, of the button that counts offers newer than the list's first one. First, an
 * idle 31 s passes a poll with nothing new, and the button must stay hidden. Then a copy of seed
 * offer "7001" is put into the server's offer map with the current time as its publishing time.
 * The main looper is advanced one 30 s poll at a time until the button shows "1 nova oferta".
 * Tapping it must reload the list with the new offer first and "7001" second. The copy is always
 * removed again in finally.
 */
package br.com.velvilor.app.ui.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.main.ServerState;

/**
 * "Destaques" and "Recentes" ask every 30 s how many offers are newer than their first one;
 * once some are, a button shows the count, and tapping it reloads the list with them on top.
 */
@RunWith(AppTestRunner.class)
public class NewOffersButtonTest {

    /**
     * The id given to the copied offer. The test removes it again afterwards.
     */
    private static final String NEW_OFFER = "7999";

    @Test
    public void highlightsShowTheNewOffersButtonAndReloadOnItsTap() throws Exception {
        pollShowsTheButtonAndItsTapReloads(0, R.id.btnLoadmore);
    }

    @Test
    public void recentsShowTheNewOffersButtonAndReloadOnItsTap() throws Exception {
        pollShowsTheButtonAndItsTapReloads(1, R.id.btnLoadMoreRecent);
    }

    private static void pollShowsTheButtonAndItsTapReloads(int tab, int buttonId) throws Exception {
        MainActivity main = MainScreen.start();
        RecyclerView list = TimelineTabsTest.tab(main, tab, 10);
        // ViewPager2's FragmentStateAdapter tags its fragments "f" plus the item id, which is why
        // the helper's lookup works.
        Button button = main.getSupportFragmentManager().findFragmentByTag("f" + tab).requireView().findViewById(buttonId);
        // a poll while nothing is newer shows no button
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        Idle.forPendingAnswers();
        // assertNotEquals accepts GONE as well as INVISIBLE.
        assertNotEquals(View.VISIBLE, button.getVisibility());

        Object store = ServerState.store();
        Map<String, Object> offers = ServerState.get("offers");
        // The map is changed only while holding the monitor of the object that ServerState.store()
        // returns.
        synchronized (store) {
            offers.put(NEW_OFFER, newOffer(offers.get("7001")));
        }
        try {
            TimelineTabsTest.until(() -> {
                // Each wait step advances the clock by one poll period, so the next poll can see
                // the new offer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
                return button.getVisibility() == View.VISIBLE;
            });
            // With one new offer, the label uses the singular form.
            assertEquals("1 nova oferta", button.getText().toString());

            button.performClick();
            // The list is checked for emptiness before index 0 is read, because the reload may
            // empty the list first.
            TimelineTabsTest.until(() -> !TimelineTabsTest.offers(list).isEmpty() && NEW_OFFER.equals(TimelineTabsTest.ids(list).get(0)));
            assertNotEquals(View.VISIBLE, button.getVisibility());
            // The earlier first offer now follows the new one.
            assertEquals("7001", TimelineTabsTest.ids(list).get(1));
        } finally {
            synchronized (store) {
                offers.remove(NEW_OFFER);
            }
        }
    }

    /** A copy of a seed offer, published just now. */
    private static Object newOffer(Object seed) throws ReflectiveOperationException {
        // The copy is built through the no-argument constructor, made accessible because it may
        // not be public.
        var constructor = seed.getClass().getDeclaredConstructor();
        constructor.setAccessible(true);
        Object offer = constructor.newInstance();
        for (Field field : seed.getClass().getDeclaredFields()) {
            // Static fields belong to the class, so they are skipped.
            if (Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            // This is a shallow copy: reference fields still point at the seed's objects. likedBy
            // gets its own set below so that likes are not shared with 7001.
            field.set(offer, field.get(seed));
        }
        ServerState.field(offer.getClass(), "id").set(offer, NEW_OFFER);
        ServerState.field(offer.getClass(), "likedBy").set(offer, new LinkedHashSet<String>());
        // Publishing it now makes it newer than the first offer the list shows, so the poll counts
        // it.
        ServerState.field(offer.getClass(), "publishedAt").set(offer, System.currentTimeMillis());
        return offer;
    }
}
