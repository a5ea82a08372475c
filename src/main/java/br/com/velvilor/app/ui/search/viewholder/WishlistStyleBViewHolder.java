/*
 * Shows one wishlist card: a title, a content text and a horizontal list of terms that is fed by
 * its own WishlistAdapter. The constructor wires the inner list once, and bind fills the views
 * from a WishlistTerm.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.ui.search.WishlistTerm;

public class WishlistStyleBViewHolder extends RecyclerView.ViewHolder {

    private final Activity activity;
    private final AppCompatTextView titleView;
    private final AppCompatTextView contentView;

    private final RecyclerView termsList;
    private final WishlistAdapter termAdapter;
    private final LinearLayoutManager layoutManager;

    public WishlistStyleBViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);

        this.activity = activity;

        this.titleView = itemView.findViewById(R.id.tv_title);
        this.contentView = itemView.findViewById(R.id.tv_content);

        this.termsList = itemView.findViewById(R.id.rv_recommended_term);
        // Each holder owns its adapter, and bind only swaps the term that the adapter shows.
        this.termAdapter = new WishlistAdapter(activity);
        this.layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        this.termsList.setHasFixedSize(true);
        this.termsList.setLayoutManager(layoutManager);
        this.termsList.setAdapter(termAdapter);
    }

    /**
     * Works on the holder passed in rather than on this instance, and ignores position.
     */
    public void bind(WishlistStyleBViewHolder holder, int position, WishlistTerm wishlistTerm) {
        // Title and content are set without any check, so each bind replaces whatever text a
        // recycled holder showed before.
        holder.titleView.setText(wishlistTerm.getTitle());
        holder.contentView.setText(wishlistTerm.getContent());
        holder.termAdapter.setWishlistTerm(wishlistTerm);
    }
}
