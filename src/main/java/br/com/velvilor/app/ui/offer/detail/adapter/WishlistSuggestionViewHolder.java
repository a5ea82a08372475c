package br.com.velvilor.app.ui.offer.detail.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.search.WishlistTerm;

import org.apache.commons.lang3.StringUtils;

/**
 * Row of wishlist term suggestions, drawn in the related-offers layout: its title and a horizontal
 * list of terms the user can add. Rows without terms are hidden.
 */
public class WishlistSuggestionViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView titleView;
    private final RecyclerView termsList;
    private final WishlistAdapter wishlistAdapter;

    public WishlistSuggestionViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_see_too);
        termsList = itemView.findViewById(R.id.rv_offer_suggestion);
        Button seeMoreButton = itemView.findViewById(R.id.btn_see_more_offers);
        LinearLayout dots = itemView.findViewById(R.id.dots);
        seeMoreButton.setVisibility(View.GONE);
        dots.setVisibility(View.GONE);
        wishlistAdapter = new WishlistAdapter(activity);
        termsList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        termsList.setAdapter(wishlistAdapter);
    }

    public void bind(WishlistSuggestionViewHolder holder, WishlistTerm wishlistTerm) {
        if (wishlistTerm == null || wishlistTerm.getTerms() == null || wishlistTerm.getTerms().isEmpty()) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        holder.titleView.setText(StringUtils.isNotEmpty(wishlistTerm.getTitle())
                ? wishlistTerm.getTitle()
                : holder.itemView.getContext().getString(R.string.add_terms_wishlist_offer_finished));
        holder.wishlistAdapter.setWishlist(wishlistTerm);
    }
}
