/*
 * Backs a RecyclerView list of wishlist terms, one card per WishlistItem. The adapter owns its
 * item list. setItems, insertItem, prependItem and removeItem change that list and send the
 * matching RecyclerView notification, so rows update or animate. Rows do not act on taps
 * themselves. A tap on the card logs an analytics event and posts a WishlistSettingsEvent. A tap
 * on the remove area logs and posts a WishlistRemovedEvent, and whoever listens on the event bus
 * is left to call removeItem.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.events.WishlistRemovedEvent;
import br.com.velvilor.app.events.WishlistSettingsEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.models.WishlistItem;
import br.com.velvilor.app.utils.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

public class WishlistTermAdapter extends RecyclerView.Adapter<WishlistTermAdapter.ViewHolder> {

    /**
     * Private list that setItems copies into, so a list passed in by a caller is never kept.
     */
    private final List<WishlistItem> items;
    private final FirebaseUtil firebaseUtil;
    private final boolean isHeaderVisible = false;

    /**
     * Looks up the views once at inflation, so each bind only sets text and listeners.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView termText;
        private final CardView cardView;
        private final AppCompatImageView removeIcon;
        private final ConstraintLayout removeLayout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            termText = itemView.findViewById(R.id.tv_term);
            cardView = itemView.findViewById(R.id.cardView4);
            removeIcon = itemView.findViewById(R.id.iv_remove);
            removeLayout = itemView.findViewById(R.id.constraintLayoutRemove);
        }
    }

    public WishlistTermAdapter(Activity activity) {
        this.items = new ArrayList<>();
        this.firebaseUtil = FirebaseUtil.getInstance(activity);
    }

    /**
     * -1 is RecyclerView's NO_POSITION. Positions at or past the size are also rejected; with 3
     * items, position 3 is invalid.
     */
    private boolean isInvalidPosition(int position) {
        return position == -1 || position >= items.size();
    }

    private void onSettingsClick(WishlistItem item, View view) {
        firebaseUtil.logEvent("wishlist__offer_settings", new Bundle());
        EventBusUtil.getInstance().post(new WishlistSettingsEvent(item));
    }

    private void onRemoveClick(ViewHolder holder, WishlistItem item, View view) {
        firebaseUtil.logSimpleEvent(AnalyticsEventsEnum.REMOVE_TERM_WISHLIST.getName());
        // getAdapterPosition is read at tap time rather than captured at bind, so after earlier
        // rows are removed the posted index still matches the row's current place in items.
        EventBusUtil.getInstance().post(new WishlistRemovedEvent(holder.getAdapterPosition(), item));
    }

    /**
     * Null items and out-of-range positions are silently dropped. 0..size is accepted (size appends,
     * e.g. undoing the removal of the only term); prependItem also puts an item in front.
     */
    public void insertItem(int position, WishlistItem newItem) {
        if (newItem == null || position == -1 || position > items.size()) {
            return;
        }
        items.add(position, newItem);
        notifyItemInserted(position);
    }

    /**
     * There is no position to check here, so only a null item is ignored.
     */
    public void prependItem(WishlistItem item) {
        if (item == null) {
            return;
        }
        items.add(0, item);
        notifyItemInserted(0);
    }

    /**
     * Replaces the whole list and redraws every row, with no per-item animation.
     */
    public void setItems(List<WishlistItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_btn_add_term_wishlist, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Uses the position given to this bind, which is valid even while updates are pending.
        // An out-of-range position is left unbound.
        if (isInvalidPosition(position)) {
            return;
        }
        WishlistItem item = getItem(position);
        holder.termText.setText(item.getTerm());
        // Listeners are set again on every bind, so a recycled holder never keeps the item of the
        // row it showed before.
        holder.cardView.setOnClickListener(view -> onSettingsClick(item, view));
        holder.removeLayout.setOnClickListener(view -> onRemoveClick(holder, item, view));
    }

    public void removeItem(int position) {
        if (isInvalidPosition(position)) {
            return;
        }
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * No bounds check: callers must pass 0..size-1, or List.get throws IndexOutOfBoundsException.
     */
    public WishlistItem getItem(int position) {
        return items.get(position);
    }

    public boolean isItemListEmpty() {
        return items == null || items.isEmpty();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
