package br.com.velvilor.app.ui.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.smartcard.SmartCardsList;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.RoomDatabaseRepo;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.main.MainScreen;

/** Each of Main's four timeline tabs loads the stand-in's offers and pages on. */
@RunWith(AppTestRunner.class)
public class TimelineTabsTest {

    /** Lets answers and the screens' short delays (postDelayed) run until the condition holds. */
    public static void until(BooleanSupplier condition) {
        Idle.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The offer list of Main's tab n, once it shows at least min offers. */
    public static RecyclerView tab(MainActivity main, int tab, int min) {
        ViewPager2 pager = main.findViewById(R.id.viewPager_main);
        pager.setCurrentItem(tab, false);
        RecyclerView[] list = new RecyclerView[1];
        until(() -> {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("f" + tab);
            list[0] = fragment == null || fragment.getView() == null ? null : find(fragment.getView());
            return list[0] != null && list[0].getAdapter() != null && offers(list[0]).size() >= min;
        });
        return list[0];
    }

    /** The outermost list in a view tree. */
    static RecyclerView find(View root) {
        ArrayDeque<View> views = new ArrayDeque<>(List.of(root));
        while (!views.isEmpty()) {
            View view = views.poll();
            if (view instanceof RecyclerView) return (RecyclerView) view;
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views.add(((ViewGroup) view).getChildAt(i));
            }
        }
        return null;
    }

    /** The offers a timeline adapter shows, in order (read from its rows). */
    public static List<OfferObject> offers(RecyclerView list) {
        try {
            for (Field field : list.getAdapter().getClass().getDeclaredFields()) {
                if (field.getType() == SmartCardsList.class) {
                    field.setAccessible(true);
                    return ((SmartCardsList) field.get(list.getAdapter())).getOffers();
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no rows in " + list.getAdapter());
    }

    static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        for (OfferObject offer : offers(list)) ids.add(offer.getOfferIdValue());
        return ids;
    }

    /** Lays the list out and scrolls it to its end, which asks for the next page. */
    public static void scrollToEnd(RecyclerView list) {
        layout(list);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        list.scrollBy(0, 10);
    }

    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    static void assertDistinct(List<String> ids) {
        assertEquals(ids.toString(), ids.size(), new HashSet<>(ids).size());
    }

    /** The bound view of the first offer card of a list. */
    public static View firstCard(RecyclerView list) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.likeButton) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no offer card shown");
    }

    @Test
    public void highlightedShowsTheNewestOffersWithTheBannersAndPagesOn() {
        RecyclerView list = tab(MainScreen.start(), 0, 20);
        assertEquals("7001", ids(list).get(0));
        assertEquals(20, offers(list).size());
        // Six server banners among them, each drawn by its own row; a closed one stays away
        // from the reloaded list.
        assertEquals(26, list.getAdapter().getItemCount());
        list.scrollToPosition(3);
        layout(list);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.closeButton).performClick();
        until(() -> list.getAdapter().getItemCount() == 25);
        assertTrue(HawkUtil.get("closedBanner", new ArrayList<>()).contains("simple-cupons"));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 30000);
        assertTrue(list.getChildCount() >= 25);

        scrollToEnd(list);
        until(() -> offers(list).size() > 20);
        assertEquals("7021", ids(list).get(20));
        assertDistinct(ids(list));
    }

    @Test
    public void recentsShowsTenAndPagesByCursor() {
        RecyclerView list = tab(MainScreen.start(), 1, 10);
        assertEquals("7001", ids(list).get(0));
        assertEquals(10, offers(list).size());

        scrollToEnd(list);
        until(() -> offers(list).size() >= 20);
        assertEquals("7011", ids(list).get(10));
        assertDistinct(ids(list));

        // Back from an offer's detail, which kept its changed copy: only that row changes.
        OfferObject changed = new Gson().fromJson(new Gson().toJson(offers(list).get(2)), OfferObject.class);
        changed.setOfferLikes("999");
        RoomDatabaseRepo.getInstance().saveOffer(changed);
        until(() -> "999".equals(offers(list).get(2).getOfferLikes()));
        assertEquals(20, offers(list).size());
    }

    @Test
    public void inHighShowsTheMostLikedAndFiltersByPeriod() {
        RecyclerView list = tab(MainScreen.start(), 2, 10);
        assertEquals("7028", ids(list).get(0));
        assertEquals("3", offers(list).get(0).getOfferStatus());

        layout(list);
        // laying the list out may ask for its next page: let that answer come before the period changes
        Idle.forPendingAnswers();
        list.getChildAt(0).findViewById(R.id.container_today).performClick();
        until(() -> !offers(list).isEmpty() && "7004".equals(ids(list).get(0)));
        for (OfferObject offer : offers(list)) assertTrue(offer.getOfferIdValue(), offer.getOfferIdValue().compareTo("7011") <= 0);
    }

    @Test
    public void lowestPriceShowsOffersAtTheirLowestPriceWithoutRepeatsWhenPaging() {
        RecyclerView list = tab(MainScreen.start(), 3, 10);
        assertEquals("7001", ids(list).get(0));
        assertEquals("7002", ids(list).get(1));

        // 21 offers at their lowest price: a page of 20, then the next page brings the last one
        until(() -> offers(list).size() >= 20);
        scrollToEnd(list);
        until(() -> offers(list).size() > 20);
        assertEquals(21, offers(list).size());
        assertEquals("7050", ids(list).get(20));
        assertDistinct(ids(list));
    }
}
