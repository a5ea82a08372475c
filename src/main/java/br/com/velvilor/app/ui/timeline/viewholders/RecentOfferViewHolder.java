/*
 * Binds one recent-offer timeline card: bindView fills text, tag chips, status styling, like state
 * and two Picasso images from an OfferObject, and installs the hidden-offers, like, options, card
 * and go-to-store click listeners. Each listener first marks its rules_anim_scroll action as
 * executed and runs it through ExecuteAnimationRules. It then posts an event through EventBusUtil,
 * calls the item click listener or starts CustomizeTimelineActivity. Each styling branch sets
 * visibility, colours and paint flags on both sides, because the same views are reused for other
 * offers. bindView also writes back into the OfferObject: it stores the keywords and puts a
 * bracketed tag prefix on the title.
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
import br.com.velvilor.app.enums.OfferStatusEnum;
import br.com.velvilor.app.enums.OldPriceFlagsEnum;
import br.com.velvilor.app.enums.SizeImageEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.GoStoreEvent;
import br.com.velvilor.app.events.OfferClickedEvent;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.events.ShareOfferBottomSheetRecentEvent;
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
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps the Activity used for resources, analytics and navigation, plus the listener that receives
 * like clicks.
 */
public class RecentOfferViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout hiddenOffersContainer;

    private final Activity activity;

    private final TextView likesText;

    private final ImageView likeIcon;

    private final LinearLayout likeButton;

    private final AppCompatTextView totalHiddenOffersText;

    private final AppCompatTextView latestOffersText;

    private final LinearLayout headerTitleView;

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

    private final TextView gotoStoreButton;

    private final LinearLayout highlightLayout;

    private final TextView highlightText;

    private final ProgressBar imageLoader;

    private final View statusColorView;

    private final View veryLightView;

    private final ImageView moreOptionsIcon;

    private final LinearLayout topOfferContainer;

    /**
     * May be null; the like click checks it before calling onClick.
     */
    private final IOnItemClickListener<OfferObject> itemClickListener;

    private final LinearLayout birthdayLayout;

    private final CardView birthdayCard;

    private final AppCompatButton birthdayButton;

    /**
     * Each view is looked up once here. Of these fields, bindView null-checks only
     * headerTitleView.
     */
    public RecentOfferViewHolder(@NonNull View v, Activity activity, IOnItemClickListener<OfferObject> onClickItem) {
        super(v);
        this.itemClickListener = onClickItem;
        this.hiddenOffersContainer = v.findViewById(R.id.container_hidden_offers);
        this.activity = activity;
        this.likesText = v.findViewById(R.id.likes);
        this.likeIcon = v.findViewById(R.id.likeIcon);
        this.likeButton = v.findViewById(R.id.likeButton);
        this.totalHiddenOffersText = v.findViewById(R.id.tv_total_hidden_offers);
        this.latestOffersText = v.findViewById(R.id.tv_latest_offers);
        this.headerTitleView = v.findViewById(R.id.view_header_title);
        this.card = v.findViewById(R.id.card);
        this.offerTitle = v.findViewById(R.id.offerTitle);
        this.offerPicture = v.findViewById(R.id.offerPicture);
        this.flowLayout = v.findViewById(R.id.flowLayout);
        this.offerSite = v.findViewById(R.id.offerSite);
        this.oldPrice = v.findViewById(R.id.oldPrice);
        this.price = v.findViewById(R.id.price);
        this.userPicture = v.findViewById(R.id.userPicture);
        this.userName = v.findViewById(R.id.userName);
        this.postTime = v.findViewById(R.id.postTime);
        this.comments = v.findViewById(R.id.comments);
        this.gotoStoreButton = v.findViewById(R.id.gotoStore);
        this.highlightLayout = v.findViewById(R.id.highlightLayout);
        this.highlightText = v.findViewById(R.id.highlightText);
        this.imageLoader = v.findViewById(R.id.imageLoader);
        this.statusColorView = v.findViewById(R.id.viewStatusColor);
        this.veryLightView = v.findViewById(R.id.view_very_light);
        this.moreOptionsIcon = v.findViewById(R.id.iv_more_options);
        this.topOfferContainer = v.findViewById(R.id.container_top_offer_test_b);
        this.birthdayLayout = v.findViewById(R.id.linearLayoutBirthday);
        this.birthdayCard = v.findViewById(R.id.cardBirthday);
        this.birthdayButton = v.findViewById(R.id.btBirthday);
    }

    /**
     * Views are read from the holder argument, while resources, analytics and navigation go
     * through this.activity. The card at adapter position 0 also acts as the list header.
     */
    public void bindView(RecentOfferViewHolder holder, OfferObject offerObject, int hiddenOffersTotal, boolean hasDeprecationDevice) {

        // Hidden at every other position so a card that was once first does not keep the header.
        if (holder.headerTitleView != null) {
            holder.headerTitleView.setVisibility(holder.getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
        }

        // At position 0 the header shows the tab label and hiddenOffersTotal as plain text, for
        // example 3 becomes "3". The birthday layout is hidden here.
        if (holder.getAdapterPosition() == 0) {
            holder.latestOffersText.setText(getActivity().getApplicationContext().getString(R.string.tab_text_1));
            holder.totalHiddenOffersText.setText(String.valueOf(hiddenOffersTotal));
            birthdayLayout.setVisibility(View.GONE);
        }

        holder.offerPicture.setVisibility(View.VISIBLE);

        // A visitor, meaning the stored auth_visitor flag is true, gets an AuthErrorEvent instead
        // of the customize screen. The animation action runs in both cases, and the analytics
        // event records the recent tab as origin_screen.
        holder.hiddenOffersContainer.setOnClickListener(v -> {

            HiddenOfferAction.getInstance().setExecuted(true);
            ExecuteAnimationRules.getInstance().execute(HiddenOfferAction.getInstance());

            if (HawkUtil.get("auth_visitor", false)) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            } else {
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.activity);
                Bundle bundle = new Bundle();
                bundle.putString("origin_screen", this.activity.getApplicationContext().getString(R.string.tab_recent_event));
                mFirebaseAnalytics.logEvent(this.activity.getApplicationContext().getString(R.string.event_timeline_hide_offers), bundle);
                Intent it = new Intent(this.activity, CustomizeTimelineActivity.class);
                this.activity.startActivity(it);
            }
        });

        holder.likesText.setText(offerObject.getOfferLikes());
        holder.comments.setText(offerObject.getOfferComments());
        holder.offerSite.setText(offerObject.getOfferFrom());
        holder.oldPrice.setText(offerObject.getFooterText());
        holder.price.setText(offerObject.getInfoText());
        // The displayed title goes through removeBracketTokens. The tag prefix added near the end
        // of bindView is therefore stored in the model but passes through this call on the next
        // bind.
        holder.offerTitle.setText(FormatterUtil.removeBracketTokens(offerObject.getOfferTitle()));
        holder.postTime.setText(FormatterUtil.getTimeAgo(offerObject.getOfferPublished()));
        holder.userName.setText(offerObject.getUserName());

        // NORMAL clears the strike-through and every other flag value sets it. Both branches are
        // needed because a reused TextView keeps its paint flags.
        if (offerObject.getOldPriceFlags() == OldPriceFlagsEnum.NORMAL) {
            holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // filters holds the lowercased tags already shown. The flow layout is emptied first so
        // chips from the previous offer do not remain.
        ArrayList<String> filters = new ArrayList<>();
        holder.flowLayout.removeAllViews();

        // Tags come from the offer tag DTOs when there are any, otherwise from bracket tokens in
        // the title. The result is stored as the keywords that drive the chips.
        List<String> tags = new ArrayList<>();
        if (offerObject.getOfferTags() != null && !offerObject.getOfferTags().isEmpty()) {
            for (OfferTagDTO dto : offerObject.getOfferTags()) {
                tags.add(dto.getName());
            }
        } else {
            tags = new ArrayList<>(FormatterUtil.extractBracketTokens(offerObject.getOfferTitle()));
        }
        offerObject.setKeywords(tags);

        // Example: keywords ["Frete", "frete", "Cartão"] give two chips, "Frete" as written and "
        // " with the credit card icon.
        for (String filter : offerObject.getKeywords()) {

            // Tags are compared case-insensitively; repeated ones are skipped
            if (filters.contains(filter.toLowerCase())) {
                continue;
            }

            filters.add(filter.toLowerCase());
            // Each chip is a single-line, end-ellipsized TextView in its own LinearLayout. The two
            // are themed through ContextThemeWrapper with the LayoutPadding2 and TagOffer styles.
            LinearLayout layout = new LinearLayout(new ContextThemeWrapper(holder.getActivity(), R.style.LayoutPadding2), null, 0);
            TextView textView = new TextView(new androidx.appcompat.view.ContextThemeWrapper(holder.getActivity(), R.style.TagOffer), null, 0);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // The word "Cartão" is replaced by a space in the chip text. The unmodified tag
            // decides whether the credit card icon is added.
            textView.setText(filter.replace("Cart\u00e3o", " "));

            if (filter.contains("Cart\u00e3o")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_credit_card_small, 0, 0, 0);
            }

            layout.addView(textView);
            holder.flowLayout.addView(layout);
        }

        // Special or highlight takes precedence over TOP_OFFER status. Only the plain case uses
        // INVISIBLE for the highlight, so it keeps its space, whereas the top-offer branch removes
        // it with GONE.
        if (offerObject.getSpecial() || offerObject.isHighlight()) {
            holder.topOfferContainer.setVisibility(View.GONE);
            holder.statusColorView.setBackgroundColor(this.activity.getResources().getColor(R.color.cerulean));
            holder.highlightLayout.setVisibility(View.VISIBLE);
            Drawable highlightBackground = ContextUtil.getDrawable(this.activity, R.drawable.highlight_background);
            holder.highlightLayout.setBackground(highlightBackground);
            holder.highlightText.setText(this.activity.getString(R.string.offer_highlight));
        } else if (OfferStatusEnum.getById(offerObject.getOfferStatusName()) == OfferStatusEnum.TOP_OFFER) {
            holder.statusColorView.setBackgroundColor(this.activity.getResources().getColor(R.color.boring_green));
            holder.highlightLayout.setVisibility(View.GONE);
            holder.topOfferContainer.setVisibility(View.VISIBLE);
        } else {
            holder.statusColorView.setBackgroundColor(this.activity.getResources().getColor(R.color.boring_green));
            holder.highlightLayout.setVisibility(View.INVISIBLE);
            holder.topOfferContainer.setVisibility(View.GONE);
        }

        // An offer counts as liked only when myVote is "1" or "2". null or any other value, e.g.
        // "0", renders as not liked.
        boolean liked = offerObject.getMyVote() != null && (offerObject.getMyVote().equals("1") || offerObject.getMyVote().equals("2"));
        applyLikeState(holder, liked);

        // For non-visitors, the adapter position is read at click time and stored as the offer's
        // priority before the listener is called.
        holder.likeButton.setOnClickListener(v -> {

            LikeDislikeAction.getInstance().setExecuted(true);
            ExecuteAnimationRules.getInstance().execute(LikeDislikeAction.getInstance());

            if (HawkUtil.get("auth_visitor", false)) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            } else {
                offerObject.setPriority(holder.getAdapterPosition());
                if (holder.itemClickListener != null) {
                    holder.itemClickListener.onClick(offerObject);
                }
            }
        });

        // The hide-offers analytics event is logged only when CustomRestAdapter reports not
        // enabled. The custom_timeline name is used when TimelineBusiness says the timeline is
        // custom.
        holder.moreOptionsIcon.setOnClickListener(v -> {

            KebabAction.getInstance().setExecuted(true);
            ExecuteAnimationRules.getInstance().execute(KebabAction.getInstance());

            FirebaseUtil firebase = new FirebaseUtil(holder.getActivity());

            if (!CustomRestAdapter.getInstance().isEnabled() && TimelineBusiness.isCustomTimeline()) {
                firebase.logEvent("custom_timeline__hide_offers_card");
            } else if (!CustomRestAdapter.getInstance().isEnabled()) {
                firebase.logEvent("timeline__hide_offers_card");
            }

            ShareActionEvent event = new ShareActionEvent();
            event.setOfferId(offerObject.getOfferIdValue());
            event.setCategoryName(offerObject.getCategoryName());
            event.setSubcategoryName(offerObject.getSubcategoryName());
            // StringUtils.isEmpty covers null and "", so either falls back to the offer's source
            // text.
            event.setStoreName(StringUtils.isEmpty(offerObject.getStoreName()) ? offerObject.getOfferFrom() : offerObject.getStoreName());
            event.setOfferTitle(offerObject.getOfferTitle());
            event.setHidden(offerObject.isHidden());
            event.setOfferPrice(offerObject.getOfferPrice());
            event.setOfferOldPrice(offerObject.getOfferOldPrice());

            CategoryDTO dto = OfferAdapterBusiness.toCategory(offerObject);
            EventBusUtil.getInstance().post(new ShareOfferBottomSheetRecentEvent(dto, event));
        });

        // Logging follows the same CustomRestAdapter and custom-timeline rule as the options menu.
        holder.card.setOnClickListener(v -> {

            ViewOfferDetailAction.getInstance().setExecuted(true);
            ExecuteAnimationRules.getInstance().execute(ViewOfferDetailAction.getInstance());

            FirebaseUtil firebase = new FirebaseUtil(this.activity);

            // Like the options menu, a detail click logs nothing while tracking is disabled.
            if (!CustomRestAdapter.getInstance().isEnabled() && TimelineBusiness.isCustomTimeline()) {
                firebase.logEvent("custom_timeline__offer_detail", new Bundle());
            } else if (!CustomRestAdapter.getInstance().isEnabled()) {
                firebase.logEvent("timeline__offer_detail", new Bundle());
            }

            // The badge for this offer id is set active only for TOP_OFFER and inactive otherwise,
            // before the OfferClickedEvent is posted with the recent tab as origin.
            BadgeTopOffer.getInstance(offerObject.getOfferIdValue()).setActive(OfferStatusEnum.getById(offerObject.getOfferStatusName()) == OfferStatusEnum.TOP_OFFER);
            EventBusUtil.getInstance().post(new OfferClickedEvent(offerObject, this.activity.getApplicationContext().getString(R.string.tab_recent_event)));
        });

        holder.gotoStoreButton.setOnClickListener(v -> {
            handleGoToStoreClick(holder, offerObject, v);
        });

        // Prefix the title with the tags, each one in brackets
        if (offerObject.getOfferTags() != null && offerObject.getOfferTags().size() > 0) {

            // Built in tag order, so tags A and B give "[A][B]".
            String tagPrefix = "";

            for (OfferTagDTO dto : offerObject.getOfferTags()) {
                tagPrefix += "[" + dto.getName() + "]";
            }

            // Checking for the prefix plus a space stops repeated binds from prefixing again. The
            // title TextView is already set at this point, but listeners read getOfferTitle at
            // click time, so the share event carries the prefixed title.
            if (!StringUtils.startsWith(offerObject.getOfferTitle(), tagPrefix + " ")) {
                offerObject.setOfferTitle(tagPrefix + " " + offerObject.getOfferTitle());
            }
        }

        // Offer image corners are rounded by 8dp; the image is not cropped to an oval.
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(8F)
                .oval(false)
                .build();

        // The loader is shown before loading and hidden in both callbacks, so a failed load does
        // not leave it spinning.
        holder.imageLoader.setVisibility(View.VISIBLE);
        Picasso.get()
                .load(offerObject.getOfferPhoto())
                .fit()
                .transform(transformation)
                .into(holder.offerPicture, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.imageLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        holder.imageLoader.setVisibility(View.GONE);
                    }
                });

        // The avatar uses 32dp rounded corners instead of the offer image's 8dp.
        Transformation avatarFrame = new RoundedTransformationBuilder()
                .cornerRadiusDp(32F)
                .oval(false)
                .build();

        // The avatar URL first goes through fixImageUrl, then gets the USER_AVATAR size inserted
        // as a path segment.
        String userImageResized = FormatterUtil.insertPathSegment(FormatterUtil.fixImageUrl(offerObject.getUserPhoto()), SizeImageEnum.USER_AVATAR.getSize());

        Picasso.get()
                .load(userImageResized)
                .fit()
                .transform(avatarFrame)
                .into(holder.userPicture);
    }

    /**
     * Unlike the other listeners, this logs timeline__go_store unconditionally and has no visitor
     * check. The GoStoreEvent carries the confirmed flag and the recent tab as origin.
     */
    private void handleGoToStoreClick(RecentOfferViewHolder holder, OfferObject offerObject, View v) {

        GoToStoreAction.getInstance(this.getActivity()).setExecuted(true);
        ExecuteAnimationRules.getInstance().execute(GoToStoreAction.getInstance(this.getActivity()));

        FirebaseUtil firebase = new FirebaseUtil(holder.getActivity());
        firebase.logEvent("timeline__go_store");

        GoStoreEvent event = new GoStoreEvent(offerObject, offerObject.isConfirmed(), this.activity.getApplicationContext().getString(R.string.tab_recent_event));
        EventBusUtil.getInstance().post(event);
    }

    /**
     * Both branches set text colour, icon filter, button background and the very-light view
     * colour. All four must be reset because the holder is reused between liked and unliked
     * offers.
     */
    private void applyLikeState(RecentOfferViewHolder holder, boolean liked) {
        if (liked) {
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

    public Activity getActivity() {
        return activity;
    }
}
