/*
 * One end-to-end test, run as the seeded user Juliana on Main's timeline, using TimelineTabsTest's
 * helpers to pick tabs, wait and read rows. It checks that her hidden categories are left out and
 * that a like raises the count. It then hides a category from a card's sheet, sends the survey
 * that paging brings up, and toggles a like in Recents. A fresh Main at the end shows that the
 * hide was saved. Hiding changes her stored settings, so finally always calls restoreJuliana to
 * put back the seeded set.
 */
package br.com.velvilor.app.ui.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.business.BottomSheetQuizBusiness;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.categoryfilter.HiddenCategoriesDTO;
import br.com.velvilor.app.repository.CustomOfferRepository;
import br.com.velvilor.app.repository.LocalPreferencesRepository;
import br.com.velvilor.app.ui.adapters.CheckedCustomizeCategory;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.main.MainScreen;

/**
 * A signed-in user's highlights leave out the hidden categories, a like changes
 * the count, hiding a category from a card's sheet removes its offers and lasts, paging brings the survey, and
 * a like in Recents toggles.
 */
@RunWith(AppTestRunner.class)
public class HighlightedUserTest {

    /** Juliana (seed) hides category 5 and subcategory 403. */
    public static MainActivity startAsJuliana() {
        MainScreen.login("juliana.prado@exemplo.com.br", "ju-cupom-123");
        return MainScreen.start();
    }

    /** Puts Juliana's hidden set back as seeded, through the app's save. */
    public static void restoreJuliana() {
        // The singleton is cleared first, so only the seeded values are saved. It is cleared again
        // at the end, so later screens do not see the leftover state.
        CheckedCustomizeCategory.reset();
        CheckedCustomizeCategory checked = CheckedCustomizeCategory.getInstance();
        checked.updateCategory(true, 4, "5");
        checked.putSubcategories(3, Set.of("403"));
        // Both id lists are refreshed after all the changes and before the save, which receives
        // the whole singleton.
        checked.refreshCategoryIds();
        checked.refreshSubcategoryIds();
        // Idle.answer waits until the save calls back its listener, so the restore has finished
        // when the method returns.
        Idle.answer((OnFinishedListener<HiddenCategoriesDTO> listener) ->
                CustomOfferRepository.getInstance(RuntimeEnvironment.getApplication()).saveHiddenCategories(checked, listener));
        CheckedCustomizeCategory.reset();
    }

    @Test
    public void likesAndHidesFromTheCards() {
        MainActivity main = startAsJuliana();
        try {
            RecyclerView list = TimelineTabsTest.tab(main, 0, 10);
            for (OfferObject offer : TimelineTabsTest.offers(list)) {
                // The message names the offer that slipped through. An offer fails the check if
                // either its category or its subcategory is hidden.
                assertFalse(offer.getOfferIdValue(), "5".equals(offer.getCategoryId()) || "403".equals(offer.getSubcategoryId()));
            }

            View card = TimelineTabsTest.firstCard(list);
            OfferObject first = TimelineTabsTest.offers(list).get(0);
            // likes is read before the tap, so the waits below compare against likes + 1.
            int likes = Integer.parseInt(first.getOfferLikes());
            card.findViewById(R.id.likeButton).performClick();
            // first is the object captured before the tap, so this wait passes only if the adapter
            // updates that same object.
            TimelineTabsTest.until(() -> Integer.parseInt(first.getOfferLikes()) == likes + 1);
            assertEquals("1", first.getMyVote());

            // The category is read before hiding, because afterwards the first offer may be a
            // different one.
            String category = first.getCategoryId();
            // The card is looked up again, because the list may have rebound its rows after the
            // like.
            TimelineTabsTest.firstCard(list).findViewById(R.id.iv_more_options).performClick();
            TimelineTabsTest.until(() -> main.getSupportFragmentManager().findFragmentByTag("tag") != null);
            DialogFragment sheet = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tag");
            // The sheet's dialog and views appear after the fragment is added, so the test waits
            // for the row before clicking it.
            TimelineTabsTest.until(() -> sheet.getDialog() != null && sheet.getDialog().findViewById(R.id.rl_container_category) != null);
            sheet.getDialog().findViewById(R.id.rl_container_category).performClick();
            // The wait ends once no listed offer has that category.
            TimelineTabsTest.until(() -> TimelineTabsTest.offers(list).stream().noneMatch(o -> category.equals(o.getCategoryId())));

            // The second page brings the survey sheet; sending it keeps it away.
            TimelineTabsTest.scrollToEnd(list);
            // The survey sheet comes only after the second page has loaded, so the test waits for
            // its tag.
            TimelineTabsTest.until(() -> main.getSupportFragmentManager().findFragmentByTag("QuestionnaireBottomSheet") != null);
            DialogFragment survey = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("QuestionnaireBottomSheet");
            TimelineTabsTest.until(() -> survey.getDialog() != null && survey.getDialog().findViewById(R.id.btn_send) != null);
            // An option is chosen before sending, as the survey asks for.
            survey.getDialog().findViewById(R.id.radio_offer).performClick();
            survey.getDialog().findViewById(R.id.btn_send).performClick();
            // Sending stores this preference, which keeps the sheet from returning.
            assertTrue(LocalPreferencesRepository.getInstance(main).getBoolean(BottomSheetQuizBusiness.keyBottomSheetQuiz, false));

            // In Recents a like goes through LikeOfferPresenter, and a second tap takes it back.
            RecyclerView recents = TimelineTabsTest.tab(main, 1, 10);
            OfferObject recent = TimelineTabsTest.offers(recents).get(0);
            // The second tap brings the count back to recentLikes, which shows that a like
            // toggles.
            int recentLikes = Integer.parseInt(recent.getOfferLikes());
            TimelineTabsTest.firstCard(recents).findViewById(R.id.likeButton).performClick();
            TimelineTabsTest.until(() -> Integer.parseInt(recent.getOfferLikes()) == recentLikes + 1);
            TimelineTabsTest.firstCard(recents).findViewById(R.id.likeButton).performClick();
            TimelineTabsTest.until(() -> Integer.parseInt(recent.getOfferLikes()) == recentLikes);

            // A new Main loads the list again, so the hidden category missing here shows that the
            // hide was saved and not only applied in memory.
            RecyclerView reloaded = TimelineTabsTest.tab(MainScreen.start(), 0, 10);
            assertTrue(TimelineTabsTest.offers(reloaded).stream().noneMatch(o -> category.equals(o.getCategoryId())));
        } finally {
            // Runs even after a failed assertion.
            restoreJuliana();
        }
    }
}
