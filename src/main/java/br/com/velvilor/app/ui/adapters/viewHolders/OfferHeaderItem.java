/*
 * Builds and binds the header of an offer detail screen inside a RecyclerView, covering price,
 * price-reference bar, breadcrumbs, tags, instructions, author, store, related offers and wishlist
 * terms. The constructor looks up every view once and wires the lists whose setup never changes.
 * bindOfferHeader then fills those views from one OfferObject on each bind, clearing any container
 * it rebuilds so a recycled holder does not keep old children. Most user actions become events
 * posted on the shared EventBusUtil bus or Firebase analytics events, while following a user calls
 * the follow API directly and restyles the button from the response. The related-offers list
 * reports its scroll progress through a static marker shared by every instance, and a row of dots
 * tracks its first visible item.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.BadgeTopOffer;
import br.com.velvilor.app.business.ReferencePriceBusiness;
import br.com.velvilor.app.components.CircleView;
import br.com.velvilor.app.components.MyLinearSnapHelper;
import br.com.velvilor.app.components.tooltip.BalaoCompartilharOferta;
import br.com.velvilor.app.enums.SizeImageEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.BottomSheetInfoEvent;
import br.com.velvilor.app.events.Event;
import br.com.velvilor.app.events.FollowNewCommentOnOfferEvent;
import br.com.velvilor.app.events.GoStoreEvent;
import br.com.velvilor.app.events.GoStoreHome;
import br.com.velvilor.app.events.ImagePreviewEvent;
import br.com.velvilor.app.events.ImageViewEvent;
import br.com.velvilor.app.events.OfferHeaderItemScrollEvent;
import br.com.velvilor.app.events.OfferLikedEvent;
import br.com.velvilor.app.events.OfferReportEvent;
import br.com.velvilor.app.events.RelatedOfferEvent;
import br.com.velvilor.app.events.UserFollowEvent;
import br.com.velvilor.app.events.UserProfileEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.firebase.OfferClosedEvent;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.FollowApiInterface;
import br.com.velvilor.app.models.FollowResponse;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.RelatedOffer;
import br.com.velvilor.app.models.offer.AdditionalInstructions;
import br.com.velvilor.app.models.offer.ReferencePrices;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.testab.OfferSeeTooAdapterTestAB;
import br.com.velvilor.app.ui.adapters.ImageAdapter;
import br.com.velvilor.app.ui.offer.detail.adapter.TermSuggestionAdapter;
import br.com.velvilor.app.ui.offer.detail.adapter.WishlistAdapter;
import br.com.velvilor.app.ui.offer.filtered.FilteredOffersActivity;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;

import com.airbnb.paris.Paris;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one reference per header widget, all resolved in the constructor, so bindOfferHeader can
 * run many times on the same instance without further lookups.
 */
public class OfferHeaderItem extends RecyclerView.ViewHolder {
    /**
     * Package-private, so code in the same package can reach it. Its label also carries the follow
     * state that toggleFollow reads.
     */
    final Button followButton;
    private final Context context;
    private final Activity activity;
    private final TextView title, oldPrice, price, userLevel, userName, userNickname, timeAgo, likeCount, categoryText;
    private final LinearLayout tagsFlow, instructionBox, instructionsContainer, reportContainer, likesContainer, authorContainer,
            infoContainer, layoutTabsDetail, shareMenu;
    private final MaterialButton goToStoreButton;
    private MaterialButton shareButton;
    private final AppCompatTextView offerFinished, tvText;
    private final AppCompatImageView likeIcon, likeSubIcon;
    private final ImageView userPhoto, storeImage, offerPhoto, breadcrumbArrow;
    private final Switch trackOfferSwitch;
    private final TextView storeUrl, commentCount, viewCount, instructionsText, subcategoryText, userAdmin;
    private final HorizontalScrollView breadcrumbsScroll;
    private final LinearLayout topOfferContainer, verifiedContainer;
    private LinearLayout headerLayout;
    private final View shareBottomLine, wishlistDividerDetail, wishlistDividerTop, wishlistDividerBottom, topScrollLine;
    private final AppCompatTextView currentPriceCenter, currentPriceStart,currentPriceEnd, tvLowerPrice, tvBiggestPrice,
            tvPriceInfoText, tvPriceInfoTitle, tvCollapse;
    private final FrameLayout tooltipLayout;
    private final ConstraintLayout containerPriceReference,containerPriceStart, containerPriceEnd , containerPriceCenter,
            containerZoneOne, containerZoneTwo, containerZoneThree ;
    private final RecyclerView imagesList;
    private final ProgressBar photoProgress;
    private final RecyclerView wishlistList;
    private final CardView wishlistCard;
    private final LinearLayout wishlistWidgetCollection;
    private final RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Last first-visible position of the related-offers list that the dots reflect. It starts at
     * 0, so the first dot is highlighted on the first bind.
     */
    private int currentPosition;
    private final LinearLayoutManager suggestionLayoutManager, linearLayoutManager;
    /**
     * Never attached to a RecyclerView. The scroll listener only calls findSnapView on it with the
     * related list's layout manager to get the item nearest the snap point.
     */
    private final SnapHelper snapHelper;
    private final TermSuggestionAdapter termSuggestionAdapter;
    private final WishlistAdapter wishlistAdapter;
    private final LinearLayout dotsContainer;
    private final RecyclerView wishlistSuggestionList ;
    /**
     * Attached in the constructor to the related-offers list, which makes that list settle on one
     * item after a fling.
     */
    private final MyLinearSnapHelper snapHelperWishlist;
    private final Button buttonSeeMore;
    private final View viewSuggestion;
    private final RecyclerView recyclerView;
    private OfferSeeTooAdapterTestAB seeTooAdapter;
    /**
     * Kept so a rebind can remove the previous listener before adding a new one. Without that
     * step, each bind would stack another listener on the same list.
     */
    private RecyclerView.OnScrollListener relatedScrollListener;
    /**
     * Adapter position of the last snapped related offer seen by the scroll listener. It is used
     * to detect when the snapped item changes.
     */
    private int snapPosition = 0;
    /**
     * True until the free-offer coach balloon has been logged once for this holder.
     */
    private boolean firstShow = true;
    public boolean isPriceCompressible = true;
    private ReferencePriceBusiness referencePriceBusiness;
    private BalaoCompartilharOferta balao ;

    private String removeCifrao(String val){
        String valor = val.replaceAll("R\\$", "");
        valor = valor.replaceAll("\u00A0", "");
        return valor;
    }

    /**
     * Resolves every child view once from the inflated header layout, keeping the activity
     * alongside the view's own context. The wishlist suggestion list gets its layout manager and
     * adapter here, once. The related-offers list only gets its snap helper here; its layout
     * manager and adapter are set in bindOfferHeader.
     */
    public OfferHeaderItem(View itemView, Activity activity) {
        super(itemView);
        context = itemView.getContext();
        this.activity = activity;
        // Supplies the analytics bundle used by the share and price-reference events below.
        this.referencePriceBusiness = ReferencePriceBusiness.getInstance(activity);

        likeCount = itemView.findViewById(R.id.offer_detail_like_count);
        likeIcon = itemView.findViewById(R.id.offer_detail_like_icon);

        containerPriceReference = itemView.findViewById(R.id.container_view_price_reference);

        containerZoneOne = itemView.findViewById(R.id.container_zone_one);
        containerZoneTwo = itemView.findViewById(R.id.container_zone_two);
        containerZoneThree = itemView.findViewById(R.id.container_zone_three);

        containerPriceStart = itemView.findViewById(R.id.container_tooltip_start);
        containerPriceCenter = itemView.findViewById(R.id.container_tooltip_center);
        containerPriceEnd = itemView.findViewById(R.id.container_tooltip_end);
        currentPriceCenter = itemView.findViewById(R.id.tv_current_price_center);
        currentPriceStart = itemView.findViewById(R.id.tv_current_price_start);
        currentPriceEnd = itemView.findViewById(R.id.tv_current_price_end);
        tvLowerPrice = itemView.findViewById(R.id.tv_lower_price);
        tvBiggestPrice = itemView.findViewById(R.id.tv_biggest_price);
        tvPriceInfoText = itemView.findViewById(R.id.tv_text_info_price);
        tvPriceInfoTitle = itemView.findViewById(R.id.tv_text_info_price_title);
        tvCollapse = itemView.findViewById(R.id.tv_collapse_text_price);

        tooltipLayout = itemView.findViewById(R.id.frame_layout_tooltip);
        shareButton = itemView.findViewById(R.id.btn_section_share);

        headerLayout = itemView.findViewById(R.id.linear_layout_header);
        infoContainer = itemView.findViewById(R.id.container_info);
        instructionsContainer = itemView.findViewById(R.id.container_layout_instructions);
        topOfferContainer = itemView.findViewById(R.id.container_top_offer_detail);

        verifiedContainer = itemView.findViewById(R.id.container_offer_verified);
        shareBottomLine =  itemView.findViewById(R.id.line_bottom_offer_share);
        wishlistDividerDetail = itemView.findViewById(R.id.divider_offer_detail_wishlist);
        wishlistDividerTop = itemView.findViewById(R.id.divider_top_wishlist_container);
        wishlistDividerBottom = itemView.findViewById(R.id.divider_bottom_wishlist_container);
        topScrollLine = itemView.findViewById(R.id.line_top_HorizontalScrollView);
        termSuggestionAdapter = new TermSuggestionAdapter(activity);
        categoryText = itemView.findViewById(R.id.tv_category);
        subcategoryText = itemView.findViewById(R.id.tv_subcategory);
        breadcrumbArrow = itemView.findViewById(R.id.ic_breadcrumb_arrow);
        breadcrumbsScroll = itemView.findViewById(R.id.horizontal_scrollView_breadcrumbs);
        recycledViewPool = new RecyclerView.RecycledViewPool();
        snapHelper = new LinearSnapHelper();
        wishlistSuggestionList = itemView.findViewById(R.id.rv_recommended_term);
        wishlistWidgetCollection = itemView.findViewById(R.id.content_wishlist_suggestion);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        wishlistAdapter = new WishlistAdapter(activity);
        // Not fixed size, so the horizontal list can resize as its adapter content changes.
        wishlistSuggestionList.setHasFixedSize(false);
        wishlistSuggestionList.setLayoutManager(linearLayoutManager);
        wishlistSuggestionList.setAdapter(wishlistAdapter);
        balao = itemView.findViewById(R.id.layout_tooltip);
        trackOfferSwitch = itemView.findViewById(R.id.sw_track_offer);
        layoutTabsDetail = itemView.findViewById(R.id.view_tabs_box_shadow);
        title = itemView.findViewById(R.id.offer_detail_title);
        oldPrice = itemView.findViewById(R.id.offer_detail_old_price);
        price = itemView.findViewById(R.id.offer_detail_price);
        goToStoreButton = itemView.findViewById(R.id.offer_detail_go_to_store);
        storeUrl = itemView.findViewById(R.id.offer_detail_store_url);
        storeImage = itemView.findViewById(R.id.store_image);
        commentCount = itemView.findViewById(R.id.offer_detail_comment_count);
        viewCount = itemView.findViewById(R.id.offer_detail_view_count);
        instructionBox = itemView.findViewById(R.id.offer_detail_instruction_box);
        instructionsText = itemView.findViewById(R.id.offer_detail_instructions);
        userPhoto = itemView.findViewById(R.id.userPhoto);
        userName = itemView.findViewById(R.id.offer_user_name);
        userNickname = itemView.findViewById(R.id.offer_user_nickname);
        timeAgo = itemView.findViewById(R.id.time_ago);
        reportContainer = itemView.findViewById(R.id.offer_detail_report);
        shareMenu = itemView.findViewById(R.id.menu_with_share);
        likesContainer = itemView.findViewById(R.id.offer_detail_likes);
        offerFinished = itemView.findViewById(R.id.offer_finished);
        likeSubIcon = itemView.findViewById(R.id.like_sub_icon);
        offerPhoto = itemView.findViewById(R.id.offer_detail_photo);
        photoProgress = itemView.findViewById(R.id.offer_detail_photo_progress_bar);
        wishlistList = itemView.findViewById(R.id.offerDetailWishlist);
        wishlistCard = itemView.findViewById(R.id.wishlistContainer);
        authorContainer = itemView.findViewById(R.id.authorContainer);
        followButton = itemView.findViewById(R.id.followButton);
        userLevel = itemView.findViewById(R.id.userLevel);
        userAdmin = itemView.findViewById(R.id.userAdmin);
        tagsFlow = itemView.findViewById(R.id.flowLayout);
        imagesList = itemView.findViewById(R.id.rv_image);
        viewSuggestion = itemView.findViewById(R.id.include_offer_suggestion);
        // These four views live inside the included suggestion layout, so they are looked up from
        // viewSuggestion rather than itemView. viewSuggestion must therefore be found first.
        tvText = viewSuggestion.findViewById(R.id.tv_see_too);
        buttonSeeMore =viewSuggestion.findViewById(R.id.btn_see_more_offers);
        recyclerView = viewSuggestion.findViewById(R.id.rv_offer_suggestion);
        dotsContainer = viewSuggestion.findViewById(R.id.dots);
        snapHelperWishlist = new MyLinearSnapHelper();
        snapHelperWishlist.attachToRecyclerView(recyclerView);
        // Used as the wishlist term list's layout manager in bindOfferHeader, where the same
        // instance is set again on every bind.
        suggestionLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    /**
     * Static, so it is shared by every OfferHeaderItem. It holds the last related-offers scroll
     * stage logged ("start", "middle" or "finish"), or an empty string before any stage. A stage
     * logged while viewing one offer therefore still counts for the next offer until a different
     * stage is reached.
     */
    public static String scrollMarker = "";

    /**
     * Draws one dot per indicator and highlights the dot at position. Dots are created only when
     * the container is empty; later calls recolor the existing children and ignore numViews. For
     * example, six related offers give numViews 4: the first call adds four dots and highlights
     * dot 0, and a later call with position 2 resets all four and highlights the third.
     */
    public void updateIndicators(int position, int numViews, Context context, OfferHeaderItem holder) {

        int childCount = holder.dotsContainer.getChildCount();

        // This check also covers a numViews of zero or less, as happens with two or fewer related
        // offers, so no dots are created at all.
        if (position >= numViews) {
            return;
        }

        CircleView[] circleViews;

        // Each dot is 12dp square with a 4dp margin on every side, placed in a centered horizontal
        // row.
        if (childCount == 0) {
            circleViews = new CircleView[numViews];

            holder.dotsContainer.removeAllViews();

            int heightCircle = (int) CircleView.convertDpToPixel(context, 12);
            int widthCircle = (int) CircleView.convertDpToPixel(context, 12);
            int marginCircle = (int) CircleView.convertDpToPixel(context, 4);

            for (int i = 0; i < numViews; i++) {
                circleViews[i] = new CircleView(context, R.color.circle_indicator_bg);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthCircle, heightCircle);
                lp.setMargins(marginCircle, marginCircle, marginCircle, marginCircle);
                circleViews[i].setLayoutParams(lp);

                holder.dotsContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                holder.dotsContainer.setOrientation(LinearLayout.HORIZONTAL);
                holder.dotsContainer.addView(circleViews[i]);
            }
        } else {
            // Assumes every child of the dots container is a CircleView built in the other branch;
            // the cast throws otherwise.
            circleViews = new CircleView[childCount];
            for (int i = 0; i < childCount; i++) {
                circleViews[i] = (CircleView) holder.dotsContainer.getChildAt(i);
                circleViews[i].setColor(R.color.circle_indicator_bg);
            }
        }

        // Every dot was reset to the background color above, so at most one dot ends up
        // highlighted.
        if (position < circleViews.length) {
            circleViews[position].setColor(R.color.circle_indicator_position);
        }
    }

    /**
     * Logs the share-coach "appear" event the first time the balloon is found showing for this
     * holder. firstShow then stays false, so later binds of the same holder never log it again.
     */
    private void shareCoachFree(OfferHeaderItem holder, Activity activity) {
        if (balao.isShowing() && holder.firstShow) {
            FirebaseUtil.getInstance(activity).logEvent(activity.getApplicationContext().getString(R.string.event_offer__share_coach_free_appear));
            holder.firstShow = false;
        }
    }

    /**
     * Starts from the price-reference helper's bundle, adds the offer id, and adds the category
     * and subcategory names only when present. It logs "offer__share" and then posts a
     * "shareOffer" event, leaving the actual share to whichever subscriber handles that event.
     */
    private void shareOffer(OfferObject offer, Activity activity, View view) {
        final Bundle bundle = referencePriceBusiness.toBundle();
        bundle.putString("offer_id", offer.getOfferIdValue());
        if (StringUtils.isNotEmpty(offer.getCategoryName())) {
            bundle.putString("category_name", offer.getCategoryName());
        }
        if (StringUtils.isNotEmpty(offer.getSubcategoryName())) {
            bundle.putString("subcategory_name", offer.getSubcategoryName());
        }
        FirebaseUtil.getInstance(activity).logEvent("offer__share", bundle);

        EventBusUtil.getInstance().post(new Event("shareOffer"));
    }

    /**
     * Follows or unfollows the offer's author. Visitors get an AuthErrorEvent and no request is
     * sent. The direction comes from the button's current text, and the button is restyled only
     * after a successful response. A network failure or an error status therefore leaves the label
     * and colors unchanged, and a later tap repeats the same direction.
     */
    private void toggleFollow(OfferHeaderItem holder, FollowApiInterface followInterface, OfferObject offer, FirebaseAnalytics mFirebaseAnalytics, Activity activity, View view) {
        if (HawkUtil.get("auth_visitor", Boolean.FALSE).booleanValue()) {
            EventBusUtil.getInstance().post((new AuthErrorEvent("")));
            return;
        }

        // Unfollow runs only when the label is exactly the literal "Seguindo". Any other text,
        // including a default label, triggers a follow.
        if (holder.followButton.getText().equals("Seguindo")) {
            followInterface.unfollowUser(offer.getUserId()).enqueue(new Callback<FollowResponse>() {
                @Override
                public void onFailure(@NonNull Call<FollowResponse> call, @NonNull Throwable t) {
                }

                @Override
                public void onResponse(@NonNull Call<FollowResponse> call, @NonNull Response<FollowResponse> response) {
                    // A non-2xx response returns before any logging, event or restyling.
                    if (!response.isSuccessful()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("offer__unfollow_user", bundle);
                    // The second argument marks this event as an unfollow; the follow branch posts
                    // the single-argument form.
                    EventBusUtil.getInstance().post(new UserFollowEvent(offer.getUserId(), true));
                    holder.followButton.setBackgroundTintList(AppCompatResources.getColorStateList(
                            activity, R.color.cerulean)
                    );
                    holder.followButton.setTextColor(AppCompatResources.getColorStateList(
                            activity, R.color.white)
                    );
                    // Restores the not-following look: cerulean background, white text and the
                    // follow label.
                    holder.followButton.setText(R.string.follow_dialog_follow);
                }
            });
        } else {
            followInterface.followUser(offer.getUserId()).enqueue(new Callback<FollowResponse>() {
                @Override
                public void onFailure(@NonNull Call<FollowResponse> call, @NonNull Throwable t) {
                }

                @Override
                public void onResponse(@NonNull Call<FollowResponse> call, @NonNull Response<FollowResponse> response) {
                    if (!response.isSuccessful()) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    mFirebaseAnalytics.logEvent("offer__follow_user", bundle);
                    EventBusUtil.getInstance().post(new UserFollowEvent(offer.getUserId()));
                    holder.followButton.setBackgroundTintList(AppCompatResources.getColorStateList(
                            activity, R.color.very_light_pink));
                    holder.followButton.setTextColor(AppCompatResources.getColorStateList(
                            activity, R.color.brownish_grey));
                    // Switches to the following look, the same styling that bindOfferHeader
                    // applies to hidden offers.
                    holder.followButton.setText(R.string.following_title);
                }
            });
        }
    }

    /**
     * The offer's visible flag means "the next tap expands". The event is logged from the current
     * flag, the text is shown when the flag was true, and then the flag is inverted. For example,
     * with the flag true a tap logs expand, shows tvPriceInfoText and stores false; the next tap
     * logs unexpand, hides the text and stores true. Because the flag lives on the OfferObject, it
     * survives a rebind of the same object.
     */
    private void togglePriceReference(OfferObject offer, Activity activity, OfferHeaderItem holder, View view) {
        if (offer.isVisible()) {
            FirebaseUtil.getInstance(activity).logEvent(activity.getApplicationContext().getString(R.string.event_offer__price_reference_expand), referencePriceBusiness.toBundle());
        } else {
            FirebaseUtil.getInstance(activity).logEvent(activity.getApplicationContext().getString(R.string.event_offer__price_reference_unexpand), referencePriceBusiness.toBundle());
        }
        holder.tvPriceInfoText.setVisibility(offer.isVisible() ? View.VISIBLE : View.GONE);
        offer.setVisible(!offer.isVisible());
    }

    /**
     * Applies an SRC_IN color filter to each of the four compound drawable slots that holds a
     * drawable, skipping empty slots. Every icon present then takes the solid colorId color,
     * whatever its original colors were.
     */
    private void tintCompoundDrawables(Context context, TextView textView, int colorId) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(ContextUtil.getColor(context, colorId), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Fills the header from one offer. Each section either shows and wires its views or hides
     * them, and containers that are rebuilt are cleared first. Click handlers capture offer and
     * activity, so they act on the offer of the latest bind. The code calls methods on these
     * without null checks, so they must not be null: getAdditionalInstructions, getRelatedOffers,
     * getOfferDetailTerms, getLinksImages, and getCategoryId when a category name is set. The old
     * price must also be parseable text.
     */
    public void bindOfferHeader(OfferHeaderItem holder, Activity activity, OfferObject offer, final OfferClosedEvent offerClosedEvent) {
        final FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        Resources res = activity.getResources();

        // A no-op listener is set first. For free offers, setupPriceTooltip later replaces it with
        // one that logs the close, so this call must stay before that one.
        balao.setOnTooltipListener(new BalaoCompartilharOferta.OnTooltipListener() {
            @Override
            public void open() {
            }

            @Override
            public void closed() {
            }
        });


        holder.likeCount.setText(offer.getOfferLikes());
        // Vote values "1" and "2" both count as voted and color both like icons green. Any other
        // value, or no vote, gives the grey pair.
        if (offer.getMyVote() != null
                && (offer.getMyVote().equals("1")
                || offer.getMyVote().equals("2"))) {
            holder.likeIcon.setColorFilter(ContextUtil.getColor(activity, R.color.boring_green));
            holder.likeSubIcon.setColorFilter(ContextUtil.getColor(activity, R.color.boring_green));
        } else {
            holder.likeIcon.setColorFilter(ContextUtil.getColor(activity, R.color.brown_grey_two));
            holder.likeSubIcon.setColorFilter(ContextUtil.getColor(activity, R.color.brown_grey));
        }

        // The tap only posts OfferLikedEvent; the icons and count here are not changed by it.
        holder.likesContainer.setOnClickListener((v) -> EventBusUtil.getInstance().post(new OfferLikedEvent(offer.getOfferIdValue())));

        holder.shareMenu.setOnClickListener((v) -> shareOffer(offer, activity, v));

        // Starting state for the two separator lines. The category and wishlist-term sections
        // below may change them again.
        holder.shareBottomLine.setVisibility(View.GONE);
        holder.topScrollLine.setVisibility(View.VISIBLE);

        if (StringUtils.isNotBlank(offer.getCategoryName())) {
            holder.breadcrumbsScroll.setVisibility(View.VISIBLE);
            holder.categoryText.setText(offer.getCategoryName());
            holder.categoryText.setOnClickListener(v -> {
                mFirebaseAnalytics.logEvent("offer__click_categorie", new Bundle());
                Intent intent = new Intent(activity, FilteredOffersActivity.class);
                // Category ids "-1" and "-2" open fixed listings, each with its own title, type
                // and section. Every other id opens type 3, filtered by that id and titled with
                // the category name.
                if (offer.getCategoryId().equals("-1")) {
                    intent.putExtra("title", "Coisas Grátis");
                    intent.putExtra("type", 7);
                    intent.putExtra("section", "-1");
                } else if (offer.getCategoryId().equals("-2")) {
                    intent.putExtra("title", "Compras Internacionais");
                    intent.putExtra("type", 5);
                    intent.putExtra("section", "11");
                } else {
                    intent.putExtra("title", offer.getCategoryName());
                    intent.putExtra("type", 3);
                    intent.putExtra("section", offer.getCategoryId());
                }
                activity.startActivity(intent);
            });
        } else {
            // Without a category name, the whole breadcrumb row and the line above it are hidden.
            holder.topScrollLine.setVisibility(View.GONE);
            holder.breadcrumbsScroll.setVisibility(View.GONE);
        }

        // Cria na view o container de preço referencia para que possa passar as funcoes de click / listener / valores
        holder.containerPriceReference.setVisibility(offer.getReferencePrices() != null ? View.VISIBLE : View.GONE);
        // Builds the price-reference bar. The current, lowest and highest values are formatted as
        // pt-BR currency and stripped of the symbol before being passed into the string resources.
        if (offer.getReferencePrices() != null) {

            holder.tvCollapse.setOnClickListener(v -> togglePriceReference(offer, activity, holder, v));
            ReferencePrices referencePrices = offer.getReferencePrices();

            NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
            String finalPrice = removeCifrao(format.format(referencePrices.getCurrentPrice()));
            String minPrice = removeCifrao(format.format(referencePrices.getLowerPrice()));
            String maxPrice = removeCifrao(format.format(referencePrices.getBiggestPrice()));

            // Position 1 puts the marker at the start over zone one, position 3 puts it at the end
            // over zone three, and any other value (such as 2) puts it in the center over zone
            // two. Each branch highlights its own zone, resets the other two to the neutral color,
            // and shows only its own tooltip container, so a recycled holder never keeps an
            // earlier offer's highlight.
            if (referencePrices.getPricePosition() == 1) {
                    holder.tvPriceInfoTitle.setText(activity.getApplicationContext().getString(R.string.titulo_preco_esta_incrivel));
                    holder.currentPriceStart.setText(activity.getApplicationContext().getString(R.string.price_reference_value, finalPrice));
                    holder.tvPriceInfoText.setText(Html.fromHtml(activity.getApplicationContext().getString(R.string.uma_excelente_oportunidade, finalPrice)));


                    // INVISIBLE rather than GONE keeps the hidden tooltips' space, so the bar's
                    // layout does not shift between positions.
                    holder.containerPriceEnd.setVisibility(View.INVISIBLE);
                    holder.containerPriceCenter.setVisibility(View.INVISIBLE);
                    holder.containerPriceStart.setVisibility(View.VISIBLE);

                    // The outer zones get start or end shape drawables plus a tint, while the
                    // middle zone only gets a flat background color.
                    holder.containerZoneOne.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.keep_blue_velvilor)));
                    holder.containerZoneOne.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_view_price_reference_alignment_start));

                    holder.containerZoneTwo.setBackgroundColor(ContextUtil.getColor(activity, R.color.keep_price_reference_values));

                    holder.containerZoneThree.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.keep_price_reference_values)));
                    holder.containerZoneThree.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_view_price_reference_alignment_end));


                } else if(referencePrices.getPricePosition() == 3){
                    holder.tvPriceInfoTitle.setText(activity.getApplicationContext().getString(R.string.titulo_preco_pode_melhorar));
                    holder.currentPriceEnd.setText(activity.getApplicationContext().getString(R.string.price_reference_value, finalPrice));
                    holder.tvPriceInfoText.setText(Html.fromHtml(activity.getApplicationContext().getString(R.string.ainda_pode_melhorar, finalPrice)));

                    holder.containerPriceCenter.setVisibility(View.INVISIBLE);
                    holder.containerPriceStart.setVisibility(View.INVISIBLE);
                    holder.containerPriceEnd.setVisibility(View.VISIBLE);

                    holder.containerZoneThree.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_view_price_reference_alignment_end));
                    holder.containerZoneThree.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.keep_blue_velvilor)));

                    holder.containerZoneTwo.setBackgroundColor(ContextUtil.getColor(activity, R.color.keep_price_reference_values));

                    holder.containerZoneOne.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_view_price_reference_alignment_start));
                    holder.containerZoneOne.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.keep_price_reference_values)));

                } else{
                    holder.tvPriceInfoTitle.setText(activity.getApplicationContext().getString(R.string.wow_the_price_is_good));
                    holder.currentPriceCenter.setText(activity.getApplicationContext().getString(R.string.price_reference_value, finalPrice));
                    holder.tvPriceInfoText.setText(Html.fromHtml(activity.getApplicationContext().getString(R.string.boa_oportunidade_compra, finalPrice)));

                    holder.containerPriceEnd.setVisibility(View.INVISIBLE);
                    holder.containerPriceStart.setVisibility(View.INVISIBLE);
                    holder.containerPriceCenter.setVisibility(View.VISIBLE);

                    holder.containerZoneTwo.setBackgroundColor(ContextUtil.getColor(activity, R.color.keep_blue_velvilor));

                    holder.containerZoneOne.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_view_price_reference_alignment_start));
                    holder.containerZoneOne.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.keep_price_reference_values)));

                    holder.containerZoneThree.setBackground(ContextUtil.getDrawable(activity, R.drawable.shape_view_price_reference_alignment_end));
                    holder.containerZoneThree.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.keep_price_reference_values)));
                }


            // The lowest and highest reference values are filled in for every position.
            holder.tvLowerPrice.setText(activity.getApplicationContext().getString(R.string.price_reference_lower_price,minPrice));
            holder.tvBiggestPrice.setText(activity.getApplicationContext().getString(R.string.price_reference_biggest_price,maxPrice));

        }


        // The subcategory link opens a type 2 listing filtered by subcategory id. Without a
        // subcategory name, both the arrow and the subcategory text are hidden.
        if (StringUtils.isNotEmpty(offer.getSubcategoryName())) {
            holder.subcategoryText.setText(offer.getSubcategoryName());
            holder.subcategoryText.setOnClickListener(v -> {
                mFirebaseAnalytics.logEvent("offer__click_subcategorie", new Bundle());
                Intent intent = new Intent(activity, FilteredOffersActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("section", offer.getSubcategoryId());
                intent.putExtra("title", offer.getSubcategoryName());
                activity.startActivity(intent);
            });
        } else {
            holder.breadcrumbArrow.setVisibility(View.GONE);
            holder.subcategoryText.setVisibility(View.GONE);
        }

        // Pega a lista de AdditionalInstructions e adiciona os TextViews clicaveis
        int instructionsSize = offer.getAdditionalInstructions().size();
        // The container is emptied before the loop, so a rebind rebuilds the list instead of
        // appending to it. Each entry becomes a start-aligned text with an info icon tinted button
        // blue. Tapping an entry posts a BottomSheetInfoEvent with its text and description.
        TextView[] instructionsTextViews = new TextView[instructionsSize];
        holder.instructionsContainer.removeAllViews();
        for (int i = 0; i < instructionsSize; i++) {
            final AdditionalInstructions additionalInstructions = offer.getAdditionalInstructions().get(i);
            instructionsTextViews[i] = new TextView(activity);
            instructionsTextViews[i].setText(additionalInstructions.getText());
            instructionsTextViews[i].setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            instructionsTextViews[i].setOnClickListener(v -> EventBusUtil.getInstance().post(new BottomSheetInfoEvent(additionalInstructions.getText(), additionalInstructions.getDescription())));
            // setCompoundDrawablePadding takes pixels, so this gap is 8px, not 8dp.
            instructionsTextViews[i].setCompoundDrawablePadding(8);
            instructionsTextViews[i].setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_info, 0, 0, 0);
            tintCompoundDrawables(context, instructionsTextViews[i], R.color.button_blue);
            Paris.style(instructionsTextViews[i]).apply(R.style.TextView);
            instructionsContainer.addView(instructionsTextViews[i]);
        }

        // setChecked does not trigger an OnClickListener, so restoring the saved state posts no
        // event; only user taps reach the handler below.
        holder.trackOfferSwitch.setChecked(offer.isFollowNewCommentOnOffer());
        holder.trackOfferSwitch.setOnClickListener(v -> {
            // For visitors, the switch is forced back off and an AuthErrorEvent tagged "comment"
            // is posted. For signed-in users, a FollowNewCommentOnOfferEvent is posted and the
            // switch keeps the state the tap gave it.
            if (HawkUtil.get("auth_visitor", Boolean.FALSE).booleanValue()) {
                holder.trackOfferSwitch.setChecked(false);
                EventBusUtil.getInstance().post(new AuthErrorEvent("comment"));
                return;
            }

            EventBusUtil.getInstance().post(new FollowNewCommentOnOfferEvent(offer.getOfferIdValue()));
        });

        holder.headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes it fire once per bind. Left in place,
                        // it would post a new height event on every later layout pass.
                        holder.headerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        EventBusUtil.getInstance().post(new OfferHeaderItemScrollEvent(holder.headerLayout.getMeasuredHeight()));
                    }
                }
        );

        // The related-offers block runs only when there is at least one related offer; otherwise
        // the suggestion view is hidden.
        if (offer.getRelatedOffers().isEmpty() == false){
            holder.viewSuggestion.setVisibility(View.VISIBLE);

            holder.buttonSeeMore.setOnClickListener(view ->{
                mFirebaseAnalytics.logEvent(activity.getString(R.string.offer__related_ver_mais), new Bundle());
                Intent intent = new Intent(activity, FilteredOffersActivity.class);

                // "See more" prefers the subcategory listing (type 2) and falls back to the
                // category listing (type 3). Both use the category name as the title, and nothing
                // opens when both ids are empty.
                if (StringUtils.isNotEmpty(offer.getSubcategoryId())) {
                    intent.putExtra("type", 2);
                    intent.putExtra("section", offer.getSubcategoryId());
                    intent.putExtra("title", offer.getCategoryName());
                    activity.startActivity(intent);
                } else if (StringUtils.isNotEmpty(offer.getCategoryId())) {
                    intent.putExtra("type", 3);
                    intent.putExtra("section", offer.getCategoryId());
                    intent.putExtra("title", offer.getCategoryName());
                    activity.startActivity(intent);
                }
            });

            if(offer.getRelatedOffers().isEmpty()){
                holder.viewSuggestion.setVisibility(View.GONE);
            }else{
                holder.viewSuggestion.setVisibility(View.VISIBLE);
            }

            // A new adapter is built on each bind. Tapping a related offer with a non-empty id
            // posts a RelatedOfferEvent.
            holder.seeTooAdapter = new OfferSeeTooAdapterTestAB((RelatedOffer relatedOffer) -> {
                if (!TextUtils.isEmpty(relatedOffer.getId())) {
                    EventBusUtil.getInstance().post(new RelatedOfferEvent(relatedOffer.getId()));
                }
            });
            holder.tvText.setText(R.string.voce_tambem_pode_gostar);

            holder.seeTooAdapter.setOffers(offer.getRelatedOffers());
            holder.recyclerView.setHasFixedSize(true);
            // The dot count is the number of related offers minus two: five offers give three
            // dots, and two or fewer give none.
            int numViews = offer.getRelatedOffers().size() - 2;
            holder.updateIndicators(holder.currentPosition, numViews, activity, holder);
            if (holder.relatedScrollListener != null) {
                holder.recyclerView.removeOnScrollListener(holder.relatedScrollListener);
            }
            // The listener does two jobs. While the list is moving, it logs the start, middle and
            // end stages through the shared scrollMarker. On callbacks that get past those logging
            // returns, it moves the dot highlight to the new first visible item.
            holder.relatedScrollListener = new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    RecyclerView.LayoutManager layoutManager = holder.recyclerView.getLayoutManager();
                    RecyclerView.Adapter adapter = holder.recyclerView.getAdapter();

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) holder.recyclerView.getLayoutManager();

                    // While scrolling, log the start, middle and end of the list once each
                    if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && linearLayoutManager != null) {
                        // max is the list's item count, and first and last bound the visible
                        // children scanned below.
                        int max = linearLayoutManager.getItemCount();
                        int first = linearLayoutManager.findFirstVisibleItemPosition();
                        int last = linearLayoutManager.findLastVisibleItemPosition();
                        int visible = last - first + 1;
                        // The center is half the display width, and it is compared with child
                        // edges given in the list's own coordinates.
                        int center = recyclerView.getContext().getResources().getDisplayMetrics().widthPixels / 2;
                        int currentIndex = 0;
                        int minDistSum = Integer.MAX_VALUE;

                        // For each visible child, the distances of its left and right edges from
                        // the center are summed, and the smallest sum wins. For example, with
                        // center 540, a child spanning 400 to 700 scores 140 + 160 = 300, and one
                        // spanning 700 to 1000 scores 160 + 460 = 620, so the first is chosen.
                        // Adding first turns the child index into an adapter position.
                        for (int i = 0; i < visible; i++) {
                            View child = linearLayoutManager.getChildAt(i);

                            if (child == null) {
                                // A missing child ends the callback without logging and without
                                // updating the dots.
                                return;
                            }

                            int childLeft = child.getLeft();
                            int childRight = child.getRight();
                            int leftDistance = Math.abs(childLeft - center);
                            int rightDistance = Math.abs(childRight - center);
                            int distSum = leftDistance + rightDistance;

                            if (minDistSum > distSum) {
                                minDistSum = distSum;
                                currentIndex = i + first;
                            }
                        }

                        // The snap view comes from the unattached LinearSnapHelper measuring
                        // against this layout manager. If there is no snap view, the callback also
                        // ends here.
                        View snapView = holder.snapHelper.findSnapView(layoutManager);

                        if (snapView == null) {
                            return;
                        }

                        int position = linearLayoutManager.getPosition(snapView);

                        // A change of snapped item is checked first and always returns, so on that
                        // callback the finish and middle checks and the dot update are skipped.
                        // The start stage is logged only when the new snapped position is 0 or 1.
                        // While the marker is "start", this branch is skipped until another stage
                        // is logged.
                        if (holder.snapPosition != position && !scrollMarker.equalsIgnoreCase("start")) {
                            holder.snapPosition = position;

                            if (holder.snapPosition <= 1 && !scrollMarker.equalsIgnoreCase("start")) {
                                scrollMarker = "start";
                                logRelatedOfferStart(mFirebaseAnalytics);
                            }
                            return;
                        } else if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == max-1 && !scrollMarker.equalsIgnoreCase("finish")) {
                            scrollMarker = "finish";
                            logRelatedOfferEnd(mFirebaseAnalytics);
                            return;
                        } else if (currentIndex == max / 2 && !scrollMarker.equalsIgnoreCase("middle")) {
                            scrollMarker = "middle";
                            logRelatedOfferMiddle(mFirebaseAnalytics);
                            return;
                        }
                    }
                    // These null checks are repeated because the logging block above runs only
                    // while the list is moving. The callback also returns here when no snap view
                    // exists.
                    if (layoutManager == null || adapter == null || holder.snapHelper.findSnapView(layoutManager) == null || linearLayoutManager == null) {
                        return;
                    }

                    // The dots follow the first visible item, not the centered item found above.
                    int newPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // Uses the same minus-two count as at bind time, so the dots and the scroll
                    // updates agree. A position at or beyond this count leaves the dots unchanged,
                    // because updateIndicators returns early.
                    int numViews = adapter.getItemCount() - 2;
                    boolean hasScrolledToPosition = holder.currentPosition != newPosition;

                    if (hasScrolledToPosition) {
                        holder.updateIndicators(newPosition, numViews, activity, holder);
                        holder.currentPosition = newPosition;
                    }
                }
            };
            holder.recyclerView.addOnScrollListener(holder.relatedScrollListener);

            // A fresh layout manager is set on every bind. The listener reads the manager from the
            // list itself, so it always sees the current one.
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            holder.recyclerView.setAdapter(holder.seeTooAdapter);
        } else {
            holder.viewSuggestion.setVisibility(View.GONE);
        }

        //Fim das Recomendações quando a oferta não possui recomendações

        holder.userLevel.setText(offer.getUserLevel());

        // Without detail terms, the wishlist card, its dividers and the share line are hidden.
        // With terms they are shown, except wishlistDividerDetail, which is hidden in both cases.
        if (offer.getOfferDetailTerms().isEmpty()) {
            holder.shareBottomLine.setVisibility(View.GONE);
            holder.wishlistDividerDetail.setVisibility(View.GONE);
            holder.wishlistDividerTop.setVisibility(View.GONE);
            holder.wishlistDividerBottom.setVisibility(View.GONE);
            holder.wishlistCard.setVisibility(View.GONE);
        } else {
            holder.topScrollLine.setVisibility(View.VISIBLE);
            holder.wishlistDividerDetail.setVisibility(View.GONE);
            holder.shareBottomLine.setVisibility(View.VISIBLE);
            holder.wishlistDividerTop.setVisibility(View.VISIBLE);
            holder.wishlistDividerBottom.setVisibility(View.VISIBLE);
            holder.wishlistCard.setVisibility(View.VISIBLE);
        }
        holder.wishlistList.setLayoutManager(holder.suggestionLayoutManager);
        holder.wishlistList.setAdapter(holder.termSuggestionAdapter);
        holder.termSuggestionAdapter.setOfferClosedEvent(offerClosedEvent);
        // The terms are passed whatever the list size. Whenever the adapter invokes the callback,
        // it hides the card and every divider.
        holder.termSuggestionAdapter.setTerms(offer.getOfferDetailTerms(), () -> {
            holder.wishlistDividerDetail.setVisibility(View.GONE);
            holder.shareBottomLine.setVisibility(View.GONE);
            holder.wishlistDividerTop.setVisibility(View.GONE);
            holder.wishlistDividerBottom.setVisibility(View.GONE);
            holder.wishlistCard.setVisibility(View.GONE);
        });

        //Lista das tags
        ArrayList<String> tags = FormatterUtil.extractBracketTokens(offer.getOfferTitle());

        String fullTitle;
        fullTitle = offer.getOfferTitle();

        // Holds the lower-cased tags already added, so tokens that differ only in case produce one
        // chip, which keeps the first spelling.
        ArrayList<String> actualTags = new ArrayList<>();
        // The title is shown with its bracket tokens removed. The chip container is cleared so a
        // rebind does not append to old chips.
        holder.title.setText(FormatterUtil.removeBracketTokens(fullTitle));
        holder.tagsFlow.removeAllViews();

        for (String tag : tags) {
            if (actualTags.contains(tag.toLowerCase())) {
                continue;
            }
            actualTags.add(tag.toLowerCase());
            // Each chip is a single-line TextView styled by the TagOffer theme, ellipsized at the
            // end and wrapped in a LinearLayout themed with padding.
            LinearLayout container = new LinearLayout(new ContextThemeWrapper(activity, R.style.LayoutPadding2), null, 0);
            TextView tagView = new TextView(new androidx.appcompat.view.ContextThemeWrapper(activity, R.style.TagOffer), null, 0);

            tagView.setMaxLines(1);
            tagView.setEllipsize(TextUtils.TruncateAt.END);
            // In the chip text, "Cartão" is replaced by a space, and when the tag contains that
            // word a credit-card icon is added at the start.
            tagView.setText(tag.replace("Cartão", " "));

            if (tag.contains("Cartão")) {
                tagView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_credit_card_small, 0, 0, 0);
            }

            container.addView(tagView);
            holder.tagsFlow.addView(container);
        }

        double oldPriceLval = Double.parseDouble(offer.getOfferOldPrice());
        NumberFormat format = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        // Above 0.01, the old price is shown as pt-BR currency with a strike-through; for example,
        // 199.9 becomes the currency text for 199,90. Exactly 0.01 shows the offer_upto label, and
        // anything lower clears the text.
        if(oldPriceLval > 0.01) {
            String oldPriceString = format.format(oldPriceLval);
            holder.oldPrice.setText(oldPriceString);
            holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if(0.01 == oldPriceLval) {
            holder.oldPrice.setText(R.string.offer_upto);
        } else {
            holder.oldPrice.setText("");
        }

        // The progress bar stays visible until Picasso reports either success or failure.
        holder.photoProgress.setVisibility(View.VISIBLE);

        Picasso.get().load(FormatterUtil.fixImageUrl(offer.getOfferPhoto())).into(holder.offerPhoto, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                holder.photoProgress.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                holder.photoProgress.setVisibility(View.GONE);
            }
        });

        double offerPriceLval = NumberUtils.toDouble(offer.getOfferPrice());
        String offerPriceString;
        if(offerPriceLval > 0.01) {
            offerPriceString = format.format(offerPriceLval);
        } else if (offerPriceLval == 0) {
            offerPriceString = res.getString(R.string.offer_free);
        } else {
            offerPriceString = res.getString(R.string.offer_coupon);
        }
        holder.price.setText(offerPriceString);

        // The store line is built as HTML, with a bold label above the domain.
        holder.storeUrl.setText(Html.fromHtml("<b>Oferta na loja: </b><br />" + offer.getStoreDomain()));

        // One listener is shared by the store URL and the store image. It logs the click and posts
        // GoStoreHome with the domain in both arguments.
        View.OnClickListener storeClickListener = v -> {
            mFirebaseAnalytics.logEvent("offer__offer_store", new Bundle());
            EventBusUtil.getInstance().post(new GoStoreHome(offer.getStoreDomain(), offer.getStoreDomain()));
        };

        // For offers that FormatterUtil.isFreeType accepts, the tooltip is shown and the coach
        // appearance is logged at most once. The close-logging listener also replaces the no-op
        // listener set at the start of this method.
        if (FormatterUtil.isFreeType(offerPriceLval)) {
            holder.tooltipLayout.setVisibility(View.VISIBLE);
            shareCoachFree(holder, activity);
            setupPriceTooltip(holder, activity);
        }


        holder.storeUrl.setOnClickListener(storeClickListener);
        holder.storeImage.setOnClickListener(storeClickListener);

        holder.commentCount.setText(offer.getOfferComments());


        holder.goToStoreButton.setOnClickListener(v -> {
            FirebaseUtil.getInstance(activity).logEvent("offer_detail_store_select", new Bundle());
            FirebaseUtil.getInstance(activity).logEvent("offer__go_store");
            // The store event marks the offer as an app offer when its title contains the literal
            // "[APP]".
            boolean isAppStore = offer != null && StringUtils.isNotEmpty(offer.getOfferTitle()) ? offer.getOfferTitle().contains("[APP]") : false;
            EventBusUtil.getInstance().post(new GoStoreEvent(offer, isAppStore));
        });

        // The report event carries the store domain, not the offer id.
        holder.reportContainer.setOnClickListener(v -> EventBusUtil.getInstance().post(new OfferReportEvent(offer.getStoreDomain())));

        // Hidden offers get the following style on the follow button; otherwise the button keeps
        // the style it already has.
        if (offer.isHidden()) {
            holder.followButton.setBackgroundTintList(AppCompatResources.getColorStateList(
                    activity, R.color.very_light_pink)
            );
            holder.followButton.setTextColor(AppCompatResources.getColorStateList(
                    activity, R.color.brownish_grey)
            );
            holder.followButton.setText(R.string.following_title);
        }

        // A Retrofit service is created on each bind and captured by the follow button's listener.
        FollowApiInterface followAPI = CustomRestAdapter.getInstance()
                    .create(FollowApiInterface.class);

            holder.followButton.setOnClickListener(v -> toggleFollow(holder, followAPI, offer, mFirebaseAnalytics, activity, v));

        // A null or empty status becomes an empty string, so the equals checks below never see
        // null.
        String status = StringUtils.isEmpty(offer.getOfferStatus()) ? "" : offer.getOfferStatus();

        // Status "5" is handled first. The wishlist widget and tabs show or hide depending on
        // whether the wishlist data has terms, and the unverified container may be shown. The
        // store button turns black with a 14sp closed_offer_detail label, offerFinished is shown,
        // and the photo drops to half opacity. The later branches apply only to other statuses:
        // unverified first, then status "3" or a BadgeTopOffer match for the top badge, and
        // finally neither.
        if (status.equals("5")) {
            if (offer.getWishlistData() != null && !offer.getWishlistData().getTerms().isEmpty()) {
                holder.wishlistWidgetCollection.setVisibility(View.VISIBLE);
                holder.layoutTabsDetail.setVisibility(View.VISIBLE);
                holder.wishlistAdapter.setWishlist(offer.getWishlistData());
            } else if(offer.getWishlistData() != null && offer.getWishlistData().getTerms().isEmpty()){
                holder.wishlistAdapter.setWishlist(offer.getWishlistData());
                holder.layoutTabsDetail.setVisibility(View.GONE);
                holder.wishlistWidgetCollection.setVisibility(View.GONE);
            }

            if (!offer.isVerified()) {
                holder.verifiedContainer.setVisibility(View.VISIBLE);
                holder.topOfferContainer.setVisibility(View.GONE);
            }

            holder.goToStoreButton.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.black)));

            holder.goToStoreButton.setTextSize(14);

            holder.offerFinished.setVisibility(View.VISIBLE);
            holder.goToStoreButton.setText(activity.getString(R.string.closed_offer_detail));

            holder.offerPhoto.setAlpha(0.5f);
        } else if (!offer.isVerified()) {
            holder.verifiedContainer.setVisibility(View.VISIBLE);
            holder.topOfferContainer.setVisibility(View.GONE);
        } else if (status.equals("3") || BadgeTopOffer.getInstance(offer.getOfferIdValue()).matchesToken(offer.getOfferIdValue())) {
            holder.topOfferContainer.setVisibility(View.VISIBLE);
            holder.verifiedContainer.setVisibility(View.GONE);
            holder.offerFinished.setVisibility(View.GONE);
        } else {
            holder.topOfferContainer.setVisibility(View.GONE);
            holder.verifiedContainer.setVisibility(View.GONE);
            holder.offerFinished.setVisibility(View.GONE);
        }

        holder.userName.setText(offer.getUserName());
        // The nickname is shown with an "@" prefix.
        holder.userNickname.setText(String.format("@%s", offer.getUserUsername()));

        holder.timeAgo.setText(FormatterUtil.getTimeAgo(offer.getOfferPublished()));

        View.OnClickListener userClickListener = v -> {
            mFirebaseAnalytics.logEvent("offer__user_profile", new Bundle());
            EventBusUtil.getInstance().post(new UserProfileEvent(offer.getPublisherId()));
        };
        holder.authorContainer.setOnClickListener(userClickListener);

        // The instruction box shows for any non-empty instruction HTML. Both <strong> and
        // </strong> become bold tags, and image links are removed. When only line breaks remain,
        // the text view is hidden but the box stays visible.
        if (offer.getOfferInstructions() != null && !"".equals(offer.getOfferInstructions())) {
            holder.instructionBox.setVisibility(View.VISIBLE);
            String offerInstructions = FormatterUtil.removeImageLinks(offer.getOfferInstructions().replace("strong>", "b>"));
            if (FormatterUtil.removeLineBreaks(offerInstructions).isEmpty()) {
                holder.instructionsText.setVisibility(View.GONE);
            } else {
                holder.instructionsText.setVisibility(View.VISIBLE);
            }
            
            holder.instructionsText.setText(Html.fromHtml(offerInstructions));
            holder.instructionsText.clearFocus();

            // Instruction images are shown only while the stored "br.com.velvilor.IMAGES" flag is
            // true; it defaults to true. All image lists share this holder's recycled view pool.
            if (HawkUtil.get("br.com.velvilor.IMAGES", Boolean.TRUE).booleanValue()) {
                // With images enabled but no links, the image list is hidden. With images
                // disabled, its visibility is left as it was.
                if (!offer.getLinksImages().isEmpty()) {

                    LinearLayoutManager horizontalLayoutManager
                            = new LinearLayoutManager(holder.context, LinearLayoutManager.HORIZONTAL, false);
                    // Lets the outer RecyclerView prefetch every image item when this nested list
                    // is about to come into view.
                    horizontalLayoutManager.setInitialPrefetchItemCount(offer.getLinksImages().size());

                    // Tapping an image posts an ImageViewEvent with the whole image list and the
                    // tapped position.
                    ImageAdapter imageAdapter = new ImageAdapter((o, position) ->
                            EventBusUtil.getInstance().post(
                                    new ImageViewEvent(offer.getLinksImages(), position)
                            )
                    );

                    imageAdapter.replaceImages(offer.getLinksImages());

                    holder.imagesList.setLayoutManager(horizontalLayoutManager);
                    holder.imagesList.setVisibility(View.VISIBLE);
                    holder.imagesList.setAdapter(imageAdapter);
                    holder.imagesList.setRecycledViewPool(holder.recycledViewPool);
                } else {
                    holder.imagesList.setVisibility(View.GONE);
                }
            }
        }
        // Set on every bind, even when the box is hidden, so links in the instruction HTML respond
        // to taps.
        holder.instructionsText.setMovementMethod(LinkMovementMethod.getInstance());


        // User type "99" swaps the level label for the admin label.
        if (offer.getUserType() != null && offer.getUserType().equals("99")) {
            holder.userAdmin.setVisibility(View.VISIBLE);
            holder.userLevel.setVisibility(View.GONE);
        }

        holder.viewCount.setText(offer.getOfferClicks());
        // The preview event uses the same fixed URL that was used to load the photo.
        holder.offerPhoto.setOnClickListener(v -> EventBusUtil.getInstance().post(new ImagePreviewEvent(FormatterUtil.fixImageUrl(offer.getOfferPhoto()))));
        // One transformation with 30dp corners, not oval, is used for both the avatar and the
        // store image.
        Transformation userPhotoTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(30)
                .oval(false)
                .build();
        String avatar = FormatterUtil.fixImageUrl(
                offer.getUserPhoto()
        );
        // A size path segment from SizeImageEnum.USER_AVATAR is inserted into the avatar URL
        // before loading.
        avatar = FormatterUtil.insertPathSegment(avatar, SizeImageEnum.USER_AVATAR.getSize());
        Picasso.get()
                .load(avatar)
                .fit()
                .transform(userPhotoTransformation)
                .into(holder.userPhoto);

        holder.storeImage.setOnClickListener(storeClickListener);
        // The store image loads only when a page image is set. After the load succeeds, the fixed
        // URL is compared with a constant. On a match, the bundled store_default drawable replaces
        // the image; otherwise the same URL is loaded again with the same fit and transformation.
        // A failed load leaves the view as it was.
        if (offer.getPageImage() != null) {
            Picasso.get()
                    .load(FormatterUtil.fixImageUrl(offer.getPageImage()))
                    .fit()
                    .transform(userPhotoTransformation)
                    .into(holder.storeImage, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            String url = FormatterUtil.fixImageUrl(offer.getPageImage());
                            if (url.equals("https://www.offers.example/imgs/marca_x75.png")) {
                                holder.storeImage.setImageDrawable(ContextUtil.getDrawable(activity, R.drawable.store_default));
                            } else {
                                Picasso.get().load(url)
                                        .fit()
                                        .transform(userPhotoTransformation)
                                        .into(holder.storeImage);
                            }
                        }

                        @Override
                        public void onError(Exception e) {

                        }
                    });
        }
    }

    /**
     * Logged once the last related offer is completely visible, while the marker is not already
     * "finish".
     */
    private void logRelatedOfferEnd(FirebaseAnalytics mFirebaseAnalytics) {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("offer__related_offer_end", bundle);
    }

    private void logRelatedOfferMiddle(FirebaseAnalytics mFirebaseAnalytics) {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("offer__related_offer_scroll", bundle);
    }

    /**
     * Uses the same event name as logRelatedOfferMiddle, so the start and middle stages are
     * recorded under one name.
     */
    private void logRelatedOfferStart(FirebaseAnalytics mFirebaseAnalytics) {
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent("offer__related_offer_scroll", bundle);
    }

    /**
     * Replaces the no-op tooltip listener from bindOfferHeader with one that logs the share-coach
     * close event. The open callback stays a no-op.
     */
    private void setupPriceTooltip(OfferHeaderItem holder, Activity activity) {
        holder.balao.setOnTooltipListener(new BalaoCompartilharOferta.OnTooltipListener() {
            @Override
            public void open() {

            }

            @Override
            public void closed() {
                FirebaseUtil.getInstance(activity).logEvent(activity.getApplicationContext().getString(R.string.event_offer__share_coach_free_close));
            }
        });
    }
}
