/*
 * Feeds a RecyclerView of suggestion rows in one of two modes chosen for the whole list by the
 * viewType field: 1 shows CouponSuggestionItem names from couponItems, and any other value shows
 * plain strings from storeNames. getItemViewType, getItemCount and onCreateViewHolder all read
 * that one field, so every row is of the same kind and the count comes from the matching list.
 * Both holders inflate the same row layout. On tap, each holder either posts an AuthErrorEvent
 * when the stored visitor flag is set or passes a Bundle describing the row to the shared
 * DataCallback.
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

public class WishlistSuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private DataCallback callback;
    /**
     * Mode for the whole list: 1 selects coupon rows, any other value selects store rows, and the
     * default of 0 means store mode.
     */
    private int viewType = 0;
    private boolean isEmptyVisible = false;
    private boolean isLoading = false;

    private final List<String> storeNames = new ArrayList<>();
    /**
     * Owned by the adapter; setCouponItems clears it and adds the caller's elements rather than
     * keeping the caller's list object.
     */
    private final List<CouponSuggestionItem> couponItems = new ArrayList<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType argument is what getItemViewType returned, which is the adapter-wide field,
        // so the holder type always matches the list that getItemCount measured.
        if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestions_item_list, parent, false);
            return new CouponViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestions_item_list, parent, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof CouponViewHolder) {
            CouponViewHolder couponHolder = (CouponViewHolder) holder;
            // Indexes the list for the active mode with the holder's current adapter position
            // rather than the position argument.
            int currentPosition = couponHolder.getAdapterPosition();
            couponHolder.bind(couponHolder, couponItems.get(currentPosition), callback);
        }

        if(holder instanceof StoreViewHolder) {
            StoreViewHolder storeHolder = (StoreViewHolder) holder;
            int currentPosition = storeHolder.getAdapterPosition();
            storeHolder.bind(storeHolder, storeNames.get(currentPosition), callback);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the mode, so switching viewType switches which list is measured.
        if(viewType == 1) {
            return couponItems.size();
        }
        return storeNames.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    /**
     * Does not notify the RecyclerView, so the new mode only shows up once a notify call redraws
     * the list.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Looks only at couponItems, whatever the current mode is.
     */
    public boolean isEmpty() {
        return couponItems == null || couponItems.isEmpty();
    }

    public void removeItem(int position) {
        // Ignores RecyclerView.NO_POSITION (-1) and indices past the end; with 3 coupons, position
        // 3 returns without any change. Removes only from couponItems.
        if(position == -1 || position >= couponItems.size()) {
            return;
        }
        couponItems.remove(position);
        notifyItemRemoved(position);
    }

    public void setCouponItems(List<CouponSuggestionItem> couponItems) {
        // A null list leaves the current items in place instead of clearing them.
        if(couponItems == null){
            return;
        }
        this.couponItems.clear();
        this.couponItems.addAll(couponItems);
        notifyDataSetChanged();
    }

    public static class StoreViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final LinearLayout container;

        public StoreViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.itemText);
            container = itemView.findViewById(R.id.container);
        }

        /**
         * The click lambda reads the holder's adapter position at tap time, so the position sent
         * reflects any removals made since the row was bound.
         */
        public void bind(StoreViewHolder holder, String item, DataCallback callback) {
            holder.title.setText(item);
            holder.container.setOnClickListener(v -> {
                // Visitor sessions get an AuthErrorEvent instead of the callback; the flag counts
                // as false when it has never been stored.
                if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                    EventBusUtil.getInstance().post(new AuthErrorEvent(true));
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("itemName", item);
                bundle.putInt("position", holder.getAdapterPosition());
                // The callback may never have been set, in which case the tap does nothing beyond
                // the visitor check.
                if (callback != null) {
                    callback.onFinish(bundle);
                }
            });
        }

    }

    public static class CouponViewHolder extends RecyclerView.ViewHolder{

        private final TextView title;
        private final LinearLayout container;

        public CouponViewHolder(@NonNull View view){
            super(view);
            title = view.findViewById(R.id.itemText);
            container = view.findViewById(R.id.container);
        }

        public void bind(CouponViewHolder holder, CouponSuggestionItem item, DataCallback callback) {
            holder.title.setText(item.getName());
            holder.container.setOnClickListener(v -> {
                if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                    EventBusUtil.getInstance().post(new AuthErrorEvent(""));
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("itemName", item.getName());
                // Store and category ids go into the Bundle as strings via String.valueOf, next to
                // the name and position.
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
