/*
 * Shows recommended offers as cards with an image, title, current price and crossed-out old price,
 * and opens the offer's detail screen on tap. setOffers replaces the list and refreshes.
 * onBindViewHolder draws the edge lines, loads the image behind a progress bar, formats both
 * prices in Brazilian real and attaches openOffer as the click handler. The Activity is kept for
 * analytics and for starting the detail screen, and its base context is used for string resources.
 */
package br.com.velvilor.app.ui.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.SizeImageEnum;
import br.com.velvilor.app.models.search.RecommendedOfferDTO;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.utils.FormatterUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class RecommendedOfferAdapter extends RecyclerView.Adapter<RecommendedOfferAdapter.ViewHolder> {
    private final List<RecommendedOfferDTO> offers;

    private final Context context;
    private final Activity activity;

    public RecommendedOfferAdapter(Activity activity) {
        this.activity = activity;
        this.context = activity.getBaseContext();
        this.offers =  new ArrayList<>();
    }

    /**
     * Logs one of two analytics events, chosen by whether the offer has a non-empty zero tag. It
     * then starts OfferDetailActivity with the offer id and the campaign name "search".
     */
    private void openOffer(RecommendedOfferDTO offerDTO, View v) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this.activity);
        if (StringUtils.isNotEmpty(offerDTO.getZeroTag())) {
            firebaseAnalytics.logEvent("search__zero_highlighted_offers", new Bundle());
        } else {
            firebaseAnalytics.logEvent("search__highlighted_offers", new Bundle());
        }
        Intent intent = new Intent(activity, OfferDetailActivity.class);
        intent.putExtra("offerId", offerDTO.getOfferId());
        intent.putExtra("campaign", "search");
        activity.startActivity(intent);
    }


    /**
     * A null list is ignored and keeps the current offers, while an empty list clears them.
     */
    public void setOffers(List<RecommendedOfferDTO> offers) {
        if(offers == null) {
            return;
        }

        this.offers.clear();
        this.offers.addAll(offers);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RecommendedOfferDTO dto = getOffer(position);
        // Only the first card shows the start line, and only the last shows the end line. With a
        // single offer, position 0 is also the last, and the first branch wins, so only the start
        // line shows. Every branch sets both lines, which resets a recycled holder.
        if(position == 0) {
            holder.endLine.setVisibility(View.GONE);
            holder.startLine.setVisibility(View.VISIBLE);
        }else if(position == getItemCount() -1) {
            holder.startLine.setVisibility(View.GONE);
            holder.endLine.setVisibility(View.VISIBLE);
        }else {
            holder.startLine.setVisibility(View.GONE);
            holder.endLine.setVisibility(View.GONE);
        }

        // The listener captures this position's dto, so a recycled holder opens the offer it now
        // shows.
        holder.suggestionCard.setOnClickListener(v -> openOffer(dto, v));

        holder.highlightContainer.setVisibility(dto.isHighlighted() ? View.VISIBLE : View.GONE);
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(8)
                .oval(false)
                .build();

        // The image URL goes through FormatterUtil.fixImageUrl, then through insertPathSegment
        // with the IMAGE_COMMENTS size, before it is parsed.
        Uri uri = Uri.parse(FormatterUtil.insertPathSegment(FormatterUtil.fixImageUrl(dto.getImage()), SizeImageEnum.IMAGE_COMMENTS.getSize()));
        // The progress bar is shown before each load and hidden by both callbacks, so it stops
        // whether the image loads or fails.
        holder.progressBar.setVisibility(View.VISIBLE);
        Picasso.get()
                .load(uri)
                .fit()
                .transform(transformation)
                .into(holder.suggestionImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });

        holder.suggestionText.setText(dto.getTitle());

        String oldPrice;
        // Prices arrive as strings, so a null or non-numeric value makes Double.parseDouble throw
        // and the bind fails.
        double oldPiceDouble = Double.parseDouble(dto.getOldPrice());
        NumberFormat nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        // An old price above 0.01 is shown as currency and struck through. Exactly 0.01 shows the
        // up-to text with the strike removed. Anything lower, such as 0, shows empty text.
        if (oldPiceDouble > 0.01) {
            oldPrice = nf.format(oldPiceDouble);
            holder.oldPriceText.setText(oldPrice);
            holder.oldPriceText.setPaintFlags(holder.oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else if (0.01 == oldPiceDouble) {
            holder.oldPriceText.setText(R.string.offer_upto);
            holder.oldPriceText.setPaintFlags(holder.oldPriceText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            oldPrice = "";
            holder.oldPriceText.setText(oldPrice);
        }

        String price;
        double priceDouble = Double.parseDouble(dto.getPrice());
        // A price above 0.01 is formatted, for example 49.9 as R$ 49,90. Exactly 0 shows the free
        // text. Any other value, such as 0.01 or a negative number, shows the coupon text.
        if (priceDouble > 0.01) {
            price = nf.format(priceDouble);
        } else if (priceDouble == 0) {
            price = getContext().getResources().getString(R.string.offer_free);
        } else {
            price = getContext().getResources().getString(R.string.offer_coupon);
        }
        holder.priceText.setText(price);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_recommended_offer, parent, false);
        return new ViewHolder(v);
    }

    private RecommendedOfferDTO getOffer(int position) {
        return offers.get(position);
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    /**
     * Looks up the card's views once per inflated item, so each bind only sets values.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private final View startLine;
        private final View endLine;

        private final AppCompatTextView suggestionText;
        private final AppCompatImageView suggestionImage;
        private final ProgressBar progressBar;
        private final AppCompatTextView priceText;
        private final AppCompatTextView oldPriceText;
        private final LinearLayout suggestionCard;
        private final LinearLayout highlightContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.startLine = itemView.findViewById(R.id.line_view_start);
            this.endLine = itemView.findViewById(R.id.line_view_end);

            this.suggestionText = itemView.findViewById(R.id.tv_offer_suggestion);
            this.suggestionImage = itemView.findViewById(R.id.iv_offer_suggestion);
            this.progressBar = itemView.findViewById(R.id.progress_bar);
            this.priceText = itemView.findViewById(R.id.tv_offer_price);
            this.oldPriceText = itemView.findViewById(R.id.tv_offer_old_price);
            this.suggestionCard = itemView.findViewById(R.id.card_offer_suggestion);
            this.highlightContainer = itemView.findViewById(R.id.highlightLayout);
        }
    }
}
