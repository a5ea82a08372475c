/*
 * Fills an offer row in search results in one of two forms: a regular card with prices, tags,
 * photo and counters, or a compact comparison block used when OfferObject.isComparai is true.
 * bindOffers reads the offer at a list position and picks the form; bindOffer draws only the
 * regular card, from a single offer. Taps become events: the card posts a SearchResultEvent and
 * the store link posts a GoStoreEvent through EventBusUtil, while the comparison button logs
 * analytics and hands off to URLResolverUtil. The SearchTypeEnum fixed at construction selects the
 * analytics names and the faded style for finished searches.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.app.Activity;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.SearchTypeEnum;
import br.com.velvilor.app.events.GoStoreEvent;
import br.com.velvilor.app.events.SearchResultEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.PicassoUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class OfferViewHolder extends RecyclerView.ViewHolder {

    private final Activity activity;
    private final TextView goToStoreText;
    private final LinearLayout goToStoreContainer;
    private final LinearLayout cardLayout;
    private final TextView nameText;
    private final TextView oldPriceText;
    private final TextView priceText;
    private final ImageView photo;
    private final TextView timeAgoText;
    private final TextView commentsText;
    private final TextView likesText;
    private final LinearLayout offerCard;
    private final LinearLayout flowLayout;
    private final AppCompatTextView fromText;
    private final ConstraintLayout compareContainer;
    private final LinearLayout offerContainer;
    private final ConstraintLayout compareHeader;
    private final ImageView compareImage;
    private final AppCompatTextView compareTitle;
    private final AppCompatTextView productFromText;
    private final ConstraintLayout goToStoreButton;
    private final AppCompatTextView productOldPriceText;
    private final AppCompatTextView productPriceText;
    private final View divider;
    private final View bottomMargin;
    private final LinearLayout logoContainer;
    /**
     * Shared analytics helper used by the comparison button; the store-link handlers fetch
     * FirebaseUtil.getInstance themselves.
     */
    private final FirebaseUtil firebase;
    /**
     * Fixed for the holder's lifetime, so every offer bound here gets the same event names and the
     * same faded or normal styling.
     */
    private final SearchTypeEnum searchType;

    public OfferViewHolder(@NonNull View itemView, Activity activity, FirebaseUtil firebase, SearchTypeEnum searchType) {
        super(itemView);
        this.searchType = searchType;
        this.firebase = firebase;
        this.activity = activity;
        this.goToStoreText = itemView.findViewById(R.id.gotoStore);
        this.goToStoreContainer = itemView.findViewById(R.id.container_go_to_store);
        this.cardLayout = itemView.findViewById(R.id.card);
        this.nameText = itemView.findViewById(R.id.name);
        this.oldPriceText = itemView.findViewById(R.id.offer_old_price);
        this.priceText = itemView.findViewById(R.id.offer_price);
        this.photo = itemView.findViewById(R.id.photo);
        this.timeAgoText = itemView.findViewById(R.id.timeago);
        this.commentsText = itemView.findViewById(R.id.tv_comments);
        this.likesText = itemView.findViewById(R.id.tv_likes);
        this.offerCard = itemView.findViewById(R.id.offerCard);
        this.flowLayout = itemView.findViewById(R.id.flowLayout);
        this.fromText = itemView.findViewById(R.id.tv_offer_from);
        this.compareContainer = itemView.findViewById(R.id.container_comparai);
        this.offerContainer = itemView.findViewById(R.id.container_offer_card);
        this.compareHeader = itemView.findViewById(R.id.container_header_compare);
        this.compareImage = itemView.findViewById(R.id.iv_image);
        this.compareTitle = itemView.findViewById(R.id.tv_compare_title);
        this.productFromText = itemView.findViewById(R.id.tv_product_from);
        this.goToStoreButton = itemView.findViewById(R.id.bt_go_to_store);
        this.productOldPriceText = itemView.findViewById(R.id.tv_product_old_price);
        this.productPriceText = itemView.findViewById(R.id.tv_product_price);
        this.divider = itemView.findViewById(R.id.view11);
        this.bottomMargin = itemView.findViewById(R.id.view_margin_bottom);
        this.logoContainer = itemView.findViewById(R.id.container_logo_comparai);
    }

    public void bindOffer(OfferViewHolder holder, OfferObject offer, int pos, boolean frozen) {
        // Both containers are set each time because a recycled holder may still show the
        // comparison block.
        holder.offerContainer.setVisibility(View.VISIBLE);
        holder.compareContainer.setVisibility(View.GONE);
        // Brazilian currency format, so 1234.5 becomes "R$ 1.234,50".
        NumberFormat valorFormatado = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        // A null old price stays 0 and so falls into the empty-text case below.
        double valorAntigo = 0;

        if (offer.getOfferOldPrice() != null) {
            valorAntigo = Double.parseDouble(offer.getOfferOldPrice());
        }

        try {
            // Three cases: 0 clears the text; exactly 0.01 shows the offer_from string without
            // strike-through; any other value is formatted and struck through, so "199.9" becomes
            // a struck "R$ 199,90".
            if (valorAntigo == 0) {
                holder.oldPriceText.setText("");
            } else if (valorAntigo == 0.01) {
                holder.oldPriceText.setText(R.string.offer_from);
                // The flag is cleared explicitly because the same TextView may have been struck
                // through for an earlier offer.
                holder.oldPriceText.setPaintFlags(holder.oldPriceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                String temp = valorFormatado.format(valorAntigo);
                holder.oldPriceText.setText(temp);
                holder.oldPriceText.setPaintFlags(holder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.likesText.setText(offer.getOfferLikes());
        holder.commentsText.setText(offer.getOfferComments());

        double valor = Double.parseDouble(offer.getOfferPrice());

        try {
            // Prices above 0.01 are formatted as currency. Exactly 0 shows offer_free, and
            // anything else up to 0.01, such as 0.01 itself, shows offer_coupon.
            if (valor > 0.01) {
                holder.priceText.setText(valorFormatado.format(valor));
            } else {
                holder.priceText.setText(valor == 0 ? R.string.offer_free : R.string.offer_coupon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The title's bracket tokens become tag chips here and are stripped from the displayed
        // name further down.
        ArrayList<String> tags = FormatterUtil.extractBracketTokens(offer.getOfferTitle());
        // Holds the lowercased form of each tag already drawn, so duplicates are matched without
        // regard to case: "Frete" then "FRETE" gives one chip, spelled as the first.
        ArrayList<String> tagsGravadas = new ArrayList<>();
        // Old chips are removed first so a recycled holder does not pile up tags from earlier
        // offers.
        holder.flowLayout.removeAllViews();
        for (String tag : tags) {
            // a repeated tag is skipped here
            if (tagsGravadas.contains(tag.toLowerCase())) {
                continue;
            } else {
                tagsGravadas.add(tag.toLowerCase());
            }

            // Each chip is a TextView wrapped in a LinearLayout themed with LayoutPadding2, which
            // supplies the spacing around it; the text stays on one line and ends in an ellipsis.
            View v = new LinearLayout(new ContextThemeWrapper(activity, R.style.LayoutPadding2), null, 0);
            TextView tv = new TextView(new androidx.appcompat.view.ContextThemeWrapper(activity, R.style.TagOffer), null, 0);
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            // The word "Cartão" is replaced by a space and shown as a credit-card icon instead, so
            // the tag "Cartão 10x" reads as the icon followed by "  10x".
            tv.setText(tag.replace("Cartão", " "));

            if (tag.contains("Cartão")) {
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_credit_card_small, 0, 0, 0);
            }

            ((ViewGroup) v).addView(tv);
            holder.flowLayout.addView(v);
        }

        holder.fromText.setText(offer.getOfferFrom());
        holder.nameText.setText(FormatterUtil.removeBracketTokens(offer.getOfferTitle()));
        holder.timeAgoText.setText(FormatterUtil.getTimeAgo(offer.getOfferPublished()));

        // Listeners are replaced on every bind, so taps always refer to the offer now shown.
        holder.goToStoreText.setOnClickListener(view -> goToStore(offer, view));
        // The card posts a SearchResultEvent with the offer's id, the type label "offer_type" and
        // the offer itself.
        holder.cardLayout.setOnClickListener(view -> EventBusUtil.getInstance().post(new SearchResultEvent(offer.getOfferIdValue(), "offer_type", offer)));

        // fixImageUrl prepares the URL first. fit() scales the image to the ImageView's measured
        // size, and the transformation rounds the corners by 8dp without making the image oval.
        Picasso.get()
                .load(Uri.parse(FormatterUtil.fixImageUrl(offer.getOfferPhoto()))).fit().transform(new RoundedTransformationBuilder()
                .cornerRadiusDp(8f)
                .oval(false)
                .build())
                .into(holder.photo);

        // Only finished searches fade the photo to half opacity and grey the price. Nothing resets
        // these for other types, but searchType is fixed per holder, so one holder never switches
        // between the two styles.
        if (getSearchType() == SearchTypeEnum.FINISHED) {
            holder.photo.setAlpha(0.5f);
            holder.priceText.setTextColor(ContextUtil.getColor(activity, R.color.brownish_grey));
        }
    }

    /**
     * Picks the form from isComparai. The regular branch matches bindOffer, except that the store
     * link goes through goToStoreCompact.
     */
    public void bindOffers(OfferViewHolder holder, List<OfferObject> list, int pos, boolean frozen) {
        OfferObject offer = list.get(pos);

        if (!offer.isComparai()) {
            holder.offerContainer.setVisibility(View.VISIBLE);
            holder.compareContainer.setVisibility(View.GONE);

            NumberFormat valorFormatado = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
            double valorAntigo = 0;

            if (offer.getOfferOldPrice() != null) {
                valorAntigo = Double.parseDouble(offer.getOfferOldPrice());
            }

            try {
                if (valorAntigo == 0) {
                    holder.oldPriceText.setText("");
                } else if (valorAntigo == 0.01) {
                    holder.oldPriceText.setText(R.string.offer_from);
                    holder.oldPriceText.setPaintFlags(holder.oldPriceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    String temp = valorFormatado.format(valorAntigo);
                    holder.oldPriceText.setText(temp);
                    holder.oldPriceText.setPaintFlags(holder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.goToStoreText.setOnClickListener(view -> goToStoreCompact(offer, view));

            holder.likesText.setText(offer.getOfferLikes());
            holder.commentsText.setText(offer.getOfferComments());

            double valor = Double.parseDouble(offer.getOfferPrice());

            try {
                if (valor > 0.01) {
                    holder.priceText.setText(valorFormatado.format(valor));
                } else {
                    holder.priceText.setText(valor == 0 ? R.string.offer_free : R.string.offer_coupon);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ArrayList<String> tags = FormatterUtil.extractBracketTokens(offer.getOfferTitle());
            ArrayList<String> tagsGravadas = new ArrayList<>();
            holder.flowLayout.removeAllViews();
            for (String tag : tags) {
                // a repeated tag is skipped here
                if (tagsGravadas.contains(tag.toLowerCase())) {
                    continue;
                } else {
                    tagsGravadas.add(tag.toLowerCase());
                }

                View v = new LinearLayout(new ContextThemeWrapper(activity, R.style.LayoutPadding2), null, 0);
                TextView tv = new TextView(new androidx.appcompat.view.ContextThemeWrapper(activity, R.style.TagOffer), null, 0);
                tv.setMaxLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setText(tag.replace("Cartão", " "));

                if (tag.contains("Cartão")) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_credit_card_small, 0, 0, 0);
                }

                ((ViewGroup) v).addView(tv);
                holder.flowLayout.addView(v);
            }

            holder.fromText.setText(offer.getOfferFrom());
            holder.nameText.setText(FormatterUtil.removeBracketTokens(offer.getOfferTitle()));
            holder.timeAgoText.setText(FormatterUtil.getTimeAgo(offer.getOfferPublished()));

            holder.cardLayout.setOnClickListener(view -> EventBusUtil.getInstance().post(new SearchResultEvent(offer.getOfferIdValue(), "offer_type", offer)));

            Picasso.get()
                    .load(Uri.parse(FormatterUtil.fixImageUrl(offer.getOfferPhoto()))).fit().transform(new RoundedTransformationBuilder()
                    .cornerRadiusDp(8f)
                    .oval(false)
                    .build())
                    .into(holder.photo);

            if (getSearchType() == SearchTypeEnum.FINISHED) {
                holder.photo.setAlpha(0.5f);
                holder.priceText.setTextColor(ContextUtil.getColor(activity, R.color.brownish_grey));
            }
        } else {
            // The card listener is cleared so a holder recycled from a regular offer does not post
            // a SearchResultEvent for this item.
            holder.cardLayout.setOnClickListener(null);
            holder.offerContainer.setVisibility(View.GONE);
            holder.compareContainer.setVisibility(View.VISIBLE);

            // The comparison heading is drawn only for offers flagged with isShowHeader.
            holder.compareHeader.setVisibility(offer.isShowHeader() ? View.VISIBLE : View.GONE);

            // The last item closes the block. With 5 items, position 4 hides the divider and shows
            // the bottom margin and the logo, while positions 0 to 3 show only the divider.
            if (pos == list.size() - 1) {
                holder.divider.setVisibility(View.GONE);
                holder.bottomMargin.setVisibility(View.VISIBLE);
                holder.logoContainer.setVisibility(View.VISIBLE);
            } else {
                holder.logoContainer.setVisibility(View.GONE);
                holder.bottomMargin.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
            }

            holder.compareTitle.setText(offer.getOfferTitle());
            // Comparison prices are shown as the offer's raw strings, without the currency
            // formatting used on regular cards.
            holder.productPriceText.setText(offer.getOfferPrice());

            // With one argument, isNoneEmpty is true only when the value is neither null nor
            // empty, so a missing old price leaves the field blank.
            if (StringUtils.isNoneEmpty(offer.getOfferOldPrice())) {
                holder.productOldPriceText.setText(offer.getOfferOldPrice());
            } else {
                holder.productOldPriceText.setText("");
            }

            holder.productFromText.setText(offer.getOfferFrom());

            // Images here load through PicassoUtil rather than the rounded Picasso call of the
            // regular card.
            PicassoUtil.getInstance().loadImage(offer.getOfferPhoto(), holder.compareImage);

            // The frozen flag is captured here and only decides which analytics event the button
            // logs.
            holder.goToStoreButton.setOnClickListener(view -> openComparai(frozen, holder, offer, view));
        }
    }

    /**
     * Logs one of two event names depending on frozen, then a general comparison event in both
     * cases. It then hands off to a new URLResolverUtil built on the holder's Activity.
     */
    private void openComparai(boolean frozen, OfferViewHolder holder, OfferObject offer, View view) {
        if (frozen) {
            holder.firebase.logEvent("search__zero_offers_comparai_go_store");
        } else {
            holder.firebase.logEvent("search__offers_comparai_go_store");
        }
        holder.firebase.logEvent("comparai_go_store");
        URLResolverUtil urlResolverUtil = new URLResolverUtil(activity);
        urlResolverUtil.resolve(offer.getOfferLikes(), "", new Bundle());
    }

    private void goToStore(OfferObject offer, View view) {
        // ACTIVE searches log event_search_go_store; every other search type logs the finished
        // variant.
        if (searchType == SearchTypeEnum.ACTIVE) {
            FirebaseUtil.getInstance(getActivity()).logEvent(getActivity().getApplicationContext().getString(R.string.event_search_go_store));
        } else {
            FirebaseUtil.getInstance(getActivity()).logEvent(getActivity().getApplicationContext().getString(R.string.event_search_finished__go_store));
        }
        EventBusUtil.getInstance().post(new GoStoreEvent(offer, offer.isConfirmed(), searchType.getDescription()));
    }

    /**
     * Called from the regular branch of bindOffers; its logging and the GoStoreEvent it posts
     * match goToStore.
     */
    private void goToStoreCompact(OfferObject offer, View view) {
        if (searchType == SearchTypeEnum.ACTIVE) {
            FirebaseUtil.getInstance(getActivity()).logEvent(getActivity().getApplicationContext().getString(R.string.event_search_go_store));
        } else {
            FirebaseUtil.getInstance(getActivity()).logEvent(getActivity().getApplicationContext().getString(R.string.event_search_finished__go_store));
        }
        EventBusUtil.getInstance().post(new GoStoreEvent(offer, offer.isConfirmed(), searchType.getDescription()));
    }

    public Activity getActivity() {
        return activity;
    }

    public SearchTypeEnum getSearchType() {
        return searchType;
    }

}
