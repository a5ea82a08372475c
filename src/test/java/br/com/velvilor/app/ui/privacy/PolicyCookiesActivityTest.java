/*
 * Checks that the cookie preferences screen stores the switched choices as answered consent. The
 * RecyclerView is measured and laid out by hand so its rows exist as view holders that can be
 * clicked. After switching one row and saving, the choices are read back through LGPDBusiness,
 * together with the analytics flag and the consent state, and the screen must be finishing.
 */
package br.com.velvilor.app.ui.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.HashMap;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.R;
import br.com.velvilor.app.business.LGPDBusiness;

/** The cookie preferences the onboarding's privacy sheet opens. */
@RunWith(AppTestRunner.class)
public class PolicyCookiesActivityTest {

    @Test
    public void savesTheSwitchedChoicesAsTheAnsweredConsent() {
        PolicyCookiesActivity screen = Robolectric.buildActivity(PolicyCookiesActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Without a measure and layout pass the list binds no rows and
        // findViewHolderForAdapterPosition would return null; the 4000-pixel height leaves room
        // for all four rows.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals(4, list.getAdapter().getItemCount());
        // Before saving, consent is still unanswered, so isCookiesAccepted reads true.
        assertTrue("the popup still asks", new LGPDBusiness(screen).isCookiesAccepted());

        // Row 1 is analytics/performance; the others stay off.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sw_cookie).performClick();
        // Save stores one "1" or "0" string per switchable cookie, keyed cookie_1 to cookie_3.
        screen.findViewById(R.id.saveButton).performClick();

        HashMap<String, String> saved = new LGPDBusiness(screen).getCookies();
        assertEquals("1", saved.get("cookie_1"));
        assertEquals("0", saved.get("cookie_2"));
        assertEquals("0", saved.get("cookie_3"));
        // Switching on row 1 turns on analytics collection, while cookie_2 and cookie_3 stay "0".
        assertTrue(LGPDBusiness.isAnalyticsCollectionEnabled());
        assertFalse("answered: the popup asks no more", new LGPDBusiness(screen).isCookiesAccepted());
        assertTrue(screen.isFinishing());
    }
}
