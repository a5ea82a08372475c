/*
 * Feeds a RecyclerView with simple banner cards. Each row inflates view_banner_simple and is
 * filled by SimpleBannerViewHolder.bindBannerData with the activity and the banner at that
 * position.
 */
package br.com.velvilor.app.ui.smartbanners;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.banner.BannerData;
import br.com.velvilor.app.ui.adapters.viewHolders.SimpleBannerViewHolder;

import java.util.List;

public class SimpleBannerCarouselAdapter extends RecyclerView.Adapter<SimpleBannerViewHolder> {
    private final Activity activity;
    private List<BannerData> banners;

    public SimpleBannerCarouselAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public SimpleBannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(activity).inflate(R.layout.view_banner_simple, parent, false);

        return new SimpleBannerViewHolder(cardView);
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as zero rows, so the view can be attached before data
        // arrives.
        if (this.banners == null) return 0;
        return banners.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleBannerViewHolder holder, int position) {
        SimpleBannerViewHolder.bindBannerData(holder, activity, banners.get(position));
    }

    /**
     * Only replaces the reference and does not notify. The caller must call a notify method for an
     * attached list to redraw.
     */
    public void setBanners(List<BannerData> banners) {
        this.banners = banners;
    }

}
