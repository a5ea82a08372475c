/*
 * Robolectric tests that start Main with the intent Splash would send and wait, through
 * Idle.until, for its asynchronous server work before checking the session token, the four
 * timeline tabs, the connection-failure panel, an onboarding deep link, the review prompt and the
 * first-comment flag. fromSplash builds that start intent, and MainScreen and the other Main test
 * classes reuse it. The tests rely on the server run by AppTestRunner, which one test stops and
 * restarts to force the failure panel.
 */
package br.com.velvilor.app.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.models.remoteconfig.BaseDefaultTabModel;
import br.com.velvilor.app.business.FirstCommentBusiness;
import br.com.velvilor.app.business.deeplink.DeeplinkManager;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.SecurityPreferences;
import br.com.velvilor.app.ui.offer.filtered.FilteredOffersActivity;
import br.com.velvilor.app.utils.EventBusUtil;

/** Main opens an anonymous session against the server and builds its four timeline tabs. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {

    /** Splash starts Main with the remote config's default-tab model in a bundle. */
    static Intent fromSplash() {
        // The remote config arrives as Splash packs it: a Bundle holding a default-tab model,
        // itself stored as a single extra of the start intent.
        Bundle remoteConfig = new Bundle();
        remoteConfig.putParcelable("key.BUNDLE_BaseRemoteConfigModel", BaseDefaultTabModel.newInstance());
        // The intent targets MainActivity explicitly in the Robolectric application context, so
        // any test can add data or extras to it before starting Main.
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("key.extra.KEY_DATA_REMOTE_CONFIG", remoteConfig);
    }

    @Test
    public void opensAnonymousSessionAndShowsTheFourTabs() {
        // setup() takes Main through create, start and resume, but the tabs are built only after
        // the server answers, so the next line waits for them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, fromSplash()).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabLayout_main);
        // A count of 4 is the point where the timeline is built, and every later check depends on
        // it.
        Idle.until(() -> tabs.getTabCount() == 4);

        // The anonymous session has to leave a non-empty token in HawkUtil; a null or empty token
        // fails the test.
        assertTrue(HawkUtil.getToken() != null && !HawkUtil.getToken().isEmpty());
        String[] titles = main.getResources().getStringArray(R.array.title_main_tabs);
        // Titles are compared position by position with the string array, so a change in tab order
        // fails this loop.
        for (int i = 0; i < 4; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        assertEquals(View.VISIBLE, tabs.getVisibility());

        ViewPager2 pager = main.findViewById(R.id.viewPager_main);
        // The pager's offer list may not be attached yet when the tabs appear, so the lookup is
        // repeated inside the wait and null-checked together with its adapter.
        Idle.until(() -> {
            RecyclerView list = pager.findViewById(R.id.mOffersList);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void showsTheConnectionFailurePanelUntilRetryReachesTheServer() {
        // The server is stopped before Main starts, so the first request fails and Main shows its
        // failure panel.
        AppTestRunner.stopServer();
        MainActivity main;
        // The finally block restarts the server even when an assertion fails, so later tests still
        // find it running.
        try {
            main = Robolectric.buildActivity(MainActivity.class, fromSplash()).setup().get();
            View failure = main.findViewById(R.id.layout_connection_failure);
            Idle.until(() -> failure.getVisibility() == View.VISIBLE);
            // While the failure panel shows, the tab bar stays GONE rather than showing empty.
            assertEquals(View.GONE, main.findViewById(R.id.tabLayout_main).getVisibility());
        } finally {
            AppTestRunner.restartServer();
        }
        // The reload button is clicked only after the restart, so this retry is the request that
        // reaches the server.
        main.findViewById(R.id.bt_reload_data).performClick();
        TabLayout tabs = main.findViewById(R.id.tabLayout_main);
        // Both conditions sit in one wait because the tabs may be rebuilt before the tab bar is
        // made visible again.
        Idle.until(() -> tabs.getTabCount() == 4 && tabs.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.layout_connection_failure).getVisibility());
    }

    /** An onboarding deep link opens the filtered list of that category, and stays until cleared. */
    @Test
    public void onboardingLinkOpensItsCategoryUntilCleared() {
        MainActivity main = MainScreen.start(fromSplash().setData(Uri.parse("https://www.dealsapp.example/onboarding/category/3")));
        // awaitStarted polls because the link is routed only after Main has set itself up.
        Intent filtered = MainScreen.awaitStarted(main, FilteredOffersActivity.class);
        // The category number at the end of the path becomes the section "3". The type is 3 as
        // well, the same type an ordinary category path gets in the links test, so here the two
        // values match only by chance.
        assertEquals(3, filtered.getIntExtra("type", 0));
        assertEquals("3", filtered.getStringExtra("section"));
        assertTrue(filtered.getBooleanExtra("deeplink_header", false));
        // After routing, the manager still holds the full onboarding link until it is cleared.
        assertEquals("https://www.dealsapp.example/onboarding/category/3", DeeplinkManager.getInstance().getOnBoardingUrl());

        // The clearing event is handled during post, since the next line checks without a wait,
        // and it leaves an empty string, not null.
        EventBusUtil.getInstance().post(new Event("clearDeeplink"));
        assertEquals("", DeeplinkManager.getInstance().getOnBoardingUrl());
    }

    /** The rate-app prompt shows on odd login counts from 5 on, never after "don't ask". */
    @Test
    public void reviewPromptFollowsTheLoginCounter() {
        SecurityPreferences prefs = SecurityPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Main reads the counter each time it starts, so it is set just before each start. 5 is
        // odd and at least 5, so the dialog must show.
        prefs.putInt("loginCounter", 5);
        MainActivity main = MainScreen.start();
        // The check runs right after start with no wait, so the dialog has to be added while
        // MainScreen.start runs.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("ReviewDialog"));

        // 6 is even and 3 is below 5, so neither start shows the dialog.
        prefs.putInt("loginCounter", 6);
        assertNull(MainScreen.start().getSupportFragmentManager().findFragmentByTag("ReviewDialog"));
        prefs.putInt("loginCounter", 3);
        assertNull(MainScreen.start().getSupportFragmentManager().findFragmentByTag("ReviewDialog"));
        prefs.putInt("loginCounter", 7);
        // 7 would qualify, but the don't-ask flag suppresses the prompt.
        prefs.putBoolean("dontAsk", true);
        assertNull(MainScreen.start().getSupportFragmentManager().findFragmentByTag("ReviewDialog"));
    }

    /** A signed-in user who already commented loses the first-comment flag. */
    @Test
    public void firstCommentFlagClearsForAUserWhoCommented() {
        // A fresh state begins with the flag set, so the later wait proves that something cleared
        // it.
        assertTrue(FirstCommentBusiness.getInstance().isFirstComment());
        // The seed user signs in before Main starts, so Main starts signed in.
        MainScreen.loginRafael();
        MainScreen.start();
        // The flag clears only after the server answers, so the check is a wait and not an
        // assertion.
        Idle.until(() -> !FirstCommentBusiness.getInstance().isFirstComment());
    }
}
