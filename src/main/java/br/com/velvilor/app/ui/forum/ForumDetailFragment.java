/*
 * Shows a forum topic and its paged comments in a RecyclerView above a composer for comments and
 * replies. The composer formats text with marker toggles, tags users through TagUsersActivity, and
 * uploads cropped images one at a time, collecting the returned strings in mImagesList.
 * submitComment appends those strings to the text and posts it; on success loadComments reloads
 * page one and inserts a local copy of the new comment when the page lacks one. resizeCommentView
 * animates the panel height on focus, clicks and the full-screen toggle, and the draft is kept in
 * the arguments bundle across recreation. Event-bus handlers run only between onStart and onStop.
 */
package br.com.velvilor.app.ui.forum;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.velvilor.app.R;
import br.com.velvilor.app.camera.ImageCapture;
import br.com.velvilor.app.components.EndlessRecyclerViewScrollListener;
import br.com.velvilor.app.enums.TypeImagePicker;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.CommentReplyClickedEvent;
import br.com.velvilor.app.events.GamificationModalEvent;
import br.com.velvilor.app.events.ImagePreviewEvent;
import br.com.velvilor.app.events.ImageViewEvent;
import br.com.velvilor.app.events.LikeCommentClickedEvent;
import br.com.velvilor.app.events.LikeThreadEvent;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.events.RelatedOfferEvent;
import br.com.velvilor.app.events.RemoveImageFromSelectionEvent;
import br.com.velvilor.app.events.UserFollowEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CommentApiInterface;
import br.com.velvilor.app.gateways.interfaces.ForumApiInterface;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.CommentResponse;
import br.com.velvilor.app.models.LikeResponse;
import br.com.velvilor.app.models.ListForum;
import br.com.velvilor.app.models.SimpleResponse;
import br.com.velvilor.app.models.User;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.ui.adapters.ContentAdapter;
import br.com.velvilor.app.ui.baseactivity.BaseFragment;
import br.com.velvilor.app.ui.bottomsheet.BottomSheetData;
import br.com.velvilor.app.ui.bottomsheet.ImagePickerBottomSheetDialogFragment;
import br.com.velvilor.app.ui.comments.tagUser.TagUsersActivity;
import br.com.velvilor.app.ui.gamification.GamificationTypeEnum;
import br.com.velvilor.app.ui.offer.appendix.ImagePreviewActivity;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.ui.selectedImages.SelectedImagesAdapter;
import br.com.velvilor.app.ui.slide.SlideImageActivity;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.DisplayDensityUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.PermissionHelperUtil;
import br.com.velvilor.app.utils.SDKVersionCheckerUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the picker sheet's callback: onItemClickBottomSheet turns the chosen row into the
 * gallery or camera permission path, which ends in imageCaptureCallback.
 */
public class ForumDetailFragment extends BaseFragment implements ImagePickerBottomSheetDialogFragment.Callback {
    /**
     * Collapsed composer height in dp. resizeCommentView multiplies it by the screen density, so
     * at a density of 2 it targets 120 px; passing exactly this value also empties mImagesList and
     * hides the image strip.
     */
    public static final int LN_COMMENT_HEIGHT = 60;
    /**
     * Arguments-bundle key for the draft's image strings, written by onSaveInstanceState and read
     * back in onCreateView.
     */
    public static final String COMMENT_IMAGE = "br.com.COMMENT_IMAGE";
    /**
     * Arguments-bundle key for the draft text, written and read the same way as COMMENT_IMAGE.
     */
    public static final String COMMENT_TEXT = "br.com.COMMENT_TEXT";
    /**
     * Sent to TagUsersActivity as its "type" extra.
     */
    public static final String TYPE = "Forum";

    /**
     * Expanded composer height in dp. With images attached resizeCommentView adds 90, so 150
     * becomes 240, or 480 px at a density of 2, capped by fullContent's height.
     */
    private final int HEIGHT = 150;
    /**
     * Holds the activity from this instance's most recent onCreateView.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Service shared by uploads, comment likes and comment loading; submitComment creates its own
     * instance instead.
     */
    private final CommentApiInterface commentApiInterface = CustomRestAdapter.getRetrofit().create(CommentApiInterface.class);
    /**
     * Screen density taken in onCreateView; resizeCommentView uses it to turn dp heights into
     * pixels and to place the 140 dp settings threshold.
     */
    private float resolution;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FloatingActionButton fabGoTop;
    private LinearLayoutManager linearLayoutManager;
    public EditText etComment;
    private LinearLayout lnComment;
    private LinearLayout lnCommentSettings;
    private View commentSettingsSeparator;
    private ImageView btFullComment;
    private ImageView btCommentSubmit;
    /**
     * Reply target and holder of the full-screen flag. Set by reply events and the replyComment
     * argument, or by the full-screen button with "0" ids; cleared after a successful post or a
     * discard.
     */
    private CommentReplyClickedEvent currentReply;
    private ContentAdapter adapter;
    private final int totalDy = 0;
    /**
     * True while a showFabTop animation runs; the scroll listener skips its own showFabTop calls
     * until the animation's end listener resets it.
     */
    public boolean fabIsAnimating = false;
    /**
     * Id from the "comment_id" argument. After each successful load the list scrolls to this
     * comment when it is present in the adapter.
     */
    String comment_id = "";
    /**
     * Text of the last submitted comment, with image strings appended, used as the body of the
     * local copy built in loadComments.
     */
    private String commentText = "";
    /**
     * Id the server returned for the last post; 0 means no local copy is pending. loadComments
     * resets it once the comment is placed or found.
     */
    private int myCommentId = 0;
    public LinearLayout fullContent;
    private RecyclerView rvImagesComment;
    private SelectedImagesAdapter selectedImagesAdapter;
    private ImagePickerBottomSheetDialogFragment mImagePickerDialog;
    private ImageCapture mImageCapture;
    /**
     * Strings returned by the image upload for the current draft. imagesList is an array copy of
     * it handed to selectedImagesAdapter and rebuilt after every change.
     */
    private List<String> mImagesList;
    private String[] imagesList;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Request codes for the camera and storage permission prompts; onRequestPermissionsResult uses
     * them to rerun the matching request method.
     */
    private static final int ACCESS_CAMERA_CODE = 1002;
    private static final int READ_EXTERNAL_STORAGE_CODE = 1001;
    /**
     * Remembers that the go-to-top button was showing when the composer gained focus, so it is
     * shown again on blur.
     */
    private boolean fabGoTopIsShow;
    /**
     * Reused list that mirrors mImagesList whenever it is written into the arguments under
     * COMMENT_IMAGE.
     */
    private ArrayList<String> mCommentImages;
    /**
     * Receives the crop result and uploads it; the string returned by the server is added to the
     * draft's images.
     */
    private final ImageCapture.ImageCaptureCallback imageCaptureCallback = new ImageCapture.ImageCaptureCallback() {
        @Override
        public void configureCrop(CropImage.ActivityBuilder builder) {

            // Free aspect ratio with a rectangular crop frame.
            builder.setFixAspectRatio(false)
                    .setCropShape(CropImageView.CropShape.RECTANGLE);
        }

        @Override
        public void onError(Exception error) {

        }

        @Override
        public void onImageCropped(Uri resultUri) {

            // Closes the picker sheet; dismissAllowingStateLoss does not throw if the fragment's
            // state has already been saved.
            if (mImagePickerDialog != null) {
                mImagePickerDialog.dismissAllowingStateLoss();
            }

            // Each path of the upload callback posts the matching "finish" event, including the
            // early return on a null body.
            EventBusUtil.getInstance().post(new LoadingEvent("start"));

            // The crop result is resolved to a file path before being sent.
            File file = new File(getRealPathFromURI(resultUri));

            // Sent as a multipart part named "file" with an image/png media type and the file's
            // own name.
            RequestBody reqFile = RequestBody.create(MediaType.parse("image/png"), file);

            MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), reqFile);

            commentApiInterface.uploadImage(body).enqueue(new Callback<SimpleResponse>() {
                @SuppressLint("ShowToast")
                @Override
                public void onResponse(@NonNull Call<SimpleResponse> call, @NonNull Response<SimpleResponse> response) {
                    EventBusUtil.getInstance().post(new LoadingEvent("finish"));

                    SimpleResponse simpleResponse = response.body();

                    // A null body, such as from a non-2xx response, ends the upload with no
                    // message to the user.
                    if (simpleResponse == null) {
                        return;
                    }

                    if (simpleResponse.getData() != null) {

                        mFirebaseAnalytics.logEvent("send_image", new Bundle());

                        // The returned string is kept, then the array copy is rebuilt, since
                        // selectedImagesAdapter reads the array and not the list.
                        mImagesList.add(simpleResponse.getData());

                        imagesList = new String[mImagesList.size()];
                        imagesList = mImagesList.toArray(imagesList);

                        selectedImagesAdapter.images = imagesList;
                        selectedImagesAdapter.notifyDataSetChanged();
                        rvImagesComment.setVisibility(View.VISIBLE);

                        // Enables sending even with blank text, as submitComment accepts a comment
                        // that has only images.
                        btCommentSubmit.setEnabled(true);
                        // After 400 ms the panel grows to HEIGHT; because mImagesList is no longer
                        // empty resizeCommentView adds room for the image strip.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                resizeCommentView(HEIGHT);
                            }
                        }, 400);
                    } else {
                        Toast.makeText(getFragmentActivity(), R.string.general_error, Toast.LENGTH_LONG).show();
                    }
                }

                @SuppressLint("ShowToast")
                @Override
                public void onFailure(@NonNull Call<SimpleResponse> call, @NonNull Throwable t) {
                    EventBusUtil.getInstance().post(new LoadingEvent("finish"));
                    Toast.makeText(getFragmentActivity(), R.string.general_error, Toast.LENGTH_LONG).show();
                }
            });
        }
    };
    /**
     * Topic parcelled in the "topic" argument; its id scopes the comment, like and tag requests.
     */
    ListForum topic;
    /**
     * Arguments bundle, also used to store the draft between recreations.
     */
    Bundle extras;
    /**
     * Set before each comment load and cleared when its callback runs.
     */
    private boolean loadingComments = false;
    /**
     * Next comment page to request. Starts at 1, grows by one after each response that arrives,
     * and is reset to 1 before a refresh or a post-submit reload.
     */
    private int page = 1;

    public ForumDetailFragment() {
    }

    /**
     * Resolves a content URI to a file path by reading the DATA column of the first row the
     * resolver returns. When the query gives no cursor the URI's own path is used instead.
     */
    private String getRealPathFromURI(Uri contentUri) {

        String result;

        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            result = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
            cursor.close();
        }

        return result;
    }

    /**
     * Counts matches of substring in target. After a match the search resumes at the match's last
     * char, so matches sharing one char are both counted: "**a**" with "**" gives 2, and "***"
     * also gives 2.
     */
    private int occourencesOfSubstring(String target, String substring) {
        int lastIndex = 0;
        int count = 0;

        while (lastIndex != -1) {
            lastIndex = target.indexOf(substring, lastIndex);

            if (lastIndex != -1) {
                count++;
                lastIndex += substring.length() - 1;
            }
        }

        return count;
    }

    /**
     * Opens the camera once permission is held. On API 23 and up only the first camera permission
     * is checked, against 0, the granted value; if missing, all camera permissions are requested
     * and onRequestPermissionsResult calls this method again when none are denied.
     */
    private void requestPermissionCamera() {
        if (SDKVersionCheckerUtil.isMarshmallowOrAbove() == true) {
            if (getFragmentActivity().checkSelfPermission(PermissionHelperUtil.getInstance().getCameraPermissions()[0]) != 0) {
                requestPermissions(PermissionHelperUtil.getInstance().getCameraPermissions(), ACCESS_CAMERA_CODE);
            } else {
                mFirebaseAnalytics.logEvent("image_selection", new Bundle());

                mImageCapture.openCamera(this, imageCaptureCallback);
            }
        } else {
            mFirebaseAnalytics.logEvent("image_selection", new Bundle());

            mImageCapture.openCamera(this, imageCaptureCallback);
        }
    }

    /**
     * Same flow as requestPermissionCamera, using the storage permissions,
     * READ_EXTERNAL_STORAGE_CODE and the gallery.
     */
    private void requestPermissionGallery() {
        if (SDKVersionCheckerUtil.isMarshmallowOrAbove() == true) {
            if (getFragmentActivity().checkSelfPermission(PermissionHelperUtil.getInstance().getStoragePermissions()[0]) != 0) {
                requestPermissions(PermissionHelperUtil.getInstance().getStoragePermissions(), READ_EXTERNAL_STORAGE_CODE);
            } else {
                mFirebaseAnalytics.logEvent("image_selection", new Bundle());

                mImageCapture.openGallery(this, imageCaptureCallback);
            }
        } else {
            mFirebaseAnalytics.logEvent("image_selection", new Bundle());

            mImageCapture.openGallery(this, imageCaptureCallback);
        }
    }

    /**
     * Slides the go-to-top button in or out sideways. Shown is translationX 0 over 100 ms; hidden
     * is 72 dp to the right, 144 px at a density of 2, and the view turns INVISIBLE only when that
     * animation ends.
     */
    private void showFabTop(boolean show) {
        int distanceToScroll = (int) DisplayDensityUtil.dpToPx(getFragmentActivity(), 72);

        // Cleared by the end listener of whichever animation is started below.
        fabIsAnimating = true;

        if (show) {
            fabGoTop.setVisibility(View.VISIBLE);
            fabGoTop.animate().setDuration(100)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            fabIsAnimating = false;
                        }
                    })
                    .translationX(0);
        } else {
            fabGoTop.animate()
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            fabIsAnimating = false;

                            fabGoTop.setVisibility(View.INVISIBLE);
                        }
                    })
                    .translationX(distanceToScroll);
        }
    }

    @SuppressLint("SetTextI18n")
    private void submitComment() {
        // Only spaces are stripped for this check, so text made of tabs or line breaks counts as
        // content. Blank text with no images stops here and re-enables the button.
        if (etComment.getText().toString().replace(" ", "").equals("") && mImagesList.isEmpty()) {
            Toast.makeText(getActivity(), R.string.comment_error, Toast.LENGTH_SHORT).show();
            btCommentSubmit.setEnabled(true);
            return;
        }

        // Text before the image strings are appended, restored into the field if the request
        // fails.
        final String draftText = etComment.getText().toString();

        // List.toString gives "[u1, u2]", which becomes "\nu1\n u2": each image string on its own
        // line, later ones after a space. An empty list appends just "\n".
        etComment.setText(etComment.getText() + mImagesList.toString()
                .replace("[", "\n")
                .replace("]", "")
                .replace(",", "\n"));

        // Blocks a second tap until onResponse or onFailure re-enables the button.
        btCommentSubmit.setEnabled(false);

        CommentApiInterface commentApiInterface = CustomRestAdapter.getRetrofit().create(CommentApiInterface.class);

        // Both stay null for a new top-level comment; a reply sends its reply id and parent
        // comment id, which are "0" when currentReply came from the full-screen button.
        String mentionId = null, mentionType = null;

        if (currentReply != null) {
            mentionId = currentReply.getReplyId();
            mentionType = currentReply.getParentCommentId();
        }

        // Saved with the appended image strings for the local copy built by loadComments.
        commentText = etComment.getText().toString();

        // Posted with a fixed type string and the topic id; the last two arguments are the reply
        // values chosen above.
        commentApiInterface.postComment("review", topic.getId(), etComment.getText().toString(), mentionId, mentionType).enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(@NonNull Call<CommentResponse> call, @NonNull Response<CommentResponse> response) {
                CommentResponse commentResponse = response.body();

                if (commentResponse != null) {
                    // Kept even if the body also carries an error.
                    myCommentId = commentResponse.getCommentId();
                }

                btCommentSubmit.setEnabled(true);

                if (commentResponse != null) {
                    if (commentResponse.getError() != null) {
                        Toast.makeText(getActivity(), commentResponse.getError(), Toast.LENGTH_SHORT).show();
                    } else {
                        resizeCommentView(LN_COMMENT_HEIGHT);

                        // Adds 40 to the locally stored points, independent of the points in the
                        // response: "100" becomes "140". Integer.parseInt needs the stored value
                        // to be a plain integer.
                        String pointsString = UserRepository.getInstance().getPoints();
                        if (pointsString != null) {
                            int points = Integer.parseInt(pointsString) + 40;
                            String pointsStringUpdated = String.valueOf(points);
                            UserRepository.getInstance().setPoints(pointsStringUpdated);
                        }

                        // The gamification modal receives the server's points as text when they
                        // are positive.
                        if (commentResponse != null && commentResponse.getPoints() > 0) {
                            GamificationTypeEnum typeEnum = GamificationTypeEnum.FORUM;
                            EventBusUtil.getInstance().post(new GamificationModalEvent(commentResponse.getPoints() + "", typeEnum));
                        }

                        currentReply = null;

                        // Drops the saved draft so a recreated view does not restore the comment
                        // just sent.
                        if (extras != null) {
                            extras.remove(COMMENT_TEXT);
                            extras.remove(COMMENT_IMAGE);
                        }

                        // Reloads from page 1 in replace mode, where loadComments adds the local
                        // copy of this post if the page has no comment by the current user.
                        loadingComments = true;
                        page = 1;
                        loadComments(true);

                        Toast.makeText(getActivity(), R.string.comment_sent, Toast.LENGTH_SHORT).show();
                    }
                }

                // Runs for every HTTP response, including an error body or a null body, so the
                // composer is emptied and collapsed in those cases too.
                etComment.setText("");
                etComment.clearFocus();
                // Resizing to LN_COMMENT_HEIGHT already clears mImagesList and hides the strip;
                // the list is then replaced with a new one.
                resizeCommentView(LN_COMMENT_HEIGHT);

                mImagesList = new ArrayList<>();
                rvImagesComment.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<CommentResponse> call, @NonNull Throwable t) {
                // Restores the text without the appended image strings; mImagesList is untouched
                // here, so the attached images remain for a retry.
                etComment.setText(draftText);
                btCommentSubmit.setEnabled(true);
                Toast.makeText(getFragmentActivity(), R.string.general_error, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Toggles a marker string around the selected text. A selection containing the doubled marker
     * loses every doubled marker; one with exactly two markers loses all of them; otherwise it is
     * wrapped. With "**": "word" becomes "**word**", and "**word**" becomes "word".
     */
    private void toggleTextFormat(String s) {
        int tempStart = etComment.getSelectionStart();
        int tempEnd = etComment.getSelectionEnd();

        // An empty selection only shows a hint toast.
        if (etComment.getSelectionEnd() == etComment.getSelectionStart()) {
            Toast.makeText(getActivity(), "Selecione o texto", Toast.LENGTH_LONG).show();
        } else {
            // Orders the bounds, since the selection start can lie after its end when text is
            // selected backwards.
            if (tempStart > tempEnd) {
                tempStart = etComment.getSelectionEnd();
                tempEnd = etComment.getSelectionStart();
            }

            String splitText[] = {
                    etComment.getText().toString().substring(0, tempStart),
                    etComment.getText().toString().substring(tempStart, tempEnd),
                    etComment.getText().toString().substring(tempEnd, etComment.length())
            };

            if (splitText[1].contains(s + s)) {
                splitText[1] = splitText[1].replace(s + s, "");
            } else if ((occourencesOfSubstring(splitText[1], s)) == 2) {
                splitText[1] = splitText[1].replace(s, "");
            } else {
                splitText[1] = s + splitText[1] + s;
            }

            String str = splitText[0] + splitText[1] + splitText[2];

            // Replacing the whole text drops the current selection.
            etComment.setText(str);
        }
    }

    /**
     * Starts a reply: stores the event as currentReply, fills the composer with the event's text
     * and puts the cursor at its end.
     */
    @Subscribe
    public void commentClicked(CommentReplyClickedEvent event) {
        currentReply = event;
        etComment.setText(event.getText());
        etComment.requestFocus();
        etComment.setSelection(etComment.getText().length());
        mFirebaseAnalytics.logEvent("comment_reply", new Bundle());
    }

    /**
     * Resets the composer: full-screen icon back, empty text, collapsed height, which also clears
     * the images, and no reply target. Saved draft keys are removed from the arguments, and
     * mCommentImages is cleared only when an image key was present.
     */
    public void discardComment() {
        btFullComment.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_black_24dp));
        etComment.setText("");
        etComment.clearFocus();
        resizeCommentView(LN_COMMENT_HEIGHT);
        currentReply = null;

        if (extras != null && extras.containsKey(COMMENT_IMAGE)) {
            mCommentImages.clear();
            extras.remove(COMMENT_IMAGE);
        }

        if (extras != null && extras.containsKey(COMMENT_TEXT)) {
            extras.remove(COMMENT_TEXT);
        }
    }

    /**
     * Sends a like for the comment id with a fixed type string and the topic id. A like status of
     * "like" calls onCommentLiked and a dislike status of "like" calls onCommentDeleted; failures
     * are ignored.
     */
    public void likeComment(String id) {
        commentApiInterface.postCommentLike(id, "review", topic.getId())
                .enqueue(new Callback<LikeResponse>() {
                    @Override
                    public void onResponse(Call<LikeResponse> call, Response<LikeResponse> response) {
                        LikeResponse likeResponse = response.body();

                        // The visitor check runs only once the response arrives; a visitor gets an
                        // AuthErrorEvent, handled by onAuthError, and the response is not applied.
                        if (HawkUtil.getOrDefault("auth_visitor", Boolean.FALSE)) {
                            EventBusUtil.getInstance().post(new AuthErrorEvent(""));
                            return;
                        }

                        if (response.body() == null)
                            return;

                        if (likeResponse.getLikeStatus() != null && "like".equals(likeResponse.getLikeStatus())) {
                            mFirebaseAnalytics.logEvent("comment_like_forum", new Bundle());
                            adapter.onCommentLiked(id);
                        }

                        if (likeResponse.getDislikeStatus() != null && "like".equals(likeResponse.getDislikeStatus())) {
                            mFirebaseAnalytics.logEvent("comment_dislike_forum", new Bundle());
                            adapter.onCommentDeleted(id);
                        }

                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<LikeResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * Opens ImagePreviewActivity with the event's URL as the intent data.
     */
    @Subscribe
    public void imagePreview(ImagePreviewEvent imagePreviewEvent) {
        Intent i = new Intent(getFragmentActivity(), ImagePreviewActivity.class);
        i.setData(Uri.parse(imagePreviewEvent.getUrl()));
        startActivity(i);
    }

    /**
     * Unlike likeComment, the visitor check here comes before the request, so a visitor sends
     * nothing. Failures are ignored.
     */
    @Subscribe
    public void likeThread(LikeThreadEvent likeForumEvent) {
        if (HawkUtil.getOrDefault("auth_visitor", Boolean.FALSE)) {
            EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            return;
        }

        ForumApiInterface apiInterface = CustomRestAdapter.getRetrofit().create(ForumApiInterface.class);

        apiInterface.postLikeThread(likeForumEvent.getThreadId())
                .enqueue(new Callback<LikeResponse>() {
                    @Override
                    public void onResponse(Call<LikeResponse> call, Response<LikeResponse> response) {
                        LikeResponse likeResponse = response.body();

                        if (likeResponse == null)
                            return;

                        // The count comes from the topic's loaded like count, less the user's own
                        // like if it was liked at load. With "10" likes on an unliked topic it
                        // shows 11 when the status is "like" and 10 otherwise.
                        adapter.setLiked(likeResponse.getLikeStatus().equals("like"));
                        adapter.setLikeCount(Integer.parseInt(topic.getLikes()) - (topic.isLiked() ? 1 : 0) + (likeResponse.getLikeStatus().equals("like") ? 1 : 0));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<LikeResponse> call, Throwable t) {

                    }
                });
    }

    /**
     * Fetches the comment page held in page. In replace mode the adapter's comments become the
     * page, otherwise the page is appended. A pending myCommentId makes the method add a local
     * copy of the user's post when the server data does not contain it yet.
     */
    void loadComments(final boolean clear) {
        commentApiInterface.getForumCommentsFrom(topic.getId(), page).enqueue(new Callback<CommentResponse>() {

            @Override
            public void onFailure(@NonNull Call<CommentResponse> call, @NonNull Throwable t) {
                // page is left unchanged, so the next load asks for the same page.
                loadingComments = false;

                // The fragment may be detached by the time the callback runs, so no UI is touched
                // then.
                if (getActivity() == null) return;

                Toast.makeText(getActivity(), getResources().getText(R.string.connection_failure_title), Toast.LENGTH_LONG).show();

                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(@NonNull Call<CommentResponse> call, @NonNull Response<CommentResponse> response) {
                loadingComments = false;
                // Advanced before the body checks, so a null body or null comment list still moves
                // on to the next page.
                page++;

                swipeRefreshLayout.setRefreshing(false);

                CommentResponse commentsResponse = response.body();

                if (commentsResponse == null) {
                    return;
                }

                List<Comment> comments = commentsResponse.getComments();

                if (comments == null) return;

                boolean found = false;

                // Replace mode. found is true when any comment on this page was written by the
                // current user, not only the new one, so an older comment of theirs on page 1 also
                // stops the local copy from being added.
                if (clear) {

                    adapter.setComments(comments);

                    for (Comment c : comments) {
                        // Compared case-insensitively; each comment is expected to carry a user
                        // id.
                        if (c.getUserId().equalsIgnoreCase(CustomRestAdapter.getUserId())) {
                            found = true;
                        }
                    }

                    // The local copy uses the saved text, zero likes, a fixed date label and an
                    // empty parent, so it shows as a top-level comment.
                    if (myCommentId != 0) {
                        Comment commentPosted = new Comment();
                        commentPosted.setId(String.valueOf(myCommentId));
                        commentPosted.setText(commentText);
                        commentPosted.setLikes("0");
                        commentPosted.setDate("agora");
                        commentPosted.setParentId("");

                        // Author fields come from the stored profile; without one, a fixed name
                        // and the request user id are used.
                        User user = (User) HawkUtil.get("profile");

                        if (user != null) {
                            commentPosted.setUserName(user.getName());
                            commentPosted.setUserAvatar(user.getAvatar());
                            commentPosted.setUserLevel(user.getLevel());
                            commentPosted.setUserId(user.getId());
                            commentPosted.setUserNickname(user.getNickname());
                            commentPosted.setUserType("normal");
                        } else {
                            commentPosted.setUserName("eu");
                            commentPosted.setUserId(CustomRestAdapter.getUserId());
                        }

                        if (!found) {
                            adapter.addComment(commentPosted);
                        }

                        // Cleared after page 1 whether or not the copy was added, so later pages
                        // do not add it.
                        myCommentId = 0;
                    }
                } else {
                    // Append mode. With nothing pending, found starts true and no copy is added;
                    // otherwise the page is searched for the id, and a match clears myCommentId.
                    if (myCommentId == 0) {
                        found = true;
                    }

                    for (Comment c : comments) {
                        if (myCommentId != 0) {
                            if (c.getId().equals(String.valueOf(myCommentId))) {
                                myCommentId = 0;
                                found = true;
                            }
                        }

                        adapter.addComment(c);
                    }

                    // When the pending id is not on this page the copy is added after the page's
                    // comments and myCommentId stays set, so the next page repeats the search.
                    if (!found) {
                        Comment commentPosted = new Comment();
                        commentPosted.setId(String.valueOf(myCommentId));
                        commentPosted.setText(commentText);
                        commentPosted.setLikes("0");
                        commentPosted.setDate("agora");
                        commentPosted.setParentId("");

                        User user = (User) HawkUtil.get("profile");

                        if (user != null) {
                            commentPosted.setUserName(user.getName());
                            commentPosted.setUserAvatar(user.getAvatar());
                            commentPosted.setUserLevel(user.getLevel());
                            commentPosted.setUserId(user.getId());
                            commentPosted.setUserNickname(user.getNickname());
                            commentPosted.setUserType("normal");
                        } else {
                            commentPosted.setUserName("eu");
                            commentPosted.setUserId(CustomRestAdapter.getUserId());
                        }

                        adapter.addComment(commentPosted);
                    }
                }

                // The liked-id set is replaced only when the response includes one.
                if (commentsResponse.getLikedCommentIds() != null)
                    adapter.setLikedCommentIds(commentsResponse.getLikedCommentIds());

                EventBusUtil.getInstance().post(new LoadingEvent("finish"));

                // The full refresh is posted to this thread's handler queue rather than run inside
                // this callback.
                new Handler().post(this::notifyAdapter);

                // comment_id is not cleared, so each successful load scrolls to it again while it
                // is in the adapter. The list position is the index plus one, as in removeComment,
                // with a 30 px offset from the top.
                if (comment_id != null && !comment_id.isEmpty()) {
                    int index = adapter.indexOfComment(comment_id);

                    if (index != -1) {
                        showFabTop(false);

                        linearLayoutManager.scrollToPositionWithOffset(index + 1, 30);
                    }
                }
            }

            private void notifyAdapter() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Handled in order: tag results, the tag request code, the image capture flow, then analytics.
     * Other codes, such as 600 from relatedOfferEvent, are also passed to ImageCapture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Checked before requestCode. Any result with this code is read as a tag-user result and
        // appends the marked users after a space; data must then be non-null.
        if (resultCode == TagUsersActivity.RESULT_TAG) {
            String markedUsers = data.getStringExtra("marked_users");

            etComment.setText(etComment.getText() + " " + markedUsers);
            etComment.setSelection(etComment.getText().length());
            return;
        }

        if (requestCode == 505) {
            return;
        }

        // Hands the result to ImageCapture, which was given imageCaptureCallback when the camera
        // or gallery was opened.
        if (mImageCapture != null) {
            mImageCapture.onActivityResult(this, requestCode, resultCode, data);
        }

        // Any OK result reaching here logs one event, whose name is picked by whether requestCode
        // equals ACCESS_CAMERA_CODE.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = new Bundle();
            bundle.putString("method", "comment_topic");

            if (requestCode == ACCESS_CAMERA_CODE) {
                mFirebaseAnalytics.logEvent("select_from_gallery", bundle);
            } else {
                mFirebaseAnalytics.logEvent("take_a_photo", bundle);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens the login screen for any auth error; events with a source first log the login-appear
     * analytics event.
     */
    @Subscribe
    public void onAuthError(AuthErrorEvent event) {

        if (event.hasSource()) {
            new FirebaseUtil(getFragmentActivity()).logEvent(getString(R.string.wishlist_login__appear));
        }

        URLResolverUtil.openLogin(getFragmentActivity());
    }

    /**
     * Builds the screen in a fixed order: fragmentActivity is set before anything calls
     * getFragmentActivity, arguments are read before the adapter is made from the topic, and the
     * listeners are wired last. The arguments must hold a "topic" whose likes string parses as an
     * integer.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_forum_detail, container, false);

        resolution = getResources().getDisplayMetrics().density;

        // Assigned only when an activity is attached, keeping any earlier value otherwise.
        if (getActivity() != null)
            fragmentActivity = getActivity();

        // Starts the draft with no images and an empty array for the strip adapter.
        mImagesList = new ArrayList<>();

        imagesList = new String[mImagesList.size()];
        imagesList = mImagesList.toArray(imagesList);

        final RecyclerView contentList = (RecyclerView) rootView.findViewById(R.id.content_list);
        fullContent = (LinearLayout) rootView.findViewById(R.id.full_content);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sw_forum_detail);
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinator_layout);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        etComment = (EditText) rootView.findViewById(R.id.etComment);
        lnComment = (LinearLayout) rootView.findViewById(R.id.lnComment);
        btCommentSubmit = (ImageView) rootView.findViewById(R.id.btCommentSubmit);
        btFullComment = (ImageView) rootView.findViewById(R.id.btFullComment);
        fabGoTop = (FloatingActionButton) rootView.findViewById(R.id.fab_go_top);

        // Starts off-screen at the same 72 dp offset that showFabTop uses for hidden.
        fabGoTop.setTranslationX(DisplayDensityUtil.dpToPx(getFragmentActivity(), 72));
        fabGoTop.setOnClickListener((view) -> {
            mFirebaseAnalytics.logEvent("forum__topic_fab_top", new Bundle());
            // Jumps near the top first so the smooth scroll to 0 covers only two rows.
            contentList.scrollToPosition(2);
            contentList.smoothScrollToPosition(0);
        });

        rvImagesComment = (RecyclerView) rootView.findViewById(R.id.images_grid);

        selectedImagesAdapter = new SelectedImagesAdapter(getFragmentActivity(), imagesList);
        rvImagesComment.setAdapter(selectedImagesAdapter);

        // Horizontal strip for the attached images, hidden until one is added.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvImagesComment.setHasFixedSize(true);
        rvImagesComment.setLayoutManager(mLayoutManager);
        rvImagesComment.setVisibility(View.GONE);
        commentSettingsSeparator = rootView.findViewById(R.id.settingsSeparator);
        lnCommentSettings = (LinearLayout) rootView.findViewById(R.id.commentSettingsParent);

        ImageView btMarkUser = (ImageView) rootView.findViewById(R.id.btMarkUser);
        ImageView btBold = (ImageView) rootView.findViewById(R.id.btBold);
        ImageView btItalic = (ImageView) rootView.findViewById(R.id.btItalic);
        ImageView btSelectImage = (ImageView) rootView.findViewById(R.id.btSelectImage);

        extras = getArguments();
        topic = extras.getParcelable("topic");
        mImageCapture = new ImageCapture();
        mCommentImages = new ArrayList<>();

        // Opening at a specific comment. With replyComment set the composer starts as a reply to
        // it, filled with the event's text and expanded after 400 ms.
        if (extras.getString("comment_id") != null) {
            comment_id = extras.getString("comment_id");

            if (extras.getBoolean("replyComment", false)) {
                // The opened comment is both the reply id and the parent id.
                currentReply = new CommentReplyClickedEvent(extras.getString("offerId"), comment_id, comment_id, extras.getString("user"));

                etComment.setText(currentReply.getText());
                etComment.requestFocus();
                etComment.setSelection(etComment.getText().length());

                new Handler().postDelayed(() -> resizeCommentView(HEIGHT), 400);
            }
        }

        // Restores a draft saved by onSaveInstanceState. Images are restored only into an empty
        // mImagesList so they are not added twice, and the submit button is then enabled and
        // tinted active.
        if (extras != null && etComment != null) {
            if (extras.containsKey(COMMENT_TEXT)) {
                final String text = extras.getString(COMMENT_TEXT);
                etComment.setText(text);
            }

            if (extras.containsKey(COMMENT_IMAGE)) {
                final ArrayList<String> imagesList = extras.getStringArrayList(COMMENT_IMAGE);

                if (imagesList != null && !imagesList.isEmpty() && mImagesList.isEmpty()) {
                    mImagesList.addAll(extras.getParcelableArrayList(COMMENT_IMAGE));
                    this.imagesList = new String[mImagesList.size()];
                    this.imagesList = mImagesList.toArray(this.imagesList);
                    selectedImagesAdapter.images = this.imagesList;
                    selectedImagesAdapter.notifyDataSetChanged();
                    rvImagesComment.setVisibility(View.VISIBLE);
                    btCommentSubmit.setEnabled(true);
                    btCommentSubmit.setColorFilter(ContextUtil.getColor(getFragmentActivity(), R.color.cerulean));
                    new Handler().postDelayed(() -> resizeCommentView(HEIGHT), 400);
                }
            }
        }

        // The adapter starts with the topic's loaded like state and count; likeThread later
        // derives the count from these same loaded values.
        contentList.setLayoutManager(linearLayoutManager = new LinearLayoutManager(getActivity()));
        contentList.setAdapter(adapter = new ContentAdapter(getActivity(), topic));
        adapter.setLiked(topic.isLiked());
        adapter.setLikeCount(Integer.parseInt(topic.getLikes()));
        // Each load-more call fetches the page held in the field and appends it; the listener's
        // own page argument is not used.
        contentList.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadingComments = true;
                loadComments(false);
            }
        });
        // Shows the go-to-top button while scrolling up away from the first row and hides it
        // otherwise; events during a running animation are skipped.
        contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (fabIsAnimating) return;

                boolean isScrollingUp = dy < 0;
                boolean needToShow = isScrollingUp && linearLayoutManager.findFirstVisibleItemPosition() != 0;

                showFabTop(needToShow);
            }
        });

        contentList.setItemAnimator(new DefaultItemAnimator());
        contentList.setHasFixedSize(true);

        adapter.notifyDataSetChanged();

        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadingComments = true;
            page = 1;
            loadComments(true);
        });

        // Only the submit tint follows the text: grey when empty, active colour otherwise. The
        // enabled state is not changed here.
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (etComment.getText().toString().length() == 0) {
                    btCommentSubmit.setColorFilter(ContextUtil.getColor(getFragmentActivity(), R.color.brown_grey_two));
                } else {
                    btCommentSubmit.setColorFilter(ContextUtil.getColor(getFragmentActivity(), R.color.cerulean));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mFirebaseAnalytics.logEvent("comment_focus", new Bundle());
                }

                showFabTop(!hasFocus);

                if (currentReply == null) {
                    return;
                } else if (currentReply.isExpanded()) {
                    resizeCommentView(lnComment.getHeight());
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resizeCommentView(HEIGHT);
                        }
                    }, 400);
                }
            }
        });

        // Composer focus handling: visitors are redirected to login, the go-to-top button is
        // hidden while typing, and the panel grows on focus and shrinks on blur.
        etComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // A missing "auth_visitor" value counts as false. A visitor is sent to login and
                // loses focus before any resize happens.
                boolean authVisitor = (boolean) HawkUtil.getOrDefault("auth_visitor", false);

                if (hasFocus && authVisitor) {
                    EventBusUtil.getInstance().post(new AuthErrorEvent("comment"));
                    etComment.clearFocus();
                    return;
                }

                if (authVisitor) return;

                // Hides the button while typing and records that it was visible so blur brings it
                // back; a button already hidden before focus stays hidden.
                if (fabGoTop.isShown() && hasFocus) {
                    fabGoTopIsShow = true;

                    showFabTop(false);
                } else if (fabGoTopIsShow && !hasFocus) {
                    fabGoTopIsShow = false;

                    showFabTop(true);
                }

                // Text sits at the top of the taller focused box and returns to vertical centre
                // only when the field is left empty.
                if (hasFocus) {
                    etComment.setGravity(Gravity.TOP);
                    etComment.requestLayout();
                } else if (etComment != null && etComment.getText().toString().isEmpty()) {
                    etComment.setGravity(Gravity.CENTER_VERTICAL);
                    etComment.requestLayout();
                }

                // In expanded reply mode the current pixel height is passed, which
                // resizeCommentView multiplies by density again and caps at fullContent's height:
                // 300 px at density 2 becomes 600, then capped. Otherwise HEIGHT is used.
                if (hasFocus) {
                    resizeCommentView(currentReply != null && currentReply.isExpanded() ? lnComment.getHeight() : HEIGHT);
                    btFullComment.setVisibility(View.VISIBLE);
                } else {
                    // Blur targets 140 dp, not LN_COMMENT_HEIGHT, so attached images are kept and
                    // the strip adds 90 dp. At exactly 140 dp the settings row is hidden by
                    // resizeCommentView's threshold.
                    resizeCommentView(LN_COMMENT_HEIGHT + 80);
                    btFullComment.setVisibility(View.GONE);
                }
            }
        });

        // Taps on the field re-apply the size after 400 ms: fullContent's height in expanded reply
        // mode, HEIGHT otherwise. Nothing happens without a reply target.
        etComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentReply == null) {
                    return;
                } else if (currentReply.isExpanded()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resizeCommentView(fullContent.getHeight());
                        }
                    }, 400);

                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resizeCommentView(HEIGHT);
                        }
                    }, 400);
                }
            }
        });

        // Toggles full-screen editing. With no reply target it creates one with "0" ids and the
        // topic id, which submitComment then sends as the reply values; the current text is stored
        // on the target either way.
        btFullComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentReply != null) {
                    currentReply.setText(etComment.getText().toString());
                } else {
                    currentReply = new CommentReplyClickedEvent(topic.getId(), "0", "0", etComment.getText().toString());
                }

                currentReply.setExpanded(!currentReply.isExpanded());

                if (currentReply.isExpanded()) {
                    mFirebaseAnalytics.logEvent("comment_expand", new Bundle());

                    btFullComment.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_exit_black_24dp));

                    // fullContent's pixel height times density is capped back to fullContent's
                    // height, so the panel fills the content area.
                    resizeCommentView(fullContent.getHeight());
                } else {
                    btFullComment.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_black_24dp));

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resizeCommentView(HEIGHT);
                        }
                    }, 400);
                }
            }
        });

        // The submit event is logged even when submitComment rejects a blank comment.
        btCommentSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitComment();

                mFirebaseAnalytics.logEvent("comment_submit_forum", new Bundle());
            }
        });

        // Opens user tagging for this topic; the chosen names are appended to the text in
        // onActivityResult.
        btMarkUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TagUsersActivity.class);

                intent.putExtra("parent_id", topic.getId());

                intent.putExtra("type", TYPE);

                // Request code 505 is ignored in onActivityResult; the marked users come back
                // through TagUsersActivity.RESULT_TAG.
                startActivityForResult(intent, 505);

                mFirebaseAnalytics.logEvent("mark_user", new Bundle());
            }
        });

        btBold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Double asterisks serve as the bold marker; italic below uses double underscores.
                toggleTextFormat("**");

                mFirebaseAnalytics.logEvent("bold", new Bundle());
            }
        });

        btItalic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleTextFormat("__");

                mFirebaseAnalytics.logEvent("italic", new Bundle());
            }
        });

        // Shows the picker sheet where supported and keeps a reference so onImageCropped can
        // dismiss it.
        btSelectImage.setOnClickListener(selectImageView -> {
            mFirebaseAnalytics.logEvent("add_image", new Bundle());

            if (SDKVersionCheckerUtil.isImagePickerSupported()) {

                mImagePickerDialog = ImagePickerBottomSheetDialogFragment.getInstance(BottomSheetData.getImagePickerItems());
                mImagePickerDialog.addCallback(this);

                if (getFragmentActivity() != null) {
                    mImagePickerDialog.show(getFragmentActivity().getSupportFragmentManager(), "tag");
                }
            } else {
                Toast.makeText(getFragmentActivity(), R.string.text_unavailable_feature, Toast.LENGTH_LONG).show();
            }
        });


        return rootView;
    }

    /**
     * Maps the tapped row to a picker type; values other than GALLERY and CAMERA do nothing.
     */
    @Override
    public void onItemClickBottomSheet(AdapterView<?> parent, View view, int position, long id) {
        TypeImagePicker typeImagePicker = TypeImagePicker.getById(position);
        switch (typeImagePicker) {
            case GALLERY:
                requestPermissionGallery();
                break;
            case CAMERA:
                requestPermissionCamera();
                break;
        }
    }

    /**
     * Asks for confirmation before removing an image string from the draft; the removal updates
     * the strip, the saved draft and, when nothing is left to send, the submit button.
     */
    @Subscribe
    public void onRemoveImageFromSelection(RemoveImageFromSelectionEvent event) {
        if(getActivity() == null){
            return;
        }
        new AlertDialog.Builder(getActivity(), R.style.DialogTheme).
                setTitle(R.string.dialog_remove_image)
                .setMessage(R.string.dialog_remove_image_d)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the first entry equal to the event's image.
                        mImagesList.remove(event.getImage());

                        imagesList = new String[mImagesList.size()];
                        imagesList = mImagesList.toArray(imagesList);

                        selectedImagesAdapter.images = imagesList;
                        selectedImagesAdapter.notifyDataSetChanged();

                        // The saved draft is kept in sync only if one was saved: an empty list
                        // drops the key, and a remaining list overwrites it.
                        if (mImagesList.isEmpty() && extras.containsKey(COMMENT_IMAGE)) {
                            extras.remove(COMMENT_IMAGE);
                        } else if (extras.containsKey(COMMENT_IMAGE)) {
                            mCommentImages.clear();
                            mCommentImages.addAll(mImagesList);

                            extras.putStringArrayList(COMMENT_IMAGE, mCommentImages);
                        }

                        if (mImagesList.isEmpty()) {

                            rvImagesComment.setVisibility(View.GONE);

                            // With no images and blank text the button is disabled and tinted
                            // grey.
                            if (etComment.getText().toString().replace(" ", "").equals("")) {
                                btCommentSubmit.setEnabled(false);

                                btCommentSubmit.setColorFilter(ContextUtil.getColor(getFragmentActivity(), R.color.brown_grey_two));
                            }
                        }
                    }
                }).
                setNegativeButton(getString(R.string.cancel), null).
                show();
    }

    /**
     * After a prompt, the matching request method runs again only when no result is denied; that
     * second pass finds the permission held and opens the camera or gallery.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ACCESS_CAMERA_CODE:
                if (PermissionHelperUtil.getDeniedResults(grantResults).isEmpty()) {
                    requestPermissionCamera();
                }
                break;
            case READ_EXTERNAL_STORAGE_CODE:
                if (PermissionHelperUtil.getDeniedResults(grantResults).isEmpty()) {
                    requestPermissionGallery();
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes into the arguments bundle, which stays with the fragment, so onCreateView reads
        // the draft back through COMMENT_TEXT and COMMENT_IMAGE. Blank text and an empty image
        // list are not written, so older values stay until discardComment, an image removal or a
        // successful post drops them.
        if (extras != null && etComment != null) {

            if (etComment.getText() != null) {
                final String text = etComment.getText().toString();

                if (StringUtils.isNotEmpty(text.trim())) {
                    extras.putString(COMMENT_TEXT, text);
                }

                if (mImagesList != null && !mImagesList.isEmpty()) {
                    mCommentImages.clear();
                    mCommentImages.addAll(mImagesList);
                    extras.putStringArrayList(COMMENT_IMAGE, mCommentImages);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtil.getInstance().register(this);
    }

    @Override
    public void onStop() {
        // Unregistered before super.onStop, mirroring the registration after super.onStart.
        EventBusUtil.getInstance().unregister(this);
        super.onStop();
    }

    /**
     * Opens the related offer's detail screen for a result under request code 600.
     */
    @Subscribe
    public void relatedOfferEvent(RelatedOfferEvent event) {
        mFirebaseAnalytics.logEvent("offer_related_click", new Bundle());
        Intent i = new Intent(requireActivity(), OfferDetailActivity.class);
        i.putExtra("offerId", event.getOfferId());
        startActivityForResult(i, 600);
    }

    // Remove Comment from list
    public void removeComment(String commentId) {
        int pos = adapter.indexOfComment(commentId);

        // Only indexes of 0 and above are removed; -1 (not found) is ignored. The notified
        // position is one past the index passed to removeComment.
        if (pos >= 0) {
            adapter.removeComment(pos);
            adapter.notifyItemRemoved(pos + 1);
        }
    }

    /**
     * Animates the composer's height over 200 ms from its measured height to height dp. Exactly
     * LN_COMMENT_HEIGHT first clears the images and hides the strip; any images left add 90 dp;
     * the pixel target is capped at fullContent's height. Example: 150 with images at density 2
     * gives 240 dp, 480 px.
     */
    void resizeCommentView(int height) {
        if (height == LN_COMMENT_HEIGHT)
            mImagesList.clear();

        if (height == LN_COMMENT_HEIGHT)
            rvImagesComment.setVisibility(View.GONE);

        if (!mImagesList.isEmpty()) {
            height += 90;
        }

        // never grow past the full content height
        int targetHeight = (int) (height * resolution);
        if (targetHeight > fullContent.getHeight()) {
            targetHeight = fullContent.getHeight();
        }

        final ValueAnimator anim = ValueAnimator.ofInt(lnComment.getMeasuredHeight(), targetHeight);

        anim.addUpdateListener(valueAnimator -> {
            int val = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = lnComment.getLayoutParams();
            layoutParams.height = val;
            // The formatting row and its separator show only above 140 dp, so the 140 dp blur
            // height hides them and HEIGHT shows them.
            if (val <= resolution * 140) {
                lnCommentSettings.setVisibility(View.GONE);
                commentSettingsSeparator.setVisibility(View.GONE);
            } else {
                lnCommentSettings.setVisibility(View.VISIBLE);
                commentSettingsSeparator.setVisibility(View.VISIBLE);
            }
            lnComment.setLayoutParams(layoutParams);
        });
        anim.setDuration(200);
        // Not started once the fragment is detached, leaving the height as it was.
        if (getActivity() != null)
            anim.start();
    }

    /**
     * Confirms before discarding: the positive button logs the cancel event and runs
     * discardComment, while the negative one only closes the dialog.
     */
    void shouldDiscardComment() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getFragmentActivity(), R.style.DialogTheme).create();
        alertDialog.setTitle(getString(R.string.comment_discard));
        alertDialog.setMessage(getString(R.string.comment_discard_text));

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.discard), (dialog, which) -> {
            mFirebaseAnalytics.logEvent("cancel_comment", new Bundle());
            discardComment();
            dialog.dismiss();
        });

        alertDialog.show();
    }

    /**
     * Opens the slide viewer with the whole event as the images extra and its position as the
     * starting index.
     */
    @Subscribe
    public void slideViewEvent(ImageViewEvent event) {
        if (mFirebaseAnalytics != null) {
            mFirebaseAnalytics.logEvent("comment_image_click", new Bundle());
        }

        Intent intent = new Intent(getFragmentActivity(), SlideImageActivity.class);
        intent.putExtra("br.com.velvilor.EXTRA_IMAGES", event);
        intent.putExtra("br.com.velvilor.EXTRA_POSITION", event.getPosition());
        startActivity(intent);
    }

    /**
     * Returns the activity set in onCreateView. It is null before the view is created.
     */
    private FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    /**
     * Stores the opposite of the event's followed flag on the topic.
     */
    @Subscribe
    public void followUser(UserFollowEvent event) {
        topic.setFollowed(!event.isFollowed());
    }

    /**
     * Routes a like tap from the list to likeComment.
     */
    @Subscribe
    public void likeCommentClicked(LikeCommentClickedEvent event) {
        likeComment(event.getCommentId());
    }
}
