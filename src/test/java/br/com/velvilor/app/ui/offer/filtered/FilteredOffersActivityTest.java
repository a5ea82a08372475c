/*
 * Robolectric tests for FilteredOffersActivity, opened with the integer "type" extra plus the
 * "section", "title", "group" or "deeplink_header" extras its callers pass. Each test first opens
 * a session through Sessions (a visitor or a signed-in user). It then builds the screen and waits
 * on Idle.until until the adapter holds as many offers as the seeded server returns.
 * Sessions.titles and Sessions.texts measure and lay out the list before reading rows, so
 * getChildAt works after them. Taps are checked through the intents they start or the dialogs they
 * show.
 */
package br.com.velvilor.app.ui.offer.filtered;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.ui.onboarding.onBoardingVariant.FinishOnBoardingActivity;

/** The filtered offer lists, opened with the extras Main, search and the tag chips give. */
@RunWith(AppTestRunner.class)
public class FilteredOffersActivityTest {

    /**
     * setup() creates, starts and resumes the activity, so its first load is already running when
     * this returns. "section" is left out when null, so the screen sees it missing; "title" is
     * always put.
     */
    static FilteredOffersActivity open(int type, String section, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilteredOffersActivity.class)
                .putExtra("type", type).putExtra("title", title);
        if (section != null) intent.putExtra("section", section);
        return Robolectric.buildActivity(FilteredOffersActivity.class, intent).setup().get();
    }

    /**
     * All list kinds use the same RecyclerView id, so one lookup serves every test.
     */
    static RecyclerView list(FilteredOffersActivity screen) {
        return screen.findViewById(R.id.list_offer);
    }

    @Test
    public void showsTheOffersOfTheStore() {
        Sessions.visitor();
        FilteredOffersActivity screen = open(4, "6", "KaBuM!");
        RecyclerView list = list(screen);
        // The load runs asynchronously; four is the number of this store's offers on the seeded
        // server.
        Idle.until(() -> list.getAdapter().getItemCount() == 4);
        // KaBuM!'s public offers, newest first, each once.
        assertEquals(List.of("Monitor Gamer LG UltraGear 27\" IPS 144Hz Full HD", "Controle Sem Fio Xbox Series Carbon Black"),
                Sessions.titles(list).subList(0, 2));
        // Laid out, the list asks for the page after its last offer: nothing more.
        Idle.until(() -> true);
        // Still four after an extra idle pass, so the request for the page after the last offer
        // added nothing.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("KaBuM!", screen.getSupportActionBar().getTitle());

        // Child 0 exists because titles() above laid the list out; it is the newest offer.
        list.getChildAt(0).findViewById(R.id.card).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the id of the tapped offer.
        assertEquals("7008", detail.getStringExtra("offerId"));
    }

    @Test
    public void groupFreeSelectionAndLinkedListsAskForTheirOffers() {
        Sessions.visitor();
        // A group list is opened without any "type" extra, only "section" and "group".
        Intent group = new Intent(RuntimeEnvironment.getApplication(), FilteredOffersActivity.class)
                .putExtra("section", "3").putExtra("group", 3);
        RecyclerView games = list(Robolectric.buildActivity(FilteredOffersActivity.class, group).setup().get());
        Idle.until(() -> games.getAdapter().getItemCount() == 8);

        // Drawer "top": the offers at the lowest price they ever had (a first page of 20).
        RecyclerView top = list(open(6, null, null));
        // Twenty is the size of a first page, so only one page has loaded when the wait ends.
        Idle.until(() -> top.getAdapter().getItemCount() == 20);

        RecyclerView free = list(open(7, null, "Grátis"));
        Idle.until(() -> free.getAdapter().getItemCount() == 1);
        assertEquals(List.of("eBook Grátis: Dom Casmurro - Machado de Assis"), Sessions.titles(free));

        // Unlike the other calls, section here is a text key, not a number.
        FilteredOffersActivity selectionScreen = open(5, "gamer", "Setup gamer");
        RecyclerView selection = list(selectionScreen);
        Idle.until(() -> selection.getAdapter().getItemCount() == 5);
        // A selection is asked for without sort or price range, so its toolbar offers neither.
        assertEquals(0, ((Toolbar) selectionScreen.findViewById(R.id.toolbar_details)).getMenu().size());

        // A deep link to a subcategory heads the list with the subcategory's name.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), FilteredOffersActivity.class)
                .putExtra("type", 2).putExtra("section", "102").putExtra("deeplink_header", true);
        // The "deeplink_header" flag is what asks the screen to head the list with the subcategory
        // name.
        RecyclerView audio = list(Robolectric.buildActivity(FilteredOffersActivity.class, link).setup().get());
        Idle.until(() -> audio.getAdapter().getItemCount() == 4);
        // The header text is polled separately from the rows, since it can appear after the row
        // count is reached.
        Idle.until(() -> Sessions.texts(audio, R.id.filterMessage).stream().anyMatch(text -> text.endsWith("Fones e Áudio")));
    }

    @Test
    public void priceFilterAndSortReloadTheList() {
        Sessions.visitor();
        FilteredOffersActivity screen = open(3, "1", "Eletrônicos");
        RecyclerView list = list(screen);
        Idle.until(() -> list.getAdapter().getItemCount() == 10);

        Menu toolbar = ((Toolbar) screen.findViewById(R.id.toolbar_details)).getMenu();
        // Runs the toolbar item's handler as if it were tapped; the handler shows the price
        // dialog, which ShadowDialog then returns as the latest dialog.
        toolbar.performIdentifierAction(R.id.action_price, 0);
        AlertDialog price = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) price.findViewById(R.id.min_range)).setText("200");
        ((EditText) price.findViewById(R.id.max_range)).setText("1000");
        // Applying 200 to 1000 reloads the list, which drops from ten offers to the three priced
        // in that range.
        price.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> list.getAdapter().getItemCount() == 3);

        toolbar.performIdentifierAction(R.id.action_sort, 0);
        // Picks the sort option by its visible label, so the test does not depend on where it sits
        // in the list.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).clickFirstItemContainingText("Menor preço");
        // The count stays at three after sorting, so the price range is kept when the sort reloads
        // the list.
        Idle.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Caixa de Som Bluetooth JBL Go 4 Azul", "Smartwatch Xiaomi Redmi Watch 4",
                "Tablet Samsung Galaxy Tab A9+ 64GB Wi-Fi"), Sessions.titles(list));
        // Each row shows its offer's price in reais (the currency sign is followed by a no-break space).
        assertEquals(List.of("R$\u00a0249,00", "R$\u00a0499,00", "R$\u00a0999,00"), Sessions.texts(list, R.id.price));
    }

    @Test
    public void anEmptySearchListSendsAVisitorToLogIn() {
        Sessions.visitor();
        // Section "999" with the term "drone" gives a search with no results on the seeded server.
        FilteredOffersActivity visitorScreen = open(8, "999", "drone");
        View empty = visitorScreen.findViewById(R.id.empty_search);
        // The empty view becomes visible only after the load returns nothing, so the test polls
        // for it.
        Idle.until(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(Sessions.shows(empty, "drone"));
        // The same button does different things depending on the session; this test checks the
        // visitor case.
        visitorScreen.findViewById(R.id.search_no_result_button).performClick();
        // A visitor is sent to log in instead.
        Intent login = shadowOf(visitorScreen).getNextStartedActivity();
        // A visitor is sent to FinishOnBoardingActivity rather than having the term saved.
        assertEquals(FinishOnBoardingActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void anEmptySearchListAddsTheTermToTheUsersWishlist() {
        Sessions.user();
        FilteredOffersActivity screen = open(8, "999", "drone");
        View userEmpty = screen.findViewById(R.id.empty_search);
        Idle.until(() -> userEmpty.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.search_no_result_button).performClick();
        // The confirmation dialog is not up right after the click, so the test polls until an
        // AlertDialog is showing.
        Idle.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The message repeats the searched term.
        assertEquals("Termo drone foi adicionado à sua lista de desejos", message.getText().toString());
    }
}
