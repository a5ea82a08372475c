/*
 * Exercises the offer screen through Robolectric against the test server, for a signed-in user or
 * an anonymous visitor. Each test signs in through OnBoardingManager, builds the screen with the
 * intent Main uses for a card, and waits with Idle.until on the adapter's rows or the screen's
 * texts, since every load and action answers asynchronously. Helpers lay the list out on a tall
 * fixed window so rows bind, search view trees for a text or a view type, and pick options in the
 * bottom sheets. Every controller created through started is torn down after the test.
 */
package br.com.velvilor.app.ui.offer.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.linchaolong.android.imagepicker.cropper.CropImageActivity;

import br.com.velvilor.app.AppTestRunner;
import br.com.velvilor.app.Idle;
import br.com.velvilor.app.R;
import br.com.velvilor.app.callback.OnBoardingCallback;
import br.com.velvilor.app.components.ratingbar.ScaleRatingBar;
import br.com.velvilor.app.events.ImageViewEvent;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.popup.business.PopupSessionUser;
import br.com.velvilor.app.ui.offer.filtered.Sessions;
import br.com.velvilor.app.ui.bottomsheet.BottomSheetDialog;
import br.com.velvilor.app.ui.bottomsheet.ImagePickerBottomSheetDialogFragment;
import br.com.velvilor.app.ui.offer.appendix.UnavailableOfferFragment;
import br.com.velvilor.app.ui.offer.detail.adapter.OfferDetailAdapter;
import br.com.velvilor.app.ui.offer.report.ReportOfferActivity;
import br.com.velvilor.app.ui.onboarding.OnBoardingManager;
import br.com.velvilor.app.ui.onboarding.onBoardingVariant.FinishOnBoardingActivity;
import br.com.velvilor.app.ui.profile.ProfileActivity;
import br.com.velvilor.app.ui.slide.SlideImageActivity;
import br.com.velvilor.app.ui.store.StorePagerActivity;
import br.com.velvilor.app.utils.PermissionHelperUtil;

/**
 * The offer screen, opened as Main opens it from a timeline
 * card, against the stand-in: the offer and its comments, comments and replies, votes, sorting,
 * following, reviews, reports, pictures, related offers, the visitor's sign-in prompt.
 */
@RunWith(AppTestRunner.class)
public class OfferDetailActivityTest {

    /** The intent Main builds for a tapped card (offerClicked). */
    static Intent fromTimeline(String offerId) {
        // The offer id plus the three tracking extras that Main sets for a timeline card.
        return new Intent(RuntimeEnvironment.getApplication(), OfferDetailActivity.class)
                .putExtra("offerId", offerId)
                .putExtra("source", "dealsapp")
                .putExtra("medium", "android")
                .putExtra("campaign", "timeline");
    }

    /**
     * Controllers created by the current test, kept so closeScreens can tear each one down.
     */
    private final List<ActivityController<?>> mStarted = new ArrayList<>();

    /** Screens left open would still answer the bus (a singleton) in the next test. */
    @After
    public void closeScreens() {
        // Runs each screen down in Android's lifecycle order: pause, then stop, then destroy.
        for (ActivityController<?> controller : mStarted) controller.pause().stop().destroy();
    }

    /**
     * Returns the same controller so the call can be chained with setup().
     */
    private <T extends ActivityController<?>> T started(T controller) {
        mStarted.add(controller);
        return controller;
    }

    private OfferDetailActivity open(String offerId) {
        // setup() takes the screen through create, start and resume, so the first loads begin
        // right away.
        return started(Robolectric.buildActivity(OfferDetailActivity.class, fromTimeline(offerId))).setup().get();
    }

    /** Signs a seed user in through the app's e-mail login. */
    static void login(String email, String password) {
        // The callback sets the flag on the main loop, and Idle.until polls it.
        boolean[] done = new boolean[1];
        OnBoardingManager.emailLogin(email, password, new OnBoardingCallback() {
            @Override public void onFinishSuccess(boolean b) { done[0] = true; }
            // Failures leave the flag false, so a failed login keeps Idle.until waiting instead of
            // passing.
            @Override public void onFinishFailure(String message) { }
            @Override public void onFailure() { }
        });
        Idle.until(() -> done[0]);
    }

    static boolean shows(View view, String text) {
        // Matches a substring in any TextView, which includes buttons and edit fields.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        // Searches depth-first and returns at the first match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The list as the screen shows it: its rows bound and laid out on a tall window. */
    static RecyclerView rows(OfferDetailActivity screen) {
        RecyclerView list = screen.findViewById(R.id.content_list);
        // Exact 1080 by 20000 specs give a long list room to bind all its rows. Without measuring
        // and laying out, findViewById on the list finds no row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    static OfferDetailAdapter adapter(OfferDetailActivity screen) {
        // getAdapter is null until the screen sets one, so the waits check for null before using
        // it.
        return (OfferDetailAdapter) ((RecyclerView) screen.findViewById(R.id.content_list)).getAdapter();
    }

    @Test
    public void opensTheOfferWithItsComments() {
        login("rafael.lima@exemplo.com.br", "ofertas-rafa");
        OfferDetailActivity screen = open("7004");
        // Waits for the adapter to exist and for the comment answer to fill it.
        Idle.until(() -> adapter(screen) != null && !adapter(screen).getComments().isEmpty());
        RecyclerView list = rows(screen);
        assertTrue(shows(list, "Menor preço que já vi"));
        assertTrue(shows(list, "PlayStation"));
    }

    private static boolean hasComment(OfferDetailActivity screen, String text) {
        // Comments without text are skipped rather than dereferenced.
        for (Comment comment : adapter(screen).getComments()) {
            if (comment.getText() != null && comment.getText().contains(text)) return true;
        }
        return false;
    }

    private OfferDetailActivity openLoggedIn(String offerId) {
        login("juliana.prado@exemplo.com.br", "ju-cupom-123");
        OfferDetailActivity screen = open(offerId);
        // Row 0 being the offer means the offer's own answer has arrived.
        Idle.until(() -> adapter(screen) != null && adapter(screen).getItemCount() > 0 && adapter(screen).getItem(0).isOffer());
        return screen;
    }

    @Test
    public void aBlockedOfferShowsTheUnavailablePanel() {
        login("rafael.lima@exemplo.com.br", "ofertas-rafa");
        OfferDetailActivity screen = open("7901");
        // Offer 7901 is blocked, so the container receives the unavailable panel instead of the
        // list.
        Idle.until(() -> screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof UnavailableOfferFragment);
        // Idling lets the panel's view inflate before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = screen.findViewById(R.id.unavailable_offer_title);
        assertEquals(screen.getString(R.string.unavailable_offer_blocked), title.getText().toString());
    }

    @Test
    public void postsACommentAndListsIt() {
        OfferDetailActivity screen = openLoggedIn("7002");
        EditText field = screen.findViewById(R.id.etComment);
        field.setText("Comprei e recomendo, entrega rápida.");
        screen.findViewById(R.id.btCommentSubmit).performClick();
        Idle.until(() -> hasComment(screen, "Comprei e recomendo"));
        // A successful post clears the input field.
        assertEquals("", field.getText().toString());
    }

    @Test
    public void aCommentTheServerNeverGetsKeepsItsTextAndTheSendButton() {
        OfferDetailActivity screen = openLoggedIn("7014");
        EditText field = screen.findViewById(R.id.etComment);
        field.setText("Alguém testou a bateria?");
        // Stopping the server makes the post fail while the screen stays open.
        AppTestRunner.stopServer();
        try {
            screen.findViewById(R.id.btCommentSubmit).performClick();
            Idle.until(() -> "Falha ao tentar criar comentário".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restarting in finally means later tests get a server even when this one fails.
            AppTestRunner.restartServer();
        }
        // After the failure, the send button is enabled again.
        assertTrue(screen.findViewById(R.id.btCommentSubmit).isEnabled());
        assertTrue(field.getText().toString().startsWith("Alguém testou a bateria?"));
    }

    @Test
    public void aReplyIsListedUnderItsComment() {
        OfferDetailActivity screen = openLoggedIn("7012");
        Idle.until(() -> !adapter(screen).getComments().isEmpty());
        // The parent's id is captured before the reply, so it can be found again after the list
        // refreshes.
        String parentId = adapter(screen).getComments().get(0).getId();
        // findViewById returns the first reply button in tree order, which belongs to the first
        // comment.
        rows(screen).findViewById(R.id.iv_reply).performClick();
        EditText field = screen.findViewById(R.id.etComment);
        field.setText("Concordo, chegou rápido aqui também.");
        screen.findViewById(R.id.btCommentSubmit).performClick();
        // indexOfComment is checked first, because comment() cannot look up an id that is absent.
        Idle.until(() -> adapter(screen).indexOfComment(parentId) >= 0 && comment(screen, parentId).getReplies().stream()
                .anyMatch(reply -> reply.getText().startsWith("Concordo")));
    }

    @Test
    public void refusesACommentUnderFiveCharacters() {
        OfferDetailActivity screen = openLoggedIn("7003");
        EditText field = screen.findViewById(R.id.etComment);
        // " oi  " is five characters with its spaces but two without them. Its refusal shows that
        // the minimum counts the trimmed text.
        field.setText(" oi  ");
        screen.findViewById(R.id.btCommentSubmit).performClick();
        // Advancing the main looper's clock by one second lets delayed posts, such as the message
        // below, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Idle.until(() -> shows(screen.findViewById(R.id.coordinator_layout), screen.getString(R.string.minimum_five_characters_comment)));
        assertFalse(hasComment(screen, "oi"));
        assertTrue(screen.findViewById(R.id.btCommentSubmit).isEnabled());
    }

    @Test
    public void likeTogglesTheOfferLike() {
        OfferDetailActivity screen = openLoggedIn("7005");
        OfferObject offer = adapter(screen).getItem(0).getOffer();
        // The like count arrives as a string.
        int likes = Integer.parseInt(offer.getOfferLikes());
        rows(screen).findViewById(R.id.offer_detail_likes).performClick();
        // A vote of "1" marks the like, and the count rises by one. The second tap sets "0", and
        // the count returns to its first value.
        Idle.until(() -> "1".equals(adapter(screen).getItem(0).getOffer().getMyVote()));
        assertEquals(likes + 1, Integer.parseInt(adapter(screen).getItem(0).getOffer().getOfferLikes()));
        rows(screen).findViewById(R.id.offer_detail_likes).performClick();
        Idle.until(() -> "0".equals(adapter(screen).getItem(0).getOffer().getMyVote()));
        assertEquals(likes, Integer.parseInt(adapter(screen).getItem(0).getOffer().getOfferLikes()));
    }

    @Test
    public void reviewWithStarsShowsInTheReviewsTab() {
        OfferDetailActivity screen = openLoggedIn("7006");
        // The tabs sit inside a list row, so they are found by type. Tab 1 holds the reviews.
        TabLayout tabs = find(rows(screen), TabLayout.class);
        tabs.getTabAt(1).select();
        Idle.until(() -> screen.findViewById(R.id.container_comment_review).isShown());
        ((ScaleRatingBar) screen.findViewById(R.id.rating_bar_reviews)).setRating(4);
        ((EditText) screen.findViewById(R.id.etReview)).setText("Produto excelente, vale cada centavo.");
        screen.findViewById(R.id.btReviewSubmit).performClick();
        // The confirmation says the review was sent for moderation.
        Idle.until(() -> shows(screen.findViewById(R.id.coordinator_layout), screen.getString(R.string.review_enviado_para_moderacao)));
        // A second screen reloads the offer from the server, so the review is read back rather
        // than taken from local state.
        OfferDetailActivity again = open("7006");
        Idle.until(() -> adapter(again) != null && adapter(again).getItemCount() > 1);
        // the screen's other first answers (comments, likes) come before the tab changes, as for a user
        Idle.forPendingAnswers();
        find(rows(again), TabLayout.class).getTabAt(1).select();
        Idle.until(() -> {
            for (int i = 0; i < adapter(again).getItemCount(); i++) {
                ListDetailData row = adapter(again).getItem(i);
                // Only the first review with this text decides the result: its rating must be 4.
                if (row.isReview() && row.getComment().getText().contains("Produto excelente")) return row.getComment().getRating() == 4;
            }
            return false;
        });
        // the review row as the list lays it out: the author's handle and the text
        RecyclerView list = rows(again);
        // The review row shows its author's handle.
        assertTrue(shows(list, "@juprado"));
        assertTrue(shows(list, "Produto excelente"));
    }

    @Test
    public void commentLikeAndDislikeToggleAndStayAfterReload() {
        OfferDetailActivity screen = openLoggedIn("7004");
        Idle.until(() -> !adapter(screen).getComments().isEmpty());
        // Waits for the late vote answers, which could otherwise overwrite the toggles below.
        settle();
        String id = adapter(screen).getComments().get(0).getId();
        // The first like button in tree order belongs to the first comment, whose id was captured
        // above.
        rows(screen).findViewById(R.id.iv_like).performClick();
        Idle.until(() -> comment(screen, id).isLiked());
        rows(screen).findViewById(R.id.iv_like).performClick();
        Idle.until(() -> !comment(screen, id).isLiked());
        rows(screen).findViewById(R.id.iv_dislike).performClick();
        Idle.until(() -> comment(screen, id).isDisliked());

        // Reopening checks that the server kept the dislike and not the like.
        OfferDetailActivity again = open("7004");
        Idle.until(() -> adapter(again) != null && adapter(again).getComments().stream()
                .anyMatch(c -> c.getId().equals(id) && c.isDisliked() && !c.isLiked()));
    }

    @Test
    public void aVisitorTappingACommentLikeIsAskedToSignIn() {
        boolean[] done = new boolean[1];
        // An anonymous registration makes the user a visitor.
        OnBoardingManager.registerAnonymous(new OnBoardingCallback() {
            @Override public void onFinishSuccess(boolean b) { done[0] = true; }
            @Override public void onFinishFailure(String message) { }
        });
        Idle.until(() -> done[0]);
        OfferDetailActivity screen = open("7004");
        Idle.until(() -> adapter(screen) != null && !adapter(screen).getComments().isEmpty());
        rows(screen).findViewById(R.id.iv_like).performClick();
        // Read at once, because the sign-in prompt starts as a direct result of the tap.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FinishOnBoardingActivity.class.getName(), next.getComponent().getClassName());
        // The visitor's tap leaves the comment unliked.
        assertFalse(adapter(screen).getComments().get(0).isLiked());
    }

    @Test
    public void reportsByTypeAndSendsOtherThroughTheReportScreen() {
        OfferDetailActivity screen = openLoggedIn("7007");
        rows(screen).findViewById(R.id.offer_detail_report).performClick();
        // Option 0 sends a report of that type straight from the sheet.
        sheetOption(screen, 0);
        Idle.until(() -> shows(screen.findViewById(R.id.coordinator_layout), screen.getString(R.string.reported)));

        rows(screen).findViewById(R.id.offer_detail_report).performClick();
        // Option 5 opens the report screen for a result instead.
        sheetOption(screen, 5);
        Intent other = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ReportOfferActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("7007", other.getStringExtra("br.com.velvilor.OFFER_ID"));

        ReportOfferActivity report = started(Robolectric.buildActivity(ReportOfferActivity.class, other)).setup().get();
        EditText description = report.findViewById(R.id.ed_description);
        // Five characters are refused, so the screen stays open. The longer text below is sent.
        description.setText("curto");
        report.findViewById(R.id.fab_send).performClick();
        assertFalse(report.isFinishing());
        description.setText("O link leva para outro produto.");
        report.findViewById(R.id.fab_send).performClick();
        Idle.until(report::isFinishing);
        // A sent report finishes the screen with RESULT_OK.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(report).getResultCode());
    }

    @Test
    public void sortSheetReordersTheComments() {
        OfferDetailActivity screen = openLoggedIn("7004");
        // Waits for all four comments before sorting, so the order checks compare the full list.
        Idle.until(() -> adapter(screen).getComments().size() == 4);
        rows(screen).findViewById(R.id.container_options_filter).performClick();
        // Each sort option reorders the same four comments, which puts a different one first.
        sheetOption(screen, 2);
        Idle.until(() -> adapter(screen).getComments().get(0).getText().startsWith("Menor preço"));
        rows(screen).findViewById(R.id.container_options_filter).performClick();
        sheetOption(screen, 1);
        Idle.until(() -> adapter(screen).getComments().get(0).getText().startsWith("Vem só o console"));
    }

    @Test
    public void followingNewCommentsIsToggledAndKept() {
        OfferDetailActivity screen = openLoggedIn("7008");
        // Lets the late answers land, so the switch's state is not overwritten after the tap.
        settle();
        rows(screen).findViewById(R.id.sw_track_offer).performClick();
        Idle.until(() -> screen.getString(R.string.following_new_comments).equals(ShadowToast.getTextOfLatestToast()));
        OfferDetailActivity again = open("7008");
        // A reopened screen shows the offer as followed, read from the server.
        Idle.until(() -> adapter(again) != null && adapter(again).getItemCount() > 0 && adapter(again).getItem(0).isOffer()
                && adapter(again).getItem(0).getOffer().isFollowNewCommentOnOffer());
    }

    @Test
    public void aClosedOfferIsReportedAsActiveAgain() {
        // Reporting a closed offer with option 0 confirms like any report.
        OfferDetailActivity screen = openLoggedIn("7025");
        rows(screen).findViewById(R.id.offer_detail_report).performClick();
        sheetOption(screen, 0);
        Idle.until(() -> shows(screen.findViewById(R.id.coordinator_layout), screen.getString(R.string.reported)));
    }

    @Test
    public void attachesAPictureFromTheGalleryToAComment() throws Exception {
        OfferDetailActivity screen = openLoggedIn("7009");
        // Granting the gallery permissions up front means the picker goes straight to the gallery.
        shadowOf(screen.getApplication()).grantPermissions(PermissionHelperUtil.getInstance().getGalleryPermissions());
        screen.findViewById(R.id.btSelectImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is shown under the tag "tag". Its list item 1 picks the gallery.
        ImagePickerBottomSheetDialogFragment picker = (ImagePickerBottomSheetDialogFragment) screen.getSupportFragmentManager().findFragmentByTag("tag");
        ((ListView) picker.getDialog().findViewById(R.id.listViewId)).performItemClick(null, 1, 1);

        // Picking the gallery starts a GET_CONTENT request for a result.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A small file is written to the cache, so the returned Uri points at a real file.
        File picture = new File(screen.getCacheDir(), "picked.png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        shadowOf(screen).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The cropper (a pass-through stand-in) answers with the picture.
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The cropper is built from the screen's crop intent, and its result is forwarded back as
        // the screen would receive it.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        RecyclerView selected = screen.findViewById(R.id.images_grid);
        // One selected picture appears in the grid before the comment is sent.
        Idle.until(() -> selected.getAdapter() != null && selected.getAdapter().getItemCount() == 1);
        ((EditText) screen.findViewById(R.id.etComment)).setText("Olha a foto da caixa");
        screen.findViewById(R.id.btCommentSubmit).performClick();
        Idle.until(() -> hasComment(screen, "Olha a foto da caixa"));
        // The comment shows its picture, and a tap opens the slideshow at it.
        rows(screen).findViewById(R.id.image_view).performClick();
        Intent slide = shadowOf(screen).getNextStartedActivity();
        assertEquals(SlideImageActivity.class.getName(), slide.getComponent().getClassName());
        ImageViewEvent pictures = slide.getParcelableExtra(SlideImageActivity.EXTRA_IMAGES);
        // The slideshow's first image is the uploaded picture, now under the server's comment
        // images path.
        assertTrue(pictures.getImages().get(0).contains("static/img/comments/"));
    }

    /** An offer without an old price opens; share starts the chooser with the offer's text. */
    @Test
    public void shareStartsTheChooserWithTheOffersText() {
        OfferDetailActivity screen = openLoggedIn("7024");
        // Offer 7024 has no old price, so its screen opening at all is part of the check.
        rows(screen).findViewById(R.id.menu_with_share).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The text is carried by the chooser's inner intent.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("Dom Casmurro") && text.contains("/oferta/7024"));
    }

    /** A like and a visit to the store offer the share popup with the offer; its button shares it. */
    @Test
    public void likeAndGoToStoreOfferTheSharePopup() {
        PopupSessionUser.getInstance().executeRules();
        OfferDetailActivity screen = openLoggedIn("7013");
        rows(screen).findViewById(R.id.offer_detail_likes).performClick();
        Idle.until(() -> "1".equals(adapter(screen).getItem(0).getOffer().getMyVote()));
        rows(screen).findViewById(R.id.offer_detail_go_to_store).performClick();
        // Going to the store opens a VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        // The popup is added as a fragment after the visit, so the test waits for it.
        Idle.until(() -> screen.getSupportFragmentManager().findFragmentByTag("PopupAposIrALoja") != null);
        View popup = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PopupAposIrALoja")).requireView();
        String title = adapter(screen).getItem(0).getOffer().getOfferTitle();
        assertEquals(title, ((TextView) popup.findViewById(R.id.tv_product_title)).getText().toString());
        popup.findViewById(R.id.btn_share_link).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("/oferta/7013"));
    }

    @Test
    public void anAuthorTapOpensThatProfile() {
        OfferDetailActivity screen = openLoggedIn("7004");
        rows(screen).findViewById(R.id.authorContainer).performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // 1001 is the id of offer 7004's author.
        assertEquals("1001", profile.getStringExtra("user_id"));
    }

    /** The store line sends the store's domain; its page lists that store's offers. */
    @Test
    public void theStoreLineListsThatStoresOffers() {
        OfferDetailActivity screen = openLoggedIn("7004");
        rows(screen).findViewById(R.id.offer_detail_store_url).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The store page is built from the intent the store line started.
        StorePagerActivity store = started(Robolectric.buildActivity(StorePagerActivity.class, next)).setup().get();
        RecyclerView list = store.findViewById(R.id.storesList);
        Idle.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(Sessions.titles(list).contains("Notebook Lenovo IdeaPad Slim 3 Ryzen 7 16GB 512GB SSD"));
    }

    @Test
    public void aRelatedOfferOpensInANewDetail() {
        OfferDetailActivity screen = openLoggedIn("7040");
        // The related-offer card appears only after its own answer.
        Idle.until(() -> rows(screen).findViewById(R.id.card_offer_suggestion) != null);
        assertTrue(shows(rows(screen), "PlayStation"));
        rows(screen).findViewById(R.id.card_offer_suggestion).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7004", next.getStringExtra("offerId"));
        // Opening the related offer also finishes the current screen.
        assertTrue(screen.isFinishing());
    }

    private static Comment comment(OfferDetailActivity screen, String id) {
        // Callers first make sure the id is listed, because indexOfComment would otherwise give a
        // position with no comment.
        return adapter(screen).getItem(adapter(screen).indexOfComment(id)).getComment();
    }

    /** Lets the answers still on their way (the vote ratings after the comments) arrive. */
    private static void settle() {
        // Waits one wall-clock second while Idle.until keeps polling.
        long until = System.currentTimeMillis() + 1000;
        Idle.until(() -> System.currentTimeMillis() > until);
    }

    private static void sheetOption(OfferDetailActivity screen, int position) {
        // Idling lets the sheet fragment show before it is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        BottomSheetDialog sheet = (BottomSheetDialog) screen.getSupportFragmentManager().findFragmentByTag("tag");
        ListView options = sheet.getDialog().findViewById(R.id.listViewId);
        // The item is clicked without a view, and the position doubles as its id.
        options.performItemClick(null, position, position);
        // Idling runs the work that the option's click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first and returns the first view of the type, or null when there is none.
        if (type.isInstance(view)) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
