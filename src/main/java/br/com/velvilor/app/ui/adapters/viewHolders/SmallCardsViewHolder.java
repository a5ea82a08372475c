/*
 * Holds a horizontal card row with a title and a close button, and fills it with banner data as
 * blog, forum or offer cards. The constructor sets up a horizontal LinearLayoutManager and a
 * CardOffersAdapter. The blog and forum binders attach a new adapter on each bind, while the offer
 * binder reuses the constructor's adapter and also attaches a scroll-analytics listener. Each
 * close handler appends the banner id to the list stored under "closedBanner" through HawkUtil,
 * empties the adapter and calls the caller's callback, and getVisibility reads such a stored list
 * to decide whether a closeable banner still shows.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.callback.SimpleCallback;
import br.com.velvilor.app.firebase.OnScrollHottestOffers;
import br.com.velvilor.app.models.banner.BannerData;
import br.com.velvilor.app.models.banner.BannerProperties;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.adapters.CardBlogAdapter;
import br.com.velvilor.app.ui.adapters.CardForumAdapter;
import br.com.velvilor.app.ui.adapters.CardOffersAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SmallCardsViewHolder extends RecyclerView.ViewHolder {

    public final RecyclerView cardList;
    public final AppCompatTextView titleView;
    public final AppCompatImageView closeButton;
    protected final LinearLayoutManager layoutManager;
    private final CardOffersAdapter offersAdapter;
    private OnScrollHottestOffers hottestOffersScrollListener;

    public SmallCardsViewHolder(View view, Activity activity) {
        super(view);
        offersAdapter = new CardOffersAdapter(activity);
        titleView = view.findViewById(R.id.tv_card_title);
        cardList = (RecyclerView) view.findViewById(R.id.rv_card_list);
        closeButton = view.findViewById(R.id.iv_close);

        // The false flag keeps the normal left-to-right order, with the first card at the start.
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        // The list's own size is declared independent of its content, so swapping banners does not
        // force the RecyclerView to measure itself again.
        cardList.setHasFixedSize(true);
        cardList.setLayoutManager(layoutManager);
        cardList.setAdapter(this.offersAdapter);
    }

    /**
     * VISIBLE requires all three of these: the banner is closeable, its id is non-empty, and that
     * id is absent from the list stored under key. For example, a closeable banner "x" with stored
     * ["x"] gives GONE, and a non-closeable banner gives GONE whatever is stored.
     */
    public static int getVisibility(String key, BannerProperties bannerProperties) {
        ArrayList<String> bannerIds = HawkUtil.getOrDefault(key, new ArrayList<>());
        boolean isClosed = bannerIds.contains(bannerProperties.getId());
        boolean isProperlyConfigured = bannerProperties.isCloseable() && StringUtils.isNotEmpty(bannerProperties.getId());

        return isProperlyConfigured && !isClosed ? View.VISIBLE : View.GONE;
    }

    public static void bindCardBlogAdapter(
            Activity activity,
            SmallCardsViewHolder smallCardsHolder,
            List<BannerData> banners,
            BannerProperties properties,
            SimpleCallback onCloseListener
    ) {
        smallCardsHolder.titleView.setText(properties.getTitle());

        // A fresh adapter is built for each bind, carrying this banner's scroll event name.
        CardBlogAdapter cardAdapter = new CardBlogAdapter(activity, properties.getScrollEvent());

        // Closing records the id so that getVisibility can hide the banner later. It then empties
        // the row and lets the caller react through onCloseListener.
        smallCardsHolder.closeButton.setOnClickListener(v -> {
            final String bannerKey = "closedBanner";
            ArrayList<String> bannerIds = HawkUtil.get(bannerKey);
            // Nothing is stored before the first close, so an empty list is started here.
            if (bannerIds == null) bannerIds = new ArrayList<>();
            // The id is appended without checking for repeats; contains in getVisibility treats
            // repeats the same as a single entry.
            bannerIds.add(properties.getId());
            HawkUtil.put(bannerKey, bannerIds);
            // The row is cleared before the callback runs, so the cards disappear even if the
            // caller does nothing.
            cardAdapter.clearBanners();
            onCloseListener.onFinish();
        });

        smallCardsHolder.cardList.setAdapter(cardAdapter);
        // Data is handed over only after the adapter is attached to the list.
        cardAdapter.replaceBanners(banners);
    }

    public static void bindCardForumAdapter(
            Activity activity,
            SmallCardsViewHolder smallCardsHolder,
            List<BannerData> banners,
            BannerProperties properties,
            SimpleCallback onCloseListener
    ) {
        smallCardsHolder.titleView.setText(properties.getTitle());

        CardForumAdapter cardAdapter = new CardForumAdapter(activity, properties.getScrollEvent());

        // Same close flow as the blog binder, but it clears the forum adapter.
        smallCardsHolder.closeButton.setOnClickListener(v -> {
            final String bannerKey = "closedBanner";
            ArrayList<String> bannerIds = HawkUtil.get(bannerKey);
            if (bannerIds == null) bannerIds = new ArrayList<>();
            bannerIds.add(properties.getId());
            HawkUtil.put(bannerKey, bannerIds);
            cardAdapter.clearBanners();
            onCloseListener.onFinish();
        });

        smallCardsHolder.cardList.setAdapter(cardAdapter);
        cardAdapter.replaceBanners(banners);
    }

    public static void bindCardOfferAdapter(
            Activity activity,
            SmallCardsViewHolder smallCardsHolder,
            List<BannerData> banners,
            BannerProperties properties,
            SimpleCallback onCloseListener
    ) {
        smallCardsHolder.titleView.setText(properties.getTitle());

        // The holder may be recycled for another banner, so the previous listener is removed
        // first; otherwise listeners would pile up and each scroll event would be logged once per
        // past bind.
        if (smallCardsHolder.hottestOffersScrollListener != null) {
            smallCardsHolder.cardList.removeOnScrollListener(smallCardsHolder.hottestOffersScrollListener);
        }

        smallCardsHolder.hottestOffersScrollListener = new OnScrollHottestOffers(
            smallCardsHolder.cardList,
            FirebaseAnalytics.getInstance(activity),
            properties.getAppearEvent(),
            properties.getBeginScrollEvent(),
            properties.getMiddleScrollEvent(),
            properties.getFinishScrollEvent()
        );

        smallCardsHolder.cardList.addOnScrollListener(smallCardsHolder.hottestOffersScrollListener);
        // The constructor's offers adapter is reused here rather than a new one being created.
        smallCardsHolder.offersAdapter.replaceBanners(banners);

        smallCardsHolder.closeButton.setOnClickListener(v -> {
            final String bannerKey = "closedBanner";
            ArrayList<String> bannerIds = HawkUtil.get(bannerKey);
            if (bannerIds == null) bannerIds = new ArrayList<>();

            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

            // A banner-specific close event name takes precedence, with a fixed name used when the
            // banner defines none.
            if (StringUtils.isNotEmpty(properties.getCloseEvent())) {
                mFirebaseAnalytics.logEvent(
                    properties.getCloseEvent(),
                    new Bundle()
                );
            } else {
                mFirebaseAnalytics.logEvent(
                    "smartbanner__hottest_close",
                    new Bundle()
                );
            }

            // The analytics event is logged before the id is stored and the row is cleared.
            bannerIds.add(properties.getId());
            HawkUtil.put(bannerKey, bannerIds);

            smallCardsHolder.offersAdapter.clearBanners();
            onCloseListener.onFinish();
        });
    }

}
