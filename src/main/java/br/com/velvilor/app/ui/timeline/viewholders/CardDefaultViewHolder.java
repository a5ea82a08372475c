/*
 * Binds one timeline offer card. bindView fills the text, tag chips, status colours, like styling
 * and images from an OfferObject. It then wires the click listeners; each one first marks a
 * scroll-animation rule action as triggered and runs it, then logs Firebase events and posts an
 * event bus event, starts an activity or calls the item listener. The constructor looks up every
 * child view once, so binding a recycled holder only resets view state. Visitor sessions (the Hawk
 * flag auth_visitor) get an AuthErrorEvent instead of liking or hiding offers.
 */
package br.com.velvilor.app.ui.timeline.viewholders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.BadgeTopOffer;
import br.com.velvilor.app.business.OfferAdapterBusiness;
import br.com.velvilor.app.business.TimelineBusiness;
import br.com.velvilor.app.enums.OldPriceFlagsEnum;
import br.com.velvilor.app.enums.SizeImageEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.GoStoreEvent;
import br.com.velvilor.app.events.HideOfferBottomSheetEvent;
import br.com.velvilor.app.events.OfferClickedEvent;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.listeners.IOnItemClickListener;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.categoryfilter.CategoryDTO;
import br.com.velvilor.app.models.search.OfferTagDTO;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.offer.customize.CustomizeTimelineActivity;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.rules_anim_scroll.ExecuteAnimationRules;
import br.com.velvilor.rules_anim_scroll.actions.GoToStoreAction;
import br.com.velvilor.rules_anim_scroll.actions.HiddenOfferAction;
import br.com.velvilor.rules_anim_scroll.actions.KebabAction;
import br.com.velvilor.rules_anim_scroll.actions.LikeDislikeAction;
import br.com.velvilor.rules_anim_scroll.actions.ViewOfferDetailAction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CardDefaultViewHolder extends RecyclerView.ViewHolder {

    private final TextView postTime;
    private final TextView oldPrice;
    private final TextView userName;
    private final TextView gotoStore;
    private final TextView highlightText;
    private final TextView offerTitle;
    private final TextView offerSite;
    private final TextView price;
    private final TextView likesText;
    private final TextView comments;
    private final View viewStatusColor;
    private final View viewVeryLight;
    private final LinearLayout flowLayout;
    private final LinearLayout highlightLayout;
    private final LinearLayout topOfferTestContainer;
    private final ImageView offerPicture;
    private final ImageView userPicture;
    private final ImageView offerPictureVariantA;
    private final ProgressBar imageLoader;
    private final CardView cardView;
    private final LinearLayout likeButton;
    private final ImageView likeIcon;
    private final LinearLayout hiddenOffersContainer;
    private final AppCompatTextView totalHiddenOffersText;
    private final AppCompatTextView latestOffersText;
    /**
     * Receives the offer from onLikeClick after its priority is set to the adapter position. It
     * may be null, in which case a like tap only logs the analytics event.
     */
    private final IOnItemClickListener<OfferObject> itemClickListener;
    /**
     * Supplies resources, strings and Firebase contexts to bindView and the click handlers, and
     * starts CustomizeTimelineActivity.
     */
    private final Activity activity;
    private final LinearLayout birthdayLayout;
    private final ImageView moreOptionsIcon;
    private final CardView birthdayCard;
    private final AppCompatButton birthdayButton;


    /**
     * Looks up each child of the inflated card by id, once per holder. A missing id in the layout
     * leaves that field null, and bindView then fails when it touches the view.
     */
    public CardDefaultViewHolder(@NonNull View view, Activity activity,
                                 IOnItemClickListener<OfferObject> onItemClickListener) {
        super(view);

        this.itemClickListener = onItemClickListener;
        this.activity = activity;
        this.cardView = view.findViewById(R.id.card);
        this.likesText = view.findViewById(R.id.likes);
        this.likeIcon = view.findViewById(R.id.likeIcon);
        this.likeButton = view.findViewById(R.id.likeButton);
        this.hiddenOffersContainer = view.findViewById(R.id.container_hidden_offers);
        this.totalHiddenOffersText = view.findViewById(R.id.tv_total_hidden_offers);
        this.latestOffersText = view.findViewById(R.id.tv_latest_offers);
        this.offerTitle = view.findViewById(R.id.offerTitle);
        this.offerPicture = view.findViewById(R.id.offerPicture);
        this.offerPictureVariantA = view.findViewById(R.id.offerPicture_variant_a);
        this.flowLayout = view.findViewById(R.id.flowLayout);
        this.offerSite = view.findViewById(R.id.offerSite);
        this.oldPrice = view.findViewById(R.id.oldPrice);
        this.price = view.findViewById(R.id.price);
        this.userPicture = view.findViewById(R.id.userPicture);
        this.userName = view.findViewById(R.id.userName);
        this.postTime = view.findViewById(R.id.postTime);
        this.comments = view.findViewById(R.id.comments);
        this.gotoStore = view.findViewById(R.id.gotoStore);

        this.highlightLayout = view.findViewById(R.id.highlightLayout);
        this.highlightText = view.findViewById(R.id.highlightText);
        this.imageLoader = view.findViewById(R.id.imageLoader);
        this.viewStatusColor = view.findViewById(R.id.viewStatusColor);
        this.viewVeryLight = view.findViewById(R.id.view_very_light);
        this.moreOptionsIcon = view.findViewById(R.id.iv_more_options);
        this.topOfferTestContainer = view.findViewById(R.id.container_top_offer_test_b);
        this.birthdayLayout = view.findViewById(R.id.linearLayoutBirthday);
        this.birthdayCard = view.findViewById(R.id.cardBirthday);
        this.birthdayButton = view.findViewById(R.id.btBirthday);
    }

    /**
     * Switches the like button between its voted look (white text and icon on the green like
     * background) and its neutral look (brownish grey on the rounded card background). Both
     * branches set all four properties, so a recycled holder never keeps colours from the other
     * state.
     */
    private void applyLikeStyle(CardDefaultViewHolder viewHolder, boolean myVoteLike) {
        if (myVoteLike) {
            viewHolder.likesText.setTextColor(ContextUtil.getColor(viewHolder.getActivity(), R.color.keep_white));
            viewHolder.likeIcon.setColorFilter(ContextUtil.getColor(viewHolder.getActivity(), R.color.keep_white));
            viewHolder.likeButton.setBackground(ContextUtil.getDrawable(viewHolder.getActivity(), R.drawable.green_button_like));
            viewHolder.viewVeryLight.setBackgroundColor(ContextUtil.getColor(viewHolder.getActivity(), R.color.very_light_pink_pressed));
        } else {
            viewHolder.likesText.setTextColor(ContextUtil.getColor(viewHolder.getActivity(), R.color.brownish_grey));
            viewHolder.likeIcon.setColorFilter(ContextUtil.getColor(viewHolder.getActivity(), R.color.brownish_grey));
            viewHolder.likeButton.setBackground(ContextUtil.getDrawable(viewHolder.getActivity(), R.drawable.card_rounded_3));
            viewHolder.viewVeryLight.setBackgroundColor(ContextUtil.getColor(viewHolder.getActivity(), R.color.shape_stroke_image_offer));
        }
    }

    /**
     * The like action is marked triggered before it is handed to the animation rules. Visitors
     * only get an AuthErrorEvent with an empty message. Everyone else logs the like with the
     * category, and with the subcategory when it is non-empty, before the offer goes to the item
     * listener.
     */
    private void onLikeClick(OfferObject offerObject, CardDefaultViewHolder viewHolder, View v) {

        LikeDislikeAction.getInstance().setTriggered(true);
        ExecuteAnimationRules.getInstance().execute(LikeDislikeAction.getInstance());

        if (HawkUtil.get("auth_visitor", false)) {
            EventBusUtil.getInstance().post(new AuthErrorEvent(""));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("category_name", offerObject.getCategoryName());
            // getSubcategoryName must not return null here, since isEmpty is called on it
            // directly.
            if (!offerObject.getSubcategoryName().isEmpty())
                bundle.putString("subcategory_name", offerObject.getSubcategoryName());

            FirebaseUtil
                    .getInstance(activity)
                    .logEvent(activity.getString(R.string.test_ab_highlights_like), bundle);

            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is no
            // longer bound to an adapter position at tap time, and that value is stored as the
            // priority unchanged.
            offerObject.setPriority(viewHolder.getAdapterPosition());
            IOnItemClickListener<OfferObject> inner_listener = viewHolder.itemClickListener;
            if (inner_listener != null) {
                inner_listener.onClick(offerObject);
            }
        }
    }

    /**
     * Unlike the like and hide handlers, this one has no visitor check. Both analytics events
     * share one bundle and are sent only when tracking is enabled. The GoStoreEvent is posted
     * either way and carries the confirmed flag and the highlights tab name as its origin.
     */
    private void onGoToStoreClick(CardDefaultViewHolder viewHolder, OfferObject offerObject, View v) {
        GoToStoreAction.getInstance(getActivity()).setTriggered(true);
        ExecuteAnimationRules.getInstance().execute(GoToStoreAction.getInstance(getActivity()));

        if (!CustomRestAdapter.getInstance().isTrackingDisabled()) {
            FirebaseUtil firebaseUtil = new FirebaseUtil(viewHolder.getActivity());
            Bundle bundle = new Bundle();
            bundle.putString("category_name", offerObject.getCategoryName());
            if (!offerObject.getSubcategoryName().isEmpty())
                bundle.putString("subcategory_name", offerObject.getSubcategoryName());

            firebaseUtil.logEvent(activity.getString(R.string.ab_highlights_go_store), bundle);
            firebaseUtil.logEvent(activity.getString(R.string.event_timeline__store_highlights), bundle);
        }

        EventBusUtil.getInstance().post(new GoStoreEvent(offerObject,
                offerObject.isConfirmed(),
                getActivity().getApplicationContext().getString(R.string.tab_highlights)));
    }

    /**
     * Visitors get an AuthErrorEvent. Other users log the hide-offers event, with origin_screen
     * set to the highlights tab name, straight through FirebaseAnalytics, and then go to
     * CustomizeTimelineActivity.
     */
    private void onHideOffersClick(CardDefaultViewHolder viewHolder, View v) {
        HiddenOfferAction.getInstance().setTriggered(true);
        ExecuteAnimationRules.getInstance().execute(HiddenOfferAction.getInstance());

        if (HawkUtil.get("auth_visitor", false)) {
            EventBusUtil.getInstance().post(new AuthErrorEvent(""));
        } else {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            Bundle mFirebaseEventBundle = new Bundle();
            mFirebaseEventBundle.putString("origin_screen", activity.getApplicationContext().getString(R.string.tab_highlights));
            firebaseAnalytics.logEvent(activity.getApplicationContext().getString(R.string.event_timeline_hide_offers), mFirebaseEventBundle);

            Intent intent = new Intent(viewHolder.getActivity(), CustomizeTimelineActivity.class);
            viewHolder.getActivity().startActivity(intent);
        }
    }

    /**
     * Because holders are reused, most visibility and style settings below are written for both
     * outcomes of their condition. sizeHiddenOffers is shown only when the offer is the
     * hidden-offers header row.
     */
    public void bindView(CardDefaultViewHolder viewHolder, OfferObject offerObject, int sizeHiddenOffers, boolean isBirthdayLayoutActive) {

        // The header row shows the count as plain text (5 becomes "5") and hides the birthday
        // layout.
        if (offerObject.isHiddenOffersHeader()) {
            viewHolder.hiddenOffersContainer.setVisibility(View.VISIBLE);
            viewHolder.latestOffersText.setText(getActivity().getApplicationContext().getString(R.string.tab_highlighted));
            viewHolder.totalHiddenOffersText.setText(String.valueOf(sizeHiddenOffers));
            birthdayLayout.setVisibility(View.GONE);
        } else
            viewHolder.hiddenOffersContainer.setVisibility(View.GONE);


        // Always resets to the main picture, so the variant A image stays hidden after a recycle.
        viewHolder.offerPicture.setVisibility(View.VISIBLE);
        viewHolder.offerPictureVariantA.setVisibility(View.GONE);

        viewHolder.comments.setText(offerObject.getOfferComments());
        viewHolder.offerSite.setText(offerObject.getOfferFrom());
        // oldPrice shows the footer text and price shows the info text; whether oldPrice is struck
        // through is decided just below.
        viewHolder.oldPrice.setText(offerObject.getFooterText());
        viewHolder.price.setText(offerObject.getInfoText());
        viewHolder.likesText.setText(offerObject.getOfferLikes());
        viewHolder.offerTitle.setText(FormatterUtil.removeBracketTokens(offerObject.getOfferTitle()));
        viewHolder.postTime.setText(FormatterUtil.getTimeAgo(offerObject.getOfferPublished()));
        viewHolder.userName.setText(offerObject.getUserName());

        // Clears only the strike-through bit with AND NOT for NORMAL and sets it with OR for any
        // other flag, keeping the other paint bits. For example, flags 1 become 1 | 16 = 17 when
        // struck, and 17 & ~16 = 1 when the flag is NORMAL again.
        if (offerObject.getOldPriceFlags() == OldPriceFlagsEnum.NORMAL)
            viewHolder.oldPrice.setPaintFlags(viewHolder.oldPrice.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        else
            viewHolder.oldPrice.setPaintFlags(viewHolder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // tagsFlagged holds the lower-cased keywords already turned into chips. flowLayout is
        // cleared first so chips from the holder's previous offer don't pile up.
        ArrayList<String> tagsFlagged = new ArrayList<>();
        viewHolder.flowLayout.removeAllViews();

        List<String> tags = new ArrayList<>();

        // With no tag DTOs, the keywords are rebuilt from the bracket tokens in the title and
        // written back onto the offer. Otherwise the tag names go into tags and the offer's
        // existing keywords are displayed as they are.
        if (offerObject.getOfferTags() == null || offerObject.getOfferTags().isEmpty()) {
            offerObject.setKeywords(new ArrayList<>(FormatterUtil.extractBracketTokens(offerObject.getOfferTitle())));
        } else {
            for (OfferTagDTO offerTagDTO : offerObject.getOfferTags()) {
                tags.add(offerTagDTO.getName());
            }
        }

        // getKeywords must not be null here. For example, the keywords Frete, frete and Cupom give
        // two chips: Frete and Cupom.
        for (String keyword : offerObject.getKeywords()) {

            // skip keywords already shown, ignoring case
            if (tagsFlagged.contains(keyword.toLowerCase()))
                continue;

            tagsFlagged.add(keyword.toLowerCase());

            // Each keyword gets its own padded LinearLayout wrapper holding a one-line TextView in
            // the TagOffer style, cut off with an ellipsis at the end.
            LinearLayout layout = new LinearLayout(new ContextThemeWrapper(viewHolder.getActivity(), R.style.LayoutPadding2), null, 0);

            TextView textView = new TextView(new androidx.appcompat.view.ContextThemeWrapper(viewHolder.getActivity(), R.style.TagOffer), null, 0);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // "Cartão" is replaced by a space, and a card icon drawn at the start of the chip
            // stands in for it. For example, "Cartão 10x" shows as "  10x" with the icon.
            textView.setText(keyword.replace("Cartão", " "));

            if (keyword.contains("Cartão"))
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_credit_card_small, 0, 0, 0);

            layout.addView(textView);
            viewHolder.flowLayout.addView(layout);
        }

        // Special offers get a cerulean strip and the highlight banner, and the top-offer
        // container is hidden. Other offers get a boring-green strip. Status "3" shows the
        // top-offer container and removes the highlight layout entirely. Any other status makes
        // the highlight layout INVISIBLE, so its space stays reserved. getOfferStatus must not be
        // null.
        if (offerObject.getSpecial()) {
            viewHolder.topOfferTestContainer.setVisibility(View.GONE);
            viewHolder.viewStatusColor.setBackgroundColor(activity.getResources().getColor(R.color.cerulean));
            viewHolder.highlightLayout.setVisibility(View.VISIBLE);

            Drawable background = ContextUtil.getDrawable(activity, R.drawable.highlight_background);
            viewHolder.highlightLayout.setBackground(background);

            viewHolder.highlightText.setText(activity.getString(R.string.offer_highlight));

        } else {
            if (offerObject.getOfferStatus().equals("3")) {
                viewHolder.viewStatusColor.setBackgroundColor(activity.getResources().getColor(R.color.boring_green));
                viewHolder.highlightLayout.setVisibility(View.GONE);
                viewHolder.topOfferTestContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.viewStatusColor.setBackgroundColor(activity.getResources().getColor(R.color.boring_green));
                viewHolder.highlightLayout.setVisibility(View.INVISIBLE);
                viewHolder.topOfferTestContainer.setVisibility(View.GONE);
            }
        }

        // A vote of "1" or "2" both count as liked; null or any other value gives the neutral
        // style.
        boolean myVoteLike = offerObject.getMyVote() != null && (offerObject.getMyVote().equals("1") || offerObject.getMyVote().equals("2"));

        applyLikeStyle(viewHolder, myVoteLike);

        // Listeners are replaced on every bind, so each lambda captures the offer now shown rather
        // than the one a recycled holder showed before.
        viewHolder.likeButton.setOnClickListener(v -> onLikeClick(offerObject, viewHolder, v));

        // Logs a custom-timeline or regular timeline event name depending on TimelineBusiness, and
        // neither when tracking is disabled. It then packs the offer into a ShareActionEvent and
        // posts it with the offer's category for the hide-offer bottom sheet.
        viewHolder.moreOptionsIcon.setOnClickListener(v -> {
            KebabAction.getInstance().setTriggered(true);
            ExecuteAnimationRules.getInstance().execute(KebabAction.getInstance());
            FirebaseUtil firebaseUtil = new FirebaseUtil(viewHolder.getActivity());

            if (!CustomRestAdapter.getInstance().isTrackingDisabled() && TimelineBusiness.isCustomTimeline())
                firebaseUtil.logEvent("custom_timeline__hide_offers_card");
            else if (!CustomRestAdapter.getInstance().isTrackingDisabled())
                firebaseUtil.logEvent("timeline__hide_offers_card");

            ShareActionEvent event = new ShareActionEvent();
            event.setOfferId(offerObject.getOfferIdValue());
            event.setCategoryName(offerObject.getCategoryName());
            event.setSubcategoryName(offerObject.getSubcategoryName());
            // StringUtils.isEmpty treats null and "" alike, so either one falls back to the
            // offerFrom text as the store name.
            event.setStoreName(StringUtils.isEmpty(offerObject.getStoreName()) ? offerObject.getOfferFrom() : offerObject.getStoreName());
            event.setTitle(offerObject.getOfferTitle());
            event.setHidden(offerObject.isHidden());
            event.setPrice(offerObject.getOfferPrice());
            event.setOldPrice(offerObject.getOfferOldPrice());

            CategoryDTO categoryDTO = OfferAdapterBusiness.toCategory(offerObject);

            EventBusUtil.getInstance().post(new HideOfferBottomSheetEvent(categoryDTO, event));
        });

        // Logs the detail event unless tracking is off. It sets this offer id's top-offer badge
        // active only for status "3", the same rule that shows the top-offer container, then posts
        // OfferClickedEvent with the highlights tab as the origin.
        viewHolder.cardView.setOnClickListener(v -> {
            ViewOfferDetailAction.getInstance().setTriggered(true);
            ExecuteAnimationRules.getInstance().execute(ViewOfferDetailAction.getInstance());
            FirebaseUtil firebaseUtil = new FirebaseUtil(activity);

            if (!CustomRestAdapter.getInstance().isTrackingDisabled() && TimelineBusiness.isCustomTimeline())
                firebaseUtil.logEvent("custom_timeline__offer_detail", new Bundle());
            else if (!CustomRestAdapter.getInstance().isTrackingDisabled())
                firebaseUtil.logEvent("timeline__offer_detail", new Bundle());

            BadgeTopOffer.getInstance(offerObject.getOfferIdValue()).setActive(offerObject.getOfferStatus().equals("3"));
            EventBusUtil.getInstance().post(new OfferClickedEvent(offerObject,
                    getActivity().getApplicationContext().getString(R.string.tab_highlights)));
        });

        viewHolder.gotoStore.setOnClickListener(v -> onGoToStoreClick(viewHolder, offerObject, v));

        viewHolder.hiddenOffersContainer.setOnClickListener(v -> onHideOffersClick(viewHolder, v));

        // The loader is shown before the request, and both callbacks hide it, so a failed image
        // doesn't leave the spinner running. fit() makes Picasso wait until the ImageView has been
        // measured.
        viewHolder.imageLoader.setVisibility(View.VISIBLE);
        Picasso.get().load(offerObject.getOfferPhoto()).fit().transform(new RoundedTransformationBuilder()
                .cornerRadiusDp(8).oval(false).build()).into(viewHolder.offerPicture, new Callback() {
            @Override
            public void onSuccess() {
                viewHolder.imageLoader.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                viewHolder.imageLoader.setVisibility(View.GONE);

            }
        });

        // The avatar URL is normalised first, and then the user-avatar size segment is inserted
        // into it before the load with 32dp corners.
        String content_url = FormatterUtil.fixImageUrl(offerObject.getUserPhoto());
        content_url = FormatterUtil.insertPathSegment(content_url, SizeImageEnum.USER_AVATAR.getSize());

        Picasso.get().load(content_url).fit().transform(new RoundedTransformationBuilder()
                .cornerRadiusDp(32).oval(false).build()).into(viewHolder.userPicture);


    }

    /**
     * Returns the activity given to the constructor; the click handlers use it for strings,
     * Firebase and starting activities.
     */
    public Activity getActivity() {
        return this.activity;
    }
}
