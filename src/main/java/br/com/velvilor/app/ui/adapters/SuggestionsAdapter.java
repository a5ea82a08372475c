/*
 * Shows suggestion chips either as store names or as coupon suggestions, chosen by a single mode
 * that sets the row type for all rows. Taps from visitors, flagged in Hawk storage under
 * auth_visitor, post an AuthErrorEvent instead. Other taps send a Bundle describing the item and
 * its position to the DataCallback. Stores can be replaced as a whole or removed one at a time.
 */
package br.com.velvilor.app.ui.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.callback.DataCallback;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.models.CouponSuggestionItem;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.utils.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Also the value returned by getItemViewType, so it decides which holder onCreateViewHolder
     * builds and which list getItemCount counts.
     */
    private int mode = 0; //0 = Stores / 1 = Coupons
    private boolean loading = false;
    /**
     * Set and read only through setHasMore and getHasMore; binding does not use it.
     */
    private boolean hasMore = false;
    private DataCallback callback;

    private final List<String> stores;
    private final List<CouponSuggestionItem> coupons;

    public SuggestionsAdapter() {
        stores = new ArrayList<>();
        coupons = new ArrayList<>();
    }

    public void removeStore(int position) {
        // Positions at or past the end are ignored; only the removed row is announced to the view.
        if (!stores.isEmpty() && position < stores.size()) {
            stores.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setStores(List<String> stores) {
        // Null leaves the list unchanged; otherwise the contents are copied and all rows are
        // rebound.
        if (stores == null) return;

        this.stores.clear();
        this.stores.addAll(stores);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (mode == 1) {
            return coupons.size();
        }
        return stores.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The list index comes from the holder's adapter position rather than the position
        // argument.
        if (viewHolder instanceof CouponViewHolder) {
            ((CouponViewHolder) viewHolder).bind((CouponViewHolder) viewHolder, coupons.get(((CouponViewHolder) viewHolder).getAdapterPosition()), callback);
        }

        // Store rows also get their position and the current count, so bind can pick which divider
        // line to show.
        if (viewHolder instanceof StoreViewHolder) {
            ((StoreViewHolder) viewHolder).bind((StoreViewHolder) viewHolder, stores.get(((StoreViewHolder) viewHolder).getAdapterPosition()), callback, ((StoreViewHolder) viewHolder).getAdapterPosition(), getItemCount());
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int pos) {

        // The parameter is the view type, so 1 builds coupon rows and any other value builds store
        // rows.
        if (pos == 1) {
            View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.suggestions_item_list, viewGroup, false);
            return new CouponViewHolder(mView);
        }

        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wishlist_suggestions_item_list, viewGroup, false);

        return new StoreViewHolder(mView);
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public boolean hasNoStores() {
        return stores == null || stores.isEmpty();
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public int getItemViewType(int position) {
        return mode;
    }

    public static class StoreViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final LinearLayout containerView;
        private final View lineStart, lineEnd;

        public StoreViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.itemText);
            containerView = itemView.findViewById(R.id.container);
            lineStart = itemView.findViewById(R.id.line_view_start);
            lineEnd = itemView.findViewById(R.id.line_view_end);
        }

        public void bind(StoreViewHolder holder, final String name, DataCallback callback, int pos, int size) {

            // The first row shows only the start line, the last row only the end line, and middle
            // rows neither; a single row counts as first, so it shows the start line only.
            if (pos == 0) {
                holder.lineEnd.setVisibility(View.GONE);
                holder.lineStart.setVisibility(View.VISIBLE);
            } else if (pos == (size - 1)) {
                holder.lineStart.setVisibility(View.GONE);
                holder.lineEnd.setVisibility(View.VISIBLE);
            } else {
                holder.lineStart.setVisibility(View.GONE);
                holder.lineEnd.setVisibility(View.GONE);
            }

            holder.nameView.setText(name);
            holder.containerView.setOnClickListener(v -> {
                // Visitors get an AuthErrorEvent posted on the shared event bus and no callback.
                if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                    EventBusUtil.getInstance().post(new AuthErrorEvent(true));
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("itemName", name);
                // The position is read at tap time, so it reflects removals made after the row was
                // bound.
                bundle.putInt("position", holder.getAdapterPosition());
                // With no callback set, a tap by a non-visitor does nothing.
                if (callback != null) {
                    callback.onFinish(bundle);
                }
            });
        }
    }

    public static class CouponViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final LinearLayout containerView;

        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.itemText);
            containerView = itemView.findViewById(R.id.container);
        }

        public void bind(CouponViewHolder holder, final CouponSuggestionItem item, DataCallback callback) {

            holder.nameView.setText(item.getName());
            holder.containerView.setOnClickListener(v -> {
                if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                    // Coupon taps post the event built from an empty string, while store taps use
                    // the boolean form.
                    EventBusUtil.getInstance().post(new AuthErrorEvent(""));
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("itemName", item.getName());
                // storeId and categoryId go into the Bundle as strings via String.valueOf,
                // alongside the name and position.
                bundle.putString("storeId", String.valueOf(item.getStoreId()));
                bundle.putString("categoryId", String.valueOf(item.getCategoryId()));
                bundle.putInt("position", holder.getAdapterPosition());
                if (callback != null) {
                    callback.onFinish(bundle);
                }
            });
        }
    }
}
