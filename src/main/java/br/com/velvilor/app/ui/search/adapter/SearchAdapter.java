/*
 * Drives a RecyclerView of search rows held as SearchAdapterData. In getItemViewType, each row's
 * boolean flags choose a view type; onCreateViewHolder maps that type to a layout and holder
 * class, and onBindViewHolder fills the holder by its class. The visible list is rebuilt by
 * updateItems, which puts the first brands header and brands rows first, then the separately held
 * cachedItems, then the rest. setItemsWithQuery replaces the list outright and records the query,
 * and removeFilteredItems prunes it. Every change ends in notifyDataSetChanged, so rows are
 * redrawn as a whole.
 */
package br.com.velvilor.app.ui.search.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.models.remoteconfig.CashbackAmePreferences;
import br.com.velvilor.app.models.remoteconfig.PrimeDayPreferences;
import br.com.velvilor.app.ui.search.SearchAdapterData;
import br.com.velvilor.app.ui.search.viewholder.CashbackAmeViewHolder;
import br.com.velvilor.app.ui.search.viewholder.FilterSearchViewHolder;
import br.com.velvilor.app.ui.search.viewholder.HeaderViewHolder;
import br.com.velvilor.app.ui.search.viewholder.MostSearchViewHolder;
import br.com.velvilor.app.ui.search.viewholder.PrimeDayViewHolder;
import br.com.velvilor.app.ui.search.viewholder.RecentViewHolder;
import br.com.velvilor.app.ui.search.viewholder.RecommendedBrandsViewHolder;
import br.com.velvilor.app.ui.search.viewholder.RecommendedCategoryViewHolder;
import br.com.velvilor.app.ui.search.viewholder.RecommendedOfferViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows shown, in display order. getItemCount and getItem read it, and every public update
     * method rebuilds its contents in place.
     */
    private final List<SearchAdapterData> items;
    /**
     * Rows set by updateCachedItems and inserted by each updateItems call right after the pinned
     * brands rows. They are kept across calls until the next updateCachedItems.
     */
    private final List<SearchAdapterData> cachedItems;

    private final Activity mActivity;
    /**
     * Query handed to filter-row holders on bind. setItemsWithQuery sets it, while updateItems and
     * removeFilteredItems reset it to the empty string.
     */
    private String mQuery = "";

    /**
     * Both lists start empty, so getItemCount is 0 until an update runs.
     */
    public SearchAdapter(Activity activity) {
        mActivity = activity;
        this.items = new ArrayList<>();
        this.cachedItems = new ArrayList<>();
    }

    /**
     * Changes the caller's list: the first brands-header item is removed from it, so the later pass in
     * updateItems does not add it twice. Only that first brands-header item is taken. Brands items are copied
     * but left in place, and updateItems skips them by flag.
     */
    private void collectPinnedItems(List<SearchAdapterData> items) {
        for (int i = 0; i < items.size(); i++) {
            SearchAdapterData data = items.get(i);
            if (data.isBrandsHeaderType()) {
                this.items.add(data);
                // The loop stops right after the removal, so the index shift it causes never skips
                // an element.
                items.remove(i);
                break;
            }
        }

        for (int i = 0; i < items.size(); i++) {
            SearchAdapterData data = items.get(i);
            if (data.isBrandsType()) {
                this.items.add(data);
            }
        }

    }

    /**
     * Resulting order is the first brands-header item, then all brands items, then the cached items, then every
     * other input item in input order. For example, input [A(header), B(brands), C, D] with cache [X] gives
     * [A, B, X, C, D].
     */
    public void updateItems(List<SearchAdapterData> items) {
        // The argument must be a different list from this.items, since this clear would empty
        // both.
        this.items.clear();

        collectPinnedItems(items);
        if (!cachedItems.isEmpty()) {
            this.items.addAll(cachedItems);
        }

        // The cache is not compared with the input, so a row present in both appears twice.
        for (int i = 0; i < items.size(); i++) {
            SearchAdapterData data = items.get(i);
            if (!data.isBrandsType()) {
                this.items.add(data);
            }
        }
        // Filter rows built from this list are bound with an empty query until setItemsWithQuery
        // runs.
        mQuery = "";

        notifyDataSetChanged();
    }

    /**
     * History items, the recent header, cashback and Prime Day rows are dropped even if they carry other flags. Rows with only the most-searched header flag set
     * stay.
     */
    public void removeFilteredItems() {
        // Kept rows are collected in a new list and copied back afterwards, so items is not
        // modified while it is being iterated.
        List<SearchAdapterData> itemsTemp = new ArrayList<>();
        SearchAdapterData data;

        for (int i = 0; i < items.size(); i++) {
            data = items.get(i);
            if (!(data.isHistoryItemType() || data.isRecentHeaderType() ||
                data.isCashbackAmeType() || data.isPrimeDayType())) {
                itemsTemp.add(data);
            }
        }

        mQuery = "";
        items.clear();
        items.addAll(itemsTemp);

        notifyDataSetChanged();
    }

    public void updateCachedItems(List<SearchAdapterData> items, String query) {
        // A null list leaves the cache unchanged, while an empty list clears it.
        if (items == null) return;

        // A copy of the visible rows without the previous cache, since updateItems clears this.items
        // before it reads its argument and inserts the cache again.
        List<SearchAdapterData> visibleItems = new ArrayList<>(this.items);
        // removeAll matches by equals, so any visible row equal to a cached row is dropped too,
        // not only the inserted copies.
        visibleItems.removeAll(cachedItems);

        cachedItems.clear();
        cachedItems.addAll(items);

        // The rebuild runs only when rows are already shown and the cashback or Prime Day
        // preference is enabled. Otherwise the new cache appears only at the next updateItems
        // call.
        if (this.items.size() > 0 && (CashbackAmePreferences.getInstance(mActivity).isEnabled() ||
            PrimeDayPreferences.getInstance(mActivity).isEnabled())) {

            updateItems(visibleItems);
        }

    }

    public void setItemsWithQuery(List<SearchAdapterData> items, String query) {
        // A null or empty list returns early, keeping the current rows and query.
        if (items == null || items.isEmpty()) return;
        this.items.clear();
        this.items.addAll(items);
        this.mQuery = query;
        notifyDataSetChanged();
    }

    // View types: 0 recommended offer, 1 category, 2 most searched, 3 filter, 4 recent search,
    // 5 recommended brands section, 6 cashback Ame, 7 Prime Day, 8 pinned brands, 9 header
    @Override
    public int getItemViewType(int position) {
        // The first true flag wins, so a row that is both an offer row and a history item is type 0. A row with none of
        // these flags is type 2.
        if (getItem(position).isOfferType()) {
            return 0;
        } else if (getItem(position).isContentType()) {
            return 1;
        } else if (getItem(position).isHistoryItemType()) {
            return 4;
        } else if (getItem(position).isSuggestionType()) {
            return 3;
        } else if (getItem(position).isRecentHeaderType() || getItem(position).isMostSearchedHeaderType()) {
            // Both the recent and the most-searched header map to type 5.
            return 5;
        } else if (getItem(position).isCashbackAmeType()) {
            return 6;
        } else if (getItem(position).isPrimeDayType()) {
            return 7;
        } else if (getItem(position).isBrandsType()) {
            // Checked before the header flag, so a row with both brands flags is type 8.
            return 8;
        } else if (getItem(position).isBrandsHeaderType()) {
            return 9;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The checks are independent ifs rather than else-if, so a holder is bound by every block
        // whose class it matches.
        if (holder instanceof RecommendedBrandsViewHolder) {
            // The event is logged on each bind, so a brands row scrolled back into view logs it
            // again.
            FirebaseUtil.getInstance(mActivity).logEvent(
                mActivity.getApplicationContext().getString(R.string.event_recommended_session_appear));
            ((RecommendedBrandsViewHolder) holder).bindBrands(
                mActivity, (RecommendedBrandsViewHolder) holder, getItem(position).getBrands()
            );
        }
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindHeader(mActivity, (HeaderViewHolder) holder, getItem(position));
        }
        if (holder instanceof CashbackAmeViewHolder) {
            ((CashbackAmeViewHolder) holder).bindItem(mActivity, (CashbackAmeViewHolder) holder, getItem(position));
        }
        if (holder instanceof PrimeDayViewHolder) {
            ((PrimeDayViewHolder) holder).bindPrimeDay(mActivity, (PrimeDayViewHolder) holder, getItem(position));
        }
        if (holder instanceof MostSearchViewHolder) {
            ((MostSearchViewHolder) holder).bindMostSearch(
                mActivity, (MostSearchViewHolder) holder, getItem(position)
            );
        }
        if (holder instanceof RecommendedOfferViewHolder) {
            ((RecommendedOfferViewHolder) holder).bindOffers(
                mActivity, (RecommendedOfferViewHolder) holder,
                getItem(position).getOffer(), false);
        }
        if (holder instanceof RecommendedCategoryViewHolder) {
            ((RecommendedCategoryViewHolder) holder).setData(
                (RecommendedCategoryViewHolder) holder, getItem(position).getContent());
        }
        if (holder instanceof RecentViewHolder) {
            ((RecentViewHolder) holder).bindRecent((RecentViewHolder) holder, getItem(position));
        }
        // This holder gets the whole list, its position and mQuery rather than a single row.
        if (holder instanceof FilterSearchViewHolder) {
            ((FilterSearchViewHolder) holder).bind(
                (FilterSearchViewHolder) holder, position, items, mQuery);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 9) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_autocomplete_header_item, parent, false);
            return new HeaderViewHolder(v, mActivity);
        } else if (viewType == 8) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_recommended_brands, parent, false);
            return new RecommendedBrandsViewHolder(v);
        } else if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_recommeded_offer, parent, false);
            return new RecommendedOfferViewHolder(v, mActivity);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_recommended_category, parent, false);

            return new RecommendedCategoryViewHolder(v, mActivity);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_recommended_search, parent, false);

            return new MostSearchViewHolder(v);
        } else if (viewType == 4) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_autocomplete_list_item, parent, false);

            return new RecentViewHolder(v, mActivity);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_autocomplete_list_item, parent, false);
            return new FilterSearchViewHolder(v, mActivity);
        } else if (viewType == 6) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_cashback_ame, parent, false);
            return new CashbackAmeViewHolder(v);
        } else if (viewType == 7) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_item_prime_day, parent, false);
            return new PrimeDayViewHolder(v);
        }

        // Type 5 and any other unlisted type fall through to the same layout and holder as type 9.
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.view_autocomplete_header_item, parent, false);
        return new HeaderViewHolder(v, mActivity);
    }

    /**
     * Position must lie within items, or List.get throws IndexOutOfBoundsException.
     */
    private SearchAdapterData getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
