/*
 * Binds a titled, horizontally scrolling row of banners. The adapter and layout manager are
 * attached once in the constructor. bindBanner pushes the banner's data into that same adapter,
 * shows or hides the title, and replaces the scroll listener that logs the appear and
 * scroll-progress events.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.OnScrollListenerEvent;
import br.com.velvilor.app.models.banner.Banner;
import br.com.velvilor.app.models.banner.BannerProperties;
import br.com.velvilor.app.ui.smartbanners.SimpleBannerCarouselAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SimpleCarouselViewHolder extends RecyclerView.ViewHolder {

    private final SimpleBannerCarouselAdapter adapter;
    private final TextView title;
    private final RecyclerView list;
    private OnScrollListenerEvent scrollListener;

    public SimpleCarouselViewHolder(View itemView, Activity activity, SimpleBannerCarouselAdapter carouselAdapter) {
        super(itemView);

        title = itemView.findViewById(R.id.simpleBannerCarouselTitle);
        list = itemView.findViewById(R.id.simpleBannerCarouselList);
        list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        list.setAdapter(carouselAdapter);

        adapter = carouselAdapter;
    }

    public void bindBanner(SimpleCarouselViewHolder viewHolder, Activity activity, Banner banner) {

        BannerProperties properties = banner.getProperties();

        // notifyDataSetChanged redraws the whole list, because the adapter is not told which items
        // changed.
        viewHolder.adapter.setBanners(properties.getBannerData());

        viewHolder.adapter.notifyDataSetChanged();

        // getTitle must not be null. An empty title hides the view.
        if (properties.getTitle().isEmpty()) {
            viewHolder.title.setVisibility(View.GONE);
        } else {
            viewHolder.title.setText(properties.getTitle());
            viewHolder.title.setVisibility(View.VISIBLE);
        }

        // The previous listener is removed before the new one is added, so a rebound holder does
        // not stack listeners and log each event more than once.
        if (viewHolder.scrollListener != null) {
            viewHolder.list.removeOnScrollListener(viewHolder.scrollListener);
        }
        viewHolder.scrollListener = new OnScrollListenerEvent(viewHolder.list,
                FirebaseAnalytics.getInstance(activity),
                properties.getAppearEvent(),
                properties.getBeginScrollEvent(),
                properties.getMiddleScrollEvent(),
                properties.getFinishScrollEvent());

        viewHolder.list.addOnScrollListener(viewHolder.scrollListener);
    }
}
