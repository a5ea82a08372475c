/*
 * Shows offer banners as cards in a RecyclerView with title, subtitle, optional coloured tag,
 * highlight, store and resized image. Because RecyclerView reuses holders, each bind sets every
 * piece of state it touches, including strike-through flags and tag visibility, so nothing from an
 * earlier banner remains. Banners are swapped in with replaceBanners or removed with clearBanners,
 * and a tap logs a fixed analytics event and opens the banner's redirect through URLResolverUtil.
 */
package br.com.velvilor.app.ui.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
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

public class CardOffersAdapter extends RecyclerView.Adapter<CardOffersAdapter.ViewHolder> {

    private final List<BannerData> banners = new ArrayList<>();
    private final FirebaseAnalytics analytics;
    private final Activity activity;

    public CardOffersAdapter(final Activity activity) {
        this.activity = activity;
        this.analytics = FirebaseAnalytics.getInstance(activity);
    }

    /**
     * Blank redirects do nothing; otherwise the fixed event is logged on every tap, with no
     * per-banner click event.
     */
    private void handleClick(final String redirect, final View v) {
        if (StringUtils.isNotEmpty(redirect)) {
            analytics.logEvent("smartbanner__hottest_click", new Bundle());

            new URLResolverUtil(this.activity).resolve(redirect, "", new Bundle());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final BannerData banner = banners.get(position);

        holder.titleView.setText(FormatterUtil.formatTitle(banner.getTitle()));

        // When normalizing the subtitle leaves a digits-only string, it is drawn struck through;
        // any other text, or an empty normalized value, is drawn plain.
        if (StringUtils.isNotEmpty(banner.getSubtitle())) {
            final String value = FormatterUtil.normalizeNumber(banner.getSubtitle());

            if (StringUtils.isNumeric(value)) {
                holder.subtitleView.setPaintFlags(holder.subtitleView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // The flag must be cleared explicitly, since a recycled holder may still carry it
                // from a previously bound banner.
                holder.subtitleView.setPaintFlags(holder.subtitleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }

            holder.subtitleView.setText(banner.getSubtitle());
        } else {
            holder.subtitleView.setPaintFlags(holder.subtitleView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.subtitleView.setText("");
        }


        // Reset to visible first so a tag hidden for an earlier banner can reappear; either check
        // below can then hide it.
        holder.topOffersView.setVisibility(View.VISIBLE);

        if (StringUtils.isNotEmpty(banner.getTagColor())) {
            // Color.parseColor expects a form such as "#FF8800" and throws
            // IllegalArgumentException for text it cannot read.
            holder.topOffersView.setBackgroundColor(Color.parseColor(banner.getTagColor()));
        } else {
            holder.topOffersView.setVisibility(View.GONE);
        }

        // Both a colour and a text are needed: an empty value in either hides the tag.
        if (StringUtils.isNotEmpty(banner.getTagText())) {
            holder.topOffersView.setText(banner.getTagText());
        } else {
            holder.topOffersView.setVisibility(View.GONE);
        }

        holder.highlightView.setText(banner.getHighlight());
        holder.offerFromView.setText(banner.getStoreOffer());

        // Images are loaded resized here, unlike the blog and forum cards.
        PicassoUtil.getInstance().loadImageResized(banner.getImage(), holder.imageView);

        // Captured at bind time, so the listener keeps the redirect of the banner bound to this
        // holder.
        final String redirect = banner.getRedirect();

        holder.cardView.setOnClickListener(v -> this.handleClick(redirect, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_carousel_offers, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Copies the given list into the adapter's own list and redraws all cards.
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

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        protected AppCompatTextView topOffersView;
        protected AppCompatTextView titleView;
        protected AppCompatTextView subtitleView;
        protected AppCompatTextView highlightView;
        protected AppCompatTextView offerFromView;
        protected ImageView imageView;
        protected CardView cardView;

        protected ViewHolder(@NonNull View itemView) {
            super(itemView);

            this.topOffersView = itemView.findViewById(R.id.tv_top_offers);
            this.titleView = itemView.findViewById(R.id.tv_tile);
            this.subtitleView = itemView.findViewById(R.id.tv_subtitle);
            this.highlightView = itemView.findViewById(R.id.tv_highlight);
            this.offerFromView = itemView.findViewById(R.id.tv_offer_from);
            this.imageView = itemView.findViewById(R.id.iv_image);
            this.cardView = itemView.findViewById(R.id.card_view);
        }
    }
}
