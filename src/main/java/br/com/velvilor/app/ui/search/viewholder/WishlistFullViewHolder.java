/*
 * Holds a horizontal, fixed-size list of wishlist suggestions, and each holder creates its own
 * WishlistSuggestionAdapter for its activity. The class binds no data itself. suggestionAdapter is
 * package-visible, so code in the same package can fill it.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.search.WishlistSuggestionAdapter;

public class WishlistFullViewHolder extends RecyclerView.ViewHolder {

    RecyclerView suggestionRecycler;
    Activity activity;
    WishlistSuggestionAdapter suggestionAdapter;
    LinearLayoutManager layoutManager;

    public WishlistFullViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);

        this.activity = activity;

        suggestionRecycler = itemView.findViewById(R.id.rv_suggestion);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        suggestionRecycler.setLayoutManager(layoutManager);
        suggestionAdapter = new WishlistSuggestionAdapter(activity);
        // Tells RecyclerView that adapter content changes do not change the list's own size, so it
        // can skip some layout work.
        suggestionRecycler.setHasFixedSize(true);
        suggestionRecycler.setAdapter(suggestionAdapter);
    }
}
