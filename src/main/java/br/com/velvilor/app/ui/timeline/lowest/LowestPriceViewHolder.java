/*
 * Binds one offer card in the lowest-price timeline: the title with its bracketed tags shown as
 * chips, old and current prices in Brazilian real, status colouring, like styling, offer and user
 * images, and click handlers that mostly post events on the shared EventBusUtil bus. A like tap
 * goes through onLikeClick, then sendLike, then OfferRepository.likeOffer, whose callback updates
 * the offer's vote and like count and the stored user points before asking the adapter to rebind.
 * The OfferObject's expandable flag is the only state shared between bindings and callbacks, and
 * it serves as an in-flight guard for likes. Visitor sessions, marked by the Hawk key
 * "auth_visitor", get an AuthErrorEvent instead of a like request or the hidden-offers screen.
 */
package br.com.velvilor.app.ui.timeline.lowest;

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
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.BadgeTopOffer;
import br.com.velvilor.app.enums.SizeImageEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.GamificationModalEvent;
import br.com.velvilor.app.events.GoStoreEvent;
import br.com.velvilor.app.events.OfferClickedEvent;
import br.com.velvilor.app.events.ShareActionEvent;
import br.com.velvilor.app.events.ShareOfferBottomSheetLowestPriceEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.LikeResponse;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.categoryfilter.CategoryDTO;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.OfferRepository;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.ui.gamification.GamificationTypeEnum;
import br.com.velvilor.app.ui.offer.customize.CustomizeTimelineActivity;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.rules_anim_scroll.ExecuteAnimationRules;
import br.com.velvilor.rules_anim_scroll.actions.KebabAction;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class LowestPriceViewHolder extends RecyclerView.ViewHolder {
    private final Activity hostActivity;
    private final CardView offerCard;
    private final TextView likesText;
    private final ImageView likeIcon;
    private final LinearLayout likeButton;
    /**
     * May be null when the inflated layout lacks this view, so bindTimelineItem checks it before
     * use.
     */
    private final ConstraintLayout topOfferTestAbView;
    private final LinearLayout topOfferTestBContainer;
    private final LinearLayout hiddenOffersContainer;
    private final AppCompatTextView totalHiddenOffersText;
    private final TextView offerTitle;
    private final AppCompatImageView offerPicture;
    private final AppCompatImageView offerPictureVariantA;
    private final LinearLayout flowLayout;
    private final TextView offerSite;
    private final TextView oldPrice;
    private final TextView price;
    private final AppCompatImageView userPicture;
    private final TextView userName;
    private final TextView postTime;
    private final TextView commentsText;
    private final TextView gotoStoreText;
    private final LinearLayout highlightLayout;
    private final TextView highlightText;
    private final ProgressBar imageLoader;
    private final View statusColorView;
    private final View veryLightView;
    private final AppCompatImageView moreOptionsIcon;
    private final LinearLayout birthdayLayout;
    private final CardView birthdayCard;
    private final AppCompatButton birthdayButton;

    /**
     * Looks up every child view once so later binds do not search the view hierarchy again.
     */
    public LowestPriceViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);

        this.hostActivity = activity;
        this.offerCard = itemView.findViewById(R.id.card);
        this.likesText = itemView.findViewById(R.id.likes);
        this.likeIcon = itemView.findViewById(R.id.likeIcon);
        this.likeButton = itemView.findViewById(R.id.likeButton);
        this.topOfferTestAbView = itemView.findViewById(R.id.view_top_offer_test_ab);
        this.topOfferTestBContainer = itemView.findViewById(R.id.container_top_offer_test_b);
        this.hiddenOffersContainer = itemView.findViewById(R.id.container_hidden_offers);
        this.totalHiddenOffersText = itemView.findViewById(R.id.tv_total_hidden_offers);
        this.offerTitle = itemView.findViewById(R.id.offerTitle);
        this.offerPicture = itemView.findViewById(R.id.offerPicture);
        this.offerPictureVariantA = itemView.findViewById(R.id.offerPicture_variant_a);
        this.flowLayout = itemView.findViewById(R.id.flowLayout);
        this.offerSite = itemView.findViewById(R.id.offerSite);
        this.oldPrice = itemView.findViewById(R.id.oldPrice);
        this.price = itemView.findViewById(R.id.price);
        this.userPicture = itemView.findViewById(R.id.userPicture);
        this.userName = itemView.findViewById(R.id.userName);
        this.postTime = itemView.findViewById(R.id.postTime);
        this.commentsText = itemView.findViewById(R.id.comments);
        this.gotoStoreText = itemView.findViewById(R.id.gotoStore);
        this.highlightLayout = itemView.findViewById(R.id.highlightLayout);
        this.highlightText = itemView.findViewById(R.id.highlightText);
        this.imageLoader = itemView.findViewById(R.id.imageLoader);
        this.statusColorView = itemView.findViewById(R.id.viewStatusColor);
        this.veryLightView = itemView.findViewById(R.id.view_very_light);
        this.moreOptionsIcon = itemView.findViewById(R.id.iv_more_options);
        this.birthdayLayout = itemView.findViewById(R.id.linearLayoutBirthday);
        this.birthdayCard = itemView.findViewById(R.id.cardBirthday);
        this.birthdayButton = itemView.findViewById(R.id.btBirthday);
    }

    /**
     * Static so the like callback can restyle whichever holder it was given. Liked means white
     * text and icon on the green like button; not liked means grey on the rounded card background,
     * and the very-light view's colour changes with it.
     */
    private static void applyLikeState(LowestPriceViewHolder holder, Activity activity, boolean isLiked) {
        if (isLiked) {
            holder.likesText.setTextColor(ContextUtil.getColor(activity, R.color.keep_white));
            holder.likeIcon.setColorFilter(ContextUtil.getColor(activity, R.color.keep_white));
            holder.likeButton.setBackground(ContextUtil.getDrawable(activity, R.drawable.green_button_like));
            holder.veryLightView.setBackgroundColor(ContextUtil.getColor(activity, R.color.very_light_pink_pressed));
        } else {
            holder.likesText.setTextColor(ContextUtil.getColor(activity, R.color.brownish_grey));
            holder.likeIcon.setColorFilter(ContextUtil.getColor(activity, R.color.brownish_grey));
            holder.likeButton.setBackground(ContextUtil.getDrawable(activity, R.drawable.card_rounded_3));
            holder.veryLightView.setBackgroundColor(ContextUtil.getColor(activity, R.color.shape_stroke_image_offer));
        }
    }

    private void onLikeClick(LowestPriceViewHolder holder, OfferObject offer, Activity activity, String origin, LowestPriceAdapter adapter, View view) {
        // Visitors cannot like, so an AuthErrorEvent with an empty reason is posted and no request
        // is sent.
        if (HawkUtil.get("auth_visitor", false)) {
            EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            return;
        }
        sendLike(holder, offer, activity, origin, adapter);
    }

    private void sendLike(LowestPriceViewHolder holder, OfferObject offer, Activity activity, String origin, LowestPriceAdapter adapter) {
        // The expandable flag works as an in-flight guard. Taps are ignored while it is set, and
        // onSuccess or onError clears it.
        if (offer.isExpandable()) {
            return;
        }
        // Set before the request so a second tap before the response returns early at the guard
        // above.
        offer.setExpandable(true);
        OfferRepository.getInstance().likeOffer(offer.getOfferIdValue(), new OnFinishedListener<LikeResponse>() {
            @Override
            public void onSuccess(@NonNull LikeResponse response) {
                offer.setExpandable(false);
                // Awarded points above zero open the gamification modal with the points as text,
                // for example 10 becomes "10".
                if (response.getPoints() > 0) {
                    EventBusUtil.getInstance().post(new GamificationModalEvent("" + response.getPoints(), GamificationTypeEnum.LIKE));
                }

                // An empty or missing like count or vote counts as 0; any other text goes to
                // Integer.parseInt and must be numeric.
                int myVoteInt;
                if (!StringUtils.isNotEmpty(offer.getOfferLikes())) {
                    myVoteInt = 0;
                } else {
                    myVoteInt = Integer.parseInt(offer.getOfferLikes());
                }

                int myVoteOwner;
                if (!StringUtils.isNotEmpty(offer.getMyVote())) {
                    myVoteOwner = 0;
                } else {
                    myVoteOwner = Integer.parseInt(offer.getMyVote());
                }

                // The toggle is chosen from the state before the request. Vote 1 with a positive
                // count is an unlike, for example likes "5" and vote "1" become likes "4" and vote
                // "0", and stored points "120" become "110". Vote 1 with count 0, or a vote such
                // as "2", matches neither branch, so the values are written back unchanged.
                if (myVoteOwner == 1 && myVoteInt > 0) {
                    FirebaseUtil.getInstance(activity).logEvent(activity.getApplicationContext().getString(R.string.event_timeline_unlike_offer));
                    applyLikeState(holder, activity, false);
                    myVoteInt--;
                    myVoteOwner--;

                    String pontos = UserRepository.getInstance().getPoints();
                    // Points change only when the repository has a value; it too must parse as an
                    // integer.
                    if (pontos != null) {
                        String newScore = String.valueOf(Integer.parseInt(pontos) - 10);
                        UserRepository.getInstance().setPoints(newScore);
                    }

                } else if (myVoteOwner == 0) {
                    FirebaseUtil.getInstance(activity).logEvent(activity.getApplicationContext().getString(R.string.event_timeline_like));
                    InsiderUtil.logEvent(activity.getApplicationContext().getString(R.string.event_timeline_like));
                    applyLikeState(holder, activity, true);
                    myVoteInt++;
                    myVoteOwner++;

                    String pontos = UserRepository.getInstance().getPoints();
                    if (pontos != null) {
                        String newScore = String.valueOf(Integer.parseInt(pontos) + 10);
                        UserRepository.getInstance().setPoints(newScore);
                    }
                }

                // Written back as strings because the binder and the like check read them as
                // strings.
                offer.setMyVote(String.valueOf(myVoteOwner));
                offer.setOfferLikes(String.valueOf(myVoteInt));
                holder.likeButton.setEnabled(true);
                // The restyle above shows at once; notifyDataSetChanged then rebinds the visible
                // rows, so this card's like count is redrawn from the updated offer.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {
                holder.likeButton.setEnabled(true);
                EventBusUtil.getInstance().post(new AuthErrorEvent("like"));
            }

            @Override
            public void onError(@Nullable Throwable error, int code, String message) {
                // Clears the guard so the user can try again; the offer's vote and count stay as
                // they were.
                offer.setExpandable(false);
                holder.likeButton.setEnabled(true);
                EventBusUtil.getInstance().post(new AuthErrorEvent("like"));
            }
        });
    }

    /**
     * Sets every visible part and listener on each call, because a recycled holder still carries
     * the previous offer's state. position decides the A/B top-offer view, and totalHiddenOffers
     * fills the hidden-offers header count.
     */
    public void bindTimelineItem(LowestPriceViewHolder holder, OfferObject offer, Activity activity, String origin, boolean isOriginCheck, LowestPriceAdapter adapter, int position, int totalHiddenOffers, boolean hiddenHeaderFooterSwitch) {
        // Tags are read from the raw title before the displayed title is stripped of its bracket
        // tokens.
        ArrayList<String> tags = FormatterUtil.extractBracketTokens(offer.getOfferTitle());
        holder.offerTitle.setText(FormatterUtil.removeBracketTokens(offer.getOfferTitle()));

        // Only layouts that contain this view reach this branch; there only position 0 shows it,
        // and the birthday layout is always hidden.
        if (holder.topOfferTestAbView != null) {
            holder.topOfferTestAbView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            birthdayLayout.setVisibility(View.GONE);
        }

        if (offer.isHiddenOffersHeader()) {
            holder.hiddenOffersContainer.setVisibility(View.VISIBLE);
        } else {
            holder.hiddenOffersContainer.setVisibility(View.GONE);
        }

        holder.totalHiddenOffersText.setText(String.valueOf(totalHiddenOffers));
        // The header opens CustomizeTimelineActivity after logging the hide-offers event with the
        // lowest-price tab as origin_screen.
        holder.hiddenOffersContainer.setOnClickListener(container -> {
            if (HawkUtil.get("auth_visitor", false)) {
                EventBusUtil.getInstance().post(new AuthErrorEvent(""));
                return;
            }
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            Bundle bundle = new Bundle();
            bundle.putString("origin_screen", activity.getApplicationContext().getString(R.string.tab_lowest_price_event));
            firebaseAnalytics.logEvent(activity.getApplicationContext().getString(R.string.event_timeline_hide_offers), bundle);

            Intent intent = new Intent(activity, CustomizeTimelineActivity.class);
            activity.startActivity(intent);
        });

        holder.offerCard.setOnClickListener(view -> {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
            // The origin-prefixed event is logged only when origin is non-empty and isOriginCheck
            // is true, for example origin "home" logs "home__offer_detail".
            if (StringUtils.isNotEmpty(origin) && isOriginCheck) {
                firebaseAnalytics.logEvent(origin + "__offer_detail", new Bundle());
            }

            // Status "3" marks the top-offer badge for this offer id active before the click event
            // is posted; the same status picks the green top-offer container further down.
            BadgeTopOffer.getInstance(offer.getOfferIdValue()).setActive(offer.getOfferStatus().equals("3"));
            EventBusUtil.getInstance().post(new OfferClickedEvent(offer, activity.getApplicationContext().getString(R.string.tab_lowest_price_event)));
        });

        // One chip per distinct tag, compared case-insensitively
        ArrayList<String> tagsList = new ArrayList<>();
        // Cleared first so chips from the offer this holder showed earlier do not remain.
        holder.flowLayout.removeAllViews();

        for (String tag : tags) {
            // Keys are kept in lower case, so tags "Frete" and "FRETE" give one chip, spelled as
            // the first one met.
            if (tagsList.contains(tag.toLowerCase())) {
                continue;
            }

            tagsList.add(tag.toLowerCase());

            LinearLayout newView = new LinearLayout(new ContextThemeWrapper(activity, R.style.LayoutPadding2), null, 0);
            TextView newTagView = new TextView(new androidx.appcompat.view.ContextThemeWrapper(activity, R.style.TagOffer), null, 0);
            newTagView.setMaxLines(1);
            newTagView.setEllipsize(TextUtils.TruncateAt.END);
            // "Cartão" is replaced by a space and a card icon is shown instead, so "Cartão Visa"
            // shows as " Visa" next to the icon.
            newTagView.setText(tag.replace("Cartão", " "));

            if (tag.contains("Cartão")) {
                newTagView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_credit_card_small, 0, 0, 0);
            }

            newView.addView(newTagView);
            holder.flowLayout.addView(newView);
        }

        // A null old price is read as 0 and leaves the field blank. Exactly 0.01 shows the
        // offer_from text without strike-through; any other value is formatted as pt-BR currency
        // and struck through, for example 199.9 becomes "R$ 199,90".
        double offerOldPrice = Double.parseDouble(offer.getOfferOldPrice() == null ? "0" : offer.getOfferOldPrice());
        NumberFormat formatter;
        Locale ptBr = new Locale("pt", "BR");

        formatter = NumberFormat.getCurrencyInstance(ptBr);

        if (offerOldPrice == 0) {
            holder.oldPrice.setText("");
        } else if (offerOldPrice == 0.01) {
            holder.oldPrice.setText(activity.getString(R.string.offer_from));
            // The strike-through flag is set or cleared explicitly because a recycled TextView
            // keeps the flags of its last binding.
            holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            String oldPriceStr = formatter.format(offerOldPrice);
            holder.oldPrice.setText(oldPriceStr);
            holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Unlike the old price, this value is parsed without a null fallback. Above 0.01 it is
        // formatted as currency, exactly 0 shows offer_free, and any other value, including 0.01,
        // shows offer_coupon.
        double offerPrice = Double.parseDouble(offer.getOfferPrice());
        String priceStr;
        if (offerPrice > 0.01) {
            priceStr = formatter.format(offerPrice);
        } else if (offerPrice == 0) {
            priceStr = activity.getString(R.string.offer_free);
        } else {
            priceStr = activity.getString(R.string.offer_coupon);
        }

        holder.price.setText(priceStr);

        holder.offerSite.setText(offer.getOfferFrom());
        holder.likesText.setText(offer.getOfferLikes());
        holder.commentsText.setText(offer.getOfferComments());
        holder.userName.setText(offer.getUserName());
        holder.postTime.setText(FormatterUtil.getTimeAgo(offer.getOfferPublished()));

        // Special takes precedence over status "3". A normal offer uses INVISIBLE, so the
        // highlight keeps its space, while the top-offer branch uses GONE.
        if (offer.getSpecial()) {
            holder.topOfferTestBContainer.setVisibility(View.GONE);
            holder.statusColorView.setBackgroundColor(activity.getResources().getColor(R.color.cerulean));
            holder.highlightLayout.setVisibility(View.VISIBLE);
            Drawable background = ContextUtil.getDrawable(activity, R.drawable.highlight_background);
            holder.highlightLayout.setBackground(background);
            holder.highlightText.setText(activity.getString(R.string.offer_highlight));
        } else if (offer.getOfferStatus().equals("3")) {
            holder.statusColorView.setBackgroundColor(activity.getResources().getColor(R.color.boring_green));
            holder.highlightLayout.setVisibility(View.GONE);
            holder.topOfferTestBContainer.setVisibility(View.VISIBLE);
        } else {
            holder.statusColorView.setBackgroundColor(activity.getResources().getColor(R.color.boring_green));
            holder.highlightLayout.setVisibility(View.INVISIBLE);
            holder.topOfferTestBContainer.setVisibility(View.GONE);
        }

        // Votes "1" and "2" both style the button as liked; null or any other value does not.
        boolean isLiked = offer.getMyVote() != null && (offer.getMyVote().equals("1") || offer.getMyVote().equals("2"));
        applyLikeState(holder, activity, isLiked);

        // The listener captures this binding's offer, so after recycling a tap acts on the offer
        // now shown.
        holder.likeButton.setOnClickListener(view -> onLikeClick(holder, offer, activity, origin, adapter, view));

        holder.moreOptionsIcon.setOnClickListener(view -> {

            // Runs the kebab animation rule, then posts the bottom-sheet event. The store name
            // falls back to offerFrom when storeName is empty.
            KebabAction.getInstance().setActive(true);
            ExecuteAnimationRules.getInstance().execute(KebabAction.getInstance());

            FirebaseUtil firebaseUtil = new FirebaseUtil(activity);
            String event = "timeline__hide_offers_card";
            firebaseUtil.logEvent(event);

            ShareActionEvent shareActionEvent = new ShareActionEvent();
            shareActionEvent.setOfferId(offer.getOfferIdValue());
            shareActionEvent.setCategoryName(offer.getCategoryName());
            shareActionEvent.setSubcategoryName(offer.getSubcategoryName());
            shareActionEvent.setStoreName(StringUtils.isEmpty(offer.getStoreName()) ? offer.getOfferFrom() : offer.getStoreName());
            shareActionEvent.setOfferTitle(offer.getOfferTitle());
            shareActionEvent.setHidden(offer.isHidden());
            shareActionEvent.setOfferPrice(offer.getOfferPrice());
            shareActionEvent.setOfferOldPrice(offer.getOfferOldPrice());

            EventBusUtil.getInstance().post(new ShareOfferBottomSheetLowestPriceEvent(new CategoryDTO(), shareActionEvent, true));
        });

        holder.gotoStoreText.setVisibility(View.VISIBLE);

        holder.offerPicture.setVisibility(View.VISIBLE);
        holder.offerPictureVariantA.setVisibility(View.GONE);

        holder.gotoStoreText.setOnClickListener(view -> {
            if (isOriginCheck && StringUtils.isNotEmpty(origin)) {
                FirebaseUtil firebaseUtil = FirebaseUtil.getInstance(activity);
                String event = origin + "__go_store";
                firebaseUtil.logBundleEvent(event, new Bundle());
            }

            boolean isApp = false;

            // A raw title containing "[APP]" sets isApp for the store event.
            if (offer != null && StringUtils.isNotEmpty(offer.getOfferTitle())) {
                isApp = offer.getOfferTitle().contains("[APP]");
            }

            EventBusUtil.getInstance().post(new GoStoreEvent(offer, isApp, activity.getApplicationContext().getString(R.string.tab_lowest_price_event)));
        });

        // The loader stays visible until the Picasso callback hides it, which happens on both
        // success and error.
        holder.imageLoader.setVisibility(View.VISIBLE);
        String photoUrl = FormatterUtil.fixImageUrl(offer.getOfferPhoto());

        holder.offerPicture.setVisibility(View.VISIBLE);
        holder.offerPictureVariantA.setVisibility(View.GONE);
        // fit() sizes the image to the view's measured bounds, and the transformation rounds it
        // with 8 dp corners.
        Picasso.get().load(photoUrl)
                .fit()
                .transform(new RoundedTransformationBuilder()
                        .cornerRadiusDp(8)
                        .oval(false)
                        .build()
                )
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

        // The avatar URL gets the avatar size as an extra path segment; it loads without a
        // callback or loader, with 32 dp corners.
        String userPhoto = FormatterUtil.insertPathSegment(FormatterUtil.fixImageUrl(offer.getUserPhoto()), SizeImageEnum.USER_AVATAR.getSize());
        Picasso.get().load(userPhoto)
                .fit()
                .transform(new RoundedTransformationBuilder()
                        .cornerRadiusDp(32)
                        .oval(false)
                        .build()
                )
                .into(holder.userPicture);
    }
}
