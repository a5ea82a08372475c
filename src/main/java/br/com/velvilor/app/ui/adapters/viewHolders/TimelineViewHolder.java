/*
 * Binds one OfferObject onto a reused offer card: texts, strike-through on the old price, the
 * author row, click handlers and two images loaded with Picasso. The constructor looks up every
 * view once, and bind then fills them each time the card is shown for an offer, writing to the
 * views of the holder passed in. Taps are first logged to analytics under the origin and then
 * posted on the event bus, so whichever screen listens decides what opens.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.OfferAdapterBusiness;
import br.com.velvilor.app.enums.OldPriceFlagsEnum;
import br.com.velvilor.app.events.GoStoreEvent;
import br.com.velvilor.app.events.OfferClickedEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.ui.timeline.TimelineAdapter;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import org.apache.commons.lang3.StringUtils;

/**
 * Offer card of the filtered and store timelines (TimelineAdapter). The origin names the list for
 * analytics and for the screens opened from the card; a compact card leaves out the author line.
 */
public class TimelineViewHolder extends RecyclerView.ViewHolder {

    private final Activity activity;
    private final CardView card;
    private final TextView offerTitle;
    private final ImageView offerPicture;
    private final ProgressBar imageLoader;
    private final TextView offerSite;
    private final TextView oldPrice;
    private final TextView price;
    private final TextView postTime;
    private final TextView likes;
    private final TextView comments;
    private final ImageView userPicture;
    private final TextView userName;
    private final TextView gotoStoreButton;

    /**
     * Looks each view up once per holder, so bind never searches the layout.
     */
    public TimelineViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        card = itemView.findViewById(R.id.card);
        offerTitle = itemView.findViewById(R.id.offerTitle);
        offerPicture = itemView.findViewById(R.id.offerPicture);
        imageLoader = itemView.findViewById(R.id.imageLoader);
        offerSite = itemView.findViewById(R.id.offerSite);
        oldPrice = itemView.findViewById(R.id.oldPrice);
        price = itemView.findViewById(R.id.price);
        postTime = itemView.findViewById(R.id.postTime);
        likes = itemView.findViewById(R.id.likes);
        comments = itemView.findViewById(R.id.comments);
        userPicture = itemView.findViewById(R.id.userPicture);
        userName = itemView.findViewById(R.id.userName);
        gotoStoreButton = itemView.findViewById(R.id.gotoStore);
    }

    /**
     * position is the adapter position; the offer's place in the list leaves out the bannerOffset
     * banner rows before it.
     */
    public void bind(TimelineViewHolder holder, OfferObject offer, Activity activity, String origin, boolean compact,
                     TimelineAdapter adapter, int position, int bannerOffset, boolean animated) {
        OfferAdapterBusiness.prepareOffer(offer);
        holder.offerTitle.setText(FormatterUtil.removeBracketTokens(offer.getOfferTitle()));
        holder.offerSite.setText(offer.getOfferFrom());
        holder.price.setText(offer.getInfoText());
        holder.oldPrice.setText(offer.getFooterText());
        // Both branches are needed because cards are reused: a NORMAL offer must clear a
        // strike-through left by the previous offer, and the other flags set it. The mask leaves
        // every other paint flag as it was.
        if (offer.getOldPriceFlags() == OldPriceFlagsEnum.NORMAL) {
            holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.oldPrice.setPaintFlags(holder.oldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.postTime.setText(FormatterUtil.getTimeAgo(offer.getOfferPublished()));
        holder.likes.setText(offer.getOfferLikes());
        holder.comments.setText(offer.getOfferComments());

        holder.userName.setText(offer.getUserName());
        // Compact cards hide the author name and picture, and the user photo is also not loaded
        // further down.
        holder.userName.setVisibility(compact ? View.GONE : View.VISIBLE);
        holder.userPicture.setVisibility(compact ? View.GONE : View.VISIBLE);

        // One bundle per bind, shared by both click handlers. For adapter position 5 after 2
        // banner rows, it logs position 3.
        Bundle params = new Bundle();
        params.putInt("position", position - bannerOffset);

        holder.card.setOnClickListener(v -> {
            // The event name joins the origin and a suffix, so each list gets its own analytics
            // event. Logging happens before the event is posted.
            FirebaseUtil.getInstance(activity).logEvent(origin + "__offer_detail", params);
            EventBusUtil.getInstance().post(new OfferClickedEvent(offer, origin));
        });
        holder.gotoStoreButton.setOnClickListener(v -> {
            FirebaseUtil.getInstance(activity).logEvent(origin + "__go_store", params);
            // Carries the confirmed flag and the origin along with the offer.
            EventBusUtil.getInstance().post(new GoStoreEvent(offer, offer.isConfirmed(), origin));
        });

        // With no photo the loader is hidden up front, since there is nothing to wait for.
        // Otherwise it stays visible until Picasso reports success or error.
        holder.imageLoader.setVisibility(StringUtils.isEmpty(offer.getOfferPhoto()) ? View.GONE : View.VISIBLE);
        // Built anew on each bind, with 8 dp rounded corners and no oval shape.
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(8F)
                .oval(false)
                .build();
        // An empty photo becomes a null load, so Picasso fetches nothing for this card. fit()
        // scales the image to the view's measured size.
        Picasso.get()
                .load(StringUtils.isEmpty(offer.getOfferPhoto()) ? null : offer.getOfferPhoto())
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
        if (!compact && StringUtils.isNotEmpty(offer.getUserPhoto())) {
            Picasso.get().load(offer.getUserPhoto()).fit().into(holder.userPicture);
        } else {
            // Cancelling first stops a request started for a previous offer on this reused view
            // from landing after the image is cleared.
            Picasso.get().cancelRequest(holder.userPicture);
            holder.userPicture.setImageDrawable(null);
        }

        // The fade runs on the whole row, and only when the caller passes animated.
        if (animated) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
        }
    }
}
