/*
 * Opens the profile screen for several users and checks what it shows and what its buttons change
 * on the server. Each screen is built through open, which records its controller so that @After
 * can pause, stop and destroy every screen a test opened. Helpers read texts and visibility, and
 * loaded waits until the user's name appears, marking the end of the asynchronous load. Follow
 * state is checked both on the screen and through a direct followers request, and a visitor's
 * follow is checked in ServerState to have changed nothing.
 */
package br.com.velvilor.app.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.contants.Constants;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.UserApiInterface;
import br.com.velvilor.app.models.User;
import br.com.velvilor.app.ui.main.MainActivity;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.main.ServerState;
import br.com.velvilor.app.ui.offer.filtered.Sessions;
import br.com.velvilor.app.ui.onboarding.onBoardingVariant.FinishOnBoardingActivity;
import br.com.velvilor.app.ui.settings.SettingsActivity;

/**
 * The profile screen against the stand-in: one's own from the drawer (level, points,
 * settings), another user's followed then unfollowed and reported, a visitor's follow, an unknown user.
 */
@RunWith(AppTestRunner.class)
public class ProfileActivityTest {

    /**
     * Controllers opened in the current test, kept so each can be closed after it.
     */
    private final List<ActivityController<?>> mStarted = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : mStarted) controller.pause().stop().destroy();
    }

    ProfileActivity open(Intent intent) {
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        mStarted.add(controller);
        return controller.get();
    }

    /** The intent MainActivity.ViewUser, search and the lists build. */
    static Intent profileOf(String userId) {
        // Passes the user id as the USER_ID extra.
        return new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra(ProfileActivity.USER_ID, userId);
    }

    static String text(ProfileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean visible(ProfileActivity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The name appears only after the profile has loaded, so it serves as the signal that the
     * other fields are filled.
     */
    static ProfileActivity loaded(ProfileActivity screen, String name) {
        Idle.until(() -> name.equals(text(screen, R.id.user_name)));
        return screen;
    }

    @Test
    public void ownProfileFromTheDrawerShowsLevelPointsAndSettings() {
        // Signs in an account whose profile has level 7, then opens it from the drawer's profile
        // photo.
        MainScreen.loginRafael();
        MainActivity main = MainScreen.start();
        main.getSupportFragmentManager().findFragmentById(R.id.fragment_drawer).requireView()
                .findViewById(R.id.user_profile_photo).performClick();
        // MainScreen.started returns the intent Main started for the profile, which is then opened
        // as its own screen.
        ProfileActivity screen = loaded(open(MainScreen.started(main, ProfileActivity.class)), "Rafael Lima");

        assertEquals(screen.getString(R.string.my_profile), screen.getSupportActionBar().getTitle().toString());
        // The title is the levelNames entry at index 7, the same number as the displayed level.
        assertEquals(Constants.levelNames[7], text(screen, R.id.user_title));
        assertEquals("7", text(screen, R.id.level));
        // Only the start of the score text is fixed; the text is included as the failure message.
        assertTrue(text(screen, R.id.user_score), text(screen, R.id.user_score).startsWith("8.150"));
        // The progress bar runs from the level reached to the next one.
        assertEquals(Constants.levelLabels[6], text(screen, R.id.txPrevLevel));
        assertEquals(Constants.levelLabels[7], text(screen, R.id.txNextLevel));
        assertTrue(visible(screen, R.id.gamification_indicator));
        // Follow, unfollow and the admin badge are hidden on one's own profile.
        assertFalse(visible(screen, R.id.follow_user) || visible(screen, R.id.unfollow_user) || visible(screen, R.id.admin_badge));

        assertTrue(visible(screen, R.id.bt_settings));
        screen.findViewById(R.id.bt_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Queries the followers through Retrofit synchronously and returns their ids, so the check
     * reads the server's state rather than the screen.
     */
    private static List<String> followers(String userId) throws Exception {
        List<String> ids = new ArrayList<>();
        for (User user : CustomRestAdapter.getRetrofit().create(UserApiInterface.class).getFollowers(userId).execute().body().getUsers()) {
            ids.add(user.getId());
        }
        return ids;
    }

    @Test
    public void anotherUserIsFollowedThenUnfollowedAndReported() throws Exception {
        MainScreen.loginRafael();
        String me = CustomRestAdapter.getUserId();
        // Another user's profile shows the user-profile title and hides the level indicator,
        // settings and unfollow.
        ProfileActivity screen = loaded(open(profileOf("1003")), "Juliana Prado");
        assertEquals(screen.getString(R.string.user_profile), screen.getSupportActionBar().getTitle().toString());
        assertFalse(visible(screen, R.id.gamification_indicator) || visible(screen, R.id.bt_settings) || visible(screen, R.id.unfollow_user));

        screen.findViewById(R.id.follow_user).performClick();
        // The follow request swaps the buttons only once the server has answered.
        Idle.until(() -> visible(screen, R.id.unfollow_user) && !visible(screen, R.id.follow_user));
        assertTrue(followers("1003").contains(me));
        // Opened again, the profile comes back followed.
        ProfileActivity again = loaded(open(profileOf("1003")), "Juliana Prado");
        assertTrue(visible(again, R.id.unfollow_user));
        assertFalse(visible(again, R.id.follow_user));

        // Unfollowing swaps the buttons back and removes the signed-in id from the follower list.
        again.findViewById(R.id.unfollow_user).performClick();
        Idle.until(() -> visible(again, R.id.follow_user) && !visible(again, R.id.unfollow_user));
        assertFalse(followers("1003").contains(me));

        // The report item in the menu answers with the user-reported toast.
        shadowOf(again).clickMenuItem(R.id.action_settings);
        Idle.until(() -> again.getString(R.string.user_reported).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aVisitorsFollowLeadsToLoginAndFollowsNobody() {
        // A visitor has no account, so follow starts the login prompt instead of sending a
        // request.
        Sessions.visitor();
        ProfileActivity screen = loaded(open(profileOf("1003")), "Juliana Prado");
        screen.findViewById(R.id.follow_user).performClick();
        assertEquals(FinishOnBoardingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Any request still in flight is settled before checking that the follow button stays
        // visible.
        Idle.forPendingAnswers();
        assertTrue(visible(screen, R.id.follow_user));
        Map<String, Set<String>> follows = ServerState.get("follows");
        // getOrDefault with an empty set covers the case where the server holds no entry for this
        // id.
        assertTrue(follows.getOrDefault(CustomRestAdapter.getUserId(), Set.of()).isEmpty());
    }

    /** A profile link carries the user id in its path and no extras. */
    @Test
    public void aProfileLinkOpensThatUser() {
        MainScreen.loginRafael();
        // The user id is the last path segment of the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://deals.example/1003"),
                RuntimeEnvironment.getApplication(), ProfileActivity.class);
        loaded(open(link), "Juliana Prado");
    }

    @Test
    public void anUnknownUserShowsTheLoadFailure() {
        MainScreen.loginRafael();
        // An id the server does not know produces the load-failure toast and leaves both follow
        // buttons hidden.
        ProfileActivity screen = open(profileOf("999999"));
        Idle.until(() -> screen.getString(R.string.failed_fetch_user_data).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(visible(screen, R.id.follow_user) || visible(screen, R.id.unfollow_user));
    }
}
