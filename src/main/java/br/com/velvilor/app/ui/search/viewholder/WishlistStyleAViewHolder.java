/*
 * Shows one wishlist card: a title, a content text and a horizontal list of terms that is fed by
 * its own WishlistAdapter. The constructor looks up the views and wires the inner list once, and
 * bind only pushes a WishlistTerm into the views and into that adapter.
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

import org.apache.commons.lang3.StringUtils;

public class WishlistStyleAViewHolder extends RecyclerView.ViewHolder {

    private final Activity activity;
    private final AppCompatTextView titleView;
    private final AppCompatTextView contentView;

    private final RecyclerView termsList;
    /**
     * Created once per holder and attached in the constructor, so each bind only hands it a new
     * term instead of building a new adapter.
     */
    private final WishlistAdapter termAdapter;
    private final LinearLayoutManager layoutManager;

    public WishlistStyleAViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);

        this.activity = activity;

        this.titleView = itemView.findViewById(R.id.tv_title);
        this.contentView = itemView.findViewById(R.id.tv_content);

        this.termsList = itemView.findViewById(R.id.rv_recommended_term);
        this.termAdapter = new WishlistAdapter(activity);
        this.layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        // Tells RecyclerView that adapter changes do not change the list's own size, so updates
        // can skip re-measuring its bounds.
        this.termsList.setHasFixedSize(true);
        this.termsList.setLayoutManager(layoutManager);
        this.termsList.setAdapter(termAdapter);
    }

    /**
     * Writes into the views of the holder passed in, not into this instance's views; position is
     * not read.
     */
    public void bind(WishlistStyleAViewHolder holder, int position, WishlistTerm wishlistTerm) {
        // StringUtils.isNotEmpty is false for both null and "", so a blank title or content leaves
        // the text the view already shows, including text from an earlier bind of a recycled
        // holder.
        if(StringUtils.isNotEmpty(wishlistTerm.getTitle())) {
            holder.titleView.setText(wishlistTerm.getTitle());
        }
        if(StringUtils.isNotEmpty(wishlistTerm.getContent())) {
            holder.contentView.setText(wishlistTerm.getContent());
        }
        holder.termAdapter.setWishlistTerm(wishlistTerm);
    }
}
