/*
 * Binds offer rows for a list. Each row shows the title, prices formatted as Brazilian reais, the
 * store, like and comment counts, the poster's first name, a photo loaded by Picasso and a badge.
 * getView reuses rows through a ViewHolder kept as the view tag, so any visual state set for one
 * offer must be reset for offers that lack it. Tapping the likes area sends a like request through
 * the Retrofit adapter from CustomRestAdapter. On success the callback updates both the row and
 * the ListOffer item, so later rebinds show the new count and icon.
 */
package br.com.velvilor.app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import br.com.velvilor.app.VelvilorApplication;
import br.com.velvilor.app.R;
import br.com.velvilor.app.models.LikeResponse;
import br.com.velvilor.app.models.ListOffer;
import br.com.velvilor.app.utils.Formatter;
import br.com.velvilor.app.utils.LikeApiInterface;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.NumberFormat;
import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adapter to display the information in a offer card.
 * Also like the offer when the users taps the like count.
 */

public class ListOfferAdapter extends ArrayAdapter<ListOffer> {
    /**
     * Used to load badge drawables.
     */
    private Context mContext;
    /**
     * Refreshed on every getView call, and read later by the like failure callback to get the
     * toast text.
     */
    private Resources res;

    public ListOfferAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        res = getContext().getResources();
        ViewHolder holder;
        // Inflates and looks up views only when there is no recycled row to reuse.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.view_offer_list_item, parent, false);
            holder.postInfo = (TextView) convertView.findViewById(R.id.post_info);  //who posted the offer
            holder.offerPhoto = (ImageView) convertView.findViewById(R.id.offer_photo);
            holder.offerTitle = (TextView) convertView.findViewById(R.id.offer_title);
            holder.offerOldPrice = (TextView) convertView.findViewById(R.id.offer_old_price);
            holder.offerPrice = (TextView) convertView.findViewById(R.id.offer_price);
            holder.offerFrom = (TextView) convertView.findViewById(R.id.offer_from);
            holder.offerLikes = (LinearLayout) convertView.findViewById(R.id.offer_likes);
            holder.likeIcon = (ImageView) convertView.findViewById(R.id.like_icon);
            holder.likeCount = (TextView) convertView.findViewById(R.id.like_count);
            holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            holder.offerBadge = (ImageView) convertView.findViewById(R.id.offer_badge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ListOffer item = getItem(position);
        holder.offerTitle.setText(item.getOfferTitle());
        // Get the price string, parse it into a double and create a locale for money formatting
        double price = Double.parseDouble(item.getOfferOldPrice());
        // Prices arrive as strings and parseDouble throws on non-numeric text. One pt-BR currency
        // format serves both prices, so 1299.9 shows as a value like R$ 1.299,90.
        Locale locale = new Locale("pt", "BR");
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(locale);
        // If the old price is 0, show nothing, if it's 0.01, show the "offer from" text,
        // and if it's higher, show the a strike-through old price

        if (price == 0) {
            holder.offerOldPrice.setText("");
        } else if (price == 0.01) {
            // An old price of exactly 0.01 shows the offer_from text instead of a price. The
            // strike-through is cleared because a recycled row may still carry it from a priced
            // offer.
            holder.offerOldPrice.setText(res.getString(R.string.offer_from));
            holder.offerOldPrice.setPaintFlags(holder.offerOldPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            // Any other old price, such as 89.9, is shown formatted and struck through.
            String oldPrice = numberFormat.format(price);
            holder.offerOldPrice.setText(oldPrice);
            holder.offerOldPrice.setPaintFlags(holder.offerOldPrice.getPaintFlags() |
                    Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Get, parse and format the price
        String offerPrice;
        // The current price takes one of three forms. Values above 0.01 are formatted as currency,
        // exactly 0 gives offer_free, and anything else gives offer_coupon; that covers 0.01
        // itself and negative values.
        price = Double.parseDouble(item.getOfferPrice());
        if(price > 0.01){
            offerPrice = numberFormat.format(price);
        } else if(price == 0){
            offerPrice = res.getString(R.string.offer_free);
        } else {
            offerPrice = res.getString(R.string.offer_coupon);
        }

        holder.offerPrice.setText(offerPrice);
        holder.offerFrom.setText(item.getOfferFrom());
        // Counts are shown as the raw strings. The like handler later parses the count back from
        // this text.
        holder.likeCount.setText(item.getOfferLikes());
        int likeIcon;
        // A vote of "1" means the current user has liked the offer.
        if ("1".equals(item.getMyVote())){
            likeIcon = R.drawable.ic_like_on;
        } else {
            likeIcon = R.drawable.ic_like;
        }
        holder.likeIcon.setImageResource(likeIcon);
        holder.commentCount.setText(item.getOfferComments());
        // Appends the first space-separated word of the user name in bold. For example, "Ana
        // Souza" adds " <b>Ana!</b>", and Html.fromHtml renders the tag.
        String post = getContext().getResources().getString(R.string.offer_post_info)+
                    " <b>" + item.getUserName().split(" ")[0] + "!</b>";
        holder.postInfo.setText(Html.fromHtml(post));

        // A final copy lets the Picasso and Retrofit callbacks reach this row's views.
        final ViewHolder capturedHolder = holder;
        // The progress bar is hidden whether the photo loads or fails.
        Picasso.get().load(Formatter.formatPhotoUrl(item.getOfferPhoto()))
            .into(holder.offerPhoto, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                capturedHolder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                // TODO: Treat error
                capturedHolder.progressBar.setVisibility(View.GONE);
            }
        });

        // Badges are checked in priority order: status "3", then more than 10 likes, then more
        // than 200 clicks. For example, status "1" with 15 likes and 500 clicks gets ico_likes.
        // Both counts must be numeric strings or parseInt throws.
        int badge = 0;
        if(item.getOfferStatus().equals("3")){
            badge = R.drawable.ico_top; // Featured - Destaque
        } else if (Integer.parseInt(item.getOfferLikes()) > 10) { //TODO Better check this numbers
            badge = R.drawable.ico_likes;
        } else if (Integer.parseInt(item.getOfferClicks()) > 200) {
            badge = R.drawable.ico_views;
        }

        if(badge != 0){
            Drawable offerDrawable = ContextCompat.getDrawable(mContext, badge);
            holder.offerBadge.setImageDrawable(offerDrawable);
        } else {
            // Clearing the image keeps a recycled row from showing the badge of its previous
            // offer.
            holder.offerBadge.setImageDrawable(null);
        }

        // getSingleton returns null until CustomRestAdapter.initialize has run. A new interface
        // instance is created on each bind.
        final LikeApiInterface likeApiInterface = CustomRestAdapter.getSingleton()
                .create(LikeApiInterface.class);

        // Like offer on click
        holder.offerLikes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retrofit.Callback<LikeResponse> callback = new retrofit.Callback<LikeResponse>() {
                    @Override
                    public void success(LikeResponse likeResponse, Response response2) {
                        // The starting count comes from the displayed text, not from the item, so
                        // it reflects earlier taps on this row.
                        int tempCount = Integer.parseInt(capturedHolder.likeCount.getText().toString());

                        // A null message is taken as an accepted vote. The response then says
                        // whether a like was added or removed. For example, "7" with add "like"
                        // becomes "8", switches to the filled icon and sets myVote to "1".
                        if(likeResponse.getMessage() == null) {
                            int iconId = 0;
                            if("like".equals(likeResponse.getAdd())){
                                tempCount++;
                                iconId = R.drawable.ic_like_on;
                                item.setMyVote("1");
                                // Track like event
                                VelvilorApplication.tracker()
                                        .send(new HitBuilders.EventBuilder("timeline_like", item.getOfferId())
                                                .build());
                            }
                            if("like".equals(likeResponse.getRemove())){
                                tempCount--;
                                iconId = R.drawable.ic_like;
                                item.setMyVote("0");
                            }
                            // The new count goes to both the view and the item, so rebinding this
                            // position shows the same number.
                            capturedHolder.likeCount.setText(tempCount + "");
                            capturedHolder.likeIcon.setImageResource(iconId);
                            item.setOfferLikes(tempCount + "");
                        }
                    }

                    // On failure only a toast is shown. The count, the icon and the item stay as
                    // they were.
                    @Override
                    public void failure(RetrofitError error) {
                        // Shows connection failure
                        Toast.makeText(getContext(), res.getString(R.string.connection_failure_title),
                                Toast.LENGTH_SHORT).show();
                    }
                };
                // Send the like request
                likeApiInterface.likeOffer(item.getOfferId(), callback);
            }
        });

        return convertView;
    }

    /**
     * Holds one row's views and is stored as the view tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        TextView postInfo;
        ImageView offerPhoto;
        TextView offerTitle;
        TextView offerOldPrice;
        TextView offerPrice;
        TextView offerFrom;
        LinearLayout offerLikes;
        ImageView likeIcon;
        TextView likeCount;
        TextView commentCount;
        ProgressBar progressBar;
        ImageView offerBadge;
    }
}
