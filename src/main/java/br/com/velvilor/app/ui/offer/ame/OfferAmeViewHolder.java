/*
 * Renders one offer card in the offers list and wires its tap actions. The adapter creates the
 * holder with the activity and a like listener, then calls bind for each position. bind fills the
 * text, price and tag views, picks the status colour and banner, styles the like button, and loads
 * the offer picture and user avatar with Picasso. Taps on the like button, share button, card and
 * go-to-store link either call the like listener or post events on the event bus, logging
 * analytics along the way. bind also writes keywords, priority and a tag-prefixed title back into
 * the OfferObject it is given.
 */
package br.com.velvilor.app.ui.offer.ame;

import android.app.Activity;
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
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.BadgeTopOffer;
import br.com.velvilor.app.enums.OfferStatusEnum;
import br.com.velvilor.app.enums.OldPriceFlagsEnum;
import br.com.velvilor.app.enums.SizeImageEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.GoStoreEvent;
import br.com.velvilor.app.events.OfferClickedEvent;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.listeners.IOnItemClickListener;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.search.OfferTagDTO;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.rules_anim_scroll.ExecuteAnimationRules;
import br.com.velvilor.rules_anim_scroll.actions.GoToStoreAction;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds references to the card's child views so that each bind only sets content and listeners.
 * Holders are recycled, so every visual state that bind can change is set on both branches of each
 * condition.
 */
public class OfferAmeViewHolder extends RecyclerView.ViewHolder {

    private final Activity activity;
    private final IOnItemClickListener<OfferObject> clickListener;
    private final AppCompatImageButton shareButton;
    private final ConstraintLayout headerLayout;
    private final CardView cardView;
    private final LinearLayout containerView;
    private final TextView titleView;
    private final ImageView pictureView;
    private final LinearLayout tagsLayout;
    private final TextView siteView;
    private final TextView oldPriceView;
    private final TextView priceView;
    private final ImageView userPictureView;
    private final TextView userNameView;
    private final TextView postTimeView;
    private final TextView commentsView;
    private final TextView likesView;
    private final ImageView likeIconView;
    private final LinearLayout likeButton;
    private final TextView gotoStoreView;
    private final LinearLayout highlightLayout;
    private final TextView highlightText;
    private final ProgressBar imageLoader;
    private final View statusColorView;
    private final View veryLightView;
    private final ImageView moreOptionsView;

    /**
     * Shown only for top offers that are neither special nor highlighted; hidden in every other
     * branch of bind.
     */
    private final LinearLayout testBLayout;



    /**
     * Every child view is looked up once here. The activity supplies colours, drawables, strings
     * and theme wrappers. The click listener is fixed for the holder's lifetime, so a listener set
     * on the adapter later only reaches holders created after that.
     */
    public OfferAmeViewHolder(@NonNull View itemView, Activity activity, IOnItemClickListener<OfferObject> clickListener) {
        super(itemView);

        this.activity = activity;

        this.clickListener = clickListener;

        shareButton = itemView.findViewById(R.id.image_btn_share);
        headerLayout = itemView.findViewById(R.id.view_header_title);
        cardView = itemView.findViewById(R.id.card);
        containerView = itemView.findViewById(R.id.ll_container_view_offer);
        titleView = itemView.findViewById(R.id.offerTitle);
        pictureView = itemView.findViewById(R.id.offerPicture);
        tagsLayout = itemView.findViewById(R.id.flowLayout);
        siteView = itemView.findViewById(R.id.offerSite);
        oldPriceView = itemView.findViewById(R.id.oldPrice);
        priceView = itemView.findViewById(R.id.price);
        userPictureView = itemView.findViewById(R.id.userPicture);
        userNameView = itemView.findViewById(R.id.userName);
        postTimeView = itemView.findViewById(R.id.postTime);
        commentsView = itemView.findViewById(R.id.comments);
        likesView = itemView.findViewById(R.id.likes);
        likeIconView = itemView.findViewById(R.id.likeIcon);
        likeButton = itemView.findViewById(R.id.likeButton);
        gotoStoreView = itemView.findViewById(R.id.gotoStore);
        highlightLayout = itemView.findViewById(R.id.highlightLayout);
        highlightText = itemView.findViewById(R.id.highlightText);
        imageLoader = itemView.findViewById(R.id.imageLoader);
        statusColorView = itemView.findViewById(R.id.viewStatusColor);
        veryLightView = itemView.findViewById(R.id.view_very_light);
        moreOptionsView = itemView.findViewById(R.id.iv_more_options);
        testBLayout = itemView.findViewById(R.id.container_top_offer_test_b);
    }

    /**
     * Liked cards get white text and icon on the green button background; otherwise grey on the
     * rounded card background. The veryLightView colour changes in both branches so a recycled
     * card never keeps the other state.
     */
    private void styleLikeButton(OfferAmeViewHolder holder, boolean isLiked){
        if(isLiked){
            holder.likesView.setTextColor(ContextUtil.getColor(holder.getActivity(), R.color.keep_white));
            holder.likeIconView.setColorFilter(ContextUtil.getColor(holder.getActivity(), R.color.keep_white));
            holder.likeButton.setBackground(ContextUtil.getDrawable(holder.getActivity(), R.drawable.green_button_like));
            holder.veryLightView.setBackgroundColor(ContextUtil.getColor(holder.getActivity(), R.color.very_light_pink_pressed));
        }else{
            holder.likesView.setTextColor(ContextUtil.getColor(holder.getActivity(), R.color.brownish_grey));
            holder.likeIconView.setColorFilter(ContextUtil.getColor(holder.getActivity(), R.color.brownish_grey));
            holder.likeButton.setBackground(ContextUtil.getDrawable(holder.getActivity(), R.drawable.card_rounded_3));
            holder.veryLightView.setBackgroundColor(ContextUtil.getColor(holder.getActivity(), R.color.shape_stroke_image_offer));
        }
    }

    /**
     * The GoToStoreAction singleton is marked triggered before the animation rules run, so the
     * rule engine sees it as fired. Then the click is logged, and a GoStoreEvent carrying the
     * offer and its confirmed flag is posted for a subscriber to open the store.
     */
    private void onGoToStoreClick(OfferAmeViewHolder holder, OfferObject offerObject, View view) {
        // Auto-rule scroll - Go to Store
        GoToStoreAction.getInstance(getActivity()).setTriggered(true);
        ExecuteAnimationRules.getInstance().execute(GoToStoreAction.getInstance(getActivity()));

        new FirebaseUtil(holder.getActivity()).logEvent("ame_offers__go_store");

        EventBusUtil.getInstance().post(new GoStoreEvent(offerObject, offerObject.isConfirmed()));
    }

    /**
     * Callers pass this same holder as holder, so the holder-prefixed fields and the bare ones
     * (headerLayout, activity) refer to the same views.
     */
    public void bind(OfferAmeViewHolder holder, OfferObject offerObject, int offset) {

        // The section header appears only above the first item in the adapter and is explicitly
        // hidden elsewhere, since a recycled first-row holder can move to another position.
        if (holder.getAdapterPosition() == 0) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }

        holder.pictureView.setVisibility(View.VISIBLE);
        holder.commentsView.setText(offerObject.getOfferComments());
        holder.siteView.setText(offerObject.getOfferFrom());
        holder.likesView.setText(offerObject.getOfferLikes());
        holder.oldPriceView.setText(offerObject.getFooterText());
        holder.priceView.setText(offerObject.getInfoText());
        holder.titleView.setText(FormatterUtil.removeBracketTokens(offerObject.getOfferTitle()));
        holder.postTimeView.setText(FormatterUtil.getTimeAgo(offerObject.getOfferPublished()));
        holder.userNameView.setText(offerObject.getUserName());
        // Strike-through is cleared or set with bit masks so the other paint flags are kept. Both
        // directions are needed because a recycled view may still carry the flag from its previous
        // offer.
        if (offerObject.getOldPriceFlags() == OldPriceFlagsEnum.NORMAL) {
            holder.oldPriceView.setPaintFlags(holder.oldPriceView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.oldPriceView.setPaintFlags(holder.oldPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Loop tags from offer and render them in layout
        List<String> visited = new ArrayList<>();
        // Tag chips from the previous offer bound to this recycled holder are removed before new
        // ones are added.
        holder.tagsLayout.removeAllViews();

        List<String> tagsList = new ArrayList<>();
        // Names from the offer's tag DTOs win. Only when that list is null or empty are tags taken
        // from the title with extractBracketTokens.
        if (offerObject.getOfferTags() != null && !offerObject.getOfferTags().isEmpty()) {
            for (OfferTagDTO offerTag : offerObject.getOfferTags()) {
                tagsList.add(offerTag.getName());
            }
        } else {
            tagsList = new ArrayList<>(FormatterUtil.extractBracketTokens(offerObject.getOfferTitle()));
        }
        // The chosen list is stored on the offer as its keywords, so this bind changes the model
        // object as well as the views.
        offerObject.setKeywords(tagsList);

        for (String value : offerObject.getKeywords()) {
            // Duplicates are skipped case-insensitively, and the first spelling seen is the one
            // shown. For example, keywords Frete, frete and Cartão produce two chips: Frete and
            // Cartão.
            if (visited.contains(value.toLowerCase())) {
                continue;
            }
            visited.add(value.toLowerCase());

            // The container and text view are built through theme wrappers so that the
            // LayoutPadding2 and TagOffer styles apply to views made in code.
            ContextThemeWrapper wrapper2 = new ContextThemeWrapper(holder.getActivity(), R.style.LayoutPadding2);

            LinearLayout container = new LinearLayout(wrapper2, null, 0);
            androidx.appcompat.view.ContextThemeWrapper wrapper = new androidx.appcompat.view.ContextThemeWrapper(holder.getActivity(), R.style.TagOffer);
            TextView tagTextView = new TextView(wrapper, null, 0);
            tagTextView.setMaxLines(1);
            tagTextView.setEllipsize(TextUtils.TruncateAt.END);
            // The word Cartão is replaced by a space in the chip text, and such chips get the
            // small credit-card icon on the left instead.
            tagTextView.setText(value.replace("Cartão", " "));
            if (value.contains("Cartão")) {
                tagTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_credit_card_small, 0, 0, 0);
            }

            container.addView(tagTextView);
            holder.tagsLayout.addView(container);
        }

        // Special or highlighted offers get the cerulean status bar and the highlight banner. All
        // other offers use the green bar, with the top-offer layout shown only when the status
        // name maps to TOP_OFFER.
        if (offerObject.getSpecial() || offerObject.isHighlight()) {
            holder.testBLayout.setVisibility(View.GONE);
            holder.statusColorView.setBackgroundColor(activity.getResources().getColor(R.color.cerulean));
            holder.highlightLayout.setVisibility(View.VISIBLE);

            Drawable background = ContextUtil.getDrawable(activity, R.drawable.highlight_background);
            holder.highlightLayout.setBackground(background);
            holder.highlightText.setText(activity.getString(R.string.offer_highlight));
        } else {
            if (OfferStatusEnum.getById(offerObject.getOfferStatusName()) == OfferStatusEnum.TOP_OFFER) {
                holder.statusColorView.setBackgroundColor(activity.getResources().getColor(R.color.boring_green));
                holder.highlightLayout.setVisibility(View.GONE);
                holder.testBLayout.setVisibility(View.VISIBLE);
            } else {
                holder.statusColorView.setBackgroundColor(activity.getResources().getColor(R.color.boring_green));
                // INVISIBLE rather than GONE keeps the banner's space in the layout for ordinary
                // offers. For top offers the banner is GONE.
                holder.highlightLayout.setVisibility(View.INVISIBLE);
                holder.testBLayout.setVisibility(View.GONE);
            }
        }

        // A vote value of 1 or 2 counts as liked; null or any other value counts as not liked.
        final boolean isLiked = offerObject.getMyVote() != null && (offerObject.getMyVote().equals("1") || offerObject.getMyVote().equals("2"));

        // Check if this offer is liked
        styleLikeButton(holder, isLiked);
        holder.likeButton.setOnClickListener(likeView -> {
            // When the stored auth_visitor flag is true, the tap posts an AuthErrorEvent instead
            // of liking. The flag defaults to false when absent.
            if(HawkUtil.get("auth_visitor", Boolean.FALSE)){
                EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            } else {
                // The offer's priority is set to the holder's current adapter position at tap
                // time, not at bind time, so the listener sees where the card is now.
                offerObject.setPriority(holder.getAdapterPosition());
                if (holder.clickListener != null) {
                    holder.clickListener.onClick(offerObject);
                }
            }
        });

        // The title is prefixed with the tag names in brackets, such as [Frete][Cartão] followed
        // by a space and the title. The startsWith check stops a rebind from adding the prefix
        // twice. The title view was already set above, so the change reaches the share event and
        // later binds.
        if(offerObject.getOfferTags() != null && offerObject.getOfferTags().size() > 0){
            String tags = "";

            for (OfferTagDTO tag : offerObject.getOfferTags()) {
                tags += "[" + tag.getName() + "]";
            }

            if (!StringUtils.startsWith(offerObject.getOfferTitle(), tags + " ")) {
                offerObject.setOfferTitle(tags + " " + offerObject.getOfferTitle());
            }
        }

        // Handle the share button
        holder.shareButton.setOnClickListener(shareView -> {
            ShareActionEvent shareActionEvent = new ShareActionEvent();

            shareActionEvent.setOfferId(offerObject.getOfferIdValue());
            shareActionEvent.setCategoryName(offerObject.getCategoryName());
            shareActionEvent.setSubcategoryName(offerObject.getSubcategoryName());
            // StringUtils.isEmpty treats null and empty alike, so the store name falls back to
            // getOfferFrom in both cases.
            shareActionEvent.setStoreName(StringUtils.isEmpty(offerObject.getStoreName()) ? offerObject.getOfferFrom() : offerObject.getStoreName());
            shareActionEvent.setOfferTitle(offerObject.getOfferTitle());
            shareActionEvent.setHidden(offerObject.isHidden());
            shareActionEvent.setOfferPrice(offerObject.getOfferPrice());
            shareActionEvent.setOfferOldPrice(offerObject.getOfferOldPrice());

            FirebaseUtil.getInstance(holder.getActivity()).logEvent("ame_offers__offer_share");
            EventBusUtil.getInstance().post(shareActionEvent);
        });

        holder.cardView.setOnClickListener(offerView -> {
            Bundle cardClickBundle = new Bundle();

            // The detail-open event is logged with an empty bundle.
            new FirebaseUtil(activity).logEvent("ame_offers__offer_detail", cardClickBundle);

            // The per-offer BadgeTopOffer instance is set active only for top offers, before
            // OfferClickedEvent is posted.
            BadgeTopOffer badge = BadgeTopOffer.getInstance(offerObject.getOfferIdValue());
            badge.setActive(OfferStatusEnum.getById(offerObject.getOfferStatusName()) == OfferStatusEnum.TOP_OFFER);

            EventBusUtil.getInstance().post(new OfferClickedEvent(offerObject));
        });

        holder.gotoStoreView.setOnClickListener(view -> onGoToStoreClick(holder, offerObject, view));

        Transformation offerTransform = new RoundedTransformationBuilder
                ().cornerRadiusDp(8f).oval(false).build();

        // The spinner is shown before each load and hidden in both the success and the error
        // callback, so it never stays up after Picasso finishes. fit() waits until the image view
        // has a measured size and loads to that size.
        holder.imageLoader.setVisibility(View.VISIBLE);
        Picasso.get().load(offerObject.getOfferPhoto())
                .fit().transform(offerTransform).into(holder.pictureView, new com
                .squareup.picasso.Callback() {
                    @Override
                    public void onError(Exception e) {
                        holder.imageLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        holder.imageLoader.setVisibility(View.GONE);
                    }
                });

        Transformation transformation = new RoundedTransformationBuilder
                ().cornerRadiusDp(32f).oval(false).build();

        // The avatar URL is built in two steps: fixImageUrl runs on the raw user photo, then the
        // USER_AVATAR size is inserted as a path segment. The 32dp corner radius rounds the avatar
        // more than the 8dp used on the offer picture.
        String userImage = FormatterUtil.insertPathSegment(
                FormatterUtil.fixImageUrl(offerObject.getUserPhoto()),
                SizeImageEnum.USER_AVATAR.getSize());

        Picasso.get().load(userImage)
                .fit().transform(transformation).into(holder.userPictureView);


    }

    public Activity getActivity() {
        return activity;
    }

}
