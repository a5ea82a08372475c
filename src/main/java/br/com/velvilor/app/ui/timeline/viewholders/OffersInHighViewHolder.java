/*
 * Binds one offer card in a RecyclerView timeline list and wires its clicks. The constructor looks
 * up every child view once, and bindView fills them from an OfferObject on each bind, resetting
 * text, tag chips, strike-through, status colors and badges, since a recycled holder keeps
 * whatever the previous offer left. Clicks on the like button, the kebab icon, the card and the
 * go-store label each mark a rules_anim_scroll action as executed, run it through
 * ExecuteAnimationRules, log Firebase events and then post an event on the shared EventBusUtil bus
 * or call the listener. Images load asynchronously through Picasso with rounded-corner transforms.
 */
package br.com.velvilor.app.ui.timeline.viewholders;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.BadgeTopOffer;
import br.com.velvilor.app.business.TimelineBusiness;
import br.com.velvilor.app.enums.OfferStatusEnum;
import br.com.velvilor.app.enums.OldPriceFlagsEnum;
import br.com.velvilor.app.enums.SizeImageEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.GoStoreEvent;
import br.com.velvilor.app.events.OfferClickedEvent;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.events.ShareOfferBottomSheetInHighEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.listeners.IOnItemClickListener;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.categoryfilter.CategoryDTO;
import br.com.velvilor.app.models.search.OfferTagDTO;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.timeline.offersinhigh.OfferFilterTimelineInHigh;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.rules_anim_scroll.ExecuteAnimationRules;
import br.com.velvilor.rules_anim_scroll.actions.GoToStoreAction;
import br.com.velvilor.rules_anim_scroll.actions.KebabAction;
import br.com.velvilor.rules_anim_scroll.actions.LikeDislikeAction;
import br.com.velvilor.rules_anim_scroll.actions.ViewOfferDetailAction;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OffersInHighViewHolder extends RecyclerView.ViewHolder {

    /**
     * Supplies colors, drawables, strings and the Firebase context for every bind and click
     * handler of this holder.
     */
    private final Activity activity;
    /**
     * Receives the offer when a non-visitor taps the like button; it may be null, which the like
     * handler checks before calling it.
     */
    private final IOnItemClickListener<OfferObject> listener;

    private final TextView likesText;
    private final ImageView likeIcon;
    private final LinearLayout likeButton;
    private final View veryLightView;
    private final CardView card;
    private final TextView offerTitle;
    private final ImageView offerPicture;
    private final LinearLayout flowLayout;
    private final TextView offerSite;
    private final TextView oldPrice;
    private final TextView price;
    private final ImageView userPicture;
    private final TextView userName;
    private final TextView postTime;
    private final TextView comments;
    private final TextView gotoStore;
    private final LinearLayout highlightLayout;
    private final TextView highlightText;
    private final ProgressBar imageLoader;
    private final View statusColorView;
    private final ImageView moreOptions;
    private final LinearLayout topOfferContainer;

    private final LinearLayout birthdayLayout;
    private final CardView birthdayCard;
    private final AppCompatButton birthdayButton;

    /**
     * Resolves every child view from itemView once so bindView only sets values; the filter
     * argument is accepted but not kept.
     */
    public OffersInHighViewHolder(@NonNull View itemView, Activity activity, IOnItemClickListener<OfferObject> listener, OfferFilterTimelineInHigh offerFilterTimelineInHigh) {
        super(itemView);
        this.activity = activity;
        this.listener = listener;
        likesText = itemView.findViewById(R.id.likes);
        likeIcon = itemView.findViewById(R.id.likeIcon);
        likeButton = itemView.findViewById(R.id.likeButton);
        veryLightView = itemView.findViewById(R.id.view_very_light);
        card = itemView.findViewById(R.id.card);
        offerTitle = itemView.findViewById(R.id.offerTitle);
        offerPicture = itemView.findViewById(R.id.offerPicture);
        flowLayout = itemView.findViewById(R.id.flowLayout);
        offerSite = itemView.findViewById(R.id.offerSite);
        oldPrice = itemView.findViewById(R.id.oldPrice);
        price = itemView.findViewById(R.id.price);
        userPicture = itemView.findViewById(R.id.userPicture);
        userName = itemView.findViewById(R.id.userName);
        postTime = itemView.findViewById(R.id.postTime);
        comments = itemView.findViewById(R.id.comments);
        gotoStore = itemView.findViewById(R.id.gotoStore);
        highlightLayout = itemView.findViewById(R.id.highlightLayout);
        highlightText = itemView.findViewById(R.id.highlightText);
        imageLoader = itemView.findViewById(R.id.imageLoader);
        statusColorView = itemView.findViewById(R.id.viewStatusColor);
        moreOptions = itemView.findViewById(R.id.iv_more_options);

        topOfferContainer = itemView.findViewById(R.id.container_top_offer_test_b);

        birthdayLayout = itemView.findViewById(R.id.linearLayoutBirthday);
        birthdayCard = itemView.findViewById(R.id.cardBirthday);
        birthdayButton = itemView.findViewById(R.id.btBirthday);
    }

    /**
     * Views are read from the viewHolder argument while colors and strings come from this holder's
     * activity. Every visual state is written in both branches because the holder is recycled. The
     * offer is changed in place: its keywords, its title prefix and, on a like tap, its priority.
     */
    public void bindView(final OffersInHighViewHolder viewHolder, final OfferObject offer,
                         final int sponsorAdCounter, int initialAdvertiseSize, boolean isWhiteTextOfCard) {
        viewHolder.offerPicture.setVisibility(View.VISIBLE);
        viewHolder.likesText.setText(offer.getOfferLikes());
        viewHolder.comments.setText(offer.getOfferComments());
        viewHolder.offerSite.setText(offer.getOfferFrom());
        // The old-price view shows the footer text and the price view shows the info text, not the
        // raw price fields.
        viewHolder.oldPrice.setText(offer.getFooterText());
        viewHolder.price.setText(offer.getInfoText());
        // The shown title has bracket tokens removed, so a title prefixed on an earlier bind still
        // displays without its tags.
        viewHolder.offerTitle.setText(FormatterUtil.removeBracketTokens(offer.getOfferTitle()));
        viewHolder.postTime.setText(FormatterUtil.getTimeAgo(offer.getOfferPublished()));
        viewHolder.userName.setText(offer.getUserName());

        // Clearing the flag for NORMAL matters as much as setting it: a recycled view may still
        // carry the strike-through from a previous offer.
        if (offer.getOldPriceFlags() == OldPriceFlagsEnum.NORMAL) {
            viewHolder.oldPrice.setPaintFlags(viewHolder.oldPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            viewHolder.oldPrice.setPaintFlags(viewHolder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Holds lower-cased tags already shown so that chips are unique regardless of case.
        ArrayList<String> tags = new ArrayList<>();
        // Clears chips left over from the offer this view showed before.
        viewHolder.flowLayout.removeAllViews();
        List<String> listTag = new ArrayList<>();
        // Server tags win; only when there are none are bracket tokens pulled from the title, and
        // the result replaces the offer's keywords each bind.
        if (offer.getOfferTags() != null && !offer.getOfferTags().isEmpty()) {
            for (OfferTagDTO offerTag : offer.getOfferTags()) {
                listTag.add(offerTag.getName());
            }
        } else {
            listTag.addAll(FormatterUtil.extractBracketTokens(offer.getOfferTitle()));
        }
        offer.setKeywords(listTag);
        for (String tag : offer.getKeywords()) {
            // Example: keywords "Frete" and "frete" produce a single chip, "Frete", because the
            // second one matches the stored lower-case form.
            if (tags.contains(tag.toLowerCase())) {
                continue;
            }

            tags.add(tag.toLowerCase());
            // Each chip is a TextView wrapped in its own padded LinearLayout, both themed through
            // ContextThemeWrapper styles rather than set in code.
            LinearLayout linearLayout = new LinearLayout(new ContextThemeWrapper(viewHolder.getActivity(), R.style.LayoutPadding2), (AttributeSet) null, 0);
            TextView textView = new TextView(new androidx.appcompat.view.ContextThemeWrapper(viewHolder.getActivity(), R.style.TagOffer), (AttributeSet) null, 0);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Example: a tag "Cartão Visa" shows as " Visa" with the small credit-card icon on its
            // left; tags without that word get no icon.
            textView.setText(tag.replace("Cart\u00e3o", " "));
            if (tag.contains("Cart\u00e3o")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_credit_card_small, 0, 0, 0);
            }
            linearLayout.addView(textView);
            viewHolder.flowLayout.addView(linearLayout);

        }

        // Special or highlighted offers take precedence over top-offer status: they get the
        // cerulean stripe and the highlight banner, and the top-offer badge is hidden.
        if (offer.getSpecial() || offer.isHighlight()) {
            viewHolder.topOfferContainer.setVisibility(View.GONE);
            viewHolder.statusColorView.setBackgroundColor(this.activity.getResources().getColor(R.color.cerulean));
            viewHolder.highlightLayout.setVisibility(View.VISIBLE);
            Drawable highlightBackground = ContextUtil.getDrawable(this.activity, R.drawable.highlight_background);
            viewHolder.highlightLayout.setBackground(highlightBackground);
            viewHolder.highlightText.setText(this.activity.getString(R.string.offer_highlight));
        } else {
            if (OfferStatusEnum.getById(offer.getOfferStatusName()) == OfferStatusEnum.TOP_OFFER) {
                viewHolder.statusColorView.setBackgroundColor(this.activity.getResources().getColor(R.color.boring_green));
                viewHolder.highlightLayout.setVisibility(View.GONE);
                viewHolder.topOfferContainer.setVisibility(View.VISIBLE);
            } else {
                viewHolder.statusColorView.setBackgroundColor(this.activity.getResources().getColor(R.color.boring_green));
                // INVISIBLE rather than GONE keeps the banner's space in ordinary cards, while the
                // top-offer branch removes it with GONE.
                viewHolder.highlightLayout.setVisibility(View.INVISIBLE);
                viewHolder.topOfferContainer.setVisibility(View.GONE);

            }
        }


        // Prefix the title with each tag in brackets
        if (offer.getOfferTags() != null && offer.getOfferTags().size() > 0) {
            // Example: tags "A" and "B" with title "X" give "[A][B] X"; on the next bind the title
            // already starts with "[A][B] ", so it is not prefixed twice.
            String aux = "";
            for (OfferTagDTO offerTag : offer.getOfferTags()) {
                aux += "[" + offerTag.getName() + "]";
            }
            if (!StringUtils.startsWith(offer.getOfferTitle(), aux + " ")) {
                offer.setOfferTitle(aux + " " + offer.getOfferTitle());
            }
        }

        // A vote of "1" or "2" counts as liked; a null or any other vote gets the neutral style.
        applyLikeStyle(viewHolder, offer.getMyVote() != null && (offer.getMyVote().equals("1") || offer.getMyVote().equals("2")));

        viewHolder.likeButton.setOnClickListener(view -> {
            // The action is flagged as executed before the rules engine runs, the same order used
            // by the kebab, card and go-store handlers.
            LikeDislikeAction.getInstance().setExecuted(true);
            ExecuteAnimationRules.getInstance().execute(LikeDislikeAction.getInstance());
            // Visitor sessions, read from Hawk with a default of false, only post an auth error;
            // the listener is not called for them.
            if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            } else {
                // Stores the adapter position at tap time, not at bind time, so the listener sees
                // the card's current place in the list.
                offer.setPriority(viewHolder.getAdapterPosition());
                if (viewHolder.listener != null) {
                    viewHolder.listener.onClick(offer);
                }
            }
        });
        viewHolder.moreOptions.setOnClickListener(view -> {
            KebabAction.getInstance().setExecuted(true);
            ExecuteAnimationRules.getInstance().execute(KebabAction.getInstance());
            // Logs the hide-offers event before the bottom sheet is requested.
            FirebaseUtil firebaseUtil = new FirebaseUtil(viewHolder.getActivity());
            firebaseUtil.logEvent("timeline__hide_offers_card");

            ShareActionEvent actionEvent = new ShareActionEvent();

            actionEvent.setOfferId(offer.getOfferIdValue());
            actionEvent.setCategoryName(offer.getCategoryName());
            actionEvent.setSubcategoryName(offer.getSubcategoryName());
            // StringUtils.isEmpty treats both null and "" as empty, so either falls back to the
            // offer's origin text.
            actionEvent.setStoreName(StringUtils.isEmpty(offer.getStoreName()) ? offer.getOfferFrom() : offer.getStoreName());
            // Carries the offer's stored title, which may already include the bracket tag prefix
            // added during bind.
            actionEvent.setOfferTitle(offer.getOfferTitle());
            actionEvent.setHidden(offer.isHidden());
            actionEvent.setOfferPrice(offer.getOfferPrice());
            actionEvent.setOfferOldPrice(offer.getOfferOldPrice());

            // Posts with a fresh, empty CategoryDTO and the flag set to true together with the
            // collected offer details.
            EventBusUtil.getInstance().post(new ShareOfferBottomSheetInHighEvent(new CategoryDTO(), actionEvent, true));
        });
        viewHolder.card.setOnClickListener(view -> {
            ViewOfferDetailAction.getInstance().setExecuted(true);
            ExecuteAnimationRules.getInstance().execute(ViewOfferDetailAction.getInstance());
            FirebaseUtil firebaseUtil = new FirebaseUtil(activity);

            // The bundle is sent with no parameters added.
            Bundle bundle = new Bundle();
            // Nothing is logged while tracking is disabled. The go-store click checks only
            // isCustomTimeline.
            if (!CustomRestAdapter.getInstance().isEnabled() && TimelineBusiness.isCustomTimeline()) {
                firebaseUtil.logEventWithParams("custom_timeline__offer_detail", bundle);
            } else if (!CustomRestAdapter.getInstance().isEnabled()) {
                firebaseUtil.logEventWithParams("timeline__offer_detail", bundle);
            }

            // Records per offer id whether the detail screen should show the top-offer badge,
            // before the click event is posted.
            BadgeTopOffer.getInstance(offer.getOfferIdValue())
                    .setActive(OfferStatusEnum.getById(offer.getOfferStatusName()) == OfferStatusEnum.TOP_OFFER);
            // The trending-tab label from resources is sent with the offer so receivers can tell
            // which tab the click came from.
            EventBusUtil.getInstance().post(new OfferClickedEvent(offer, this.activity.getApplicationContext().getString(R.string.tab_trending_event)));
        });

        viewHolder.gotoStore.setOnClickListener(view -> {
            onGoStoreClick(viewHolder, offer, view);
        });

        // The loading spinner is hidden on both success and error, so a failed image never leaves
        // it spinning.
        Picasso.get().load(offer.getOfferPhoto()).fit().transform(new RoundedTransformationBuilder().cornerRadiusDp(8).oval(false).build()).into(viewHolder.offerPicture, new com.squareup.picasso.Callback() {

            public void onSuccess() {
                viewHolder.imageLoader.setVisibility(View.GONE);
            }

            public void onError(Exception e) {
                viewHolder.imageLoader.setVisibility(View.GONE);
            }
        });

        // The avatar URL is normalised first and then gets the USER_AVATAR size inserted as a path
        // segment before loading, with a larger corner radius than the offer picture.
        String userPhotoImgUrl = FormatterUtil.fixImageUrl(offer.getUserPhoto());
        String userPhotoUrlFormatted = FormatterUtil.insertPathSegment(userPhotoImgUrl, SizeImageEnum.USER_AVATAR.getSize());
        Picasso.get().load(userPhotoUrlFormatted).fit().transform(new RoundedTransformationBuilder().cornerRadiusDp(32).oval(false).build()).into(viewHolder.userPicture);
    }

    /**
     * Sets text color, icon tint, button background and the divider-like view together so that a
     * recycled card never mixes liked and neutral styling.
     */
    private void applyLikeStyle(OffersInHighViewHolder holder, boolean isLiked) {
        if (isLiked) {
            holder.likesText.setTextColor(ContextUtil.getColor(holder.getActivity(), R.color.keep_white));
            holder.likeIcon.setColorFilter(ContextUtil.getColor(holder.getActivity(), R.color.keep_white));
            holder.likeButton.setBackground(ContextUtil.getDrawable(holder.getActivity(), R.drawable.green_button_like));
            holder.veryLightView.setBackgroundColor(ContextUtil.getColor(holder.getActivity(), R.color.very_light_pink_pressed));
        } else {
            holder.likesText.setTextColor(ContextUtil.getColor(holder.getActivity(), R.color.brownish_grey));
            holder.likeIcon.setColorFilter(ContextUtil.getColor(holder.getActivity(), R.color.brownish_grey));
            holder.likeButton.setBackground(ContextUtil.getDrawable(holder.getActivity(), R.drawable.card_rounded_3));
            holder.veryLightView.setBackgroundColor(ContextUtil.getColor(holder.getActivity(), R.color.shape_stroke_image_offer));
        }
    }

    /**
     * Always logs two events: the custom or regular go-store event chosen by isCustomTimeline,
     * then the fixed best-offers store event. Unlike the card click, the CustomRestAdapter state
     * is not checked here.
     */
    private void onGoStoreClick(final OffersInHighViewHolder viewHolder, final OfferObject offer, final View view) {
        GoToStoreAction.getInstance(getActivity()).setExecuted(true);
        ExecuteAnimationRules.getInstance().execute(GoToStoreAction.getInstance(getActivity()));
        FirebaseUtil firebaseUtil = new FirebaseUtil(viewHolder.getActivity());
        if (TimelineBusiness.isCustomTimeline()) {
            firebaseUtil.logEvent("custom_timeline__go_store");
        } else {
            firebaseUtil.logEvent("timeline__go_store");
        }

        firebaseUtil.logEvent("timeline__store_melhores_ofertas");

        // The offer's confirmed flag and the trending-tab label travel with the event to whoever
        // opens the store.
        EventBusUtil.getInstance().post(new GoStoreEvent(offer, offer.isConfirmed(), activity.getApplicationContext().getString(R.string.tab_trending_event)));
    }

    /**
     * Used by the bind and click code to reach resources and build FirebaseUtil instances.
     */
    public Activity getActivity() {
        return activity;
    }

}
