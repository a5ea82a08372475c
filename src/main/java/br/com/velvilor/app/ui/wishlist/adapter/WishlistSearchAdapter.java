/*
 * Shows filtered autocomplete suggestions, one row each, with a divider under every row except the
 * last; the suggestion text may carry bold tags. setResults filters the incoming list through
 * WishlistSearchBusiness and replaces the current rows. Tapping a row logs an analytics event and
 * gives the listener a copy of the suggestion with the bold tags removed.
 */
package br.com.velvilor.app.ui.wishlist.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.WishlistSearchBusiness;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.ui.search.SearchAdapterData;
import br.com.velvilor.app.utils.FormatterUtil;

import java.util.ArrayList;
import java.util.List;

public class WishlistSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is an owned list: setResults replaces all of it, and clear empties it.
     */
    private final List<SearchAdapterData> items;
    private final OnItemClickListener<SearchAdapterData> listener;
    private final FirebaseUtil firebaseUtil;
    private String query = "";

    public WishlistSearchAdapter(FirebaseUtil firebaseUtil, OnItemClickListener<SearchAdapterData> listener) {
        this.firebaseUtil = firebaseUtil;
        this.listener = listener;
        this.items = new ArrayList<>();
    }

    /**
     * Without a listener, a click does nothing, and no analytics event is logged either.
     */
    private void onSuggestionClick(SearchAdapterData data, RecyclerView.ViewHolder viewHolder, View view) {
        if (listener != null) {
            // copy with the highlight tags stripped
            final SearchAdapterData itemCopy = new SearchAdapterData();
            // Only the text is set on the copy. For example, "<b>tv</b> 4k " becomes "tv 4k".
            itemCopy.setText(data.getText().replaceAll("<b>|</b>", "").trim());
            firebaseUtil.logEvent("wishlist__autocomplete_add");
            // The position is read at click time and may be NO_POSITION if the row is being
            // removed.
            listener.onClick(viewHolder.getAdapterPosition(), itemCopy);
        }
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void setResults(List<SearchAdapterData> items, String query) {

        // A null list leaves the current rows as they are rather than clearing them.
        if (items == null) {
            return;
        }

        // The stored query is the input with a space in front, passed through
        // FormatterUtil.removeAccents and lowercased. Filtering uses the raw query, not this
        // value.
        String normalizedQuery = FormatterUtil.removeAccents(" " + query).toLowerCase();

        // The rows shown are whatever the filter returns, not the incoming list itself.
        final List<SearchAdapterData> results = WishlistSearchBusiness.getInstance().filter(items, query);

        this.items.clear();
        this.items.addAll(results);
        this.query = normalizedQuery;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder)holder;
            final SearchAdapterData data = getItem(position);

            // Html.fromHtml renders the bold tags as styled text instead of showing them
            // literally.
            viewHolder.textView.setText(Html.fromHtml(data.getText()));

            // With three rows, only position 2 hides its divider. Both branches set visibility
            // because recycled views keep their old state.
            if (position == getItemCount()-1) {
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.divider.setVisibility(View.VISIBLE);
            }

            // The click reads the holder's live position rather than the position passed to this
            // bind.
            viewHolder.container.setOnClickListener(view -> onSuggestionClick(data, holder, view));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_suggestion_term_wishlist, parent, false);

        return new ViewHolder(view);
    }


    public SearchAdapterData getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Returns the internal list itself, not a copy, so changing it skips the adapter's notify
     * calls.
     */
    public List<SearchAdapterData> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener<T> {
        void onClick(int position, T item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final View divider;
        private final AppCompatTextView textView;
        private final LinearLayout container;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.divider = itemView.findViewById(R.id.view_end_line);
            this.textView = itemView.findViewById(R.id.textView);
            this.container = itemView.findViewById(R.id.ll_container);
        }
    }

}
