/*
 * Shows a single offer's detail page. The page is a list of offer header, comments or reviews, and
 * related offers, with a comment composer pinned below it. onCreateView reads the arguments, wires
 * the views and presenters, and starts a remote-config fetch. Whether that fetch succeeds or
 * fails, it ends in fetchOfferDetail. The presenter then calls successfulFetchOfferDetail, which
 * stores the offer, rebuilds the adapter and loads comments or reviews according to
 * typeTabSelected. Presenter callbacks (the MvpView methods) and Otto bus events, received only
 * between onStart and onStop, update the adapter. Clicks from adapter rows arrive as bus events.
 * offer, typeTabSelected, currentReply and mImagesList are shared by most handlers, and extras
 * doubles as the store for the draft comment.
 */
package br.com.velvilor.app.ui.offer.detail;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.FirstCommentBusiness;
import br.com.velvilor.app.business.ReferencePriceBusiness;
import br.com.velvilor.app.business.ShareBusiness;
import br.com.velvilor.app.camera.ImageCapture;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.enums.ContentAdapterViewTypeEnum;
import br.com.velvilor.app.enums.OfferStatusEnum;
import br.com.velvilor.app.enums.OptionsSortCommentEnum;
import br.com.velvilor.app.enums.ReferencePriceEnum;
import br.com.velvilor.app.enums.ReportTypesEnum;
import br.com.velvilor.app.enums.TypeImagePicker;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.BottomSheetInfoEvent;
import br.com.velvilor.app.events.CommentEmptyEvent;
import br.com.velvilor.app.events.CommentReplyClickedEvent;
import br.com.velvilor.app.events.CreateCommentEvent;
import br.com.velvilor.app.events.DislikeCommentClickedEvent;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.events.FollowNewCommentOnOfferEvent;
import br.com.velvilor.app.events.GamificationModalEvent;
import br.com.velvilor.app.events.GoStoreEvent;
import br.com.velvilor.app.events.GoStoreHome;
import br.com.velvilor.app.events.GoToTopEvent;
import br.com.velvilor.app.events.ImagePreviewEvent;
import br.com.velvilor.app.events.ImageViewEvent;
import br.com.velvilor.app.events.LikeCommentClickedEvent;
import br.com.velvilor.app.events.LoadMoreCommentEvent;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.events.OfferHeaderItemScrollEvent;
import br.com.velvilor.app.events.OfferLikedEvent;
import br.com.velvilor.app.events.OfferLoadedEvent;
import br.com.velvilor.app.events.OfferReportEvent;
import br.com.velvilor.app.events.RelatedOfferEvent;
import br.com.velvilor.app.events.RemoveImageFromSelectionEvent;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.events.ShowSnackBarEvent;
import br.com.velvilor.app.events.SortCommentEvent;
import br.com.velvilor.app.events.TabCommentEvent;
import br.com.velvilor.app.events.TabReviewsEvent;
import br.com.velvilor.app.events.TagsSelectedEvent;
import br.com.velvilor.app.events.TermsWishlistIsEmptyEvent;
import br.com.velvilor.app.events.UnavailableOfferEvent;
import br.com.velvilor.app.events.UserFollowEvent;
import br.com.velvilor.app.events.WishlistOfferAddEvent;
import br.com.velvilor.app.firebase.AnalyticsUtil;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.firebase.OfferClosedEvent;
import br.com.velvilor.app.firebase.RemoteConfigManager;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.LikeResponse;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.OfferResponse;
import br.com.velvilor.app.models.RelatedOffer;
import br.com.velvilor.app.models.comment.CreateComment;
import br.com.velvilor.app.popup.actions.ActionGoStore;
import br.com.velvilor.app.popup.actions.LikeAndCommentAction;
import br.com.velvilor.app.popup.actions.LikeAndGoStoreAction;
import br.com.velvilor.app.popup.actions.TabReviewAction;
import br.com.velvilor.app.popup.actions.TurnOnCommentNotificationsAction;
import br.com.velvilor.app.popup.actions.WishlistAndGoStoreAction;
import br.com.velvilor.app.popup.business.PopupShareOfferBusiness;
import br.com.velvilor.app.popup.enums.ActionTypesEnum;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.OfferRepository;
import br.com.velvilor.app.repository.RoomDatabaseRepo;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.testab.PersonalizeTimelineHighlightTestAb;
import br.com.velvilor.app.testab.PersonalizedRelatedOffersTestAb;
import br.com.velvilor.app.ui.adapters.viewHolders.ToggleWishlistSuggestionEvent;
import br.com.velvilor.app.ui.baseactivity.BaseFragment;
import br.com.velvilor.app.ui.bottomsheet.BottomSheetData;
import br.com.velvilor.app.ui.bottomsheet.BottomSheetDialog;
import br.com.velvilor.app.ui.bottomsheet.ImagePickerBottomSheetDialogFragment;
import br.com.velvilor.app.ui.bottomsheet.ModalBottomSheet;
import br.com.velvilor.app.ui.comments.tagUser.TagUsersActivity;
import br.com.velvilor.app.ui.coupon.CouponDialogFragment;
import br.com.velvilor.app.ui.gamification.GamificationTypeEnum;
import br.com.velvilor.app.ui.main.RatingsViewModel;
import br.com.velvilor.app.ui.offer.ContainerReviewViewHolder;
import br.com.velvilor.app.ui.offer.appendix.ImagePreviewActivity;
import br.com.velvilor.app.ui.offer.detail.adapter.OfferDetailAdapter;
import br.com.velvilor.app.ui.offer.detail.comments.CommentContract;
import br.com.velvilor.app.ui.offer.detail.comments.CommentPresenter;
import br.com.velvilor.app.ui.offer.detail.enums.ListTypeEnum;
import br.com.velvilor.app.ui.offer.detail.reviews.ReviewContract;
import br.com.velvilor.app.ui.offer.detail.reviews.ReviewPresenter;
import br.com.velvilor.app.ui.offer.report.ReportContentContract;
import br.com.velvilor.app.ui.offer.report.ReportContentPresenter;
import br.com.velvilor.app.ui.offer.report.ReportOfferActivity;
import br.com.velvilor.app.ui.onboarding.onBoardingVariant.FinishOnBoardingActivity;
import br.com.velvilor.app.ui.selectedImages.SelectedImagesAdapter;
import br.com.velvilor.app.ui.slide.SlideImageActivity;
import br.com.velvilor.app.ui.store.StorePagerActivity;
import br.com.velvilor.app.ui.submitContent.image.AddImageContract;
import br.com.velvilor.app.ui.submitContent.image.AddImagePresenter;
import br.com.velvilor.app.ui.wishlist.WishlistManageActivity;
import br.com.velvilor.app.utils.ActivityUtil;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.DisplayDensityUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.LeaverUtil;
import br.com.velvilor.app.utils.LogEventsUtil;
import br.com.velvilor.app.utils.PermissionHelperUtil;
import br.com.velvilor.app.utils.SDKVersionCheckerUtil;
import br.com.velvilor.app.utils.SnackbarUtil;
import br.com.velvilor.app.utils.ToastUtil;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.linchaolong.android.imagepicker.cropper.CropImage;
import com.linchaolong.android.imagepicker.cropper.CropImageView;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class OfferDetailFragment extends BaseFragment implements CommentContract.MvpView,
        ImagePickerBottomSheetDialogFragment.Callback, ReviewContract.MvpView, ReportContentContract.MvpView, AddImageContract.MvpView, OfferDetailContract.MvpView, OnCompleteListener<Boolean>, OnFailureListener {
  
  /**
   * Set in onCreateView only when getActivity() is non-null, and returned by getFragmentActivity.
   * It stays null before the view is created, which is what isDestroyedFragment checks.
   */
  private FragmentActivity mFragmentActivity;
  public RatingsViewModel mRatingsViewModel;
  private RoomDatabaseRepo mRoomDatabaseRepo;
  public static final int LN_COMMENT_HEIGHT = 60;
  /**
   * Request code for TagUsersActivity; onActivityResult recognises its answer by
   * TagUsersActivity.RESULT_TAG.
   */
  public static final int MARK_RESULT = 505;
  /**
   * Running total, in pixels, of the vertical scroll seen by the content scroll listener (only
   * slot 0 is touched there). Once it reaches 600 px with a measured header, the end-of-page event
   * is logged.
   */
  final int[] scrolledDyRecycler = {0, 0};
  /**
   * Key in extras for the draft comment text. onSaveInstanceState writes it, onCreateView restores
   * it and discardComment removes it.
   */
  public static final String COMMENT_TEXT = "br.com.COMMENT_TEXT";
  /**
   * Key in extras for the draft's uploaded image URLs, kept in step with mImagesList by
   * onSaveInstanceState and onRemoveImageFromSelection.
   */
  public static final String COMMENT_IMAGE = "br.com.COMMENT_IMAGE";
  public static final String GO_STORE_EVENT = "br.com.GO_STORE_EVENT";
  /**
   * Composer height in dp, not pixels. resizeCommentView multiplies it by the display density, so
   * at density 2.0 it animates to 300 px.
   */
  private final int HEIGHT = 150;
  /**
   * Starts at 140 dp in pixels and accumulates every dy from contentListOnScrolled.
   * toggleWishListSuggestion converts it back to dp to decide whether to scroll.
   */
  int onScrolledVertical = 0;
  /**
   * Distance that toggleWishListSuggestion scrolls by. It starts at 140 dp in pixels and only
   * shrinks, in contentListOnScrolled.
   */
  int diffInVerticalScrollingAndHeight = 0;
  private String comment_id = "";
  private OfferObject offer;
  private String offerId;
  protected EditText etComment;
  private String commentText = "";
  private LinearLayout lnComment;
  private LinearLayout containerCommentReviews;
  public ContainerReviewViewHolder mReviewViewHolder;
  public OfferClosedEvent mOfferClosedEvent;
  private ImageView btCommentSubmit;
  private ImageView btFullComment;
  private LinearLayout lnCommentSettings;
  private SwipeRefreshLayout swipeRefreshLayout;
  private CoordinatorLayout coordinator_layout;
  private FirebaseAnalytics mFirebaseAnalytics;
  private LinearLayoutManager linearLayoutManager;
  private RemoteConfigManager mRemoteConfig;
  private OfferDetailContract.MvpPresenter mOfferDetailPresenter;
  private RecyclerView mRecyclerView;
  private RecyclerView rvImagesComment;
  private Resources res;
  private RecyclerView.OnScrollListener paginationCommentOnScrollListener;
  private FrameLayout fullContent;
  /**
   * Measured height of the offer header, taken from OfferHeaderItemScrollEvent. The end-of-page
   * event stays off while it is 0.
   */
  private int mMeasureHeight;
  /**
   * Display density, used as the dp-to-pixel factor in resizeCommentView and for its 140 dp
   * settings-row threshold.
   */
  private float resolution;
  private MaterialButton btnFloatingComment;

  private static final String TYPE = "Offers";
  /**
   * Static, so one value is shared by every instance and stays until another fragment's arguments
   * carry origin_screen.
   */
  public static String mOriginScreenEvent = "";
  private ReferencePriceBusiness referencePriceBusiness;
  
  /*
   * Constants
   */
  private static final String COMMENT_ID = "comment_id";
  private static final String MY_VOTE_TRUE = "1";
  private static final String MY_VOTE_FALSE = "0";
  private static final String BLOCKED = "blocked";
  
  /**
   * Also decides which presenter loads after the offer arrives, which analytics name submitComment
   * logs, and whether an uploaded image goes to the comment draft or to the review holder in
   * updateUi.
   */
  private int typeTabSelected = 1; //1 - comentarios | 2 - review
  /**
   * The fragment's arguments bundle, which is read for offer data and also written to as the draft
   * store.
   */
  public Bundle extras;
  private ImageCapture mImageCapture;
  private AddImageContract.MvpPresenter mAddImagePresenter;
  private ReportContentContract.MvpPresenter mReportContentPresenter;
  protected CommentContract.MvpPresenter mCommentPresenter;
  protected ReviewContract.MvpPresenter mReviewPresenter;
  private List<RelatedOffer> mRelatedOffers;

  private OfferDetailAdapter mOfferDetailAdapter;

  /**
   * Array copy of mImagesList, rebuilt after every change and assigned to
   * selectedImagesAdapter.images, because the adapter holds an array rather than the list.
   */
  private String[] imagesList;
  private SelectedImagesAdapter selectedImagesAdapter;

  /**
   * Scratch list used only to copy mImagesList into extras under COMMENT_IMAGE.
   */
  private ArrayList<String> mCommentImages;
  /**
   * Source list of uploaded image URLs for the comment draft. submitComment appends them to the
   * text, and resizeCommentView adds 90 dp when it is non-empty.
   */
  private List<String> mImagesList;
  /**
   * While true, the pagination scroll listener does not request another page. It starts true, and
   * onCreateView's swipe refresh and loadMoreCommentEvent set it again. Only the presenter's
   * swipeRefreshLayout callback clears it.
   */
  private boolean mLoadingPagination = true;
  /**
   * Latches after the first end-of-page log, so that event fires at most once per fragment
   * instance.
   */
  private boolean endScroll = false;
  /**
   * Reply target for the next comment. Its commentId becomes the parent id in submitComment, and
   * the full-screen toggle also stores its expanded state here.
   */
  private CommentReplyClickedEvent currentReply;
  private ImagePickerBottomSheetDialogFragment mImagePickerDialog;
  private boolean isFreeOffer = false;
  /**
   * Re-armed on every scroll with dy <= 0, so the comment-appear event can log once per downward
   * run.
   */
  private boolean eventOfferCommentAppear = true;
  /**
   * Once true, the scroll listeners and offerHeaderItemScrollEvent stop showing the floating
   * button, and resizeCommentView stops repositioning it.
   */
  private boolean btnFloatingCommentOnPressed = false;

  private View commentSettingsSeparator;

  /**
   * Adds the offer's category and subcategory to an analytics bundle and does nothing when no
   * offer is loaded. The subcategory is read with isEmpty() and no null check, so a loaded offer
   * is expected to have a non-null subcategory name.
   */
  private void categoryParamsBundle(Bundle bundle) {
    if (offer != null) {
      if (offer.getCategoryName() != null) {
        bundle.putString("category_name", offer.getCategoryName());
      }
      if (!offer.getSubcategoryName().isEmpty()) {
        bundle.putString("subcategory_name", offer.getSubcategoryName());
      }
    }
  }

  /**
   * Adds dy to onScrolledVertical, and shrinks diffInVerticalScrollingAndHeight only while the
   * total is positive and still below it. At density 2 both start at 280 px, so scrolling down
   * (280 + 50 = 330) changes nothing. Scrolling up by 100 px gives 180, and the difference becomes
   * 280 - 180 = 100.
   */
  private void contentListOnScrolled(final int dy) {
    onScrolledVertical += dy;
    if (diffInVerticalScrollingAndHeight > 0 && diffInVerticalScrollingAndHeight > onScrolledVertical && onScrolledVertical > 0) {
      diffInVerticalScrollingAndHeight -= onScrolledVertical;
    }
  }

  /**
   * Clears the review holder unless the activity is gone or finishing.
   */
  private void discardReview() {
    Activity activity = getFragmentActivity();
    if (activity == null) return;
    if (!activity.isFinishing()) {
      mReviewViewHolder.clearReview();
    }
  }

  /**
   * Used for the densityDpi > 400 checks that decide when the floating comment button appears.
   */
  private DisplayMetrics getDisplayMetrics() {
    return getFragmentActivity().getResources().getDisplayMetrics();
  }

  /**
   * Resolves a content Uri to a file path. With no cursor it falls back to the Uri's own path.
   * Otherwise it reads the MediaStore DATA column of the first row and closes the cursor. Requires
   * an attached activity.
   */
  private String getRealPathFromURI(Uri contentUri) {
    String path = "";
    Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
    if (cursor == null) {
      path = contentUri.getPath();
    } else {
      cursor.moveToFirst();
      int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
      path = cursor.getString(index);
      cursor.close();
    }
    return path;
  }

  /**
   * Gates the highlight A/B events. All three must hold: the origin screen equals the highlights
   * tab title (case-insensitive), tracking is not blocked, and the highlight test is in its
   * default or custom-timeline variant.
   */
  private boolean isTrackEvent() {
    // mOriginScreenEvent comes from the origin_screen argument, so opening from any other screen
    // turns tracking off.
    boolean isOriginTimeline = getApplicationContext().getString(R.string.tab_highlights).equalsIgnoreCase(mOriginScreenEvent);
    boolean inTestVariant = PersonalizeTimelineHighlightTestAb.peekInstance().isDefaultVariant() || PersonalizeTimelineHighlightTestAb.peekInstance().isCustomTimeline();
    return isOriginTimeline && !CustomRestAdapter.getInstance().isTrackingBlocked() && inTestVariant;
  }

  /**
   * Where runtime permissions apply, only the first camera permission is checked. When it is
   * missing, all of them are requested under code 1002, and onRequestPermissionsResult calls back
   * here once none are denied, so the second pass opens the camera. The captured image comes back
   * through imageCaptureCallback.
   */
  private void requestPermissionCamera() {
    if (SDKVersionCheckerUtil.isRuntimePermissionRequired()) {
      int permissionCheckCamera = getFragmentActivity().checkSelfPermission(PermissionHelperUtil.getInstance().getCameraPermissions()[0]);
      if (permissionCheckCamera != PackageManager.PERMISSION_GRANTED) {
        requestPermissions(PermissionHelperUtil.getInstance().getCameraPermissions(), 1002);
      } else {
        mImageCapture.openCamera(OfferDetailFragment.this, imageCaptureCallback);
      }
    } else {
      mImageCapture.openCamera(OfferDetailFragment.this, imageCaptureCallback);
    }
  }

  /**
   * Same flow as requestPermissionCamera for the gallery, using request code 1001.
   */
  private void requestPermissionGallery() {
    if (SDKVersionCheckerUtil.isRuntimePermissionRequired()) {
      int permissionCheckGallery = getFragmentActivity().checkSelfPermission(PermissionHelperUtil.getInstance().getGalleryPermissions()[0]);
      if (permissionCheckGallery != PackageManager.PERMISSION_GRANTED) {
        requestPermissions(PermissionHelperUtil.getInstance().getGalleryPermissions(), 1001);
      } else {
        mImageCapture.openGallery(OfferDetailFragment.this, imageCaptureCallback);
      }
    } else {
      mImageCapture.openGallery(OfferDetailFragment.this, imageCaptureCallback);
    }
  }

  /**
   * Skipped once the activity is gone. Any exception from showing the toast goes to Crashlytics
   * instead of propagating.
   */
  private void showToast(String message) {
    if (isDestroyedFragment()) return;
    try {
      ToastUtil.show(getFragmentActivity(), message);
    } catch (Exception e) {
      FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
      crashlytics.recordException(e);
    }
  }

  @Subscribe
  public void bottomSheetInfoEvent(BottomSheetInfoEvent event) {
    ModalBottomSheet modalBottomSheet = ModalBottomSheet.getInstance(event.getTitle(), event.getMessage());
    modalBottomSheet.show(getSupportFragmentManager(), "ModalBottomSheet");
  }

  @Override
  public void clearObjects() {
    mImagesList = new ArrayList<>();
    currentReply = null;
    rvImagesComment.setVisibility(View.GONE);
  }

  /**
   * Posted by submitComment and submitReview when a draft is rejected. An event with no message
   * falls back to the minimum-five-characters text.
   */
  @Subscribe
  public void commentEmpty(CommentEmptyEvent commentEmptyEvent) {
    mFirebaseAnalytics.logEvent("offer__comment_tip_appear", new Bundle());
    if (StringUtils.isNotEmpty(commentEmptyEvent.getMessage())) {
      showSnackBar(getFragmentActivity(), coordinator_layout, commentEmptyEvent.getMessage());
    } else {
      showSnackBar(getFragmentActivity(), coordinator_layout, getString(R.string.minimum_five_characters_comment));
    }
  }

  /**
   * Appends the reply text after the trimmed current text with one space, so "ok " and reply "R"
   * become "ok R". It then moves the cursor to the end, and remembers the event so the next submit
   * carries its comment id as parent.
   */
  @Subscribe
  public void commentReplyClicked(CommentReplyClickedEvent event) {
    currentReply = event;
    etComment.setText(String.format("%s %s", etComment.getText().toString().trim(), event.getReplyText()));
    etComment.requestFocus();
    etComment.setSelection(etComment.getText().length());
    Bundle bundle = new Bundle();
    mFirebaseAnalytics.logEvent("offer__comment_reply", bundle);
  }

  /**
   * Records the COMMENT action and lets the share popup business decide whether to show. It then
   * logs the comment to AppsFlyer and Firebase.
   */
  @Override
  public void commentSuccessfullyCreated() {
    LikeAndCommentAction.getInstance(getFragmentActivity()).addAction(ActionTypesEnum.COMMENT);
    PopupShareOfferBusiness.getInstance(getFragmentActivity()).checkAction(LikeAndCommentAction.getInstance(getFragmentActivity()));

    Map<String, Object> eventMap = new HashMap<>();
    eventMap.put("af_content_type", "offer");
    eventMap.put("af_content_id", offerId);

    if (isTrackEvent()) {
      Bundle bundle = new Bundle();
      categoryParamsBundle(bundle);
      FirebaseUtil.getInstance(getApplicationContext())
              .logEventWithBundle(getString(R.string.test_ab_highlights_comment), bundle);
    }

    AppsFlyerLib.getInstance().logEvent(getFragmentActivity(), "af_comment", eventMap);

    mFirebaseAnalytics.logEvent("offer__comment_submit_success", new Bundle());

    // The first-comment flag is cleared right after this check, so the first-comment events are
    // logged only once.
    if (FirstCommentBusiness.getInstance().isFirstComment()) {
      FirebaseUtil.getInstance(getFragmentActivity()).logEvent(getFragmentActivity().getApplicationContext().getString(R.string.insider_event_first_comment));
      InsiderUtil.tagEvent(getFragmentActivity().getApplicationContext().getString(R.string.insider_event_first_comment));
    }

    FirstCommentBusiness.getInstance().setFirstComment(false);

    showToast("Comentário Enviado!");

  }

  /**
   * The id is removed both as a reply and as a top-level comment because the adapter keeps the two
   * apart. A placeholder is added if nothing remains, and the items are rebuilt before the change
   * notice.
   */
  @Override
  public void commentSuccessfullyDeleted(String commentId) {
    mOfferDetailAdapter.removeReplyById(commentId);
    mOfferDetailAdapter.removeCommentById(commentId);
    mOfferDetailAdapter.addEmptyPlaceholderIfNoComments();
    mOfferDetailAdapter.reloadItems();
    mOfferDetailAdapter.notifyChanges();
    showToast(R.string.comment_removed);
  }

  /**
   * Shows the empty-comments placeholder in place of the spinner.
   */
  @Override
  public void commentsIsEmpty() {
    mOfferDetailAdapter.setComments(new ArrayList<>());
    mOfferDetailAdapter.setProgressBarVisible(false);
    mOfferDetailAdapter.addEmptyPlaceholder();
    mOfferDetailAdapter.notifyChanges();
  }

  /**
   * Reapplies the user's own like and dislike marks to the loaded comments.
   */
  @Override
  public void commentsRatings(List<Integer> likes, List<Integer> dislikes) {
    mOfferDetailAdapter.restoreLikes(likes);
    mOfferDetailAdapter.restoreDislikes(dislikes);
  }

  /**
   * The success event is logged only if the snackbar reports itself shown. Exceptions from
   * building it are ignored.
   */
  @Override
  public void createdReviewSuccess() {
    mReviewViewHolder.clearReview();
    try {
      Snackbar snackBar = SnackbarUtil.make(getFragmentActivity(), coordinator_layout, getString(R.string.review_enviado_para_moderacao), Snackbar.LENGTH_LONG);
      snackBar.show();
      if (snackBar.isShown()){
        mFirebaseAnalytics.logEvent("offer__reviews_success", new Bundle());
      }
    } catch (Exception e) {
    }
  }

  /**
   * Receives results from ImageCapture. onConfigureCrop allows a free-ratio rectangle.
   * onImageCropped closes the picker, shows the loader, wraps the cropped file as a multipart
   * "file" part typed image/png and hands it to AddImagePresenter.
   */
  ImageCapture.ImageCaptureCallback imageCaptureCallback = new ImageCapture.ImageCaptureCallback() {
    @Override
    public void onConfigureCrop(CropImage.ActivityBuilder activityBuilder) {
      activityBuilder.setFixAspectRatio(false)
              .setCropShape(CropImageView.CropShape.RECTANGLE);
    }

    @Override
    public void onImageCropped(Uri uri) {
      try {
        // The dismiss is wrapped because the picker may already be gone. Failures here do not stop
        // the upload below.
        if (mImagePickerDialog!= null) {
          mImagePickerDialog.dismissAllowingStateLoss();
        }
      } catch (Exception e) {

      }
      showProgress(true);
      // getRealPathFromURI turns the cropped Uri into a file path for the request body.
      File file = new File(getRealPathFromURI(uri));
      RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
      MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
      mAddImagePresenter.setImageResource(body);
    }

    @Override
    public void onError(Exception e) {

    }
  };

  /**
   * Puts the composer back to its collapsed 51 dp state. It clears the text, focus and reply
   * target, and removes the draft keys from extras so the draft is not restored later. It does
   * nothing when the activity is gone or finishing.
   */
  void discardComment() {
    Activity activity = getFragmentActivity();
    if (activity == null) return;
    if (!activity.isFinishing()) {
      btFullComment.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_black_24dp));
      etComment.setText("");
      etComment.clearFocus();
      resizeCommentView(51);
      currentReply = null;
      if (extras != null && extras.containsKey(COMMENT_IMAGE)) {
        mCommentImages.clear();
        extras.remove(COMMENT_IMAGE);
      }
      if (extras != null && extras.containsKey(COMMENT_TEXT)) {
        extras.remove(COMMENT_TEXT);
      }
    }
  }

  /**
   * Visitors (auth_visitor true) get an AuthErrorEvent instead, which onAuthError turns into the
   * onboarding screen. Otherwise COMMENT rows go to the comment presenter and every other type to
   * the review presenter.
   */
  @Subscribe
  public void dislikeCommentClicked(DislikeCommentClickedEvent event) {
    Boolean hasVisitor = HawkUtil.getOrDefault("auth_visitor", Boolean.FALSE);
    if (hasVisitor) {
      EventBusUtil.getInstance().post(new AuthErrorEvent("comment"));
    } else {
      if (event.getType() == ContentAdapterViewTypeEnum.COMMENT) {
        mCommentPresenter.markDislikeComment(event.getId());
      } else {
        mReviewPresenter.markDislikeReview(event.getId());
      }
    }
  }

  /**
   * "reloadCommentsEvent" reloads comments; "shareOffer" (the header's share button) shares the
   * offer as Main shares a card's. Other names are ignored.
   */
  @Subscribe
  public void event(Event event) {
    if (event.getName().equals("reloadCommentsEvent")) {
      mCommentPresenter.loadComments();
    } else if (event.getName().equals("shareOffer") && offer != null) {
      ShareActionEvent share = new ShareActionEvent();
      share.setOfferId(offer.getOfferIdValue());
      share.setCategoryName(offer.getCategoryName());
      share.setSubcategoryName(offer.getSubcategoryName());
      // The store name falls back to the offer's offerFrom value when it is empty.
      share.setStoreName(StringUtils.isEmpty(offer.getStoreName()) ? offer.getOfferFrom() : offer.getStoreName());
      share.setOfferTitle(offer.getOfferTitle());
      share.setOfferPrice(offer.getOfferPrice());
      share.setOfferOldPrice(offer.getOfferOldPrice());
      ShareBusiness.getInstance().share(getFragmentActivity(), share);
    }
  }

  /**
   * Even when the detail fetch fails, the offer view is still logged with the current
   * reference-price bundle.
   */
  @Override
  public void failedFetchOfferDetail() {
    FirebaseUtil.getInstance(getFragmentActivity()).logEventWithBundle(AnalyticsEventsEnum.VIEW_OFFER.getName(), referencePriceBusiness.toBundle());
    InsiderUtil.tagEvent(AnalyticsEventsEnum.VIEW_OFFER.getName());
  }

  @Override
  public void failedToCreateComment() {
    mFirebaseAnalytics.logEvent("offer__comment_error", new Bundle());
    showToast("Falha ao tentar criar comentário");
  }

  @Override
  public void failedToLoadCommentRatings() {

  }

  @Override
  public void failedToPageMoreComment() {
  }

  @Override
  public void failureLoadComments() {

  }

  /**
   * The offer keeps the opposite of the flag the event carries. Failures are only recorded to
   * Crashlytics.
   */
  @Subscribe
  public void followUser(UserFollowEvent event) {
    try {
      if (offer != null) offer.setUserFollowing(!event.isFollowing());
    } catch (Exception e) {
      FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
      crashlytics.recordException(e);
    }
  }

  /**
   * content: Uris are typed by the ContentResolver. Any other scheme is typed by its lower-cased
   * file extension through MimeTypeMap. Expects a Uri with a scheme.
   */
  public String getMimeType(Uri uri) {
    String mimeType = null;
    if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
      ContentResolver cr = getActivity().getContentResolver();
      mimeType = cr.getType(uri);
    } else {
      String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
      mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
    }
    return mimeType;
  }

  /**
   * Logs the store visit and then leaves the app or shows a coupon. Closed offers log through
   * mOfferClosedEvent, and open ones log offer__go_store. A purchase event follows for the
   * Facebook logger and AppsFlyer. With no coupon the redirect link opens directly. With a coupon,
   * CouponDialogFragment gets the link and instructions instead.
   */
  @Subscribe
  public void goStore(GoStoreEvent event) {

    // Starts from the reference-price bundle, so every go-store event here carries the reference
    // price, plus the origin screen when one is known.
    final Bundle bundle = referencePriceBusiness.toBundle();

    if (StringUtils.isNotBlank(mOriginScreenEvent)) {
      bundle.putString("origin_screen", mOriginScreenEvent);
    }
    if (mOfferClosedEvent.isOfferClosed()) {
      mOfferClosedEvent.logGoStore(bundle);
    } else {
      mFirebaseAnalytics.logEvent("offer__go_store", bundle);
    }

    if (isTrackEvent()) {
      Bundle bundleEventTrack = new Bundle();
      categoryParamsBundle(bundleEventTrack);
      mFirebaseAnalytics.logEvent(getString(R.string.ab_highlights_go_store), bundleEventTrack);
    }

    // Logs an app event.
    AppEventsLogger logger = AppEventsLogger.newLogger(getFragmentActivity());
    BigDecimal offerPrice = BigDecimal.valueOf(NumberUtils.toDouble(offer.getOfferPrice()));
    // The purchase is always reported in Brazilian reals, taken from the pt-BR locale.
    Currency currency = Currency.getInstance(new Locale("pt", "BR"));
    // The same redirect link feeds both branches below: LeaverUtil opens it directly, or the
    // coupon dialog receives it as LeaveUrl.
    String link = FormatterUtil.buildRedirectUrl(CustomRestAdapter.getUserId(), offerId, extras);
    UtilServiceLog.log(link);
    Bundle params = new Bundle();
    params.putString("offer_id", event.getOffer().getOfferIdValue());

    logger.logPurchase(offerPrice, currency, params);

    Map<String, Object> eventMap = new HashMap<>();
    eventMap.put("af_content_type", "offers");
    eventMap.put("af_content_id", event.getOffer().getOfferIdValue());
    eventMap.put("af_revenue", 1);

    AppsFlyerLib.getInstance().logEvent(getFragmentActivity(), "af_purchase", eventMap);

    // Only coupon-free offers record the GO_STORE action for the like and wishlist share popups.
    // Coupon offers skip those actions here.
    if (StringUtils.isEmpty(event.getOffer().getOfferCoupon())) {
      FirebaseUtil.getInstance(getFragmentActivity()).logEventWithBundle(AnalyticsEventsEnum.GO_STORE.getName(), bundle);
      InsiderUtil.tagEvent(AnalyticsEventsEnum.GO_STORE.getName());
      LikeAndGoStoreAction.getInstance(getFragmentActivity()).addAction(ActionTypesEnum.GO_STORE);
      PopupShareOfferBusiness.getInstance(getFragmentActivity()).checkAction(LikeAndGoStoreAction.getInstance(getFragmentActivity()));

      WishlistAndGoStoreAction.getInstance(getFragmentActivity()).addAction(ActionTypesEnum.GO_STORE);
      PopupShareOfferBusiness.getInstance(getFragmentActivity()).checkAction(WishlistAndGoStoreAction.getInstance(getFragmentActivity()));

      LeaverUtil.openUrl(link, getFragmentActivity(), event.containsTagApp());
    } else {
      try {
        CouponDialogFragment couponDialogFragment = new CouponDialogFragment();

        Bundle argumentsBundle = new Bundle();

        argumentsBundle.putString("OfferInstructions", offer.getOfferReview());
        argumentsBundle.putString("OfferId", offer.getOfferIdValue());
        argumentsBundle.putString("offer_from", offer.getOfferFrom());
        argumentsBundle.putString("Coupon", offer.getOfferCoupon());
        argumentsBundle.putString("LeaveUrl", link);
        argumentsBundle.putString("origin_screen", "offer_detail");
        argumentsBundle.putBoolean("CONTAINS_TAG_APP", event.containsTagApp());
        // A non-blank mOriginScreenEvent replaces the "offer_detail" value above.
        if (StringUtils.isNotBlank(mOriginScreenEvent)) {
          argumentsBundle.putString("origin_screen", mOriginScreenEvent);
        }
        couponDialogFragment.setArguments(argumentsBundle);
        if (getFragmentActivity() != null)
          couponDialogFragment.show(getFragmentActivity().getSupportFragmentManager(), "CouponDialog");
      } catch (Exception e) {
      }
    }
  }

  @Subscribe
  public void goStoreHome(GoStoreHome event) {
    // Opens the store pages for the store named in the event, marked with origin "offers".
    if (getActivity() == null) return;
    Intent intent = new Intent(getActivity(), StorePagerActivity.class);
    intent.putExtra("storeTitle", event.getStoreTitle());
    intent.putExtra("storeId", event.getStoreId());
    intent.putExtra("storeOrigin", "offers");
    startActivity(intent);
  }

  /**
   * True when the cached activity was never set or is destroyed. Toasts check it first.
   */
  public boolean isDestroyedFragment() {
    return getFragmentActivity() == null || getFragmentActivity().isDestroyed();
  }

  @Subscribe
  public void likeCommentClicked(LikeCommentClickedEvent event) {
    Boolean hasVisitor = HawkUtil.getOrDefault("auth_visitor", Boolean.FALSE);

    if (hasVisitor) {
      EventBusUtil.getInstance().post(new AuthErrorEvent("comment"));
    } else {
      if (event.getType() == ContentAdapterViewTypeEnum.COMMENT) {
        mCommentPresenter.markLikeComment(event.getId());
      } else {
        mReviewPresenter.markLikeReview(event.getId());
      }
    }
  }

  @Override
  public void listReviewsIsEmpty() {
    mFirebaseAnalytics.logEvent("offer__reviews_empty", new Bundle());
    mOfferDetailAdapter.setProgressBarVisible(false);
    mOfferDetailAdapter.setReviews(new ArrayList<>());
    mOfferDetailAdapter.addEmptyReviewsPlaceholder();
    mOfferDetailAdapter.notifyChanges();
  }

  /**
   * Sets the pagination lock before asking for the next page, so the scroll listener does not fire
   * a second request meanwhile.
   */
  @Subscribe
  public void loadMoreCommentEvent(LoadMoreCommentEvent event) {
    mLoadingPagination = true;
    mCommentPresenter.loadMoreComment(event);
  }

  /**
   * On screens above 400 dpi, the floating button appears as soon as the header is measured,
   * unless it was already used or hidden for good.
   */
  @Subscribe
  public void offerHeaderItemScrollEvent(OfferHeaderItemScrollEvent event) {
    mMeasureHeight = event.getMeasuredHeight();
    if (getDisplayMetrics().densityDpi > 400 && !btnFloatingCommentOnPressed) showFloatingButtonComment(true);
  }

  /**
   * Toggles the like through OfferRepository and reflects the answer locally. The answer's added
   * or removed field decides the direction, and the count and vote are then written to the offer,
   * Room and the adapter.
   */
  @Subscribe
  public void offerLiked(OfferLikedEvent event) {
    OfferRepository.getInstance().likeOffer(event.getOfferId(), new OnFinishedListener<LikeResponse>() {

      @Override
      public void onError(@Nullable Throwable error, int errorCode, String strErrorCode) {
        EventBusUtil.getInstance().post(new AuthErrorEvent(""));
      }

      @Override
      public void onStart() {
        EventBusUtil.getInstance().post(new AuthErrorEvent(""));
      }

      @Override
      public void onSuccess(@NonNull LikeResponse data) {
        // An answer carrying an error changes nothing and only shows the no-connection toast.
        if (data.getError() != null) {
          showToast(R.string.no_connection_message);
        } else {
          if (data.getPoints() > 0) EventBusUtil.getInstance().post(new GamificationModalEvent(String.valueOf(data.getPoints()), GamificationTypeEnum.LIKE));
          // The like count is stored as a string, so it is parsed, adjusted and written back: "7"
          // with an added like becomes "8".
          int newLikesCount = Integer.parseInt(offer.getOfferLikes());
          if ("like".equals(data.getAdded())) {
            newLikesCount++;
            offer.setMyVote("1");

            if (isTrackEvent()) {
              Bundle bundle = new Bundle();
              categoryParamsBundle(bundle);
              FirebaseUtil.getInstance(getApplicationContext())
                      .logEventWithBundle(getString(R.string.test_ab_highlights_like), bundle);
            }

            LikeAndCommentAction.getInstance(getFragmentActivity()).addAction(ActionTypesEnum.LIKE);
            PopupShareOfferBusiness.getInstance(getFragmentActivity()).checkAction(LikeAndCommentAction.getInstance(getFragmentActivity()));
            LikeAndGoStoreAction.getInstance(getFragmentActivity()).addAction(ActionTypesEnum.LIKE);
            PopupShareOfferBusiness.getInstance(getFragmentActivity()).checkAction(LikeAndGoStoreAction.getInstance(getFragmentActivity()));

            Bundle bundle = new Bundle();
            bundle.putString("offer_id", event.getOfferId());

            // Local points go up by 10 to mirror the like, so a stored "40" becomes "50". Nothing
            // changes when no points are stored.
            String point = UserRepository.getInstance().getPoints();
            if (point != null) {
              String realPoint = String.valueOf(10 + Integer.parseInt(point));
              UserRepository.getInstance().setPoints(realPoint);
            }

            if (mOfferClosedEvent.isOfferClosed()) {
              mOfferClosedEvent.logLike(ReferencePriceBusiness.getInstance(getFragmentActivity()).toBundle());
            } else {
              mFirebaseAnalytics.logEvent("offer__like_offer", ReferencePriceBusiness.getInstance(getFragmentActivity()).toBundle());
            }
          }
          // A removal reverses the addition: one like fewer, 10 points fewer, vote "0", and the
          // dislike event goes to the closed-offer or normal analytics path.
          if ("like".equals(data.getRemoved())) {
            // offer has been disliked
            newLikesCount--;
            String point = UserRepository.getInstance().getPoints();
            if (point != null) {
              String realPoint = String.valueOf(Integer.parseInt(point) - 10);
              UserRepository.getInstance().setPoints(realPoint);
            }
            if (mOfferClosedEvent.isOfferClosed()) {
              mOfferClosedEvent.logDislike(ReferencePriceBusiness.getInstance(getFragmentActivity()).toBundle());
            } else {
              mFirebaseAnalytics.logEvent("offer__dislike_offer", ReferencePriceBusiness.getInstance(getFragmentActivity()).toBundle());
            }
            offer.setMyVote("0");
          }
          offer.setOfferLikes(String.valueOf(newLikesCount));

          // Saved to Room before the adapter refresh so the stored copy matches what is on screen.
          RoomDatabaseRepo.getInstance().saveOffer(offer);
          mOfferDetailAdapter.updateOffer(offer);
          mOfferDetailAdapter.notifyChanges();
        }
      }
    });
  }

  /**
   * Opens a report sheet whose options depend on the offer status. A closed offer (status parsed
   * as an int and equal to OFFER_CLOSED) gets the two "back online / other" options. Any other
   * offer gets the full report list. Both paths send the choice to ReportContentPresenter and log
   * appear, choice and close events.
   */
  @Subscribe
  public void offerReport(OfferReportEvent offerReportEvent) {

    if (offer == null) return;

    String status = offer.getOfferStatus();
    if (StringUtils.isNotEmpty(status) && Integer.parseInt(status) == OfferStatusEnum.OFFER_CLOSED.getStatusId().intValue()) {
      mFirebaseAnalytics.logEvent("offer__finished_report", new Bundle());
      final BottomSheetDialog bottomSheetDialog = BottomSheetDialog.getInstance(BottomSheetData.getOfferBackOptionItems(getFragmentActivity()));
      bottomSheetDialog.addCallback((dialog, v, position, id) -> {
        bottomSheetDialog.dismissAllowingStateLoss();
        Bundle bundle = new Bundle();
        String eventName;
        // Row 0 becomes ReportTypesEnum.ACTIVE's id and any other row becomes OTHER's id. That id,
        // not the row, is what getByPosition receives below.
        if (position == 0) {
          position = ReportTypesEnum.ACTIVE.getId();
          eventName = "offer__finished_report_offer_back";
        } else {
          position = ReportTypesEnum.OTHER.getId();
          eventName = "offer__finished_report_other";
        }
        mFirebaseAnalytics.logEvent(eventName, bundle);
        mReportContentPresenter.reportOffer(getFragmentActivity(), offerId, ReportTypesEnum.getByPosition(position));
      });

      bottomSheetDialog.addCallbackDismiss((dialog) -> {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("offer__finished_report_close", bundle);
      });

      bottomSheetDialog.show(getSupportFragmentManager(), "tag");
      mFirebaseAnalytics.logEvent("offer__finished_report_appear", new Bundle());

    } else {
      mFirebaseAnalytics.logEvent("offer__report_offer", new Bundle());
      final BottomSheetDialog bottomSheetDialog = BottomSheetDialog.getInstance(BottomSheetData.getReportOfferItems(getFragmentActivity()));
      bottomSheetDialog.addCallback((dialog, v, position, id) -> {
        bottomSheetDialog.dismissAllowingStateLoss();
        String eventName = null;
        // Here the sheet row is passed straight to getByPosition. Unlisted types share the "other"
        // event name.
        switch (ReportTypesEnum.getByPosition(position)) {
          case FINISHED:
            eventName = "offer__report_offer_finished_offer";
            break;
          case WRONG_PRICE:
            eventName = "offer__report_offer_different_price";
            break;
          case PRICE_TOO_HIGH:
            eventName = "offer__report_offer_expensive";
            break;
          case WRONG_CATEGORY:
            eventName = "offer__report_offer_category";
            break;
          case DUPLICATED:
            eventName = "offer__report_offer_replica";
            break;
          case OTHER:
          default:
            eventName = "offer__report_offer_other";
            break;
        }
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(eventName, bundle);
        mReportContentPresenter.reportOffer(getFragmentActivity(), offerId, ReportTypesEnum.getByPosition(position));
      });
      bottomSheetDialog.addCallbackDismiss((dialog) -> {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("offer__report_offer_close", bundle);
      });
      bottomSheetDialog.show(getSupportFragmentManager(), "tag");
      mFirebaseAnalytics.logEvent("offer__report_offer_appear", new Bundle());
    }
  }

  /**
   * The wishlist login event is logged only for wishlist-originated errors. Every auth error opens
   * FinishOnBoardingActivity, with false passed to startActivityMaybeFinish.
   */
  @Subscribe
  public void onAuthError(AuthErrorEvent authErrorEvent) {
    if (authErrorEvent.isFromWishlist()) {
      FirebaseUtil recordEvent = new FirebaseUtil(getFragmentActivity());
      recordEvent.logEvent(getString(R.string.wishlist_login__appear));
    }
    ActivityUtil.startActivityMaybeFinish(getFragmentActivity(), new Intent(getFragmentActivity(), FinishOnBoardingActivity.class), false);
  }

  /**
   * TagUsersActivity.RESULT_TAG is taken as the tag-users result whatever the request code. The
   * marked users are appended after a space, and the method returns without passing the result
   * on. Any other result goes to ImageCapture first, then to super.
   */
  @Override
  public void onActivityResult(final int requestCode, int resultCode, Intent data) {
    if (resultCode == TagUsersActivity.RESULT_TAG) {
      String markedUsers = data.getStringExtra("marked_users");
      etComment.setText(String.format("%s %s", etComment.getText(), markedUsers));
      etComment.setSelection(etComment.getText().length());
      return;
    }
    if (mImageCapture != null) {
      mImageCapture.onActivityResult(this, requestCode, resultCode, data);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Visitors skip the related-offers A/B assignment. Members get the variant from remote config
   * before the offer is fetched, so related offers can follow it.
   */
  @Override
  public void onComplete(@NonNull Task<Boolean> task) {
    if (!HawkUtil.getOrDefault("auth_visitor", Boolean.FALSE)) {
      PersonalizedRelatedOffersTestAb.peekInstance().setVariant(mRemoteConfig.getValue("personalized_related_offers"));
    }
    if (task.isSuccessful()) mOfferDetailPresenter.fetchOfferDetail(offerId, extras);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The activity is cached here so later callbacks can reach it through getFragmentActivity.
    if (getActivity() != null) mFragmentActivity = getActivity();
    referencePriceBusiness = ReferencePriceBusiness.getInstance(getFragmentActivity());
    extras = getArguments();
    res = getResources();

    // Both scroll counters start at 140 dp in pixels, so contentListOnScrolled and
    // toggleWishListSuggestion measure from that offset rather than from zero.
    onScrolledVertical = (int) DisplayDensityUtil.dpToPx(getFragmentActivity(), 140.0F);
    diffInVerticalScrollingAndHeight = (int) DisplayDensityUtil.dpToPx(getFragmentActivity(), 140.0F);
    mOfferClosedEvent = new OfferClosedEvent(AnalyticsUtil.getInstance(getFragmentActivity()));
    mRoomDatabaseRepo = RoomDatabaseRepo.getInstance();

    mRemoteConfig = RemoteConfigManager.getInstance(FirebaseRemoteConfig.getInstance());
    resolution = getResources().getDisplayMetrics().density;

    View root = inflater.inflate(R.layout.fragment_offer_detail, container, false);
    fullContent = root.findViewById(R.id.full_content);
    mRecyclerView = root.findViewById(R.id.content_list);
    rvImagesComment = root.findViewById(R.id.images_grid);
    swipeRefreshLayout = root.findViewById(R.id.swipe_refresh_layout);
    coordinator_layout = root.findViewById(R.id.coordinator_layout);
    btnFloatingComment = root.findViewById(R.id.btn_floating_comment);
    // The floating button focuses the composer when the offer has no comments. Otherwise it
    // scrolls to positions 1 and then 2 to reach the comments. Either way it marks itself used and
    // stays hidden.
    btnFloatingComment.setOnClickListener(button -> {
      btnFloatingCommentOnPressed = true;
      // getTotalOfferComments parses the offer's comment count, so this needs the offer loaded
      // with a numeric count.
      if (getTotalOfferComments() == 0) {
        FirebaseUtil.getInstance(getApplicationContext()).logEventFromRes(R.string.event_offer_no_comments__float_click);
        etComment.requestFocus();
      } else {
        FirebaseUtil.getInstance(getApplicationContext()).logEventFromRes(R.string.event_offer_comments__float_click);
        mRecyclerView.smoothScrollToPosition(1);
        mRecyclerView.smoothScrollToPosition(2);
      }
      btnFloatingComment.setVisibility(View.GONE);
    });


    containerCommentReviews = root.findViewById(R.id.container_comment_review);
    mReviewViewHolder = new ContainerReviewViewHolder(getFragmentActivity(), root, fullContent);
    linearLayoutManager = new LinearLayoutManager(getActivity());
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(getFragmentActivity());
    // The ViewModel is scoped to this fragment and fed from Room's ratings LiveData further down.
    mRatingsViewModel = new ViewModelProvider(this).get(RatingsViewModel.class);
    etComment = root.findViewById(R.id.etComment);
    lnComment = root.findViewById(R.id.lnComment);
    lnComment.setVisibility(View.VISIBLE);
    btCommentSubmit = root.findViewById(R.id.btCommentSubmit);
    btFullComment = root.findViewById(R.id.btFullComment);
    commentSettingsSeparator = root.findViewById(R.id.settingsSeparator);
    lnCommentSettings = root.findViewById(R.id.commentSettingsParent);
    ImageView btUser = root.findViewById(R.id.btMarkUser);
    ImageView btBold = root.findViewById(R.id.btBold);
    ImageView btItalic = root.findViewById(R.id.btItalic);
    ImageView btImage = root.findViewById(R.id.btSelectImage);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    // The adapter shares mOfferClosedEvent, so rows log through the same closed-offer state that
    // successfulFetchOfferDetail sets.
    mOfferDetailAdapter = new OfferDetailAdapter(getActivity(), mOfferClosedEvent);
    mRecyclerView.setAdapter(mOfferDetailAdapter);
    mAddImagePresenter = new AddImagePresenter(this);
    mReportContentPresenter = new ReportContentPresenter(this);
    mOfferDetailPresenter = new OfferDetailPresenter(this);
    mRemoteConfig = RemoteConfigManager.getInstance(FirebaseRemoteConfig.getInstance());
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    mRecyclerView.setHasFixedSize(false);
    // Pagination listener, active only while the comments tab is shown; tabReviewsEvent removes it
    // and tabCommentEvent adds it. On a downward scroll it asks for the next page once the last
    // visible row reaches the item count and no load is running. For example, first visible 10
    // with 6 visible children and 16 items gives 16 >= 16 and a request with the adapter's cursor.
    paginationCommentOnScrollListener = new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (dy > 0) {
          final int visibleItemCount = linearLayoutManager.getChildCount();
          final int totalItemCount = linearLayoutManager.getItemCount();
          final int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
          if (!mLoadingPagination && (pastVisibleItems + visibleItemCount >= totalItemCount)) {
            mLoadingPagination = true;
            mCommentPresenter.paginationComment(mOfferDetailAdapter.getPaginationCursor());
          }
          if (visibleItemCount == ListTypeEnum.COMMENT_HEADER.getViewType()) {
            btnFloatingCommentOnPressed = true;
            showFloatingButtonComment(false);
          }
          if (visibleItemCount == ListTypeEnum.COMMENT_HEADER.getViewType() && eventOfferCommentAppear) {
            eventOfferCommentAppear = false;
            final String event = getFragmentActivity().getApplicationContext().getString(R.string.event_offer_comment_appear);
            FirebaseUtil.getInstance(getFragmentActivity()).logEvent(event);
          }
        } else {
          // Any upward or zero scroll re-arms the comment-appear event.
          eventOfferCommentAppear = true;
        }
      }
    };
    mRecyclerView.addOnScrollListener(paginationCommentOnScrollListener);
    mImagesList = new ArrayList<>();
    mCommentImages = new ArrayList<>();
    mImageCapture = new ImageCapture();
    // The image strip starts with an empty array; later changes replace the adapter's images field
    // and notify it.
    imagesList = new String[0];
    selectedImagesAdapter = new SelectedImagesAdapter(getFragmentActivity(), imagesList);
    rvImagesComment.setAdapter(selectedImagesAdapter);
    LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    rvImagesComment.setHasFixedSize(true);
    rvImagesComment.setLayoutManager(horizontalLayoutManagaer);
    rvImagesComment.setVisibility(View.GONE);
    // Tracks total scroll for two things. The end-of-page event fires once at 600 px after the
    // header is measured. The floating button shows on screens of 400 dpi or less only after 120
    // dp of scroll, and on denser screens it always shows unless already used.
    RecyclerView.OnScrollListener contentScrollListener = new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        contentListOnScrolled(dy);
        scrolledDyRecycler[0] = scrolledDyRecycler[0] + dy;
        if (scrolledDyRecycler[0] >= 600 && mMeasureHeight > 0 && !endScroll) {
          endScroll = true;
          if (mOfferClosedEvent.isOfferClosed()) {
            mOfferClosedEvent.logEndPage();
          } else {
            mFirebaseAnalytics.logEvent("offer__end_page", new Bundle());
          }
        }

        // Negative totals count as 0 dp. At density 2, 240 px of scroll is 120 dp, which shows the
        // button.
        int scrolledDySection = (scrolledDyRecycler[0] > 0) ? (int) (DisplayDensityUtil.pxToDp(getFragmentActivity(), (scrolledDyRecycler[0]))) : 0;
        if (!btnFloatingCommentOnPressed) {
          if (getDisplayMetrics().densityDpi <= 400) {
            showFloatingButtonComment(scrolledDySection >= 120);
          } else {
            showFloatingButtonComment(true);
          }

        }
      }

      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }
    };
    mRecyclerView.addOnScrollListener(contentScrollListener);
    // Pull-to-refresh refetches the whole offer and locks pagination until the presenter reports
    // the refresh state.
    swipeRefreshLayout.setOnRefreshListener(() -> {
      mLoadingPagination = true;
      mOfferDetailPresenter.fetchOfferDetail(offerId, extras);
    });

    // The static origin field is replaced only when the arguments carry origin_screen.
    if (extras != null && extras.containsKey("origin_screen")) {
      mOriginScreenEvent = extras.getString("origin_screen", "");
    }

    // From here on the arguments bundle is read without a null check, so the fragment needs
    // arguments.
    if (extras.getString(COMMENT_ID) != null) {
      comment_id = extras.getString(COMMENT_ID);

      // Opening in reply mode builds the reply target from the arguments, using commentId in both
      // id slots. It pre-fills the reply text, focuses the end of it and expands the composer to
      // HEIGHT after 400 ms.
      if (extras.getBoolean("replyComment")) {
        currentReply = new CommentReplyClickedEvent(extras.getString("offerId"), extras.getString("commentId"), extras.getString("commentId"), extras.getString("user"));
        etComment.setText(currentReply.getReplyText());
        etComment.requestFocus();
        etComment.setSelection(etComment.getText().length());
        new Handler().postDelayed(() -> resizeCommentView(HEIGHT), 400);
      }
    }

    // A parcelled offer gives both the object and its id. Otherwise only the id is known and offer
    // stays null until the fetch returns.
    if (extras != null && extras.getParcelable("offer") != null) {
      offer = extras.getParcelable("offer");
      offerId = offer.getOfferIdValue();
    } else {
      offerId = extras.getString("offerId");
    }

    // Restores a draft saved by onSaveInstanceState: text always, images only when the list is
    // still empty, so they are not added twice. Restored images enable the submit button and
    // expand the composer.
    if (extras != null && etComment != null) {
      if (extras.containsKey(COMMENT_TEXT)) {
        String textFromIntent = extras.getString(COMMENT_TEXT);
        etComment.setText(textFromIntent);
      }

      if (extras.containsKey(COMMENT_IMAGE)) {
        ArrayList<String> imagesFromIntent = extras.getStringArrayList(COMMENT_IMAGE);
        if (imagesFromIntent != null && !imagesFromIntent.isEmpty() && mImagesList.isEmpty()) {
          mImagesList.addAll(extras.getParcelableArrayList(COMMENT_IMAGE));
          imagesList = new String[mImagesList.size()];
          imagesList = mImagesList.toArray(imagesList);
          selectedImagesAdapter.images = imagesList;
          selectedImagesAdapter.notifyDataSetChanged();
          rvImagesComment.setVisibility(View.VISIBLE);
          btCommentSubmit.setEnabled(true);
          btCommentSubmit.setColorFilter(ContextUtil.getColor(getFragmentActivity(), R.color.cerulean));
          new Handler().postDelayed(() -> resizeCommentView(HEIGHT), 400);
        }
      }
    }
    mReviewPresenter = new ReviewPresenter(this, getFragmentActivity());
    // Created after offerId is resolved because CommentPresenter is bound to that id and to the
    // comment id from the arguments.
    mCommentPresenter = new CommentPresenter(this, offerId, comment_id);
    // The offer is fetched only once the remote config fetch settles, since onComplete calls
    // fetchOfferDetail on success and onFailure calls it otherwise.
    mRemoteConfig.fetchAndActivate().addOnCompleteListener(getFragmentActivity(), this).addOnFailureListener(getFragmentActivity(), this);

    // In the reviews tab, every change that leaves at least 5 trimmed characters schedules one
    // reviews_write event a second later, so several keystrokes can schedule several events.
    // afterTextChanged only tints the submit button, grey when empty and blue otherwise.
    etComment.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().trim().length() >= 5) {
          if (typeTabSelected == 2) {
            new Handler(Looper.myLooper()).postDelayed(this::logReviewWrite, 1000);
          }
        }
      }

      private void logReviewWrite() {
        mFirebaseAnalytics.logEvent("offer__reviews_write", new Bundle());
      }

      @Override
      public void afterTextChanged(Editable s) {
        if (OfferDetailFragment.this.etComment.getText().toString().length() == 0) {
          btCommentSubmit.setColorFilter(ContextUtil.getColor(getFragmentActivity(), R.color.brown_grey_two));
        } else {
          btCommentSubmit.setColorFilter(ContextUtil.getColor(getFragmentActivity(), R.color.cerulean));
        }
      }
    });

    // Visitors who focus the composer are sent to login and lose focus. For members, focus anchors
    // text to the top and logs a tab-specific event. Losing focus with empty text recentres it.
    // Both cases resize to HEIGHT, and only the full-screen button's visibility differs.
    etComment.setOnFocusChangeListener((v, hasFocus) -> {

      Boolean hasVisitor = HawkUtil.getOrDefault("auth_visitor", Boolean.FALSE);
      if (hasFocus && hasVisitor) {
        EventBusUtil.getInstance().post(new AuthErrorEvent("comment"));
        etComment.clearFocus();
      } else {
        if (!hasVisitor) {
          if (hasFocus) {
            etComment.setGravity(Gravity.TOP);
            etComment.requestLayout();
            if (typeTabSelected == 1) {
              mFirebaseAnalytics.logEvent("offer__comment_term_focus", referencePriceBusiness.toBundle());
            } else {
              mFirebaseAnalytics.logEvent("offer__reviews_textbox", new Bundle());
            }
          } else if (etComment != null && etComment.getText().toString().isEmpty()) {
            etComment.setGravity(Gravity.CENTER_VERTICAL);
            etComment.requestLayout();
          }

          if (hasFocus) {
            resizeCommentView(HEIGHT);
            btFullComment.setVisibility(View.VISIBLE);
          } else {
            resizeCommentView(HEIGHT);
            btFullComment.setVisibility(View.GONE);
          }
        }
      }
    });

    // Tapping the text restores the height that matches the reply's expanded state. It does
    // nothing when there is no reply target.
    etComment.setOnClickListener(view -> {
      if (currentReply == null) return;
      if (currentReply.isExpanded()) {
        new Handler().postDelayed(() -> resizeCommentView(fullContent.getHeight()), 400);
      } else {
        new Handler().postDelayed(() -> resizeCommentView(HEIGHT), 400);
      }
    });

    // Toggles the full-screen composer. The current text is kept on the reply target, and when
    // there is none a placeholder reply with "0" ids is created to hold the state. The expanded
    // height is fullContent's height, which resizeCommentView treats as dp and so caps at the
    // container height.
    btFullComment.setOnClickListener(v -> {
      try {
        if (currentReply != null) {
          currentReply.setReplyText(etComment.getText().toString());
        } else {
          currentReply = new CommentReplyClickedEvent(offer.getOfferIdValue(), "0", "0", etComment.getText().toString());
        }
        currentReply.setExpanded(!currentReply.isExpanded());
        if (currentReply.isExpanded()) {
          mFirebaseAnalytics.logEvent("offer__comment_expand", new Bundle());
          btFullComment.setImageDrawable(ContextUtil.getDrawable(getFragmentActivity(), R.drawable.ic_fullscreen_exit_black_24dp));
          new Handler().postDelayed(() -> resizeCommentView(fullContent.getHeight()), 400);
        } else {
          mFirebaseAnalytics.logEvent("offer__comment_retract", new Bundle());
          btFullComment.setImageDrawable(ContextUtil.getDrawable(getFragmentActivity(), R.drawable.ic_fullscreen_black_24dp));
          new Handler().postDelayed(() -> resizeCommentView(HEIGHT), 400);
        }
      } catch (Exception e) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.recordException(e);
      }
    });

    btCommentSubmit.setOnClickListener(view -> submitComment());

    mReviewViewHolder.btnSendReview.setOnClickListener(view -> submitReview());

    // Opens user tagging with MARK_RESULT. The chosen users come back through onActivityResult's
    // RESULT_TAG branch.
    btUser.setOnClickListener(v -> {
      mFirebaseAnalytics.logEvent("offer__comment_add_user", new Bundle());
      Intent intent = new Intent(getFragmentActivity(), TagUsersActivity.class);
      intent.putExtra("parent_id", offer.getOfferIdValue());
      intent.putExtra("type", TYPE);
      startActivityForResult(intent, MARK_RESULT);
    });

    // "**" marks bold and "__" italic; toggleTextFormat wraps or unwraps the selection with them.
    btBold.setOnClickListener(v -> {
      mFirebaseAnalytics.logEvent("offer__comment_text_bold", new Bundle());
      toggleTextFormat("**");
    });

    btItalic.setOnClickListener(v -> {
      mFirebaseAnalytics.logEvent("offer__comment_text_italic", new Bundle());
      toggleTextFormat("__");
    });

    // The composer and the review holder share one image picker. Where the uploaded image lands is
    // decided later by typeTabSelected in updateUi.
    btImage.setOnClickListener(v -> {
      mFirebaseAnalytics.logEvent("offer__comment_add_image", new Bundle());
      if (SDKVersionCheckerUtil.isImagePickerSupported()) {
        mImagePickerDialog = ImagePickerBottomSheetDialogFragment.getInstance(BottomSheetData.getImagePickerItems());
        mImagePickerDialog.addCallback(OfferDetailFragment.this);
        if (getFragmentActivity() != null)
          mImagePickerDialog.show(getFragmentActivity().getSupportFragmentManager(), "tag");
      } else {
        showToast(R.string.text_unavailable_feature);
      }
    });

    mReviewViewHolder.btnAddImage.setOnClickListener(v -> {
      mFirebaseAnalytics.logEvent("offer__comment_add_image", new Bundle());
      if (SDKVersionCheckerUtil.isImagePickerSupported()) {
        mImagePickerDialog = ImagePickerBottomSheetDialogFragment.getInstance(BottomSheetData.getImagePickerItems());
        mImagePickerDialog.addCallback(OfferDetailFragment.this);
        if (getFragmentActivity() != null)
          mImagePickerDialog.show(getFragmentActivity().getSupportFragmentManager(), "tag");
      } else {
        showToast(R.string.text_unavailable_feature);
      }
    });

    // Tied to the view lifecycle, so updates stop when the view is destroyed.
    mRoomDatabaseRepo.getRatingsLiveData().observe(getViewLifecycleOwner(), comments -> mRatingsViewModel.setRatings(comments));

    if (isTrackEvent()) {
      Bundle bundle = new Bundle();
      categoryParamsBundle(bundle);
      FirebaseUtil.getInstance(getApplicationContext())
              .logEventWithBundle(getString(R.string.test_ab_highlights_offer), bundle);
    }

    return root;
  }

  @Subscribe
  public void onGoToTop(GoToTopEvent goToTopEvent) {
    // When the first row is not at the top, or not laid out at all, the list jumps to position 2
    // and then smooth-scrolls to 0, so the animation runs over two rows only. A first row already
    // at the top leaves the list alone.
    if (linearLayoutManager.findViewByPosition(0) != null) {
      if (linearLayoutManager.findViewByPosition(0).getTop() != 0) {
        mRecyclerView.scrollToPosition(2);
        mRecyclerView.smoothScrollToPosition(0);
        mRecyclerView.smoothScrollToPosition(0);
      }
    } else {
      mRecyclerView.scrollToPosition(2);
      mRecyclerView.smoothScrollToPosition(0);
      mRecyclerView.smoothScrollToPosition(0);
    }
  }

  /**
   * Maps the picker row through TypeImagePicker. Gallery and camera start their permission flows,
   * and any other value does nothing.
   */
  @Override
  public void onItemClickBottomSheet(AdapterView<?> parent, View view, int position, long id) {
    switch (TypeImagePicker.getById(position)) {
      case GALLERY: {
        mFirebaseAnalytics.logEvent("offer__comment_gallery", new Bundle());
        requestPermissionGallery();
        break;
      }
      case CAMERA: {
        mFirebaseAnalytics.logEvent("offer__comment_camera", new Bundle());
        requestPermissionCamera();
        break;
      }
    }
  }

  /**
   * After confirmation, the URL is removed from the draft and the array adapter is rebuilt. The
   * extras draft is synced: the key is dropped when no images remain, or rewritten when it already
   * existed.
   */
  @Subscribe
  public void onRemoveImageFromSelection(RemoveImageFromSelectionEvent event) {
    if (getActivity() == null) return;
    new AlertDialog.Builder(getActivity(), R.style.DialogTheme)
            .setTitle(R.string.dialog_remove_image)
            .setMessage(R.string.dialog_remove_image_d)
            .setPositiveButton(getString(R.string.yes), (dialog, which) -> {
              mImagesList.remove(event.getImage());
              imagesList = new String[mImagesList.size()];
              imagesList = mImagesList.toArray(imagesList);
              selectedImagesAdapter.images = imagesList;
              selectedImagesAdapter.notifyDataSetChanged();
              if (mImagesList.isEmpty() && extras.containsKey(COMMENT_IMAGE)) {
                extras.remove(COMMENT_IMAGE);
              } else if (extras.containsKey(COMMENT_IMAGE)) {
                mCommentImages.clear();
                mCommentImages.addAll(mImagesList);
                extras.putStringArrayList(COMMENT_IMAGE, mCommentImages);
              }
              // With no images left the strip hides. The submit button is disabled only if the
              // text, ignoring spaces, is empty too.
              if (mImagesList.isEmpty()) {
                rvImagesComment.setVisibility(View.GONE);
                if (etComment.getText().toString().replace(" ", "").equals("")) {
                  btCommentSubmit.setEnabled(false);
                  btCommentSubmit.setColorFilter(ContextUtil.getColor(getFragmentActivity(), R.color.brown_grey_two));
                }
              }
            })
            .setNegativeButton(getString(R.string.cancel), null)
            .show();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Each code re-runs its request method once nothing is denied, and that second call now opens
    // the camera or gallery. A denial ends the flow silently.
    switch (requestCode) {
      case 1001: {
        if (PermissionHelperUtil.getDeniedResults(grantResults).isEmpty()) {
          requestPermissionGallery();
        }
        break;
      }
      case 1002: {
        if (PermissionHelperUtil.getDeniedResults(grantResults).isEmpty()) {
          requestPermissionCamera();
        }
        break;
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // A store visit left pending is checked once on return, and the flag is cleared first so it
    // cannot fire twice.
    if (ActionGoStore.getInstance().isPending()) {
      ActionGoStore.getInstance().setPending(false);
      PopupShareOfferBusiness.getInstance(getFragmentActivity()).checkAction(ActionGoStore.getInstance());
    }
  }

  /**
   * Writes the draft into extras, which is the arguments bundle itself, so a recreated fragment
   * restores it in onCreateView. Blank text is not stored, and images only when there are any.
   */
  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);
    if (extras == null) return;
    if (etComment == null) return;
    if (etComment.getText() == null) return;
    String comment = etComment.getText().toString();
    if (StringUtils.isNotEmpty(comment.trim())) {
      extras.putString(COMMENT_TEXT, comment);
    }
    if (mImagesList == null || mImagesList.isEmpty()) return;
    mCommentImages.clear();
    mCommentImages.addAll(mImagesList);
    extras.putStringArrayList(COMMENT_IMAGE, mCommentImages);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Bus events reach this fragment only between onStart and onStop. Posts outside that window
    // are not received here.
    EventBusUtil.getInstance().register(this);
  }

  @Override
  public void onStop() {
    EventBusUtil.getInstance().unregister(this);
    super.onStop();
  }

  @Subscribe
  public void relatedOfferEvent(RelatedOfferEvent event) {
    // A related offer replaces this screen: a new detail activity opens with its id and the
    // current activity finishes.
    Intent intent = new Intent(requireActivity(), OfferDetailActivity.class);
    intent.putExtra("offerId", event.getOfferId());
    getFragmentActivity().startActivity(intent);
    getFragmentActivity().finish();
  }

  /**
   * Shows the reported snackbar with a close action. Its appear and close events are logged, and
   * exceptions are ignored.
   */
  public void reportedOfferSnackBar() {
    try {
      Snackbar snackBar = SnackbarUtil.make(getFragmentActivity(), coordinator_layout, getString(R.string.reported), Snackbar.LENGTH_LONG);
      snackBar.setAction(getString(R.string.close), view -> {
        mFirebaseAnalytics.logEvent("offer__finished_reported_close", new Bundle());
        snackBar.dismiss();
      });
      snackBar.show();
      if (snackBar.isShown()) {
        mFirebaseAnalytics.logEvent("offer__finished_reported_appear", new Bundle());
      }
    } catch (Exception e) {
    }
  }

  @Override
  public void resetField() {
    etComment.setText("");
    etComment.clearFocus();
    // 51 dp is not LN_COMMENT_HEIGHT (60), so collapsing here keeps the draft images.
    // resizeCommentView then adds 90 dp when images remain.
    resizeCommentView(51);
  }

  /**
   * Animates the composer to a height given in dp. LN_COMMENT_HEIGHT also drops the draft images,
   * and any remaining images add 90 dp. The result is multiplied by the density and capped at
   * fullContent's height. Example: HEIGHT with images is 240 dp, which is 720 px at density 3 and
   * becomes 600 px in a 600 px container. It does nothing when the activity is gone or finishing.
   */
  void resizeCommentView(int height) {
    Activity activity = getFragmentActivity();

    if (activity == null) return;
    if (activity.isFinishing()) return;
    if (height == LN_COMMENT_HEIGHT) {
      mImagesList.clear();
      rvImagesComment.setVisibility(View.GONE);
    }

    if (!mImagesList.isEmpty()) {
      height = height + 90;
    }

    final int newHeight = (int) (height * resolution);
    final int newHeightVerify;
    if (newHeight > fullContent.getHeight()) {
      newHeightVerify = fullContent.getHeight();
    } else {
      newHeightVerify = newHeight;
    }
    // Starts from the current measured height, so each resize animates from wherever the composer
    // is over 200 ms.
    ValueAnimator varlueAnimator = ValueAnimator.ofInt(lnComment.getMeasuredHeight(), newHeightVerify);
    varlueAnimator.addUpdateListener(valueAnimator -> {
      int mValue = (Integer) valueAnimator.getAnimatedValue();
      ViewGroup.LayoutParams layoutParams = lnComment.getLayoutParams();
      layoutParams.height = mValue;
      // The formatting row and its separator are shown only above 140 dp, so a collapsed composer
      // hides them.
      if (mValue <= resolution * 140.0F) {
        lnCommentSettings.setVisibility(View.GONE);
        commentSettingsSeparator.setVisibility(View.GONE);
      } else {
        lnCommentSettings.setVisibility(View.VISIBLE);
        commentSettingsSeparator.setVisibility(View.VISIBLE);
      }
      // Until the floating button has been used, its bottom margin follows the composer height on
      // every frame, keeping it just above the composer.
      if (!btnFloatingCommentOnPressed) {
        final FrameLayout.MarginLayoutParams floatingCommentParam = (FrameLayout.MarginLayoutParams) btnFloatingComment.getLayoutParams();
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.BOTTOM;
        params.setMargins(floatingCommentParam.leftMargin, 0, floatingCommentParam.rightMargin, mValue);
        btnFloatingComment.setLayoutParams(params);
      }
      lnComment.setLayoutParams(layoutParams);
    });
    varlueAnimator.setDuration(200);

    if (getActivity() != null) {
      varlueAnimator.start();
    }
  }

  @Override
  public void reviewsRatings(List<Integer> likes, List<Integer> dislikes) {
    mOfferDetailAdapter.restoreLikes(likes);
    mOfferDetailAdapter.restoreDislikes(dislikes);
  }

  /**
   * -1 means the comment is not in the adapter, and the list stays put. Otherwise the row one past
   * that index is placed 30 px from the top.
   */
  @Override
  public void scrollToPositionFromId(String id) {
    int index = mOfferDetailAdapter.indexOfComment(id);
    if (index != -1) {
      linearLayoutManager.scrollToPositionWithOffset(index + 1, 30);
    }
  }

  /**
   * Counts matches by advancing length minus one after each hit, so overlapping matches count too.
   * "**a**" gives hits at 0 and 3, so 2, and "***" also gives 2.
   */
  private int occourencesOfSubstring(String fullString, String subString) {
    int lastIndex = 0;
    int count = 0;

    while (lastIndex != -1) {
      lastIndex = fullString.indexOf(subString, lastIndex);
      if (lastIndex != -1) {
        count++;
        lastIndex += (subString.length() - 1);
      }
    }

    return count;
  }

  /**
   * Looks the string up only while the activity exists, then defers to the string overload.
   */
  private void showToast(int resId) {
    if (isDestroyedFragment()) return;
    showToast(getFragmentActivity().getString(resId));
  }

  private Context getApplicationContext() {
    return getFragmentActivity().getApplicationContext();
  }

  public int getDiffInVerticalScrollingAndHeight() {
    return diffInVerticalScrollingAndHeight;
  }

  public FragmentActivity getFragmentActivity() {
    return mFragmentActivity;
  }

  /**
   * The count is stored as a string on the offer. Parsing needs a loaded offer and a numeric
   * value.
   */
  private int getTotalOfferComments() {
    return Integer.parseInt(offer.getOfferComments());
  }

  public FragmentManager getSupportFragmentManager() {
    return getFragmentActivity().getSupportFragmentManager();
  }

  @Override
  public void onFailure(@NonNull Exception e) {
    // A failed config fetch still loads the offer, with the config values as they were.
    mOfferDetailPresenter.fetchOfferDetail(offerId, extras);
  }

  @Subscribe
  public void onTagsSelected(TagsSelectedEvent event) {
    throw null;
  }

  private void showContainerComments(boolean visible) {
    lnComment.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void showContainerReview(boolean visible) {
    containerCommentReviews.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  private void showFloatingButtonComment(boolean visible) {
    btnFloatingComment.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Validates and sends the composer text as a comment or reply. Text blank after removing spaces,
   * or shorter than 5 trimmed characters, is rejected when there are no images. Any draft with
   * images passes. The button is disabled until resetBtSubmit re-enables it.
   */
  private void submitComment() {

    if (typeTabSelected == 1)
      mFirebaseAnalytics.logEvent("offer__comment_submit", new Bundle());
    else
      mFirebaseAnalytics.logEvent("offer__reviews_submit", new Bundle());
    if (etComment.getText().toString().replace(" ", "").equals("") && mImagesList.isEmpty()) {
      EventBusUtil.getInstance().post(new CommentEmptyEvent());
      return;
    } else if (etComment.getText().toString().trim().length() < 5 && mImagesList.isEmpty()) {
      EventBusUtil.getInstance().post(new CommentEmptyEvent());
      return;
    }
    btCommentSubmit.setEnabled(false);
    // Image URLs are appended to the text by reshaping the list's toString. "hi" with [u1, u2]
    // becomes "hi\nu1\n u2".
    etComment.setText(etComment.getText() + mImagesList.toString().replace("[", "\n").replace("]", "").replace(",", "\n"));
    if (etComment.getText().toString().replace(" ", "").equals("")) {
      showToast(R.string.comment_error);
      btCommentSubmit.setEnabled(true);
    } else {
      String commentId = null;
      // A null parent id sends a top-level comment. A reply target supplies its comment id.
      if (currentReply != null) commentId = currentReply.getCommentId();
      commentText = etComment.getText().toString();
      CreateComment comment = new CreateComment();
      comment.setComment(commentText);
      comment.setParentId(commentId);
      mCommentPresenter.setCommentText(commentText);
      mCommentPresenter.doCreateComment(offer.getOfferIdValue(), comment);
    }
  }

  /**
   * Review text, trimmed, must be at least 5 characters unless images are attached. The image
   * links text is appended, and at least one star is required. The rating is sent only while the
   * review container is shown, otherwise null.
   */
  private void submitReview() {
    String comment = mReviewViewHolder.getEdtReview().getText().toString().trim();
    String images = mReviewViewHolder.getImageLinksText();
    if ("".equalsIgnoreCase(comment) && images.isEmpty()) {
      EventBusUtil.getInstance().post(new CommentEmptyEvent());
      return;
    }
    if (comment.length() < 5 && images.isEmpty()) {
      EventBusUtil.getInstance().post(new CommentEmptyEvent());
      return;
    }
    comment = String.format("%s%s", comment, images);
    mReviewViewHolder.getEdtReview().setText(comment);
    if (mReviewViewHolder.getRating() <= 0) {
      showToast(R.string.select_one_star);
      return;
    }
    Integer rating = null;
    if (containerCommentReviews.isShown() && mReviewViewHolder.getRating() != 0) {
      rating = mReviewViewHolder.getRating();
    }
    mCommentPresenter.postReview(offerId, comment, rating);
  }

  /**
   * Works on the selected text only, and shows a toast when nothing is selected. A selection
   * containing the doubled delimiter loses all doubled copies. One with exactly two delimiters
   * loses them, so "**abc**" becomes "abc". Anything else is wrapped, so "abc" becomes "**abc**".
   * The whole text is then replaced.
   */
  private void toggleTextFormat(String delimiter) {
    int first = etComment.getSelectionStart();
    int last = etComment.getSelectionEnd();

    if (etComment.getSelectionEnd() == etComment.getSelectionStart()) {
      showToast("Selecione o texto");
    } else {
      // Selection start can exceed end after a backwards drag, so the bounds are swapped before
      // substring.
      if (first > last) {
        first = etComment.getSelectionEnd();
        last = etComment.getSelectionStart();
      }
      String[] msgWithFormat = new String[]{
              etComment.getText().toString().substring(0, first),
              etComment.getText().toString().substring(first, last),
              etComment.getText().toString().substring(last, etComment.length())
      };
      if (msgWithFormat[1].contains(delimiter + delimiter)) {
        msgWithFormat[1] = msgWithFormat[1].replace(delimiter + delimiter, "");
      } else if (occourencesOfSubstring(msgWithFormat[1], delimiter) == 2) {
        msgWithFormat[1] = msgWithFormat[1].replace(delimiter, "");
      } else {
        msgWithFormat[1] = delimiter + msgWithFormat[1] + delimiter;
      }

      String newMessge = String.format("%s%s%s", msgWithFormat[0], msgWithFormat[1], msgWithFormat[2]);

      etComment.setText(newMessge);
    }
  }

  /**
   * A null response fails silently. A response with an error fails with the no-connection toast,
   * unless the activity is gone. The "blocked" error also posts UnavailableOfferEvent first.
   */
  private boolean validateResponse(OfferResponse response) {
    if (response == null) {
      return false;
    }
    if (response.getError() != null) {
      if (BLOCKED.equals(response.getError())) {
        EventBusUtil.getInstance().post(new UnavailableOfferEvent(res.getString(R.string.unavailable_offer_blocked)));
      }
      if (getActivity() == null) return false;
      showToast(R.string.no_connection_message);
      return false;
    }
    return true;
  }

  @Override
  public void showCommentCount() {
    if (offer != null) {
      // A missing count is shown as 0 rather than parsed.
      mOfferDetailAdapter.setCommentsCount(StringUtils.isNotEmpty(offer.getOfferComments()) ? getTotalOfferComments() : 0);
    }
  }

  @Override
  public void showProgress(boolean show) {
    // The loader is driven over the bus with start and finish LoadingEvents rather than by this
    // fragment.
    if (show) {
      EventBusUtil.getInstance().post(new LoadingEvent("start"));
    } else {
      EventBusUtil.getInstance().post(new LoadingEvent("finish"));
    }
  }

  /**
   * Exceptions from building or showing the snackbar are ignored.
   */
  public void showSnackBar(final Activity activity, View contextView, String message) {
    try {
      Snackbar snackBar = SnackbarUtil.make(activity, contextView, message, Snackbar.LENGTH_LONG);
      snackBar.show();
    } catch (Exception e) {
    }
  }

  @Subscribe
  public void imagePreview(ImagePreviewEvent imagePreviewEvent) {
    Intent i = new Intent(getFragmentActivity(), ImagePreviewActivity.class);
    i.setData(Uri.parse(imagePreviewEvent.getUrl()));
    startActivity(i);
  }

  /**
   * The whole event is passed as the image set, plus the position to open at.
   */
  @Subscribe
  public void slideViewEvent(ImageViewEvent event) {
    Intent intentSlide = new Intent(getFragmentActivity(), SlideImageActivity.class);
    intentSlide.putExtra("br.com.velvilor.EXTRA_IMAGES", event);
    intentSlide.putExtra("br.com.velvilor.EXTRA_POSITION", event.getPosition());
    startActivity(intentSlide);
  }

  /**
   * An empty list only shows a toast. Otherwise the filter sheet maps the chosen row to an
   * analytics name and a sort order for the comment presenter, then dismisses itself.
   */
  @Subscribe
  public void sortCommentEvent(SortCommentEvent sortCommentEvent) {
    if (sortCommentEvent.isEmpty()) {
      showToast(R.string.no_comment);
    } else {
      final BottomSheetDialog bottomSheetDialog = BottomSheetDialog.getInstance(BottomSheetData.getCommentFilterItems(getFragmentActivity()));
      bottomSheetDialog.addCallback((dialog, v, position, id) -> {
        String eventName = null;
        switch (OptionsSortCommentEnum.getOptionsById(position)) {
          case RELEVANCE:
            eventName = "offer__comment_filter_relevant";
            break;
          case LATEST:
            eventName = "offer__comment_filter_newer";
            break;
          case OLDEST:
            eventName = "offer__comment_filter_older";
            break;
          default:
            break;
        }
        mFirebaseAnalytics.logEvent(eventName, new Bundle());
        mCommentPresenter.sortComment(OptionsSortCommentEnum.getSortById(position));
        bottomSheetDialog.dismissAllowingStateLoss();
      });
      bottomSheetDialog.addCallbackDismiss((dialog) -> {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("offer__comment_filter_close", bundle);
      });
      bottomSheetDialog.show(getFragmentActivity().getSupportFragmentManager(), "tag");
      mFirebaseAnalytics.logEvent("offer__comment_filter_appear", new Bundle());
    }
  }

  @Override
  public void startReportContentActivity(String id) {
    // Started from the activity rather than the fragment, so the result goes to the activity under
    // REPORT_OFFER_REQUEST.
    Intent intent = new Intent(getFragmentActivity(), ReportOfferActivity.class);
    intent.putExtra("br.com.velvilor.OFFER_ID", id);
    getFragmentActivity().startActivityForResult(intent, OfferDetailActivity.REPORT_OFFER_REQUEST);
  }

  /**
   * Handles a fetched offer. The AppsFlyer view is logged before validation, so failed responses
   * count as views too. A valid response replaces offer, sets the floating button text and the
   * closed flag, and rebuilds the adapter. It then loads follow state and reviews and posts
   * OfferLoadedEvent. The offer is merged with the parcelled category names and saved to Room, and
   * comments or reviews load by tab.
   */
  @Override
  public void successfulFetchOfferDetail(OfferResponse response, ReferencePriceEnum referencePrice) {

    Map<String, Object> eventMap = new HashMap<>();
    eventMap.put("af_content_id", offerId);
    eventMap.put("af_customer_user_id", CustomRestAdapter.getUserId());
    AppsFlyerLib.getInstance().logEvent(getFragmentActivity().getApplicationContext(), "af_content_view", eventMap);

    if (!validateResponse(response)) {
      EventBusUtil.getInstance().post(new LoadingEvent("finish"));
      return;
    }

    offer = response.getOffer();

    if (offer != null && StringUtils.isNotBlank(offer.getOfferComments())) {

      final int totalComments = getTotalOfferComments();
      String event = getApplicationContext().getString(R.string.event_offer_comments_float_appear);
      String floatCommentMessage;

      // Button text by count: 0 uses the first-comment text and its own event, 1 the singular
      // text, 90 or more the "plus" text, and anything else the plural with the number, e.g. "45".
      if (totalComments == 0) {
        event = getApplicationContext().getString(R.string.event_offer_no_comments__float_appear);
        floatCommentMessage = getApplicationContext().getString(R.string.quero_ser_primeiro_comentar);
      } else if (totalComments == 1) {
        floatCommentMessage = getApplicationContext().getString(R.string.dynamic_comment, offer.getOfferComments());
      } else if (totalComments >= 90) {
        floatCommentMessage = getApplicationContext().getString(R.string.dynamic_comments_plus);
      } else {
        floatCommentMessage = getApplicationContext().getString(R.string.dynamic_comments, offer.getOfferComments());
      }

      FirebaseUtil.getInstance(getFragmentActivity()).logEvent(event);
      btnFloatingComment.setText(floatCommentMessage);
    }
    if (StringUtils.isNotEmpty(offer.getOfferPrice())) {
      isFreeOffer = FormatterUtil.isFreeType(FormatterUtil.parsePrice(offer.getOfferPrice()));
    }
    // Set before the adapter rebuild so rows and later events log through the closed-offer path
    // when the status is OFFER_CLOSED.
    mOfferClosedEvent.setOfferClosed(offer != null && OfferStatusEnum.getById(offer.getStatusAsInt()) == OfferStatusEnum.OFFER_CLOSED);
    mOfferDetailAdapter.clearItems();
    mOfferDetailAdapter.notifyChanges();

    mCommentPresenter.getFollowNewCommentOnOffer(offerId, offer);
    mReviewPresenter.initReviews(offer.getOfferAliasId());

    EventBusUtil.getInstance().post(new OfferLoadedEvent(offer));

    LogEventsUtil logEventUtil = new LogEventsUtil();
    try {
      // The price is parsed with Double.parseDouble. An unparsable price only records to
      // Crashlytics and skips this log.
      logEventUtil.logViewContent(getFragmentActivity(), offer.getCategoryName(), offer.getOfferTitle(), offer.getOfferIdValue(), "BRL", Double.parseDouble(offer.getOfferPrice()));
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
    }

    // Non-blank category and subcategory from the parcelled offer override the fetched ones, so
    // later analytics use the values the caller passed.
    if (extras.getParcelable("offer") != null && extras.containsKey("offer")) {
      OfferObject offerFromResult = extras.getParcelable("offer");
      if (StringUtils.isNotBlank(offerFromResult.getCategoryName())) {
        offer.setCategoryName(offerFromResult.getCategoryName());
      }

      if (StringUtils.isNoneBlank(offerFromResult.getSubcategoryName())) {
        offer.setSubcategoryName(offerFromResult.getSubcategoryName());
      }
    }
    mOfferDetailAdapter.setOffer(offer);

    mOfferDetailAdapter.setWishlistTerms(offer.getOfferSuggestions());
    RoomDatabaseRepo.getInstance().saveOffer(offer);

    // Reference prices are applied only when a reference was chosen and the offer carries prices.
    // Otherwise the business keeps its previous value for the bundle below.
    if (referencePrice != ReferencePriceEnum.NOT_SET) {
      if (offer.getReferencePrices() != null) {
        referencePriceBusiness.setReferencePrice(referencePrice);
        mOfferDetailAdapter.setReferencePrices(offer.getReferencePrices());
      }
    }

    Bundle bundle = referencePriceBusiness.toBundle();
    bundle.putBoolean("offer_verified", offer.isVerified());
    // Free offers log VIEW_OFFER_FREE to Firebase, but Insider always receives VIEW_OFFER.
    FirebaseUtil.getInstance(getFragmentActivity()).logEventWithBundle(isFreeOffer
            ? AnalyticsEventsEnum.VIEW_OFFER_FREE.getName()
            : AnalyticsEventsEnum.VIEW_OFFER.getName(), bundle);

    InsiderUtil.tagEvent(AnalyticsEventsEnum.VIEW_OFFER.getName());

    mOfferDetailAdapter.addCommentHeader();
    mOfferDetailAdapter.notifyChanges();

    // The tab chosen before the refresh decides what loads, so a refresh on the reviews tab
    // reloads reviews.
    if (typeTabSelected == 1) {
      mCommentPresenter.loadComments();
    } else {
      mReviewPresenter.loadReviews(offer.getOfferAliasId(), offer.getOfferIdValue());
    }
  }

  @Override
  public void swipeRefreshLayout(boolean show) {
    // The only place the pagination lock is released, so paging waits until the presenter reports
    // a refresh state.
    this.mLoadingPagination = false;
    swipeRefreshLayout.setRefreshing(show);
  }

  /**
   * Switches to comments: the composer shows and the review container hides. Pagination scrolling
   * returns, leftover rows go, the spinner shows, and comments reload.
   */
  @Subscribe
  public void tabCommentEvent(TabCommentEvent tabCommentEvent) {
    mFirebaseAnalytics.logEvent("offer__comment_appear", referencePriceBusiness.toBundle());
    showContainerReview(false);
    showContainerComments(true);
    mRecyclerView.addOnScrollListener(paginationCommentOnScrollListener);
    mOfferDetailAdapter.removeRelatedOffers();
    mOfferDetailAdapter.removeEmptyPlaceholders();
    mOfferDetailAdapter.setProgressBarVisible(true);
    mOfferDetailAdapter.removeFirstPlaceholder();
    mOfferDetailAdapter.removeFirstLoadingItem();
    mOfferDetailAdapter.notifyChanges();
    typeTabSelected = 1;
    mCommentPresenter.loadComments();
  }

  @Subscribe
  public void tabReviewsEvent(TabReviewsEvent tabReviewsEvent) {
    // A focused composer collapses to LN_COMMENT_HEIGHT, which also drops any draft images before
    // the reviews tab shows.
    if (etComment.hasFocus()) {
      etComment.clearFocus();
      resizeCommentView(LN_COMMENT_HEIGHT);
    }
    mFirebaseAnalytics.logEvent("offer__reviews_appear", referencePriceBusiness.toBundle());
    showContainerComments(false);
    showContainerReview(true);
    // Pagination applies to comments only, so the listener is removed while reviews are shown.
    mRecyclerView.removeOnScrollListener(paginationCommentOnScrollListener);
    mOfferDetailAdapter.removeRelatedOffers();
    mOfferDetailAdapter.removeEmptyPlaceholders();
    mOfferDetailAdapter.removeFirstPlaceholder();
    mOfferDetailAdapter.removeFirstLoadingItem();
    mOfferDetailAdapter.notifyChanges();
    mOfferDetailAdapter.setProgressBarVisible(true);
    typeTabSelected = 2;
    mReviewPresenter.loadReviews(offer.getOfferAliasId(), offer.getOfferIdValue());
    // Opening reviews records the REVIEWS action for the share popup.
    TabReviewAction.getInstance(getFragmentActivity()).addAction(ActionTypesEnum.REVIEWS);
    PopupShareOfferBusiness.getInstance(getFragmentActivity()).checkAction(TabReviewAction.getInstance(getFragmentActivity()));
  }

  @Subscribe
  public void toggleWishListSuggestion(ToggleWishlistSuggestionEvent event) {
    // The threshold is 450 dp in portrait and 500 dp otherwise. While less than that has been
    // scrolled, the list scrolls by the remaining difference to bring the suggestions into view.
    final int reccomendationSize = DisplayDensityUtil.getScreenOrientation(getFragmentActivity()) == Configuration.ORIENTATION_PORTRAIT ? 450 : 500;
    if (DisplayDensityUtil.pxToDp(getFragmentActivity(), onScrolledVertical) < reccomendationSize) {
      mRecyclerView.smoothScrollBy(0, getDiffInVerticalScrollingAndHeight());
    }
  }

  @Override
  public void updateAdapterComments(List<Comment> comments) {
    mOfferDetailAdapter.setProgressBarVisible(false);
    mOfferDetailAdapter.setComments(comments);
    // Votes are restored after every replace or append so the new rows show the user's likes and
    // dislikes.
    mOfferDetailAdapter.restoreVotes();
    mOfferDetailAdapter.notifyChanges();
  }

  @Override
  public void updateAdapterCommentsPagination(List<Comment> comments) {
    mOfferDetailAdapter.appendComments(comments);
    mOfferDetailAdapter.restoreVotes();
    mOfferDetailAdapter.notifyChanges();
  }

  @Override
  public void updateAdapterReviews(List<Comment> comments) {
    mOfferDetailAdapter.setProgressBarVisible(false);
    mOfferDetailAdapter.setReviews(comments);
    mOfferDetailAdapter.restoreVotes();
    mOfferDetailAdapter.notifyChanges();
  }

  @Override
  public void updateDislikeComment(String commentId) {
    mFirebaseAnalytics.logEvent("offer__unlike_comment", new Bundle());
    mOfferDetailAdapter.addDislike(commentId);
  }

  @Override
  public void updateFollowComment(boolean followOffer, int errorCode) {
    // The adapter's follow flag is flipped whatever the outcome. Only a follow records the
    // notification action for the share popup.
    mOfferDetailAdapter.toggleOfferFlag();

    if (followOffer) {
      TurnOnCommentNotificationsAction.getInstance(getFragmentActivity()).addAction(ActionTypesEnum.TURN_COMMENT_NOTIFICATIONS);
      PopupShareOfferBusiness.getInstance(getFragmentActivity()).checkAction(TurnOnCommentNotificationsAction.getInstance(getFragmentActivity()));
      mFirebaseAnalytics.logEvent("offer__follow_offer", new Bundle());
    } else {
      mFirebaseAnalytics.logEvent("offer__unfollow_offer", new Bundle());
    }

    showToast(followOffer ? R.string.following_new_comments : R.string.no_longer_following_new_comments);
  }

  @Override
  public void updateGetFollowNewCommentOnOffer(boolean followOffer) {
    // Stored on the offer before the adapter refresh so the header shows the current follow state.
    offer.setFollowNewCommentOnOffer(followOffer);
    mOfferDetailAdapter.notifyChanges();
  }

  @Override
  public void updateLikeComment(String likeId) {
    mFirebaseAnalytics.logEvent("offer__like_comment", new Bundle());
    mOfferDetailAdapter.addLike(likeId);
  }

  @Override
  public void updateRemoveDislikeComment(String dislikeId) {
    mFirebaseAnalytics.logEvent("offer__no_unlike_comment", new Bundle());
    mOfferDetailAdapter.removeDislike(dislikeId);
  }

  @Override
  public void updateRemoveLikeComment(String likeId) {
    mFirebaseAnalytics.logEvent("offer__dislike_comment", new Bundle());
    mOfferDetailAdapter.removeLike(likeId);
  }

  @Override
  public void updateSizeReviews(int total) {
    mOfferDetailAdapter.setReviewsCount(total);
    mOfferDetailAdapter.notifyChanges();
  }

  /**
   * Keeps the numeric and string comment counts in step, then shows the string value, which was
   * just written from total.
   */
  @Override
  public void updateTotalComments(int total) {
    if (offer != null) {
      offer.setOfferCommentsCount(total);
      offer.setOfferComments(String.valueOf(total));
      mOfferDetailAdapter.setCommentsCount(StringUtils.isNotEmpty(offer.getOfferComments()) ? Integer.parseInt(offer.getOfferComments()) : 0);
    }
  }

  /**
   * In the comments tab the URL joins the draft, the strip shows and the submit button enables
   * even with no text. The composer grows to HEIGHT plus the 90 dp image allowance after 400 ms.
   * In the reviews tab the image goes to the review holder instead.
   */
  @Override
  public void updateUi(@NonNull String imageUrl) {
    if (typeTabSelected == 1) {
      mImagesList.add(imageUrl);
      imagesList = new String[mImagesList.size()];
      imagesList = mImagesList.toArray(imagesList);
      selectedImagesAdapter.images = imagesList;
      selectedImagesAdapter.notifyDataSetChanged();
      rvImagesComment.setVisibility(View.VISIBLE);

      btCommentSubmit.setEnabled(true);
      btCommentSubmit.setColorFilter(ContextUtil.getColor(getFragmentActivity(), R.color.cerulean));

      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          resizeCommentView(HEIGHT);
        }
      }, 400);
    } else {
      mReviewViewHolder.addImage(imageUrl);
    }
  }

  @Subscribe
  public void wishlistOfferAddEvent(WishlistOfferAddEvent event) {
    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getFragmentActivity());
    Snackbar snackBar = SnackbarUtil.make(getFragmentActivity(),
            coordinator_layout, getFragmentActivity().getString(R.string.wishlist_therm_added),
            Snackbar.LENGTH_LONG);
    // The snackbar's edit action opens wishlist management, and its appear event is logged only if
    // the snackbar reports itself shown.
    snackBar.setAction(R.string.edit_title, (view) -> {
      firebaseAnalytics.logEvent("offer__term_edit_suggestion", new Bundle());
      Intent wishlistManage = new Intent(getFragmentActivity(), WishlistManageActivity.class);
      getFragmentActivity().startActivity(wishlistManage);
    });
    snackBar.show();
    if (snackBar.isShown()) {
      firebaseAnalytics.logEvent("offer__added_wishlist_appear", new Bundle());
    }
  }

  @Override
  public void clearComments() {
    mOfferDetailAdapter.removeEmptyPlaceholders();
  }

  @Subscribe
  public void createCommentEvent(CreateCommentEvent event) {
    etComment.requestFocus();
  }

  @Override
  public void failedCreateReview() {
    showToast(R.string.falha_ao_tentar_criar_review);
  }

  @Override
  public void failedFollowNewCommentOffer() {
    showToast(R.string.no_connection_message);
  }

  @Override
  public void failedGetImage() {
    showToast(R.string.general_error);
  }

  @Override
  public void failedMarkDislikeComment() {

  }

  @Override
  public void failedMarkDislikeReview() {
    showToast(R.string.no_connection_message);
  }

  @Override
  public void failedMarkLikeComment() {
    showToast(R.string.no_connection_message);
  }

  @Override
  public void failedMarkLikeReview() {
    showToast(R.string.no_connection_message);
  }

  @Override
  public void failedReportComment() {
    showToast("Falha ao reportar comentário");
  }

  @Override
  public void failedReportFinished() {
    showToast(R.string.failure_to_report);
  }

  @Override
  public void failedReportWithDescription() {

  }

  @Override
  public void failedServiceGetImage() {
    showToast(R.string.general_error);
  }

  @Override
  public void failedToDeleteComment() {
    showToast("Falha ao tentar deletar comentário");
  }

  @Override
  public void failedToSortComment() {
    showToast(R.string.no_connection_message);
  }

  @Override
  public void failedToSuggestReview() {
    showToast(R.string.no_connection_message);
  }

  @Override
  public void failureLoadReviews() {
    showToast(R.string.no_connection_message);
  }

  @Subscribe
  public void followNewCommentOnOffer(FollowNewCommentOnOfferEvent event) {
    // Always passes 0 as the second argument to the presenter's follow request.
    mCommentPresenter.followNewCommentOnOffer(event.getOfferId(), 0);


  }

  @Override
  public void pageMoreCommentsIsEmpty() {
  }

  @Override
  public void removeBtLoadMore(int position) {
    // The load-more row at that position turns into a loading row.
    mOfferDetailAdapter.setItemLoading(position);
  }

  @Override
  public void removeEmptyPlaceholderComment() {
    mOfferDetailAdapter.removeNonEmptyCommentItems();
  }

  @Override
  public void reportFinishedSuccessfully() {
    // Goes through the bus, so reportOfferSuccessfully below shows the snackbar only while this
    // fragment is registered.
    EventBusUtil.getInstance().post(new ShowSnackBarEvent());
  }

  @Subscribe
  public void reportOfferSuccessfully(ShowSnackBarEvent showSnackBarEvent) {
    reportedOfferSnackBar();
  }

  @Override
  public void reportWithDescriptionSuccessfully() {

  }

  @Override
  public void resetBtSubmit() {
    btCommentSubmit.setEnabled(true);
  }

  @Override
  public void resetFollowNewCommentOffer() {
    mOfferDetailAdapter.refreshOfferState();
  }

  @Override
  public void reviewSuccessfullySuggested() {
    showToast(R.string.review_successfully_suggested);
  }

  @Override
  public void setAdapter() {
    // Reattaches the same adapter instance to the list.
    mRecyclerView.setAdapter(mOfferDetailAdapter);
  }

  @Override
  public void successReportComment() {
    showToast("Comentário reportado");
  }

  @Override
  public void suggestedReviewRemoved() {
    showToast(R.string.suggested_review_removed);
  }

  @Subscribe
  public void termsWishlistIsEmptyEvent(TermsWishlistIsEmptyEvent event) {
    mOfferDetailAdapter.notifyChanges();
  }

  @Override
  public void updateDislikeReview(String reviewId) {
    mOfferDetailAdapter.addDislike(reviewId);
  }

  @Override
  public void updateLikeReview(String reviewId) {
    mOfferDetailAdapter.addLike(reviewId);
  }

  @Override
  public void updateRemoveDislikeReview(String reviewId) {
    mOfferDetailAdapter.removeDislike(reviewId);
  }

  @Override
  public void updateRemoveLikeReview(String reviewId) {
    mOfferDetailAdapter.removeLike(reviewId);
  }
}
