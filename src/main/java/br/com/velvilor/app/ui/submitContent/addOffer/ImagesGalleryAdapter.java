/*
 * Shows a list of image URLs as a grid or list of thumbnails. Tapping a thumbnail posts an
 * ItemPickedEvent carrying that URL on the app's event bus. The constructor copies the given URLs
 * into the adapter's own list. A null or empty list instead logs an analytics event and leaves the
 * adapter with no items.
 */
package br.com.velvilor.app.ui.submitContent.addOffer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.ItemPickedEvent;
import br.com.velvilor.app.utils.EventBusUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImagesGalleryAdapter extends RecyclerView.Adapter<ImagesGalleryAdapter.ViewHolder> {
    public ArrayList<String> items;
    public Context context;

    /**
     * Because the URLs are copied, later changes to the caller's list don't show up here.
     */
    public ImagesGalleryAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = new ArrayList<>();

        if (items == null || items.size() == 0) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("select_offer_image__no_image", bundle);
        } else {
            this.items.addAll(items);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // fit() scales the image to the view's measured size. The click handler captures the
        // position at bind time and uses it to pick the URL.
        Picasso.get().load(items.get(position)).fit().into(holder.imageView);
        holder.imageView.setOnClickListener(view -> onItemClick(position, view));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_galery_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Reads the URL at the clicked position from the adapter's own list and posts it. Any
     * subscriber to ItemPickedEvent receives it.
     */
    private void onItemClick(int position, View view) {
        EventBusUtil.getInstance().post(new ItemPickedEvent(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.iv_photo);
        }
    }
}
