/*
 * Shows the user's coupon keyword terms as a list, with a remove button on each row. The adapter
 * owns its list, which only addItem, setItems, clear and removeItem change, and each of them sends
 * the matching RecyclerView notification. Tapping remove logs an analytics event and posts a
 * removal event with the item's id and current row position; the row goes away only when
 * removeItem is later called with that position.
 */
package br.com.velvilor.app.ui.wishlist.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.WishlistCouponRemoveEvent;
import br.com.velvilor.app.models.WishlistCouponItem;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class WishlistCouponAdapter extends RecyclerView.Adapter<WishlistCouponAdapter.CouponViewHolder> {

    private final List<WishlistCouponItem> items;
    private final FirebaseAnalytics analytics;

    public WishlistCouponAdapter(Activity activity) {
        this.analytics = FirebaseAnalytics.getInstance(activity);
        this.items = new ArrayList<>();
    }

    private void removeTerm(WishlistCouponItem item, CouponViewHolder viewHolder, View view) {
        this.analytics.logEvent("wishlist__coupons_remove_term", new Bundle());
        // The position is read at click time, not bind time, so it reflects inserts and removals
        // made since the row was bound. It may be NO_POSITION, which removeItem ignores.
        EventBusUtil.getInstance().post(new WishlistCouponRemoveEvent(item.getId(),viewHolder.getAdapterPosition()));
    }

    public void addItem(WishlistCouponItem item) {
        // New items go to the top. For example, adding X to [A, B] gives [X, A, B], and only row 0
        // is animated in.
        this.items.add(0, item);
        notifyItemInserted(0);
    }

    /**
     * The given elements are copied into the owned list, so later changes to the caller's list do
     * not reach the adapter.
     */
    public void setItems(List<WishlistCouponItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
        final WishlistCouponItem item = getItem(position);
        holder.textView.setText(item.getName());
        // The click handler captures the holder rather than the position, so removeTerm reads the
        // row's live position.
        holder.removeButton.setOnClickListener(view -> removeTerm(item, holder, view));
    }

    @NonNull
    @Override
    public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_wishlist_coupon, viewGroup, false);
        return new CouponViewHolder(view);
    }

    public void removeItem(int position) {
        // This guards against NO_POSITION (-1) and stale positions past the end. For example,
        // position 3 in a 3-item list is ignored.
        if (position != RecyclerView.NO_POSITION && position < getItemCount()) {
            this.items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * This throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
     */
    public WishlistCouponItem getItem(int position) {
        return this.items.get(position);
    }

    public boolean isEmpty() {
        return this.items == null || this.items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CouponViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView textView;
        private final AppCompatImageView removeButton;

        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            this.textView = itemView.findViewById(R.id.wishlist_item_text);
            this.removeButton = itemView.findViewById(R.id.wishlist_item_remove);
        }
    }
}
