/*
 * Feeds a RecyclerView of highlighted store logos. setHighlightedStores replaces the backing list
 * and refreshes the view. onCreateViewHolder inflates one logo cell, and onBindViewHolder hands
 * the item at the holder's adapter position to FeaturedStoreViewHolder.bindView. Binding loads the
 * image through Picasso with rounded corners. It also wires a click that logs an analytics event
 * and resolves the store's URL, with the store's title attached as the page title.
 */
package br.com.velvilor.app.ui.categories.tabstore;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.HighlightedDTO;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class FeaturedStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    /**
     * The adapter owns this copy of the items, and setHighlightedStores replaces it wholesale. The
     * list itself is never handed out, so getItemCount and getItem always read the same data.
     */
    private final List<HighlightedDTO> highlightedStores;

    public FeaturedStoreAdapter(Activity activity) {
        this.activity = activity;
        highlightedStores = new ArrayList<>();
    }

    public void setHighlightedStores(List<HighlightedDTO> highlightedStores) {
        // A null list is ignored and keeps the current items, while an empty list clears the
        // strip.
        if (highlightedStores == null) return;
        this.highlightedStores.clear();
        this.highlightedStores.addAll(highlightedStores);
        // This is a full refresh, because the new list may differ in any position and in size.
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof FeaturedStoreViewHolder) {
            FeaturedStoreViewHolder viewHolderEvent = (FeaturedStoreViewHolder) viewHolder;
            // The position is read from the holder through getAdapterPosition rather than taken
            // from the index argument i.
            viewHolderEvent.bindView(activity, viewHolderEvent, getItem(viewHolderEvent.getAdapterPosition()));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; the parent is
        // passed only so the layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_highlight_store, parent, false);
        return new FeaturedStoreViewHolder(view);
    }

    public HighlightedDTO getItem(int position) {
        // A position outside 0..size-1 throws IndexOutOfBoundsException.
        return highlightedStores.get(position);
    }

    @Override
    public int getItemCount() {
        return highlightedStores.size();
    }

    public static class FeaturedStoreViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView logoView;

        public FeaturedStoreViewHolder(@NonNull View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.iv_store);
        }

        /**
         * Each bind builds a new transformation with 8dp corners that is not oval. fit() makes
         * Picasso wait until the logo view is measured and then scale the image to that size.
         */
        public void bindView(Activity activity, FeaturedStoreViewHolder viewHolder, HighlightedDTO highlighted) {

            Transformation roundImage = new RoundedTransformationBuilder()
                    .cornerRadiusDp(8f)
                    .oval(false)
                    .build();

            Picasso.get()
                    .load(Uri.parse(FormatterUtil.normalizeImageUrl(highlighted.getImageUrl())))
                    .fit()
                    .transform(roundImage)
                    .into(viewHolder.logoView);

            // Each bind replaces the previous listener, so a recycled cell always opens the store
            // last bound to it. The Bundle passed to resolveUrl carries the title under the key
            // pagetitle.
            viewHolder.logoView.setOnClickListener(view -> {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                firebaseAnalytics.logEvent("filter_offers__stores_logo_click", new Bundle());
                URLResolverUtil urlResolverUtil = new URLResolverUtil(activity);
                Bundle bundle = new Bundle();
                bundle.putString("pagetitle", highlighted.getTitle());
                urlResolverUtil.resolveUrl(highlighted.getUrl(), null, bundle);
            });
        }
    }
}
