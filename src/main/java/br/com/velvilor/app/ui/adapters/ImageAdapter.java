/*
 * Shows a list of image URLs as thumbnails, each loaded through PicassoUtil after a size segment
 * is inserted into its path. The adapter owns its own list, which replaceImages refills in full. A
 * tap hands the whole list plus the tapped index back to the listener given at construction.
 */
package br.com.velvilor.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.SizeImageEnum;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.PicassoUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    /**
     * Owned copy of the URLs; callers' lists are copied in rather than kept.
     */
    private final List<String> images;
    private final ImageAdapterItemClick itemClickListener;
    private Context context;

    public ImageAdapter(ImageAdapterItemClick listener) {
        this.images = new ArrayList<>();
        itemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        context = viewGroup.getContext();
        View mView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_images_list_item, viewGroup, false);

        return new ViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageAdapter.ViewHolder viewHolder, int position) {
        // The stored URL is rewritten with the IMAGE_COMMENTS size only for loading, so the list
        // keeps the unmodified URLs that the click listener receives.
        final String image = FormatterUtil.insertPathSegment(images.get(position), SizeImageEnum.IMAGE_COMMENTS.getSize());

        PicassoUtil.getInstance().loadImage(image, viewHolder.imageView);
        viewHolder.imageView.setOnClickListener(v -> onItemClick(position, v));
    }

    /**
     * Clears and copies so later changes to the argument do not reach the adapter, then redraws
     * every row.
     */
    public void replaceImages(List<String> images){
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    private void onItemClick(int position, View v) {
        itemClickListener.onClick(images, position);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView imageView;
        View opacityView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.card_images);
            imageView = itemView.findViewById(R.id.image_view);
            opacityView = itemView.findViewById(R.id.view_opacity);

            // Each row gets a visible overlay tinted with the black_transparent color on top of
            // its image.
            int color = itemView.getContext().getResources().getColor(R.color.black_transparent);
            opacityView.setBackgroundColor(color);
            opacityView.setVisibility(View.VISIBLE);
        }

    }

    public interface ImageAdapterItemClick {
        void onClick(List<String> images, int position);
    }
}
