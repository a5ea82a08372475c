/*
 * Shows forum banners as cards in a RecyclerView, in the same way as the blog cards but with a
 * formatted subtitle, a highlight line and the first word of the banner's store text. The adapter
 * keeps its own banner list, filled by replaceBanners and emptied by clearBanners; each bind logs
 * the optional impression event and wires the card tap to log the banner's click event and open
 * its redirect.
 */
package br.com.velvilor.app.ui.adapters;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.banner.BannerData;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.PicassoUtil;
import br.com.velvilor.app.utils.URLResolverUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CardForumAdapter extends RecyclerView.Adapter<CardForumAdapter.ViewHolder> {

    /**
     * Copied into by replaceBanners, so the caller keeps no handle on the adapter's contents.
     */
    private final List<BannerData> banners = new ArrayList<>();

    private final FirebaseAnalytics analytics;
    private final String impressionEvent;
    private final Activity activity;

    public CardForumAdapter(final Activity activity, final String impressionEvent) {
        this.analytics = FirebaseAnalytics.getInstance(activity);
        this.impressionEvent = impressionEvent;
        this.activity = activity;
    }

    /**
     * Nothing happens for a blank redirect; otherwise the banner's click event, when set, is
     * logged before the redirect is resolved.
     */
    private void handleClick(final String redirect, final BannerData banner, final View v) {
        if (StringUtils.isNotEmpty(redirect)) {
            if (StringUtils.isNotEmpty(banner.getClickEvent())) {
                analytics.logEvent(banner.getClickEvent(), new Bundle());
            }

            new URLResolverUtil(this.activity).resolve(redirect, "", new Bundle());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final BannerData banner = banners.get(position);

        // Fires on every bind, including rebinds while scrolling, unless the event name is empty.
        if (StringUtils.isNotEmpty(impressionEvent)) {
            this.analytics.logEvent(impressionEvent, new Bundle());
        }

        final String redirect = banner.getRedirect();

        holder.cardView.setOnClickListener(v -> handleClick(redirect, banner, v));
        holder.titleView.setText(banner.getTitle());
        holder.subtitleView.setText(FormatterUtil.formatSubtitle(banner.getSubtitle()));
        holder.highlightView.setText(banner.getHighlight());

        // Only the text before the first space is shown: "Shop Central" shows "Shop" and "" shows
        // ""; getStoreOffer must not return null here.
        holder.offerFromView.setText(banner.getStoreOffer().split(" ")[0]);

        // Uses the plain loadImage call, unlike the resized load in the offers carousel.
        PicassoUtil.getInstance().loadImage(banner.getImage(), holder.imageView);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_carousel_forum, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Clears, then copies and redraws every card with notifyDataSetChanged.
     */
    public void replaceBanners(final List<BannerData> banners) {
        this.banners.clear();
        this.banners.addAll(banners);
        notifyDataSetChanged();
    }

    public void clearBanners() {
        this.banners.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    /**
     * Binds the views of view_carousel_forum, looked up once when the row is created.
     */
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        protected AppCompatTextView titleView;
        protected AppCompatTextView subtitleView;
        protected AppCompatTextView highlightView;
        protected AppCompatTextView offerFromView;
        protected CardView cardView;
        protected ImageView imageView;

        protected ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.titleView = itemView.findViewById(R.id.tv_title);
            this.subtitleView = itemView.findViewById(R.id.tv_subtitle);
            this.highlightView = itemView.findViewById(R.id.tv_highlight);
            this.offerFromView = itemView.findViewById(R.id.tv_offer_from);
            this.cardView = itemView.findViewById(R.id.cv_forum);
            this.imageView = itemView.findViewById(R.id.iv_image);
        }
    }
}
