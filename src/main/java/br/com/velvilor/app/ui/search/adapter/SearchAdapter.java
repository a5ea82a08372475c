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

/**
 * Adapter for the search screen list. Each row's kind comes only from the flags on its
 * SearchAdapterData, checked in the order used by getItemViewType.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the rows on screen. Every mutator rebuilds this list in place and then calls
     * notifyDataSetChanged, so no finer-grained change events are sent.
     */
    private final List<SearchAdapterData> items;
    /**
     * Kept across updateItems calls and inserted right after the pinned rows each time the list is
     * rebuilt.
     */
    private final List<SearchAdapterData> cachedItems;

    private final Activity mActivity;
    /**
     * Only setItemsWithQuery stores a real query. updateItems and removeFilteredItems reset it to
     * empty.
     */
    private String mQuery = "";

    public SearchAdapter(Activity activity) {
        mActivity = activity;
        this.items = new ArrayList<>();
        this.cachedItems = new ArrayList<>();
    }

    /**
     * Changes the caller's list: the first h() item is removed from it, so the later pass in
     * updateItems does not add it twice. Only that first h() item is taken. l() items are copied
     * but left in place, and updateItems skips them by flag.
     */
    private void collectPinnedItems(List<SearchAdapterData> items) {
        for (int i = 0; i < items.size(); i++) {
            SearchAdapterData data = items.get(i);
            if (data.h()) {
                this.items.add(data);
                items.remove(i);
                break;
            }
        }

        for (int i = 0; i < items.size(); i++) {
            SearchAdapterData data = items.get(i);
            if (data.l()) {
                this.items.add(data);
            }
        }

    }

    /**
     * Resulting order is the first h() item, then all l() items, then the cached items, then every
     * other input item in input order. For example, input [A(h), B(l), C, D] with cache [X] gives
     * [A, B, X, C, D].
     */
    public void updateItems(List<SearchAdapterData> items) {
        this.items.clear();

        collectPinnedItems(items);
        if (!cachedItems.isEmpty()) {
            this.items.addAll(cachedItems);
        }

        for (int i = 0; i < items.size(); i++) {
            SearchAdapterData data = items.get(i);
            if (!data.l()) {
                this.items.add(data);
            }
        }
        mQuery = "";

        notifyDataSetChanged();
    }

    /**
     * Rows with k, g, o or p set are dropped even if they carry other flags. Rows with only i set
     * stay.
     */
    public void removeFilteredItems() {
        List<SearchAdapterData> itemsTemp = new ArrayList<>();
        SearchAdapterData data;

        for (int i = 0; i < items.size(); i++) {
            data = items.get(i);
            if (!(data.k() || data.g() ||
                data.o() || data.p())) {
                itemsTemp.add(data);
            }
        }

        mQuery = "";
        items.clear();
        items.addAll(itemsTemp);

        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and leaves the cache as it is. An empty list clears it.
     */
    public void updateCachedItems(List<SearchAdapterData> items, String query) {
        if (items == null) return;

        cachedItems.clear();
        cachedItems.addAll(items);

        // The visible list is rebuilt only when it already has rows and one of the two preference
        // checks returns true. Otherwise the new cache appears on the next updateItems.
        if (this.items.size() > 0 && (CashbackAmePreferences.a(mActivity).b() ||
            PrimeDayPreferences.a(mActivity).b())) {

            // A copy is needed because updateItems clears this.items before it reads its argument.
            updateItems(new ArrayList<>(this.items));
        }

    }

    /**
     * A null or empty list is ignored, so the previous rows stay visible. Rows are taken as given,
     * with no pinning or cache insertion.
     */
    public void setItemsWithQuery(List<SearchAdapterData> items, String query) {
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
        // The first true flag wins, so a row with both j() and k() is type 0. A row with none of
        // these flags is type 2.
        if (getItem(position).j()) {
            return 0;
        } else if (getItem(position).f()) {
            return 1;
        } else if (getItem(position).k()) {
            return 4;
        } else if (getItem(position).e()) {
            return 3;
        } else if (getItem(position).g() || getItem(position).i()) {
            return 5;
        } else if (getItem(position).o()) {
            return 6;
        } else if (getItem(position).p()) {
            return 7;
        } else if (getItem(position).l()) {
            return 8;
        } else if (getItem(position).h()) {
            return 9;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders are matched by class, not view type, so types 5 and 9 both bind through the
        // header holder.
        if (holder instanceof RecommendedBrandsViewHolder) {
            // This runs on every bind, so the event is logged again when the row scrolls back into
            // view or after any notifyDataSetChanged.
            FirebaseUtil.b(mActivity).d(
                mActivity.getApplicationContext().getString(R.string.event_recommended_session_appear));
            ((RecommendedBrandsViewHolder) holder).a(
                mActivity, (RecommendedBrandsViewHolder) holder, getItem(position).b()
            );
        }
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).b(mActivity, (HeaderViewHolder) holder, getItem(position));
        }
        if (holder instanceof CashbackAmeViewHolder) {
            ((CashbackAmeViewHolder) holder).b(mActivity, (CashbackAmeViewHolder) holder, getItem(position));
        }
        if (holder instanceof PrimeDayViewHolder) {
            ((PrimeDayViewHolder) holder).b(mActivity, (PrimeDayViewHolder) holder, getItem(position));
        }
        if (holder instanceof MostSearchViewHolder) {
            ((MostSearchViewHolder) holder).b(
                mActivity, (MostSearchViewHolder) holder, getItem(position)
            );
        }
        if (holder instanceof RecommendedOfferViewHolder) {
            ((RecommendedOfferViewHolder) holder).f(
                mActivity, (RecommendedOfferViewHolder) holder,
                getItem(position).d(), false);
        }
        if (holder instanceof RecommendedCategoryViewHolder) {
            ((RecommendedCategoryViewHolder) holder).g(
                (RecommendedCategoryViewHolder) holder, getItem(position).c());
        }
        if (holder instanceof RecentViewHolder) {
            ((RecentViewHolder) holder).b((RecentViewHolder) holder, getItem(position));
        }
        // Gets the whole list and the position, plus mQuery, which stays empty unless
        // setItemsWithQuery set it.
        if (holder instanceof FilterSearchViewHolder) {
            ((FilterSearchViewHolder) holder).b(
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

        // Type 5, and any type not handled above, falls through to the header layout.
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.view_autocomplete_header_item, parent, false);
        return new HeaderViewHolder(v, mActivity);
    }

    /**
     * There is no bounds check, so an out-of-range position throws IndexOutOfBoundsException from
     * the list.
     */
    private SearchAdapterData getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
