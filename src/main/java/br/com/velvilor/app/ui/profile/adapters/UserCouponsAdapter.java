/*
 * Lists coupons with name, store, logo and relative creation time. Tapping a row opens no screen
 * here; it posts a search result event carrying the coupon id and the "coupon_type" tag to the
 * app-wide event bus, and whichever subscriber handles that event does the navigation. The coupons
 * field is public, and setCoupons replaces it wholesale.
 */
package br.com.velvilor.app.ui.profile.adapters;

import android.app.Activity;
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
import br.com.velvilor.app.events.SearchResultEvent;
import br.com.velvilor.app.models.Coupon;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class UserCouponsAdapter extends RecyclerView.Adapter<UserCouponsAdapter.CouponViewHolder> {

    public List<Coupon> coupons = new ArrayList<>();
    private final Activity activity;

    public UserCouponsAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.adapter_coupon_list_item, parent, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
        // Every bind forces the content and divider visible, so a recycled row never keeps
        // whatever visibility its view had before.
        holder.contentLayout.setVisibility(View.VISIBLE);
        holder.divider.setVisibility(View.VISIBLE);

        Coupon coupon = coupons.get(position);

        holder.name.setText(coupon.getName());
        holder.store.setText(coupon.getStore());
        // The photo URL is normalized and parsed into a Uri before Picasso loads it asynchronously
        // into the row.
        Picasso.get()
                .load(Uri.parse(FormatterUtil.normalizeImageUrl(coupon.getPhoto())))
                .into(holder.photo);

        holder.timeAgo.setText(FormatterUtil.getTimeAgo(coupon.getCreatedAt()));

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures this row's coupon, and rebinding replaces it, so a
                // recycled card posts the right id.
                EventBusUtil.getInstance().post(new SearchResultEvent(coupon.getId(), "coupon_type"));
            }
        });
    }

    /**
     * Swaps the list by reference without notifying RecyclerView; call a notify method afterward
     * for the rows to update.
     */
    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {
        LinearLayout card;
        TextView name;
        TextView store;
        TextView timeAgo;
        ImageView photo;
        LinearLayout contentLayout;
        View divider;

        CouponViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card);
            name = itemView.findViewById(R.id.name);
            store = itemView.findViewById(R.id.coupon_store);
            timeAgo = itemView.findViewById(R.id.timeago);
            photo = itemView.findViewById(R.id.photo);
            contentLayout = itemView.findViewById(R.id.couponContent);
            divider = itemView.findViewById(R.id.lineDivision);
        }
    }
}
