/*
 * Shows each selected image string as a rounded thumbnail in a RecyclerView, loaded through
 * Picasso into the row's selected_image view. Tapping a thumbnail does not change the array here;
 * it posts a RemoveImageFromSelectionEvent on the shared event bus with the row's current adapter
 * position, and whoever handles that event owns the removal.
 */
package br.com.velvilor.app.ui.selectedImages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.events.RemoveImageFromSelectionEvent;
import br.com.velvilor.app.utils.EventBusUtil;

import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class SelectedImagesAdapter extends RecyclerView.Adapter<SelectedImagesAdapter.ViewHolder> {

    /**
     * Each entry is passed straight to Picasso's load, and the array length is the item count, so
     * RecyclerView only sees a replaced array after it is notified.
     */
    public String[] images;
    public Context context;

    public SelectedImagesAdapter(Context context, String[] images) {
        // A null array is swapped for an empty one, so getItemCount returns 0 instead of throwing.
        if (images == null) images = new String[0];
        this.images = images;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The radius and margin of the corner transformation are both 5, and fit() defers loading
        // until the ImageView has been measured, then scales the image to its bounds.
        Picasso.get().load(images[holder.getAdapterPosition()])
                .transform(new RoundedCornersTransformation(5, 5))
                .fit()
                .into(holder.selectedImage);

        // The position is read when the tap happens, not at bind time, so if rows have shifted
        // since binding, the event still carries the row's current index.
        holder.selectedImage.setOnClickListener(view -> EventBusUtil.getInstance().post(new RemoveImageFromSelectionEvent(true, holder.getAdapterPosition())));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_image_preview_item, parent, false);
        return new SelectedImagesAdapter.ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return images.length;
    }

    /**
     * Looks up both image views once per inflated row, so binding does no view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView selectedImage;
        private final ImageView closeImage;

        public ViewHolder(View view) {
            super(view);

            selectedImage = view.findViewById(R.id.selected_image);
            closeImage = view.findViewById(R.id.close_image);
        }
    }
}
