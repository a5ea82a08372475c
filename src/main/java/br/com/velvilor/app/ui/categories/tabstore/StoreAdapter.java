/*
 * Lists stores with their name, count and logo, and narrows them by a text query. setStores fills
 * two lists: allStores, the full set guarded by its own monitor, and visibleStores, which the
 * RecyclerView shows. The Filter copies allStores under that lock and matches names lowercased and
 * passed through removeAccents. publishResults then swaps the matches into visibleStores before a
 * full refresh. Clicking a row's content layout forwards the bound store to the listener given at
 * construction, and binding the last row logs an end-of-list analytics event.
 */
package br.com.velvilor.app.ui.categories.tabstore;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.listeners.IOnItemClickListener;
import br.com.velvilor.app.models.WishlistCouponItem;
import br.com.velvilor.app.utils.FormatterUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreViewHolder> implements Filterable {
    /**
     * This is the master list the filter reads. It is locked on itself because Android runs
     * performFiltering on a worker thread while setStores may replace the list on the main thread.
     */
    private final List<WishlistCouponItem> allStores;
    private final Activity activity;
    /**
     * These are the rows on screen. getItem and getItemCount read only this list, so filtering
     * never alters allStores.
     */
    private final List<WishlistCouponItem> visibleStores;
    private final FirebaseAnalytics analytics;
    /**
     * This may be null, so the holder checks it before each call.
     */
    private final IOnItemClickListener<WishlistCouponItem> clickListener;

    public StoreAdapter(Activity activity, IOnItemClickListener<WishlistCouponItem> clickListener) {
        this.activity = activity;
        visibleStores = new ArrayList<>();
        analytics = FirebaseAnalytics.getInstance(activity);
        allStores = new ArrayList<>();
        this.clickListener = clickListener;
    }

    /**
     * Any active filter is reset here: visibleStores gets the full list even if the search box
     * still holds text, until the next filter run.
     */
    public void setStores(List<WishlistCouponItem> stores) {
        if (stores == null) return;
        visibleStores.clear();
        visibleStores.addAll(stores);
        // The list is refilled under the lock, so a filter run taking its snapshot sees either the
        // old list or the new one, never a half-cleared list.
        synchronized (allStores) {
            allStores.clear();
            allStores.addAll(stores);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final StoreViewHolder viewHolder, int i) {
        viewHolder.bindView(activity, viewHolder, getItem(viewHolder.getAdapterPosition()), analytics);
        // This fires every time the last position is bound, so scrolling away and back logs it
        // again. With a single store, it fires on the very first bind.
        if (i == getItemCount() - 1) {
            analytics.logEvent("filter_offers__stores_end_page", new Bundle());
        }
    }

    @NonNull
    @Override
    public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recycler_stores, parent, false);
        return new StoreViewHolder(view, clickListener);
    }

    public WishlistCouponItem getItem(int position) {
        return visibleStores.get(position);
    }

    @Override
    public Filter getFilter() {
        // The same Filter instance is returned on every call, so all queries go through one
        // filter.
        return storeFilter;
    }

    private final Filter storeFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The list is typed as Object because FilterResults.values is an Object.
            // publishResults checks each element's type on the way back.
            List<Object> filteredList = new ArrayList<>();
            List<WishlistCouponItem> snapshot;
            synchronized (allStores) {
                // Copying under the lock lets matching run without holding it, and keeps setStores
                // from changing the list mid-loop.
                snapshot = new ArrayList<>(allStores);
            }
            if (charSequence == null || charSequence.length() == 0) {
                //No hay texto en la búsqueda, mostramos toda la lista
                filteredList.addAll(snapshot);
            } else {
                // A query of only spaces trims to empty, and every name contains the empty string,
                // so all stores are kept. Otherwise the query and each lowercased name pass
                // through FormatterUtil.removeAccents before the substring test.
                String query = FormatterUtil.removeAccents(charSequence.toString().toLowerCase().trim());
                for (WishlistCouponItem store : snapshot) {
                    // Each name is lowercased before removeAccents, in the same order as the
                    // query, so both sides go through the same steps. For example, a query of
                    // "SHOP " becomes "shop" before removeAccents, so letter case alone never
                    // blocks a match.
                    String storeName = FormatterUtil.removeAccents(store.getName().toLowerCase());
                    if (storeName.contains(query)) {
                        filteredList.add(store);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // A null result leaves the current rows in place.
            if (filterResults == null || filterResults.values == null) return;
            // publishResults runs on the main thread, so clearing and refilling here does not
            // overlap RecyclerView's reads.
            visibleStores.clear();
            for (Object item : (List<?>) filterResults.values) {
                // performFiltering adds only WishlistCouponItem values, so this check keeps all of
                // them.
                if(item instanceof  WishlistCouponItem) {
                    visibleStores.add((WishlistCouponItem) item);
                }
            }
            notifyDataSetChanged();
        }
    };

    @Override
    public int getItemCount() {
        return visibleStores.size();
    }

    public static class StoreViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView logoView;
        private final AppCompatTextView countView, nameView;
        private final ConstraintLayout rootView;
        private final IOnItemClickListener<WishlistCouponItem> clickListener;
        private final ConstraintLayout contentLayout;

        public StoreViewHolder(@NonNull View itemView, IOnItemClickListener<WishlistCouponItem> clickListener) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_store);
            countView = itemView.findViewById(R.id.tv_count_store);
            nameView = itemView.findViewById(R.id.tv_store_name);
            rootView = itemView.findViewById(R.id.root_view);
            contentLayout = itemView.findViewById(R.id.constraintLayout25);
            this.clickListener = clickListener;
        }

        /**
         * This sets the name and count text and loads the logo with 30dp rounded corners. The
         * click listener goes on contentLayout rather than the whole item, so taps outside that
         * layout do nothing. Each bind replaces the previous listener and captures the store bound
         * this time.
         */
        public void bindView(Activity activity, StoreViewHolder viewHolder, WishlistCouponItem store, FirebaseAnalytics analytics) {
            viewHolder.nameView.setText(store.getName());
            viewHolder.countView.setText(store.getCount());

            Transformation roundImage = new RoundedTransformationBuilder()
                    .cornerRadiusDp(30f)
                    .oval(false)
                    .build();

            Picasso.get()
                    .load(Uri.parse(FormatterUtil.normalizeImageUrl(store.getImageUrl())))
                    .fit()
                    .transform(roundImage)
                    .into(viewHolder.logoView);
            viewHolder.contentLayout.setOnClickListener(view -> {
                if (viewHolder.getClickListener() != null) {
                    viewHolder.getClickListener().onClick(store);
                }
            });
        }

        public IOnItemClickListener<WishlistCouponItem> getClickListener() {
            return clickListener;
        }
    }
}
