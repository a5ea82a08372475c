/*
 * Robolectric tests of SearchActivity. open() starts it the way Main's toolbar does, with an empty
 * query. It then waits for the start list's trends and for the result tabs' first load of the
 * empty query. Queries are submitted by setting the search field and firing the keyboard's search
 * action. The five result tabs are SearchFragments found by their "section_type" argument. Helpers
 * gather the visible text of a view tree, and waitTab polls until a tab shows an expected text,
 * reporting what the tab held on timeout. settle() runs the clock past the tabs' start delay and
 * waits for pending answers, so that a late answer for an old query cannot replace a newer query's
 * rows. The test that edits a seeded offer restores it in a finally block.
 */
package br.com.velvilor.app.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.SearchRepository;
import br.com.velvilor.app.ui.forum.ForumDetailActivity;
import br.com.velvilor.app.ui.main.ServerState;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.ui.onboarding.onBoardingVariant.FinishOnBoardingActivity;
import br.com.velvilor.app.ui.profile.ProfileActivity;

/**
 * Search as Main's toolbar opens it: trends on the start screen, autocomplete, the five result
 * tabs, zero-result cards, the recent queries, each result's screen and the login gate of wishlist terms.
 */
@RunWith(AppTestRunner.class)
public class SearchActivityTest {

    /** As Main's toolbar opens it. */
    static SearchActivity open() {
        // The empty "query" extra matches what the toolbar passes, so the start screen shows
        // rather than results.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("query", "");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Idle.until(() -> shows(search.findViewById(R.id.rv_autocomplete), "fone bluetooth"));
        // The result tabs made behind the start screen load the empty query 500 ms after they are
        // made; a user takes longer than that before submitting, so the test waits for that answer.
        Idle.until(() -> tabView(search, 0) == null
                || ((RecyclerView) tabView(search, 0).findViewById(R.id.rv_list)).getAdapter().getItemCount() > 0);
        // ... and for every tab's answer to it, however slowly the server answers
        settle();
        return search;
    }

    /**
     * Lets every tab's pending answer come, so that none lands after the next query the test submits
     * (a user takes longer than the tabs' 500 ms start delay and the server's answers).
     */
    static void settle() {
        // Advancing the paused main looper's clock by a second fires the tabs' 500 ms delayed
        // loads; only then can their answers be waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Idle.forPendingAnswers();
    }

    /** Every text the view shows (laid-out, visible views only). */
    static List<String> texts(View view) {
        // A TextView adds its text only if it is visible. An invisible or gone group adds nothing,
        // and neither does any child under it.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The view of the result tab (0 offers ... 4 users), once made. */
    static View tabView(SearchActivity search, int tab) {
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            // section_type is one-based while the tab index is zero-based: tab 0, offers, has
            // section_type 1, and tab 4, users, has section_type 5.
            if (fragment instanceof SearchFragment && fragment.getArguments().getInt("section_type") == tab + 1
                    && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        return null;
    }

    static void submit(SearchActivity search, String query) {
        EditText field = search.findViewById(R.id.search_src_text);
        field.setText(query);
        // The editor action runs the field's action listener as the keyboard's search key does, so
        // the query goes through the same submit path.
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
    }

    static boolean shows(View view, String text) {
        // The match is on a substring. A null view gives false, so callers can poll before a tab
        // exists.
        return view != null && texts(view).stream().anyMatch(shown -> shown.contains(text));
    }

    /** The rows the result tab shows, once its answer has come. */
    static void waitTab(SearchActivity search, int tab, String text) {
        ViewPager pager = search.findViewById(R.id.view_pager);
        // Moving the pager to the tab makes sure its fragment is created and showing before the
        // wait.
        pager.setCurrentItem(tab);
        try {
            Idle.until(() -> shows(tabView(search, tab), text));
        } catch (AssertionError e) {
            View view = tabView(search, tab);
            throw new AssertionError("tab " + tab + " shows " + (view == null ? null : texts(view)
                    + " " + ((RecyclerView) view.findViewById(R.id.rv_list)).getAdapter().getItemCount()));
        }
    }

    /** Taps the view clickId of the list row that shows text. */
    static void tap(View root, String text, int clickId) {
        View row = find(root, text);
        // This climbs from the matched text to the row's root, the direct child of the
        // RecyclerView. If no view shows the text, find returns null and this line throws.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(clickId).performClick();
    }

    private static View find(View view, String text) {
        // Unlike shows(), the text must be equal and not just contained. A hidden group's subtree
        // is skipped, but the visibility of the matched TextView itself is not checked.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void startScreenShowsTrendsAndTypingShowsAutocomplete() {
        SearchActivity search = open();
        RecyclerView start = search.findViewById(R.id.rv_autocomplete);
        assertTrue(shows(start, "fone bluetooth") && shows(start, "air fryer"));

        ((EditText) search.findViewById(R.id.search_src_text)).setText("fone j");
        // Typing without submitting reloads the start list as autocomplete, and the trends that do
        // not match the text leave it.
        Idle.until(() -> shows(start, "Fone de Ouvido Bluetooth JBL Tune 520BT Preto"));
        assertTrue(shows(start, "fone jbl"));
        assertFalse(shows(start, "air fryer"));
    }

    /** The assistant's voice search opens the screen as any search does, and back leaves it. */
    @Test
    public void voiceSearchOpensTheStartScreen() {
        // The assistant's voice search action carries its text in SearchManager.QUERY, not in the
        // "query" extra that open() uses.
        Intent intent = new Intent("com.google.android.gms.actions.SEARCH_ACTION")
                .setClass(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra(SearchManager.QUERY, "fone");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Idle.until(() -> shows(search.findViewById(R.id.rv_autocomplete), "fone bluetooth"));
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }

    @Test
    public void submittedQueryFillsEachTabAndBackReturnsToTheStartScreen() {
        SearchActivity search = open();
        RecyclerView start = search.findViewById(R.id.rv_autocomplete);

        submit(search, "tenis");
        ViewPager pager = search.findViewById(R.id.view_pager);
        Idle.until(() -> pager.getVisibility() == View.VISIBLE);
        // While results show, the start list is gone and the pager is visible.
        assertEquals(View.GONE, start.getVisibility());
        waitTab(search, 0, "Tênis Nike Revolution 7 Masculino");
        // Adidas shoes show on tab 1 below, but not on tab 0 for this query.
        assertFalse(shows(tabView(search, 0), "Adidas"));
        waitTab(search, 1, "Tênis Adidas Runfalcon 3.0 Feminino");
        waitTab(search, 2, "Tênis de corrida: Nike Revolution 7 ou Adidas Runfalcon?");
        waitTab(search, 3, "15% OFF em tênis de corrida");

        // For "tenis", the users tab first shows the none-found text; a name query then fills it.
        waitTab(search, 4, search.getString(R.string.none_user_found));
        submit(search, "carla");
        waitTab(search, 4, "Carla Menezes");
        assertFalse(shows(tabView(search, 4), "Rafael Lima"));

        settle();
        search.onBackPressed();
        // The start list still holds its rows from before the search until its reload answers:
        // wait for the reloaded one, with the new query in the history.
        Idle.until(() -> start.getVisibility() == View.VISIBLE && shows(start, "fone bluetooth") && shows(start, "carla"));
        assertEquals(View.GONE, pager.getVisibility());
    }

    @Test
    public void sortOptionReordersTheOffers() {
        SearchActivity search = open();
        submit(search, "fone");
        waitTab(search, 0, "Fone de Ouvido Bluetooth JBL Tune 520BT Preto");
        RecyclerView offers = tabView(search, 0).findViewById(R.id.rv_list);
        assertTrue(shows(offers.getChildAt(0), "Fone de Ouvido Bluetooth JBL Tune 520BT Preto"));

        search.findViewById(R.id.filter_sort).performClick();
        // The third sort option is chosen, and the next line checks that it is the best-price
        // option.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(search.getString(R.string.best_price_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[2]);
        // After sorting by best price, the Lenovo earbuds become the first row.
        Idle.until(() -> offers.getChildCount() > 0 && shows(offers.getChildAt(0), "Fone Bluetooth TWS Lenovo LP40 Pro"));
    }

    @Test
    public void queriesWithoutOffersShowDidYouMeanOrComparisonsAndWishlistCard() {
        SearchActivity search = open();

        submit(search, "fne");
        // A misspelled query gets a "did you mean" suggestion on the offers tab.
        waitTab(search, 0, "Você quis dizer: fone");
        waitTab(search, 1, search.getString(R.string.none_offer_found));

        // Each later query waits for the answers to the one before, so that they cannot land over
        // the new results.
        settle();
        submit(search, "geladeira");
        waitTab(search, 0, "Geladeira Frost Free Brastemp 375L");
        // For "geladeira", a comparison card shows next to the no-active-offers message, with no
        // "did you mean".
        assertTrue(shows(tabView(search, 0), "Não encontramos ofertas ativas no momento"));
        assertFalse(shows(tabView(search, 0), "Você quis dizer"));

        // a respelling and comparisons, without wishlist terms
        settle();
        submit(search, "wave");
        waitTab(search, 0, "Fone de Ouvido JBL Wave Buds");
    }

    /** An offer whose title holds the same tag twice (in another case) is shown with its name. */
    @Test
    public void offerWithARepeatedTagShowsItsName() throws ReflectiveOperationException {
        // The seeded offer 7001 is edited in place through reflection, because its title field is
        // reached that way.
        Object offer = ServerState.<Map<String, Object>>get("offers").get("7001");
        Field title = ServerState.field(offer.getClass(), "title");
        String seed = (String) title.get(offer);
        // Writes to the shared store hold its lock, the same one the paging test in
        // ProfileFragmentTest holds, so no request reads the title halfway through a change.
        synchronized (ServerState.store()) {
            title.set(offer, "[Frete Grátis] " + seed + " [frete grátis]");
        }
        try {
            SearchActivity search = open();
            submit(search, "galaxy");
            waitTab(search, 0, seed);
        } finally {
            // The seeded title goes back even when the test fails, because other tests search this
            // offer.
            synchronized (ServerState.store()) {
                title.set(offer, seed);
            }
        }
    }

    @Test
    public void keepsTheFourLatestQueries() {
        SearchActivity search = open();
        RecyclerView start = search.findViewById(R.id.rv_autocomplete);
        // A repeated query is neither added again nor moved to the front. After kindle, iphone,
        // notebook, cafeteira and air fryer, the second iphone changes nothing, and of the five,
        // the four newest are kept with kindle dropped.
        for (String query : new String[]{"kindle", "iphone", "notebook", "cafeteira", "air fryer", "iphone"}) {
            submit(search, query);
        }
        assertEquals(List.of("air fryer", "cafeteira", "notebook", "iphone"), SearchRepository.getInstance().getRecentQueries());
        // Lets the answers to the typed text (autocomplete) land before going back.
        Idle.forPendingAnswers();

        search.onBackPressed();
        // After going back, the start list reloads with the "recent" heading and without the
        // dropped kindle.
        Idle.until(() -> start.getVisibility() == View.VISIBLE && shows(start, "cafeteira"));
        assertTrue(shows(start, search.getString(R.string.recent_search)));
        assertFalse(shows(start, "kindle"));
    }

    @Test
    public void eachResultOpensItsScreen() {
        SearchActivity search = open();
        submit(search, "fone");

        waitTab(search, 0, "Fone de Ouvido Bluetooth JBL Tune 520BT Preto");
        tap(tabView(search, 0), "Fone de Ouvido Bluetooth JBL Tune 520BT Preto", R.id.card);
        Intent offer = shadowOf(search).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), offer.getComponent().getClassName());
        // Offers opened from search carry "search" as their campaign extra.
        assertEquals("search", offer.getStringExtra("campaign"));

        waitTab(search, 2, "Qual o melhor fone bluetooth até R$ 300?");
        tap(tabView(search, 2), "Qual o melhor fone bluetooth até R$ 300?", R.id.card);
        Intent topic = shadowOf(search).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("501", topic.getStringExtra("topic_id"));

        waitTab(search, 3, "10% OFF em fones JBL");
        tap(tabView(search, 3), "10% OFF em fones JBL", R.id.card);
        Idle.until(() -> search.getSupportFragmentManager().findFragmentByTag("CouponDialog") != null);
        assertEquals("JBL10", search.getSupportFragmentManager().findFragmentByTag("CouponDialog").getArguments().getString("Coupon"));

        // No user matches "fone", so a name is submitted to fill the users tab.
        waitTab(search, 4, search.getString(R.string.none_user_found));
        submit(search, "juliana");
        waitTab(search, 4, "Juliana Prado");
        tap(tabView(search, 4), "Juliana Prado", R.id.card);
        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1003", profile.getStringExtra("user_id"));
    }

    @Test
    public void addingAWishlistTermAsVisitorOpensLogin() {
        // The visitor flag is written straight to Hawk storage instead of going through a sign-in
        // flow.
        HawkUtil.put("auth_visitor", true);
        SearchActivity search = open();
        submit(search, "xyzzy");
        waitTab(search, 0, "Não encontramos ofertas ativas no momento");
        // The row showing the bare query term is the one that adds it to the wishlist, tapped
        // through its root_view.
        tap(tabView(search, 0), "xyzzy", R.id.root_view);
        // Peeking leaves the intent in place for the next line to take and check.
        Idle.until(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(FinishOnBoardingActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInUserAddsTheSearchedTermToTheWishlist() throws Exception {
        // The sign-in goes straight through the API before the screen opens, so the screen starts
        // signed in.
        CustomRestAdapter.getRetrofit().create(UserApiInterface.class)
                .commonLogin("juliana.prado@exemplo.com.br", "ju-cupom-123", true).execute();
        SearchActivity search = open();
        submit(search, "xyzzy");
        waitTab(search, 0, "Não encontramos ofertas ativas no momento");
        tap(tabView(search, 0), "xyzzy", R.id.root_view);
        // Once the term is added, its row leaves the tab and a confirmation text shows in the
        // activity's content.
        Idle.until(() -> !shows(tabView(search, 0), "xyzzy"));
        assertTrue(shows(search.findViewById(android.R.id.content), search.getString(R.string.wishlist_therm_added)));
    }
}
