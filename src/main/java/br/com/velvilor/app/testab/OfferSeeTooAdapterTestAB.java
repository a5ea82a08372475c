/*
 * A RecyclerView adapter that shows related offers as cards with a title, image, current price and
 * old price. setOffers copies the list and redraws every row. onCreateViewHolder stores the parent
 * context, which bind later uses for strings, analytics and click handling. Each card click logs
 * an analytics event and then hands the offer to the listener, if one was given.
 */
package br.com.velvilor.app.testab;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.ReferencePriceBusiness;
import br.com.velvilor.app.models.RelatedOffer;
import br.com.velvilor.app.utils.FormatterUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OfferSeeTooAdapterTestAB extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null; bind checks it before forwarding a click.
     */
    private final OfferSuggestionItemClick itemClickListener;
    private final List<RelatedOffer> offers = new ArrayList<>();
    /**
     * Set only in onCreateViewHolder, which runs before any bind, so bind always receives a
     * non-null context.
     */
    private Context context;

    public OfferSeeTooAdapterTestAB(OfferSuggestionItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The items are copied, so later changes to the caller's list do not reach the adapter until
     * setOffers is called again; a null list throws NullPointerException in addAll.
     */
    public void setOffers(List<RelatedOffer> offers) {
        this.offers.clear();
        this.offers.addAll(offers);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (this.offers == null) return 0;
        return offers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Every holder comes from onCreateViewHolder, which always builds a
        // RelatedOfferViewHolder, so this check always passes for this adapter.
        if (holder instanceof RelatedOfferViewHolder) {
            RelatedOfferViewHolder suggestionViewHolder = (RelatedOfferViewHolder) holder;
            // The offer is taken by the bind position, and the holder passes itself as the target
            // view holder.
            suggestionViewHolder.bind(suggestionViewHolder, holder.getAdapterPosition(), offers.get(position), context, itemClickListener);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Each row inflates view_offer_suggestion_b without attaching it, leaving attachment to
        // RecyclerView.
        return new RelatedOfferViewHolder(layoutInflater.inflate(R.layout.view_offer_suggestion_b, parent, false));
    }

    public static class RelatedOfferViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView suggestionImage;
        AppCompatTextView suggestionText;
        AppCompatTextView priceText;
        AppCompatTextView oldPriceText;
        AppCompatTextView likesText;
        CardView cardView;

        public RelatedOfferViewHolder(@NonNull View itemView) {
            super(itemView);
            suggestionText = itemView.findViewById(R.id.tv_offer_suggestion);
            suggestionImage = itemView.findViewById(R.id.iv_offer_suggestion);
            priceText = itemView.findViewById(R.id.tv_offer_price);
            oldPriceText = itemView.findViewById(R.id.tv_offer_old_price);
            likesText = itemView.findViewById(R.id.tv_likes);
            cardView = itemView.findViewById(R.id.card_offer_suggestion);
        }

        /**
         * Prices arrive as strings and are parsed with Double.parseDouble, so a null or
         * non-numeric price throws while binding.
         */
        public void bind(RelatedOfferViewHolder offerViewHolder, int adapterPosition, RelatedOffer relatedOffer, Context context, OfferSuggestionItemClick itemClickListener) {

            offerViewHolder.suggestionText.setText(FormatterUtil.removeBracketTokens(relatedOffer.getTitle()));

            NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

            /* ******************************************************************
            * Textview para preço antigo
            * ******************************************************************/

            //atribuição de preço antigo e estilização
            double oldPrice = Double.parseDouble(relatedOffer.getOldPrice());
            // Holders are recycled, so strike-through is cleared first; otherwise a row reused for
            // an offer without an old price would keep the line from an earlier offer.
            offerViewHolder.oldPriceText.setPaintFlags(offerViewHolder.oldPriceText.getPaintFlags()
                    & ~Paint.STRIKE_THRU_TEXT_FLAG);
            // Above 0.01 the old price is shown as Brazilian currency and struck through; exactly
            // 0.01 shows the offer_upto string; anything lower leaves the text empty.
            if (oldPrice > 0.01) {
                String valueFormatted = numberFormat.format(oldPrice);
                offerViewHolder.oldPriceText.setText(valueFormatted);
                //colocar o texto riscado (strikethrough)
                offerViewHolder.oldPriceText.setPaintFlags(offerViewHolder.oldPriceText.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            } else if (0.01 == oldPrice) {
                offerViewHolder.oldPriceText.setText(R.string.offer_upto);
            } else {
                offerViewHolder.oldPriceText.setText("");
            }

            /******************************************************************
            * Textview para o novo preço
            * ******************************************************************/

            //atribuição de preço novo e estilização
            double newPrice = Double.parseDouble(relatedOffer.getPrice());
            String valueFormatted;
            // Above 0.01 the price is formatted as currency, exactly 0 shows offer_free, and
            // anything else, including 0.01 itself or a negative value, shows offer_coupon. For
            // example, "0.01" gives the coupon text, while "0.02" gives a currency amount.
            if (newPrice > 0.01) {
                valueFormatted = numberFormat.format(newPrice);
            } else if (newPrice == 0) {
                valueFormatted = context.getResources().getString(R.string.offer_free);
            } else {
                valueFormatted = context.getResources().getString(R.string.offer_coupon);
            }
            offerViewHolder.priceText.setText(valueFormatted);


            /*******************************************************************
             * Imagens de ofertas
             * *****************************************************************/
            float cornerRadius = 8.0f;

            // Rounded corners of 8 dp without an oval mask, applied to every loaded image.
            final Transformation transformation = new RoundedTransformationBuilder()
                    .cornerRadiusDp(cornerRadius)
                    .oval(false)
                    .build();

            String imageURL = FormatterUtil.fixImageUrl(relatedOffer.getImageUrl());

            // fit() waits until the image view has been measured and scales the picture to its
            // size before the rounded transformation runs.
            Picasso.get().load(imageURL)
                    .fit()
                    .transform(transformation)
                    .into(offerViewHolder.suggestionImage);

            /*******************************************************************
             * On click
             * *****************************************************************/
            offerViewHolder.cardView.setOnClickListener(v -> {
                // The context captured here comes from onCreateViewHolder through bind, and the
                // event is logged before the listener is called.
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                ReferencePriceBusiness referencePriceBusiness = ReferencePriceBusiness.getInstance(context);
                Bundle bundle = referencePriceBusiness.toBundle();
                firebaseAnalytics.logEvent("offer__related_offer_click", bundle);

                if (itemClickListener != null) {
                    itemClickListener.offer(relatedOffer);
                }
            });
        }
    }

    /**
     * Callback that receives the offer whose card was tapped.
     */
    public interface OfferSuggestionItemClick {
        void offer(RelatedOffer offer);
    }
}
