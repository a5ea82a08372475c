/*
 * Binds one offer to a card in the prime day offers list. The constructor looks up each child view
 * once, and bindView fills those views from an OfferObject, rebuilds the tag chips, picks the
 * status styling and installs the click handlers. The share, card and go-to-store clicks log an
 * analytics event and post an event on the EventBusUtil bus. The like click posts an auth error
 * for visitors and otherwise calls the item click listener given to the constructor. bindView sets
 * visibility, colors and strike-through on each branch, so state left by an earlier offer does not
 * carry over to a reused holder. It also writes back into the offer: its keywords, a tag prefix on
 * its title, and its priority when liked.
 */
package br.com.velvilor.app.ui.offer.primeday;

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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Holder for one offer card, built by the list adapter with the hosting activity and the listener
 * that handles like clicks.
 */
public class PrimeDayViewHolder extends RecyclerView.ViewHolder {

    /**
     * Used for colors, drawables, strings, themed contexts for the tag chips, and analytics calls.
     */
    private final Activity activity;
    /**
     * May be null; the like handler checks it before calling it.
     */
    private final IOnItemClickListener<OfferObject> itemClickListener;
    private final CardView card;
    private final LinearLayout container;
    private final ImageView picture;
    private final TextView title;
    private final TextView price;
    private final TextView site;
    private final ImageView userPicture;
    private final TextView userName;
    private final TextView postTime;
    private final TextView comments;
    private final TextView likes;
    private final ImageView likeIcon;
    private final LinearLayout likeButton;
    private final TextView gotoStore;
    /**
     * Holds one chip per distinct tag and is emptied at the start of each bind.
     */
    private final LinearLayout flowLayout;
    private final LinearLayout highlightLayout;
    private final TextView highlightText;
    private final TextView oldPrice;
    private final ProgressBar imageLoader;
    private final View statusColor;
    private final AppCompatImageButton shareButton;
    /**
     * bindView always sets this to GONE, so it never shows in this list.
     */
    private final ConstraintLayout headerTitle;
    private final View veryLightView;
    private final ImageView moreOptions;
    /**
     * Shown only for offers whose status is TOP_OFFER and that are neither special nor
     * highlighted.
     */
    private final LinearLayout topOfferContainer;

    /**
     * Each lookup runs once per holder, so bindView can restyle the same views every time it is
     * recycled.
     */
    public PrimeDayViewHolder(@NonNull View view, Activity activity, IOnItemClickListener<OfferObject> itemClickListener) {
        super(view);

        this.activity = activity;
        this.itemClickListener = itemClickListener;

        this.shareButton = view.findViewById(R.id.image_btn_share);
        this.headerTitle = view.findViewById(R.id.view_header_title);
        this.card = view.findViewById(R.id.card);
        this.container = view.findViewById(R.id.ll_container_view_offer);
        this.title = view.findViewById(R.id.offerTitle);
        this.picture = view.findViewById(R.id.offerPicture);
        this.flowLayout = view.findViewById(R.id.flowLayout);
        this.site = view.findViewById(R.id.offerSite);
        this.oldPrice = view.findViewById(R.id.oldPrice);
        this.price = view.findViewById(R.id.price);
        this.userPicture = view.findViewById(R.id.userPicture);
        this.userName = view.findViewById(R.id.userName);
        this.postTime = view.findViewById(R.id.postTime);
        this.comments = view.findViewById(R.id.comments);
        this.likes = view.findViewById(R.id.likes);
        this.likeIcon = view.findViewById(R.id.likeIcon);
        this.likeButton = view.findViewById(R.id.likeButton);
        this.gotoStore = view.findViewById(R.id.gotoStore);
        this.highlightLayout = view.findViewById(R.id.highlightLayout);
        this.highlightText = view.findViewById(R.id.highlightText);
        this.imageLoader = view.findViewById(R.id.imageLoader);
        this.statusColor = view.findViewById(R.id.viewStatusColor);
        this.veryLightView = view.findViewById(R.id.view_very_light);
        this.moreOptions = view.findViewById(R.id.iv_more_options);
        this.topOfferContainer = view.findViewById(R.id.container_top_offer_test_b);
    }

    /**
     * Switches the like counter, icon, button background and the thin view under it between the
     * liked style (white on a green button) and the neutral grey style. Both branches set all four
     * views, so a recycled card never mixes the two styles.
     */
    private void styleLikeButton(PrimeDayViewHolder holder, boolean liked) {
        if (liked) {
            holder.likes.setTextColor(ContextUtil.getColor(holder.getActivity(), R.color.keep_white));
            holder.likeIcon.setColorFilter(ContextUtil.getColor(holder.getActivity(), R.color.keep_white));
            holder.likeButton.setBackground(ContextUtil.getDrawable(holder.getActivity(), R.drawable.green_button_like));
            holder.veryLightView.setBackgroundColor(ContextUtil.getColor(holder.getActivity(), R.color.very_light_pink_pressed));
        } else {
            holder.likes.setTextColor(ContextUtil.getColor(holder.getActivity(), R.color.brownish_grey));
            holder.likeIcon.setColorFilter(ContextUtil.getColor(holder.getActivity(), R.color.brownish_grey));
            holder.likeButton.setBackground(ContextUtil.getDrawable(holder.getActivity(), R.drawable.card_rounded_3));
            holder.veryLightView.setBackgroundColor(ContextUtil.getColor(holder.getActivity(), R.color.shape_stroke_image_offer));
        }
    }

    /**
     * Marks the shared GoToStoreAction as triggered before passing it to the animation rules, then
     * logs the click and posts a GoStoreEvent carrying the offer and its confirmed flag for the
     * subscriber that opens the store.
     */
    private void goToStore(PrimeDayViewHolder holder, OfferObject offer, View v) {

        GoToStoreAction.getInstance(getActivity()).setTriggered(true);
        ExecuteAnimationRules.getInstance().execute(GoToStoreAction.getInstance(getActivity()));

        new FirebaseUtil(holder.getActivity()).logEvent("prime_day_offers__go_store");
        EventBusUtil.getInstance().post(new GoStoreEvent(offer, offer.isConfirmed()));
    }

    /**
     * Fills the card for one offer and installs its click handlers. The handlers capture this
     * offer, so each rebind replaces them and a recycled card never acts on the previous offer.
     */
    public void bindView(PrimeDayViewHolder holder, OfferObject offer, int index) {

        headerTitle.setVisibility(View.GONE);
        holder.picture.setVisibility(View.VISIBLE);
        holder.comments.setText(offer.getOfferComments());
        holder.site.setText(offer.getOfferFrom());
        holder.likes.setText(offer.getOfferLikes());
        holder.oldPrice.setText(offer.getFooterText());
        holder.price.setText(offer.getInfoText());
        holder.title.setText(FormatterUtil.removeBracketTokens(offer.getOfferTitle()));
        holder.postTime.setText(FormatterUtil.getTimeAgo(offer.getOfferPublished()));
        holder.userName.setText(offer.getUserName());

        // The strike-through flag is cleared or set explicitly, not just set, because the TextView
        // keeps its paint flags when the holder is reused. A NORMAL flag shows the footer text
        // plain, and any other value crosses it out.
        if (offer.getOldPriceFlags() == OldPriceFlagsEnum.NORMAL) {
            holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
        } else {
            holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // mTagsList keeps the lowercased tags already turned into chips, and mTagsText is the raw
        // list to show.
        List<String> mTagsList = new ArrayList<>();
        List<String> mTagsText = new ArrayList<>();
        // Clears the chips from the previous bind; without this, tags would pile up each time the
        // holder is recycled.
        holder.flowLayout.removeAllViews();

        // Tags from the offer's tag list take precedence. Only when that list is null or empty are
        // bracket tokens pulled from the title instead.
        if (offer.getOfferTags() != null && !offer.getOfferTags().isEmpty()) {
            for (OfferTagDTO tagDTO : offer.getOfferTags()) {
                mTagsText.add(tagDTO.getName());
            }
        } else {
            mTagsText = new ArrayList<>(FormatterUtil.extractBracketTokens(offer.getOfferTitle()));
        }

        // Stores the chosen tags on the offer as its keywords, and the loop reads them back from
        // there.
        offer.setKeywords(mTagsText);
        for (String tag : offer.getKeywords()) {
            // Tags already shown (case-insensitive) are skipped
            if (!mTagsList.contains(tag.toLowerCase())) {
                mTagsList.add(tag.toLowerCase());

                // Each chip is a TextView wrapped in its own LinearLayout, styled through themed
                // contexts because neither view is inflated from XML. The text stays on one line
                // and ends with an ellipsis when it is too long.
                LinearLayout linearLayout = new LinearLayout(new ContextThemeWrapper(holder.getActivity(), R.style.LayoutPadding2), null, 0);
                final TextView textView = new TextView(new androidx.appcompat.view.ContextThemeWrapper(holder.getActivity(), R.style.TagOffer), null, 0);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                // A tag that contains "Cartão" has that word replaced by a space and gets a small
                // credit card icon on its left.
                textView.setText(tag.replace("Cartão", " "));

                if (tag.contains("Cartão")) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_credit_card_small, 0, 0, 0);
                }

                linearLayout.addView(textView);
                holder.flowLayout.addView(linearLayout);
            }
        }

        // Special or highlighted offers get the cerulean bar and the highlight banner. Other
        // offers get the green bar, plus the top offer badge when their status is TOP_OFFER.
        if (!offer.getSpecial() && !offer.isHighlight()) {
            OfferStatusEnum offerStatus = OfferStatusEnum.getById(offer.getOfferStatus());
            if (offerStatus == OfferStatusEnum.TOP_OFFER) {
                holder.statusColor.setBackgroundColor(activity.getResources().getColor(R.color.boring_green));
                holder.highlightLayout.setVisibility(View.GONE);
                holder.topOfferContainer.setVisibility(View.VISIBLE);
            } else {
                holder.statusColor.setBackgroundColor(activity.getResources().getColor(R.color.boring_green));
                // INVISIBLE rather than GONE keeps the banner's space, so ordinary cards line up,
                // while top offers collapse it with GONE to make room for the badge.
                holder.highlightLayout.setVisibility(View.INVISIBLE);
                holder.topOfferContainer.setVisibility(View.GONE);
            }

        } else {
            holder.topOfferContainer.setVisibility(View.GONE);
            holder.statusColor.setBackgroundColor(activity.getResources().getColor(R.color.cerulean));
            holder.highlightLayout.setVisibility(View.VISIBLE);

            Drawable highlightBackground = ContextUtil.getDrawable(activity, R.drawable.highlight_background);

            holder.highlightLayout.setBackground(highlightBackground);
            holder.highlightText.setText(activity.getString(R.string.offer_highlight));
        }

        // The offer counts as liked only when its vote string is exactly "1". A null vote or any
        // other value gets the neutral style.
        styleLikeButton(holder, offer.getMyVote() != null && offer.getMyVote().equals("1"));
        holder.likeButton.setOnClickListener(view -> {
            // Reads the stored visitor flag at click time (default false), so a login made after
            // binding is respected. Visitors get an AuthErrorEvent with an empty message instead
            // of a like.
            boolean visitor = HawkUtil.get("auth_visitor", false);
            if (visitor) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            } else {
                // Stamps the offer with its current adapter position before handing it to the
                // listener, so the receiver can locate the row to update.
                offer.setPriority(holder.getAdapterPosition());
                if (holder.itemClickListener != null) {
                    holder.itemClickListener.onClick(offer);
                }
            }
        });

        // Prefixes the title with each tag in brackets followed by a space; tags "A" and "B" turn
        // "Phone" into "[A][B] Phone". The startsWith check stops a rebind from adding the prefix
        // again. The card text was set earlier in this method, so the prefix only reaches readers
        // of the offer, such as the share event.
        if (offer.getOfferTags() != null && offer.getOfferTags().size() > 0) {
            String temp = "";
            for (OfferTagDTO tagDto : offer.getOfferTags()) {
                temp += "[" + tagDto.getName() + "]";
            }

            if (!StringUtils.startsWith(offer.getOfferTitle(), temp + " ")) {
                offer.setOfferTitle(temp + " " + offer.getOfferTitle());
            }
        }

        holder.shareButton.setOnClickListener(view -> {
            ShareActionEvent shareActionEvent = new ShareActionEvent();
            shareActionEvent.setOfferId(offer.getOfferIdValue());
            shareActionEvent.setCategoryName(offer.getCategoryName());
            shareActionEvent.setSubcategoryName(offer.getSubcategoryName());
            // Falls back to the offer's source text when the store name is null or empty.
            shareActionEvent.setStoreName(StringUtils.isEmpty(offer.getStoreName()) ? offer.getOfferFrom() : offer.getStoreName());
            shareActionEvent.setOfferTitle(offer.getOfferTitle());
            shareActionEvent.setHidden(offer.isHidden());
            shareActionEvent.setOfferPrice(offer.getOfferPrice());
            shareActionEvent.setOfferOldPrice(offer.getOfferOldPrice());

            FirebaseUtil.getInstance(holder.getActivity()).logEvent("prime_day_offers__offer_share");
            EventBusUtil.getInstance().post(shareActionEvent);
        });

        holder.card.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            // The detail click is logged with an empty bundle before anything else runs.
            new FirebaseUtil(getActivity()).logEvent("prime_day_offers__offer_detail", bundle);

            // Records, under this offer's id, whether the top offer badge applies, then posts the
            // click event for the subscriber that opens the detail screen.
            BadgeTopOffer.getInstance(offer.getOfferIdValue()).setActive(OfferStatusEnum.getById(offer.getOfferStatus()) == OfferStatusEnum.TOP_OFFER);

            EventBusUtil.getInstance().post(new OfferClickedEvent(offer));
        });

        holder.gotoStore.setOnClickListener(view -> goToStore(holder, offer, view));

        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(8f)
                .oval(false)
                .build();

        // The spinner is shown before loading starts and hidden in both callbacks, so it also
        // disappears when the photo fails to load.
        holder.imageLoader.setVisibility(View.VISIBLE);
        Picasso.get()
                .load(offer.getOfferPhoto())
                .fit()
                .transform(transformation)
                .into(holder.picture, new Callback() {
                    @Override
                    public void onError(Exception e) {
                        holder.imageLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        holder.imageLoader.setVisibility(View.GONE);
                    }
                });

        // The avatar uses a larger corner radius (32dp instead of 8dp) and no load callback, so no
        // spinner is involved.
        Transformation transformation1 = new RoundedTransformationBuilder()
                .cornerRadiusDp(32f)
                .oval(false)
                .build();

        // Normalizes the user photo URL first and then inserts the avatar size segment into its
        // path.
        String cdnImageUrl = FormatterUtil.insertPathSegment(FormatterUtil.fixImageUrl(offer.getUserPhoto()), SizeImageEnum.USER_AVATAR.getSize());
        Picasso.get()
                .load(cdnImageUrl)
                .fit()
                .transform(transformation1)
                .into(holder.userPicture);
    }

    /**
     * Lets the click handlers and styling code reach the activity through the holder they were
     * given.
     */
    public Activity getActivity() {
        return activity;
    }
}
