/*
 * Robolectric tests of the forum screens as a user reaches them: the paged topic lists of
 * MainForumActivity (one ForumFragment per "section" argument), AddTopicActivity, and
 * ForumDetailActivity with comments, pictures, likes, follows and replies. Each screen is built
 * through open(), remembered in mStarted and taken through the end of its lifecycle in
 * closeScreens after each test. Since answers arrive asynchronously, the tests wait with
 * Idle.until and lay lists out by hand at a fixed size so that RecyclerView binds rows in the
 * headless test. To make requests fail, some tests stop the test server and then restart it, in
 * finally blocks where the test leaves state behind. What the server stored is read back through
 * ServerState or through the app's own Retrofit interfaces.
 */
package br.com.velvilor.app.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.callback.OnBoardingCallback;
import br.com.velvilor.app.enums.TypeImagePicker;
import br.com.velvilor.app.events.ImageViewEvent;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CommentApiInterface;
import br.com.velvilor.app.gateways.interfaces.ForumApiInterface;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.ui.bottomsheet.ImagePickerBottomSheetDialogFragment;
import br.com.velvilor.app.ui.forum.addTopic.AddTopicActivity;
import br.com.velvilor.app.ui.main.MainScreen;
import br.com.velvilor.app.ui.main.ServerState;
import br.com.velvilor.app.ui.onboarding.OnBoardingManager;
import br.com.velvilor.app.ui.onboarding.onBoardingVariant.FinishOnBoardingActivity;
import br.com.velvilor.app.ui.slide.SlideImageActivity;
import br.com.velvilor.app.ui.successResponse.SuccessActivity;
import br.com.velvilor.app.utils.PermissionHelperUtil;

import com.linchaolong.android.imagepicker.cropper.CropImageActivity;

/**
 * The forum as the drawer opens it, against the stand-in: topics by category, a new
 * topic, a topic with its comments, commenting, liking; a too-short comment and a visitor's like.
 */
@RunWith(AppTestRunner.class)
public class ForumTest {

    /**
     * Every controller built by open() and by the screen-rotation test is added here; the like
     * test removes and destroys its first screen early, so that screen is not torn down twice.
     */
    private final List<ActivityController<?>> mStarted = new ArrayList<>();

    @After
    public void closeScreens() {
        // pause, stop and destroy follow the real lifecycle order, so no screen stays resumed into
        // the next test.
        for (ActivityController<?> controller : mStarted) controller.pause().stop().destroy();
    }

    /**
     * setup() runs create, start and resume and makes the window visible, so the returned activity
     * is ready to be clicked.
     */
    private <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mStarted.add(controller);
        return controller.get();
    }

    /**
     * A depth-first search that matches substrings in any TextView, including subclasses such as
     * Button and EditText. It returns at the first match and returns false for a null or empty
     * tree.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The topics list of the pager page (section) as laid out on a tall window. */
    private static RecyclerView page(MainForumActivity forum, int section) {
        // Fragments whose view is not created yet, such as pager pages not yet reached, are
        // skipped. The method then returns null and count gives -1.
        for (Fragment fragment : forum.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ForumFragment && fragment.getArguments().getInt("section") == section && fragment.getView() != null) {
                RecyclerView list = fragment.getView().findViewById(R.id.rv_forum);
                // An exact 1080 by 20000 layout gives the list room to bind every row that fits,
                // so findViewHolderForAdapterPosition and shows can see them. Laying the list out
                // this tall also brings its end into view, which is what asks for the next page.
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 20000);
                return list;
            }
        }
        return null;
    }

    /**
     * -1 marks a missing list or adapter and stays apart from an empty one, so waits such as ">=
     * 5" or "== 2" stay false until the page exists.
     */
    private static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private MainForumActivity openForum() {
        return open(MainForumActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainForumActivity.class));
    }

    @Test
    public void listsTopicsByCategoryAndOpensOne() {
        // Signed in first, so the forum opens with a user session.
        MainScreen.loginRafael();
        MainForumActivity forum = openForum();
        // Section 0 lists all topics; waiting for at least five means the first load finished
        // before switching tabs.
        Idle.until(() -> count(page(forum, 0)) >= 5);
        ((ViewPager) forum.findViewById(R.id.container)).setCurrentItem(1);
        // Section 1 is the first category, which holds two seeded topics, so this wait is also the
        // count check.
        Idle.until(() -> count(page(forum, 1)) == 2);
        RecyclerView firstCategory = page(forum, 1);
        assertTrue(shows(firstCategory, "Qual o melhor fone bluetooth"));
        assertFalse(shows(firstCategory, "Air fryer"));

        // The card inside the first row is clicked; this only works because page() bound that row
        // by laying the list out.
        firstCategory.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card).performClick();
        // Robolectric records started activities instead of launching them, so the intent's target
        // and its String topic_id extra can be checked.
        Intent next = shadowOf(forum).getNextStartedActivity();
        assertEquals(ForumDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("topic_id"));
    }

    /** Eight more topics, so that the whole forum takes two pages of ten (13 in all). */
    private static void postEightTopics() throws java.io.IOException {
        // Posting needs a signed-in session, and the requests go through the same Retrofit
        // instance the app uses.
        MainScreen.loginRafael();
        ForumApiInterface api = CustomRestAdapter.getRetrofit().create(ForumApiInterface.class);
        // execute() runs each post synchronously, and each must succeed. With the five seeded
        // topics this makes 13, which is one full page of ten and three more.
        for (int i = 1; i <= 8; i++) assertTrue(api.postTopic("Tópico " + i, "Texto do tópico " + i, 0).execute().isSuccessful());
    }

    /** A page that got no answer is asked for again at the next scroll; a pull to refresh pages on past the first page again, and stops when it gets no answer, also once closed. */
    @Test
    public void pagingGoesOnAfterAFailedPageAndAfterARefresh() throws Exception {
        // Stopping and restarting the server first brings back the seeded topics only, so the
        // counts of 10 and 13 do not depend on earlier tests.
        AppTestRunner.stopServer();
        AppTestRunner.restartServer();
        try {
            postEightTopics();
            MainForumActivity forum = openForum();
            // The fragment for section 0 is held directly so refresh() can be called on it; get()
            // throws if it is missing.
            ForumFragment all = (ForumFragment) forum.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof ForumFragment && f.getArguments().getInt("section") == 0).findFirst().get();
            RecyclerView list = all.getView().findViewById(R.id.rv_forum);
            // Ten is a full first page, so more topics are still to come.
            Idle.until(() -> count(list) == 10);

            // With the server down, the next page request will get no answer.
            AppTestRunner.stopServer();
            // Laying the list out tall makes it ask for the next page; that request fails and the
            // toast shows it was attempted.
            page(forum, 0);
            Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
            AppTestRunner.restartServer();
            // The restart brings back only the seeded topics, so the eight are posted again to
            // make the 13 the retried page should reach.
            postEightTopics();
            // Scrolling far past the end of a 1000-tall layout is the next scroll that asks again
            // for the page that failed.
            laidOut(list, 1000).scrollBy(0, 100000);
            Idle.until(() -> count(page(forum, 0)) == 13);

            // In-flight answers are drained so the refresh starts from a settled list.
            Idle.forPendingAnswers();
            // A refresh starts again from the first page; getting back to 13 shows that paging
            // went on past page one afterwards.
            all.refresh();
            Idle.until(() -> count(page(forum, 0)) == 13);

            // A pull to refresh that gets no answer stops its spinner.
            SwipeRefreshLayout pull = all.getView().findViewById(R.id.sw_forum);
            // Server down again, so the refresh below fails.
            AppTestRunner.stopServer();
            // Earlier toasts are cleared so the wait below only ends on this refresh's failure.
            ShadowToast.reset();
            // The spinner is turned on by hand, as a pull gesture would do.
            pull.setRefreshing(true);
            all.refresh();
            Idle.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertFalse(pull.isRefreshing());

            // A refresh that fails after the list was closed shows nothing (and does not crash).
            ShadowToast.reset();
            // The refresh is started and the fragment is removed synchronously before any answer
            // can come back.
            all.refresh();
            forum.getSupportFragmentManager().beginTransaction().remove(all).commitNow();
            // Pending answers are then delivered to the fragment after it was removed.
            Idle.forPendingAnswers();
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            // The posted topics join the lists other tests read: back to the seeded state.
            AppTestRunner.stopServer();
            // Restarting in finally also runs when an assertion fails, so other tests read the
            // seeded lists.
            AppTestRunner.restartServer();
        }
    }

    @Test
    public void aNewTopicIsPostedAndListed() {
        MainScreen.loginRafael();
        MainForumActivity forum = openForum();
        // The floating button starts AddTopicActivity; since Robolectric only records the start,
        // the screen is opened by hand with that same intent.
        forum.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(forum).getNextStartedActivity();
        assertEquals(AddTopicActivity.class.getName(), add.getComponent().getClassName());

        AddTopicActivity screen = open(AddTopicActivity.class, add);
        ((EditText) screen.findViewById(R.id.ed_topic_title)).setText("Cafeteira de cápsula compensa?");
        ((EditText) screen.findViewById(R.id.ed_topic_text)).setText("Tomo dois cafés por dia.");
        screen.findViewById(R.id.bt_submit_topic).performClick();
        // A one-element array lets the lambda keep the intent it found, since
        // getNextStartedActivity removes each intent it returns and a local captured by the lambda
        // must be effectively final.
        Intent[] success = new Intent[1];
        Idle.until(() -> (success[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(SuccessActivity.class.getName(), success[0].getComponent().getClassName());

        // A new forum screen loads the list again, so it includes the topic just posted.
        MainForumActivity again = openForum();
        Idle.until(() -> count(page(again, 0)) > 0 && shows(page(again, 0), "Cafeteira de cápsula compensa?"));
    }

    /**
     * Waits until the content list exists and holds more than one item before returning the
     * screen.
     */
    private ForumDetailActivity openTopic(String topicId) {
        ForumDetailActivity screen = open(ForumDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForumDetailActivity.class).putExtra("topic_id", topicId));
        Idle.until(() -> screen.findViewById(R.id.content_list) != null && count(screen.findViewById(R.id.content_list)) > 1);
        return screen;
    }

    private static RecyclerView rows(ForumDetailActivity screen) {
        // Each call lays the list out again, so rows bound after new data arrives are seen by
        // shows and findViewById.
        return laidOut(screen.findViewById(R.id.content_list), 20000);
    }

    /** The list laid out 1080 wide and as tall as given, so that its rows are bound. */
    private static RecyclerView laidOut(RecyclerView list, int height) {
        // EXACTLY specs fix the size whatever the parent is, so the layout does not depend on the
        // test window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, height);
        return list;
    }

    @Test
    public void readsATopicCommentsAndLikesIt() {
        // Signs in as a second seeded account rather than the topic's author.
        MainScreen.login("juliana.prado@exemplo.com.br", "ju-cupom-123");
        ForumDetailActivity screen = openTopic("501");
        // Waits for a seeded comment to make sure the comments loaded, not just the topic.
        Idle.until(() -> shows(rows(screen), "O JBL dura mais de bateria."));
        assertTrue(shows(rows(screen), "Qual o melhor fone bluetooth"));

        ((EditText) screen.findViewById(R.id.etComment)).setText("Tenho o LP40 e gosto muito.");
        screen.findViewById(R.id.btCommentSubmit).performClick();
        Idle.until(() -> shows(rows(screen), "Tenho o LP40 e gosto muito."));

        // The count is read before the tap, so the wait can detect any change; the exact value is
        // checked afterwards.
        String likes = ((TextView) rows(screen).findViewById(R.id.topic_likes)).getText().toString();
        rows(screen).findViewById(R.id.topic_like_button).performClick();
        Idle.until(() -> !likes.equals(((TextView) rows(screen).findViewById(R.id.topic_likes)).getText().toString()));
        assertTrue(((TextView) rows(screen).findViewById(R.id.topic_likes)).getText().toString().contains("15"));

        // Following the topic is kept by the stand-in: the topic opened again shows it followed.
        rows(screen).findViewById(R.id.followingTopic).performClick();
        // The follow request gives no visible sign that it finished, so the test waits a fixed
        // second of clock time before opening the topic again.
        long settled = System.currentTimeMillis() + 1000;
        Idle.until(() -> System.currentTimeMillis() > settled);
        ForumDetailActivity again = openTopic("501");
        Idle.until(() -> ((CompoundButton) rows(again).findViewById(R.id.followingTopic)).isChecked());

        // Opened liked with 15, the topic unliked counts 14 (the first screen closed, so only
        // this one answers the tap).
        mStarted.remove(0).pause().stop().destroy();
        // With the first screen destroyed, only the screen opened again answers the like tap.
        rows(again).findViewById(R.id.topic_like_button).performClick();
        // The topic opened already liked with 15, so this tap takes the like back and the count
        // drops to 14.
        Idle.until(() -> ((TextView) rows(again).findViewById(R.id.topic_likes)).getText().toString().contains("14"));
    }

    /** Turned while its topic is still on the way (the stand-in held busy), the screen asks for it again and shows it. */
    @Test
    public void aTopicScreenTurnedWhileLoadingShowsItsTopic() {
        // Declared outside the synchronized block and assigned once, so the later lambda can still
        // capture it.
        ActivityController<ForumDetailActivity> controller;
        // While this thread holds the store's lock, the topic request gets no answer, so setup and
        // recreate both happen before the topic arrives.
        synchronized (ServerState.store()) {
            controller = Robolectric.buildActivity(ForumDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ForumDetailActivity.class).putExtra("topic_id", "501")).setup();
            mStarted.add(controller);
            // recreate destroys the first instance and builds a new one, which must request the
            // topic again.
            controller.recreate();
        }
        // The lock is released by now; the new instance is checked for the topic title.
        Idle.until(() -> controller.get().findViewById(R.id.content_list) != null
                && shows(rows(controller.get()), "Qual o melhor fone bluetooth"));
    }

    /** The comment row (of the laid-out list) whose text holds the given text. */
    private static View commentRow(ForumDetailActivity screen, String text) {
        // Only children laid out right now are searched. Rows without tv_author_text, such as the
        // topic row, are passed over, and null means the comment is not shown yet.
        RecyclerView list = rows(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            View body = list.getChildAt(i).findViewById(R.id.tv_author_text);
            if (body != null && shows(body, text)) return list.getChildAt(i);
        }
        return null;
    }

    /** The pictures a row shows (its horizontal picture list, laid out). */
    private static RecyclerView pictures(View row) {
        // A 400-tall layout is enough for the row's horizontal picture list to bind its items.
        return laidOut(row.findViewById(R.id.rv_image), 400);
    }

    @Test
    public void attachesAPictureFromTheGalleryToATopicComment() throws Exception {
        MainScreen.loginRafael();
        ForumDetailActivity screen = openTopic("502");
        // Storage permissions are granted first, so the button opens the picker sheet instead of
        // asking for permission.
        shadowOf(screen.getApplication()).grantPermissions(PermissionHelperUtil.getInstance().getStoragePermissions());
        screen.findViewById(R.id.btSelectImage).performClick();
        // Idling the main looper runs the dialog's show transaction, so the sheet can be found by
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        ImagePickerBottomSheetDialogFragment sheet = (ImagePickerBottomSheetDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("tag");
        ((ListView) sheet.getDialog().findViewById(R.id.listViewId)).performItemClick(null, TypeImagePicker.GALLERY.getId(), 1);

        // The result request carries the intent the screen waits on; onwards, the gallery pick is
        // answered by hand.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picture = new File(screen.getCacheDir(), "air-fryer.png");
        // A few bytes are written so the picked file exists and is not empty.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // The file's Uri comes back as if the gallery had picked it, which makes the screen start
        // the cropper.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The cropper (a pass-through stand-in) answers with the picture, which is then uploaded.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The cropper is only created; its result code and intent, read from its shadow, are sent
        // back as the answer to the crop request.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        RecyclerView selected = screen.findViewById(R.id.images_grid);
        // One picture is shown as selected before the comment is sent.
        Idle.until(() -> selected.getAdapter().getItemCount() == 1);

        ((EditText) screen.findViewById(R.id.etComment)).setText("A minha, depois de um ano:");
        screen.findViewById(R.id.btCommentSubmit).performClick();
        Idle.until(() -> commentRow(screen, "A minha, depois de um ano") != null
                && pictures(commentRow(screen, "A minha, depois de um ano")).getAdapter().getItemCount() == 1);
        // The comment stored on the server holds an upload path, which shows the picture was
        // uploaded and linked into the text.
        assertTrue(comments("502").stream().anyMatch(c -> c.getText().contains("static/img/comments/")));
    }

    @Test
    public void aCommentPictureOpensInTheSlide() {
        MainScreen.loginRafael();
        ForumDetailActivity screen = openTopic("505");
        // The link is built from the app's base URL, so it points to a picture on the test server.
        String link = CustomRestAdapter.getBaseUrl() + "static/img/comments/tenis.png";
        ((EditText) screen.findViewById(R.id.etComment)).setText("Olha o meu depois de 300 km: " + link);
        screen.findViewById(R.id.btCommentSubmit).performClick();
        // The link in the comment's text turns into one picture in that row; the wait needs the
        // row and its picture.
        Idle.until(() -> commentRow(screen, "depois de 300 km") != null
                && pictures(commentRow(screen, "depois de 300 km")).getChildCount() == 1);

        pictures(commentRow(screen, "depois de 300 km")).getChildAt(0).findViewById(R.id.image_view).performClick();
        Intent slide = shadowOf(screen).getNextStartedActivity();
        assertEquals(SlideImageActivity.class.getName(), slide.getComponent().getClassName());
        // The slide intent carries the images as an ImageViewEvent, which must hold exactly the
        // one link.
        ImageViewEvent images = slide.getParcelableExtra(SlideImageActivity.EXTRA_IMAGES);
        assertEquals(List.of(link), images.getImages());
        SlideImageActivity slides = open(SlideImageActivity.class, slide);
        // The slide screen shows one page, one per image.
        assertEquals(1, ((ViewPager) slides.findViewById(R.id.slideViewPager)).getAdapter().getCount());
    }

    /** Whether Juliana (1003) follows Rafael (1002), the author of topic 501, on the stand-in. */
    private static boolean julianaFollowsRafael() {
        // The "follows" map goes from a follower id to the ids it follows; a missing key counts as
        // following no one.
        return ServerState.<Map<String, Set<String>>>get("follows").getOrDefault("1003", Set.of()).contains("1002");
    }

    @Test
    public void followsAndUnfollowsTheTopicsAuthor() {
        MainScreen.login("juliana.prado@exemplo.com.br", "ju-cupom-123");
        ForumDetailActivity screen = openTopic("501");
        String follow = screen.getString(R.string.follow_dialog_follow);
        String following = screen.getString(R.string.following_title);
        // The initial state is read, so the test passes whichever state earlier tests left. For
        // example, if before is false, the button reads "follow", then "following" after the tap,
        // and the server records the follow.
        boolean before = julianaFollowsRafael();
        Button button = rows(screen).findViewById(R.id.followButton);
        assertEquals(before ? following : follow, button.getText().toString());
        button.performClick();
        Idle.until(() -> (before ? follow : following).equals(button.getText().toString()));
        assertEquals(!before, julianaFollowsRafael());

        // The topic opened again shows the author as the stand-in now has it; the tap turns it back.
        ForumDetailActivity again = openTopic("501");
        // The screen opened again must show the state saved on the server, not one kept by the
        // first screen.
        Button buttonAgain = rows(again).findViewById(R.id.followButton);
        assertEquals(before ? follow : following, buttonAgain.getText().toString());
        buttonAgain.performClick();
        Idle.until(() -> (before ? following : follow).equals(buttonAgain.getText().toString()));
        // The second tap brings the server back to where the test began.
        assertEquals(before, julianaFollowsRafael());
    }

    /** The topic's comments as the stand-in answers the app's own request. */
    private static List<Comment> comments(String topicId) throws Exception {
        // The first page of comments is fetched synchronously through the same interface and page
        // argument the app uses.
        return CustomRestAdapter.getRetrofit().create(CommentApiInterface.class)
                .getForumCommentsFrom(topicId, 1).execute().body().getComments();
    }

    @Test
    public void aReplyOpenedFromTheFeedAnswersThatComment() throws Exception {
        MainScreen.loginRafael();
        // The seeded comment is found by its opening text; get() throws if it is missing.
        Comment carla = comments("504").stream().filter(c -> c.getText().startsWith("Na Black Friday")).findFirst().get();
        // The intent the latest-comments feed builds for a reply.
        ForumDetailActivity screen = open(ForumDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), ForumDetailActivity.class)
                .putExtra("topic_id", "504").putExtra("comment_id", carla.getId())
                .putExtra("replyComment", true).putExtra("user", carla.getUsername()));
        // The screen fills the comment field for a reply, so the test waits until the field is not
        // empty.
        Idle.until(() -> screen.findViewById(R.id.etComment) != null && ((EditText) screen.findViewById(R.id.etComment)).getText().length() > 0);
        EditText field = screen.findViewById(R.id.etComment);
        // The filled text names the author of the comment being replied to.
        assertTrue(field.getText().toString().contains("carlamenezes"));
        // append keeps the filled prefix ahead of the reply text.
        field.append(" vou esperar então!");
        screen.findViewById(R.id.btCommentSubmit).performClick();
        // The field is cleared after a successful send, so an empty field marks the reply as sent.
        Idle.until(() -> field.getText().length() == 0);
        // The stored reply's parent id must be the id of the comment it answers.
        assertTrue(comments("504").stream().anyMatch(c -> c.getText().contains("vou esperar") && carla.getId().equals(c.getParentId())));
    }

    @Test
    public void refusesATopicCommentThatIsTooShort() {
        MainScreen.loginRafael();
        ForumDetailActivity screen = openTopic("504");
        ((EditText) screen.findViewById(R.id.etComment)).setText("ok");
        // A two-character comment is refused on the device with a toast naming the five-character
        // minimum.
        screen.findViewById(R.id.btCommentSubmit).performClick();
        Idle.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("5 caracteres"));
        assertFalse(shows(rows(screen), "ok"));
    }

    @Test
    public void aCommentThatCannotBeSentStaysToSendAgain() {
        MainScreen.loginRafael();
        ForumDetailActivity screen = openTopic("504");
        EditText comment = screen.findViewById(R.id.etComment);
        // The text is set before the server is stopped, so only the send fails.
        comment.setText("Alguém testou o modelo novo?");
        AppTestRunner.stopServer();
        try {
            screen.findViewById(R.id.btCommentSubmit).performClick();
            String error = screen.getString(R.string.general_error);
            // The general error toast marks the failed send.
            Idle.until(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The restart in finally runs even if the wait times out, so later tests have a
            // server.
            AppTestRunner.restartServer();
        }
        // After a failed send the text is still there and the button is still enabled, so it can
        // be sent again.
        assertEquals("Alguém testou o modelo novo?", comment.getText().toString());
        assertTrue(screen.findViewById(R.id.btCommentSubmit).isEnabled());
    }

    @Test
    public void aVisitorLikingTheTopicIsAskedToSignIn() {
        // A one-element array lets the anonymous callback set the flag.
        boolean[] done = new boolean[1];
        // A visitor session is registered before the topic opens. Since only the success callback
        // sets the flag, a failure makes the wait time out.
        OnBoardingManager.registerAnonymous(new OnBoardingCallback() {
            @Override public void onFinishSuccess(boolean b) { done[0] = true; }
            @Override public void onFinishFailure(String message) { }
        });
        Idle.until(() -> done[0]);
        ForumDetailActivity screen = openTopic("502");
        String likes = ((TextView) rows(screen).findViewById(R.id.topic_likes)).getText().toString();
        rows(screen).findViewById(R.id.topic_like_button).performClick();
        // A visitor's like tap sends them to FinishOnBoardingActivity.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FinishOnBoardingActivity.class.getName(), next.getComponent().getClassName());
        // The count is unchanged, so no like was recorded.
        assertEquals(likes, ((TextView) rows(screen).findViewById(R.id.topic_likes)).getText().toString());
    }
}
