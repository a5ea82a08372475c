/*
 * Lists a user's offers with title, picture, current price and a struck-through old price, and
 * opens the offer detail screen for a tapped card. Prices arrive as strings, are parsed with
 * Double.parseDouble and formatted as Brazilian real amounts, and the values 0 and 0.01 are mapped
 * to fixed text resources instead of amounts. setOffers sets the list by reference and does not
 * notify RecyclerView.
 */
package br.com.velvilor.app.ui.profile.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.ui.offer.detail.OfferDetailActivity;
import br.com.velvilor.app.utils.FormatterUtil;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserOffersAdapter extends RecyclerView.Adapter<UserOffersAdapter.OfferViewHolder> {

    private List<OfferObject> offers = new ArrayList<>();
    private final Activity activity;

    public UserOffersAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public OfferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.profile_offer_list_item, parent, false);
        return new OfferViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OfferViewHolder holder, int position) {
        // Switches the row between the empty and content layouts; the other branch reverts this,
        // since holders are recycled.
        if (offers.isEmpty()) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.emptyLayout.setVisibility(View.GONE);

            OfferObject offer = offers.get(position);

            // Both price strings must hold numbers: parseDouble throws NumberFormatException on
            // text and NullPointerException on null.
            double oldPrice = Double.parseDouble(offer.getOfferOldPrice());
            NumberFormat nf;
            nf = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

            // An old price of 0 shows nothing, and exactly 0.01 shows the offer_from text;
            // anything else is formatted and struck through, e.g. 199.9 shows as R$ 199,90.
            // Parsing "0.01" yields the same double as the literal, so the equality test holds.
            if (oldPrice == .0D) {
                holder.oldPrice.setText("");
            } else if (oldPrice == 0.01D) {
                holder.oldPrice.setText(R.string.offer_from);
                // Clearing the flag matters because a recycled view may still be struck through
                // from an earlier row.
                holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                String oldPriceFormatted = nf.format(oldPrice);
                holder.oldPrice.setText(oldPriceFormatted);
                holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            double priceDouble = Double.parseDouble(offer.getOfferPrice());
            // Prices above 0.01 are formatted as currency. 0 gives offer_free, and anything else
            // at or below 0.01, such as 0.01 itself, gives offer_coupon.
            if (priceDouble > 0.01D) {
                holder.price.setText(nf.format(priceDouble));
            } else {
                holder.price.setText(priceDouble == .0D ? R.string.offer_free : R.string.offer_coupon);
            }

            holder.name.setText(offer.getOfferTitle());

            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, OfferDetailActivity.class);
                    intent.putExtra("offerId", offer.getOfferIdValue());
                    activity.startActivity(intent);
                }
            });

            // After its URL is fixed and parsed, the picture is fitted to the view and drawn with
            // 8dp rounded corners.
            Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(8).oval(false).build();
            Picasso.get()
                    .load(Uri.parse(FormatterUtil.fixImageUrl(offer.getOfferPhoto())))
                    .fit()
                    .transform(transformation)
                    .into(holder.photo);
        }
    }

    public void setOffers(List<OfferObject> offers) {
        this.offers = offers;
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    class OfferViewHolder extends RecyclerView.ViewHolder {
        LinearLayout card;
        TextView oldPrice;
        TextView price;
        TextView name;
        ImageView photo;
        LinearLayout contentLayout;
        LinearLayout emptyLayout;
        TextView emptyMessage;

        OfferViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            name = itemView.findViewById(R.id.name);
            oldPrice = itemView.findViewById(R.id.offer_old_price);
            price = itemView.findViewById(R.id.offer_price);
            photo = itemView.findViewById(R.id.photo);
            contentLayout = itemView.findViewById(R.id.profileContent);
            emptyLayout = itemView.findViewById(R.id.emptyContent);
            emptyMessage = itemView.findViewById(R.id.emptyMessage);
        }
    }
}
