package br.com.velvilor.app.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.repository.CookiesRepository;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.main.ServerState;

/** A signed-in user's consent choices are sent to the server, and the server's come back later. */
@RunWith(AppTestRunner.class)
public class LGPDBusinessTest {

    @Test
    public void acceptedChoicesAreSentAndTheServersAreFetchedAfterTheWindow() {
        MainScreen.loginRafael();
        MainActivity main = MainScreen.start();
        main.getSupportFragmentManager().findFragmentByTag("tag").getView()
                .findViewById(R.id.bt_accept_cookies).performClick();

        Map<String, Map<String, String>> consents = ServerState.get("consents");
        // Waits both for the server record and for the repository to stop needing a sync, so the
        // asserts that follow see a finished upload.
        Idle.until(() -> consents.containsKey("1002") && !CookiesRepository.getInstance().needsSync());
        assertEquals("1", consents.get("1002").get("cookie_1"));
        assertEquals("1", consents.get("1002").get("cookie_3"));
        assertTrue(LGPDBusiness.isAnalyticsCollectionEnabled());

        // Turned off elsewhere; ten hours on, the timeline takes the server's choices.
        consents.get("1002").put("cookie_1", "0");
        // Ten hours back is expected to be past the refresh window. The date is written in the
        // dd/MM/yyyy HH:mm:ss pt-BR form given to setLastUpdateDate.
        Date tenHoursAgo = new Date(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(10));
        CookiesRepository.getInstance().setLastUpdateDate(
                new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", new Locale("pt", "BR")).format(tenHoursAgo));
        MainActivity later = MainScreen.start();
        Idle.until(() -> "0".equals(new LGPDBusiness(later).getCookies().get("cookie_1")));
        assertEquals("1", new LGPDBusiness(later).getCookies().get("cookie_3"));
        // With cookie_1 now 0, analytics collection is expected to be off, the reverse of the
        // check after the accept.
        assertFalse(LGPDBusiness.isAnalyticsCollectionEnabled());
    }

    @Test
    public void choicesMadeElsewhereAreFetchedOnAFreshInstall() {
        Map<String, String> choices = new HashMap<>();
        choices.put("cookie_1", "0");
        choices.put("cookie_2", "1");
        choices.put("cookie_3", "1");
        // Seeded before sign-in, so the choices are already on the server when the app first asks
        // for them; no accept tap is made in this test.
        ServerState.<Map<String, Map<String, String>>>get("consents").put("1003", choices);
        MainScreen.login("juliana.prado@exemplo.com.br", "ju-cupom-123");
        MainActivity main = MainScreen.start();
        Idle.until(() -> "0".equals(new LGPDBusiness(main).getCookies().get("cookie_1")));
        // cookie_1 at 0 is enough for the choices not to count as accepted, even though the other
        // two are 1.
        assertFalse(new LGPDBusiness(main).isCookiesAccepted());
    }
}
