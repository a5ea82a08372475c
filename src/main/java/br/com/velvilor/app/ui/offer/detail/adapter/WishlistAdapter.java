/*
 * Lists the terms of a WishlistTerm and adds a tapped term to the user's wishlist through a
 * WishlistAdapterPresenter. A tap passes the term and its adapter position to the presenter, which
 * reports success with a position. termAddedSuccess then removes that row by index. When none
 * remain it posts TermsWishlistIsEmptyEvent and logs a close event. Visitors get an AuthErrorEvent
 * instead.
 */
package br.com.velvilor.app.ui.offer.detail.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.TermsWishlistIsEmptyEvent;
import br.com.velvilor.app.events.WishlistOfferAddEvent;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.search.WishlistTerm;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class WishlistAdapter extends RecyclerView.Adapter<WishlistAdapter.ViewHolder> implements WishlistAdapterContract.MvpView {
    private final Activity activity;
    private final FirebaseAnalytics analytics;
    private final WishlistAdapterContract.MvpPresenter presenter;
    private List<String> terms;

    private boolean isAdding;
    private WishlistTerm wishlistTerm;
    private String term;

    public WishlistAdapter(Activity activity) {
        this.activity = activity;
        this.terms = new ArrayList<>();
        this.analytics = FirebaseAnalytics.getInstance(activity);
        this.isAdding = false;
        this.presenter = new WishlistAdapterPresenter(this);
    }

    /**
     * NO_POSITION (-1) or an index at or past the end is invalid, e.g. index 3 in a 3-item list;
     * callers then do nothing.
     */
    private boolean isInvalidPosition(int lastPosition) {
        return lastPosition == RecyclerView.NO_POSITION || lastPosition >= terms.size();
    }

    /**
     * Logged and unlogged taps log different events. The position is read at tap time rather than
     * captured at bind, so it reflects moves since binding, and the tap is dropped if the row no
     * longer maps to a term.
     */
    private void onAddTermClicked(ViewHolder holder, View v) {
        if (HawkUtil.get("auth_visitor", Boolean.FALSE).booleanValue()) {
            analytics.logEvent("offer__finished_add_term_unlogged", new Bundle());
            EventBusUtil.getInstance().post(new AuthErrorEvent(true));
            return;
        }

        analytics.logEvent("offer__finished_add_term_logged", new Bundle());
        int position = holder.getAdapterPosition();
        if (isInvalidPosition(position)) {
            return;
        }
        String keyword = getTerm(position);
        presenter.addKeyword(keyword, position);
    }

    /**
     * Replaces the list, keeps the wishlist and its keyword, and refreshes every row.
     */
    public void setWishlist(WishlistTerm wishlist) {
        this.terms = wishlist.getTerms();
        this.wishlistTerm = wishlist;
        this.term = wishlist.getKeyword();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Skips binding when the holder's position no longer maps to a term.
        if (isInvalidPosition(holder.getAdapterPosition())) {
            return;
        }

        String term = getTerm(holder.getAdapterPosition());

        // Same line rule as the suggestion list: first row start line only, last row end line
        // only, a single row counts as first.
        if (holder.getAdapterPosition() == 0) {
            holder.endLine.setVisibility(View.GONE);
            holder.startLine.setVisibility(View.VISIBLE);
        } else if (holder.getAdapterPosition() == terms.size() - 1) {
            holder.startLine.setVisibility(View.GONE);
            holder.endLine.setVisibility(View.VISIBLE);
        } else {
            holder.startLine.setVisibility(View.GONE);
            holder.endLine.setVisibility(View.GONE);
        }

        holder.textView.setText(term);
        holder.rootView.setOnClickListener(v -> onAddTermClicked(holder, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_suggestion_item_test_ab, parent, false);
        return new ViewHolder(view);
    }

    /**
     * idTerm is a position, not an id: List.remove(int) removes by index, and notifyItemRemoved
     * animates that row out. An out-of-range position, such as one from a repeated callback after
     * the list shrank, removes and posts nothing.
     */
    @Override
    public void termAddedSuccess(int idTerm) {
        if (isInvalidPosition(idTerm)) {
            return;
        }

        EventBusUtil.getInstance().post(new WishlistOfferAddEvent());
        this.terms.remove(idTerm);
        notifyItemRemoved(idTerm);

        if (terms == null || terms.isEmpty()) {
            EventBusUtil.getInstance().post(new TermsWishlistIsEmptyEvent());
            analytics.logEvent("offer__finished_add_term_close", new Bundle());
        }
    }

    /**
     * Callers check the index with isInvalidPosition first.
     */
    private String getTerm(int pos) {
        return terms.get(pos);
    }

    @Override
    public void failedAddKeyword(String term) {
    }

    @Override
    public int getItemCount() {
        return terms.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView textView;
        private final LinearLayout rootView;
        private final View startLine;
        private final View endLine;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.itemText);
            rootView = itemView.findViewById(R.id.root_view);
            startLine = itemView.findViewById(R.id.line_view_start);
            endLine = itemView.findViewById(R.id.line_view_end);
        }
    }
}
