/*
 * Binds a coupon card: title, store name, a rounded photo loaded by Picasso and a relative
 * creation time. Tapping the card posts a SearchResultEvent with the coupon id on the shared event
 * bus instead of navigating directly, so subscribers to that bus decide what happens next.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.SearchResultEvent;
import br.com.velvilor.app.models.Coupon;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class CouponViewHolder extends RecyclerView.ViewHolder {
    Activity activity;

    LinearLayout card;
    TextView nameText;
    TextView storeText;
    TextView timeAgoText;
    ImageView photoImage;

    public CouponViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.card = itemView.findViewById(R.id.card);
        this.nameText = itemView.findViewById(R.id.name);
        this.storeText = itemView.findViewById(R.id.coupon_store);
        this.timeAgoText = itemView.findViewById(R.id.timeago);
        this.photoImage = itemView.findViewById(R.id.photo);

    }

    public void bind(CouponViewHolder holder, int position, List<Coupon> items) {
        // A null entry returns early, which leaves the views and click listener from the item this
        // holder showed before.
        Coupon coupon = items.get(position);

        if (coupon == null) {
            return;
        }

        holder.nameText.setText(coupon.getTitle());
        holder.storeText.setText(coupon.getStoreName());


        // An 8dp corner radius that is not oval gives the photo a rounded rectangle. fit() scales
        // the image to the ImageView's size, so Picasso waits until the view has been measured.
        RoundedTransformationBuilder rounded = new RoundedTransformationBuilder();
        rounded.cornerRadiusDp(8.0F);
        rounded.oval(false);

        Transformation rounded1 = rounded.build();
        Picasso.get().load(Uri.parse(FormatterUtil.normalizeImageUrl(coupon.getPhotoUrl()))).fit().transform(rounded1).into(holder.photoImage);

        holder.timeAgoText.setText(FormatterUtil.getTimeAgo(coupon.getCreatedAt()));

        // The event carries the coupon id and a fixed type string.
        holder.card.setOnClickListener(view -> EventBusUtil.getInstance().post(new SearchResultEvent(coupon.getId(), "coupon_type")));
    }
}
