/*
 * Sets up the timeline list for an Activity. It inserts server-sent banners into the offers
 * adapter, makes banner cells or the first cell span two columns on tablets, and keeps a
 * custom-timeline flag in Hawk storage. The tablet paths cast the given LinearLayoutManager to
 * GridLayoutManager, so on a tablet any other manager throws ClassCastException.
 */
package br.com.velvilor.app.business;

import android.app.Activity;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.models.ListOfferResponse;
import br.com.velvilor.app.models.banner.Banner;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.timeline.adapter.OffersAdapter;
import br.com.velvilor.app.utils.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimelineBusiness {

    private final Activity activity;

    public TimelineBusiness(Activity activity) {
        this.activity = activity;
    }

    /**
     * Acts only with a live activity on a tablet. Recorded banner positions get two columns and
     * everything else gets one, and the manager is then set on the RecyclerView again.
     */
    private void configureTabletLayout(ArrayList<Integer> bannerPositions, RecyclerView mRecyclerView, LinearLayoutManager lmanager) {
        if (activity != null && activity.getBaseContext() != null) {
            if (FileUtil.isTablet(activity)) {
                // banners take the full row on tablets
                ((GridLayoutManager) lmanager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return bannerPositions.contains(position) ? 2 : 1;
                    }
                });
                mRecyclerView.setLayoutManager(lmanager);
            }
        }
    }

    /**
     * Does nothing when there are no banners. Banners are sorted in place by ascending position,
     * and a banner counts when it has properties, its id is not among the closed ids stored under
     * "closedBanner", and its position is at most the offer count. If any banner counts, the whole
     * sorted list goes to the adapter and only the counted positions span the full row. For
     * example, positions 0 and 5 with three offers widen only position 0.
     */
    public void addBannerOnAdapter(ListOfferResponse mListOfferResponse, RecyclerView mRecyclerView,
                                   LinearLayoutManager lmanager, OffersAdapter mAdapter) {
        if (mListOfferResponse != null && mListOfferResponse.getBanners() != null && !mListOfferResponse.getBanners().isEmpty()) {
            List<Banner> banners = mListOfferResponse.getBanners();
            List<String> closedBanners = HawkUtil.get("closedBanner", new ArrayList<>());
            Collections.sort(banners, (item, item1) -> {
                if (item.getPosition() > item1.getPosition()) {
                    return 1;
                } else if (item.getPosition() < item1.getPosition()) {
                    return -1;
                }
                return 0;
            });
            mListOfferResponse.setBanners(banners);

            if (banners.size() > 0) {
                ArrayList<Integer> bannerPositions = new ArrayList<>();

                boolean addBanner = false;

                for (Banner banner : mListOfferResponse.getBanners()) {
                    final int bannerPosition = banner.getPosition();

                    if (banner.getProperties() != null && !closedBanners.contains(banner.getProperties().getId())
                            && bannerPosition <= mListOfferResponse.getOffers().size()) {
                        bannerPositions.add(banner.getPosition());
                        addBanner = true;
                    }
                }
                if (addBanner) {
                    mAdapter.addBanners(mListOfferResponse.getBanners());
                    configureTabletLayout(bannerPositions, mRecyclerView, lmanager);
                }
            }

        }
    }

    /**
     * On tablets only the first item spans two columns. Unlike the banner path, this does not set
     * the layout manager on a RecyclerView.
     */
    public void configureTabletGrid(LinearLayoutManager lmanager) {
        if (FileUtil.isTablet(activity)) {
            ((GridLayoutManager) lmanager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) return 2;
                    return 1;
                }
            });
        }
    }

    /**
     * Reads the flag from Hawk, and returns false when it was never stored.
     */
    public static boolean isCustomTimeline() {
        return HawkUtil.get("br.com.CUSTOM_TIMELINE", false);
    }

    public static void setCustomTimeline(boolean isCustomTimeline) {
        HawkUtil.put("br.com.CUSTOM_TIMELINE", isCustomTimeline);
    }
}
