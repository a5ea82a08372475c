/*
 * Binds one offer card in a recycler list. bindView copies an OfferObject's texts into cached
 * views, rebuilds the tag chips, picks the status strip and highlight banner, styles the like
 * button, attaches click handlers and starts two Picasso image loads. The constructor looks up
 * every child view once, so repeated binds only set values. Likes go to the supplied item
 * listener; card, share-menu and go-to-store taps post events on the shared event bus. Recycled
 * views keep old state, so each bind resets visibility, strike-through and chip children that a
 * previous offer may have changed.
 */
package br.com.velvilor.app.ui.offer.custombrands;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import br.com.velvilor.app.events.ShareOfferBottomSheetCustomBrandEvent;
import br.com.velvilor.app.listeners.IOnItemClickListener;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.categoryfilter.CategoryDTO;
import br.com.velvilor.app.models.search.OfferTagDTO;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CustomBrandViewHolder extends RecyclerView.ViewHolder {

    private final ImageView offerPicture, userPicture, likeIcon, moreOptionsIcon;
    private final ProgressBar imageLoader;
    private final TextView userName, gotoStore, postTime, likes, comments, offerSite, highlightText, price, oldPrice, offerTitle;
    private final LinearLayout likeButton, offerContainer, flowLayout, highlightLayout;
    private final View statusColorView, veryLightView;
    private final CardView card;
    private final Activity activity;
    private final ConstraintLayout headerTitleContainer;
    private final IOnItemClickListener<OfferObject> onItemClickListener;
    private final LinearLayout topOfferContainer;

    /**
     * The activity supplies colors, drawables, strings and themed contexts for the tag chips. The
     * listener may be null, since the like handler checks it before calling.
     */
    public CustomBrandViewHolder(@NonNull android.view.View itemView,
                                 Activity activity,
                                 IOnItemClickListener<OfferObject> onItemClickListener) {
        super(itemView);

        this.activity = activity;
        this.onItemClickListener = onItemClickListener;
        this.headerTitleContainer = itemView.findViewById(R.id.view_header_title);
        this.card = itemView.findViewById(R.id.card);
        this.offerContainer = itemView.findViewById(R.id.ll_container_view_offer);
        this.offerTitle = itemView.findViewById(R.id.offerTitle);
        this.offerPicture = itemView.findViewById(R.id.offerPicture);
        this.flowLayout = itemView.findViewById(R.id.flowLayout);
        this.offerSite = itemView.findViewById(R.id.offerSite);
        this.oldPrice = itemView.findViewById(R.id.oldPrice);
        this.price = itemView.findViewById(R.id.price);
        this.userPicture = itemView.findViewById(R.id.userPicture);
        this.userName = itemView.findViewById(R.id.userName);
        this.postTime = itemView.findViewById(R.id.postTime);
        this.comments = itemView.findViewById(R.id.comments);
        this.likes = itemView.findViewById(R.id.likes);
        this.likeIcon = itemView.findViewById(R.id.likeIcon);
        this.likeButton = itemView.findViewById(R.id.likeButton);
        this.gotoStore = itemView.findViewById(R.id.gotoStore);
        this.highlightLayout = itemView.findViewById(R.id.highlightLayout);
        this.highlightText = itemView.findViewById(R.id.highlightText);
        this.imageLoader = itemView.findViewById(R.id.imageLoader);
        this.statusColorView = itemView.findViewById(R.id.viewStatusColor);
        this.veryLightView = itemView.findViewById(R.id.view_very_light);
        this.moreOptionsIcon = itemView.findViewById(R.id.iv_more_options);
        this.topOfferContainer = itemView.findViewById(R.id.container_top_offer_test_b);
    }

    /**
     * Both branches set all four properties (text color, icon tint, button background and the
     * light view's color), so a recycled holder never keeps the previous offer's like style. Liked
     * means white on the green button; not liked means brownish grey on the rounded card
     * background.
     */
    private void applyLikeStyle(CustomBrandViewHolder holder, boolean isLike) {
        if (isLike) {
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
     * Most views are reached through the holder argument, but headerTitleContainer and activity
     * come from this instance, so both refer to the same card only when the holder passed in is
     * this object.
     */
    public void bindView(CustomBrandViewHolder holder, OfferObject offerObject, int position) {
        headerTitleContainer.setVisibility(View.GONE);
        holder.offerPicture.setVisibility(View.VISIBLE);

        holder.comments.setText(offerObject.getOfferComments());
        holder.offerSite.setText(offerObject.getOfferFrom());
        holder.likes.setText(offerObject.getOfferLikes());
        holder.oldPrice.setText(offerObject.getFooterText());
        holder.price.setText(offerObject.getInfoText());
        // The display text goes through removeBracketTokens, while the stored title may later get
        // bracketed tag names prepended further down. The share event sends that stored form.
        holder.offerTitle.setText(FormatterUtil.removeBracketTokens(offerObject.getOfferTitle()));

        //formatação da data para aparecer em mensagens do tipo 'há 2 dias'
        holder.postTime.setText(FormatterUtil.getTimeAgo(offerObject.getOfferPublished()));

        holder.userName.setText(offerObject.getUserName());

        // Only NORMAL clears the strike-through; any other value, null included, strikes the old
        // price. Both branches are needed because a recycled TextView keeps its paint flags.
        if (offerObject.getOldPriceFlags() == OldPriceFlagsEnum.NORMAL) {
            holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // tagsNames collects lower-cased names already rendered, so duplicates are detected
        // regardless of case. The previous offer's chips are removed before new ones are added.
        ArrayList<String> tagsNames = new ArrayList<>();
        holder.flowLayout.removeAllViews();

        List<String> offerTags = new ArrayList<>();

        // Tag names come from the offer's tag DTOs when that list is non-empty; otherwise they
        // come from tokens extracted from the title. The result overwrites the offer's keywords on
        // every bind and is then iterated from there.
        if (offerObject.getOfferTags() != null && offerObject.getOfferTags().isEmpty() == false) {
            for (OfferTagDTO tag : offerObject.getOfferTags()) {
                offerTags.add(tag.getName());
            }
        } else {
            offerTags = new ArrayList<String>(FormatterUtil.extractBracketTokens(offerObject.getOfferTitle()));
        }

        offerObject.setKeywords(offerTags);

        String tagText;
        // Example: keywords ["Frete Grátis", "frete grátis", "Cartão Visa"] give two chips. The
        // second entry lower-cases to a name already collected and is skipped. Lower-casing uses
        // the default locale.
        for (Iterator<String> iterator = offerObject.getKeywords().iterator(); iterator.hasNext(); ) {
            tagText = iterator.next();
            // Skip tags already shown, ignoring case
            if (tagsNames.contains(tagText.toLowerCase())) {
                continue;
            }

            tagsNames.add(tagText.toLowerCase());
            // Each chip is a single-line TextView, ellipsized at the end, wrapped in a padded
            // LinearLayout. Both are built from themed contexts, so their styles come from the
            // themes rather than from code.
            LinearLayout holderView = new LinearLayout(new ContextThemeWrapper(holder.getActivity(), R.style.LayoutPadding2), null, 0);
            TextView textView = new TextView(new androidx.appcompat.view.ContextThemeWrapper(holder.getActivity(), R.style.TagOffer), null, 0);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // The word "Cartão" is replaced with a space, and a credit-card icon is drawn on the
            // left instead. For example, "Cartão Visa" is shown as "  Visa" with the icon.
            textView.setText(tagText.replace("Cartão", " "));
            if (tagText.contains("Cartão")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_credit_card_small, 0, 0, 0);
            }

            holderView.addView(textView);
            holder.flowLayout.addView(holderView);
        }
        OfferStatusEnum offerStatusEnum;
        // There are three outcomes. A plain offer with status TOP_OFFER shows the top-offer
        // container and removes the banner. Any other plain offer hides the banner with INVISIBLE,
        // which keeps its space. A special or highlighted offer gets the cerulean strip and the
        // visible banner instead.
        if (!offerObject.getSpecial() && !offerObject.isHighlight()) {

            offerStatusEnum = OfferStatusEnum.getById(offerObject.getOfferStatusName());

            if (offerStatusEnum == OfferStatusEnum.TOP_OFFER) {
                holder.statusColorView.setBackgroundColor(this.activity.getResources().getColor(R.color.boring_green));
                holder.highlightLayout.setVisibility(View.GONE);
                holder.topOfferContainer.setVisibility(View.VISIBLE);
            } else {
                holder.statusColorView.setBackgroundColor(this.activity.getResources().getColor(R.color.boring_green));
                holder.highlightLayout.setVisibility(View.INVISIBLE);
                holder.topOfferContainer.setVisibility(View.GONE);
            }

        } else {

            /* Set view test topOfferContainer to GONE. */
            holder.topOfferContainer.setVisibility(View.GONE);

            holder.statusColorView.setBackgroundColor(this.activity.getResources().getColor(R.color.cerulean));
            holder.highlightLayout.setVisibility(View.VISIBLE);

            Drawable backgroundDrawable = ContextUtil.getDrawable(this.activity, R.drawable.highlight_background);
            holder.highlightLayout.setBackground(backgroundDrawable);

            holder.highlightText.setText(this.activity.getString(R.string.offer_highlight));
        }
        // The button is styled as liked only when myVote is exactly "1"; null or any other string
        // counts as not liked.
        applyLikeStyle(holder, offerObject.getMyVote() != null && offerObject.getMyVote().equals("1"));

        // A visitor (Hawk flag "auth_visitor" true, default false) triggers an AuthErrorEvent
        // instead of a like. Otherwise the offer's priority is set to the adapter position at
        // click time, which RecyclerView reports as NO_POSITION (-1) while the item is being
        // removed.
        holder.likeButton.setOnClickListener((view) -> {
            if (HawkUtil.get("auth_visitor", Boolean.valueOf(false))) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            } else {
                offerObject.setPriority(holder.getAdapterPosition());
                if (holder.onItemClickListener != null)
                    holder.onItemClickListener.onClick(offerObject);
            }
        });

        // The title is prefixed with the concatenated bracketed tag names unless it already starts
        // with that prefix plus a space, so binding the same object again does not add a second
        // prefix. Example: tags A and B turn "Title" into "[A][B] Title".
        if (offerObject.getOfferTags() != null && offerObject.getOfferTags().size() > 0) {
            tagText = "";

            for (OfferTagDTO tag : offerObject.getOfferTags()) {
                tagText = tagText + "[" + tag.getName() + "]";
            }
            if (!StringUtils.startsWith(offerObject.getOfferTitle(), tagText + " ")) {
                offerObject.setOfferTitle(tagText + " " + offerObject.getOfferTitle());
            }
        }


        // The share event is built from the offer's current fields at click time. The store name
        // falls back to offerFrom when storeName is null or empty. The event is wrapped with a
        // fresh CategoryDTO and the flag true.
        holder.moreOptionsIcon.setOnClickListener((view) -> {
            ShareActionEvent event = new ShareActionEvent();
            event.setOfferId(offerObject.getOfferIdValue());
            event.setCategoryName(offerObject.getCategoryName());
            event.setSubcategoryName(offerObject.getSubcategoryName());
            event.setStoreName(StringUtils.isEmpty(offerObject.getStoreName()) ? offerObject.getOfferFrom() : offerObject.getStoreName());
            event.setOfferTitle(offerObject.getOfferTitle());
            event.setHidden(offerObject.isHidden());
            event.setOfferPrice(offerObject.getOfferPrice());
            event.setOfferOldPrice(offerObject.getOfferOldPrice());
            EventBusUtil.getInstance().post(new ShareOfferBottomSheetCustomBrandEvent(new CategoryDTO(), event, true));
        });

        // The BadgeTopOffer instance for this offer id is set active only when the status maps to
        // TOP_OFFER. This happens before OfferClickedEvent is posted.
        holder.card.setOnClickListener((view) -> {

            BadgeTopOffer badgeTopOffer = BadgeTopOffer.getInstance(offerObject.getOfferIdValue());

            badgeTopOffer.setActive(OfferStatusEnum.getById(offerObject.getOfferStatusName()) == OfferStatusEnum.TOP_OFFER);
            EventBusUtil.getInstance().post(new OfferClickedEvent(offerObject));
        });

        holder.gotoStore.setOnClickListener((view) -> {
            EventBusUtil.getInstance().post(new GoStoreEvent(offerObject, offerObject.isConfirmed()));
        });


        // The spinner is shown before loading, and both callbacks hide it, so it disappears
        // whether the photo loads or fails. The image is fitted to the view bounds with 8dp
        // rounded corners.
        holder.imageLoader.setVisibility(View.VISIBLE);
        Picasso.get().load(offerObject.getOfferPhoto())
                .fit()
                .transform(new RoundedTransformationBuilder()
                        .cornerRadiusDp(8)
                        .oval(false)
                        .build())
                .into(holder.offerPicture, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.imageLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception result) {
                        holder.imageLoader.setVisibility(View.GONE);
                    }
                });

        // The avatar URL is first normalized by fixImageUrl, then given the USER_AVATAR size as an
        // extra path segment. It loads with 32dp corners and no callback, so no spinner is
        // involved.
        String userPhoto = FormatterUtil.fixImageUrl(offerObject.getUserPhoto());
        userPhoto = FormatterUtil.insertPathSegment(userPhoto, SizeImageEnum.USER_AVATAR.getSize());

        Picasso.get().load(userPhoto)
                .fit()
                .transform(new RoundedTransformationBuilder()
                        .cornerRadiusDp(32)
                        .oval(false)
                        .build())
                .into(holder.userPicture);
    }

    /**
     * Used by applyLikeStyle and chip creation to reach the activity through the holder.
     */
    public Activity getActivity() {
        return activity;
    }
}
