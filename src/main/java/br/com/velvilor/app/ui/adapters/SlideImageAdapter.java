/*
 * Pages through zoomable images, each downloaded by Picasso into a bitmap Target that fills the
 * page and hides its spinner. Each target stays in a set from the start of its load until it
 * succeeds or fails. The adapter itself adds pages to and removes them from the pager container,
 * and identifies each page by its root view.
 */
package br.com.velvilor.app.ui.adapters;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.ZoomableImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SlideImageAdapter extends PagerAdapter {

    private final List<String> images;
    // Strong references keep the targets alive while Picasso loads them
    private final Set<Target> loadingTargets = new HashSet<>();

    /**
     * Holds only the most recently created target; the set is what keeps every pending load
     * referenced.
     */
    private Target target;

    public SlideImageAdapter() {
        images = new ArrayList<>();
    }

    /**
     * Copies the URLs; no change notification is sent from here.
     */
    public void setImages(List<String> images) {
        this.images.clear();
        this.images.addAll(images);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup collection, int position) {
        View view = LayoutInflater.from(collection.getContext()).inflate(R.layout.view_adapter_image_slide, collection, false);
        ZoomableImageView imageView = view.findViewById(R.id.iv_zoomable);
        ProgressBar progressBar = view.findViewById(R.id.progress_image_preview);

        // With no URLs, no load starts and the page shows only its inflated layout.
        if (!images.isEmpty()) {
            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    imageView.setImageBitmap(bitmap);
                    progressBar.setVisibility(View.GONE);
                    loadingTargets.remove(this);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // On failure the reference is released and the progress bar is hidden too.
                    progressBar.setVisibility(View.GONE);
                    loadingTargets.remove(this);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }
            };

            loadingTargets.add(target);

            progressBar.setVisibility(View.VISIBLE);
            // The URL is looked up by the pager position, which ranges from 0 to getCount() - 1.
            Picasso.get().load(images.get(position)).into(target);
        }

        collection.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The page root must be a FrameLayout for this cast to hold.
        container.removeView((FrameLayout) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity works because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
