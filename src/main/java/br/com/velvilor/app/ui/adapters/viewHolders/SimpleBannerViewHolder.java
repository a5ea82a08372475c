/*
 * Binds banner rows in two ways. bindSimpleBanner uses a Banner's properties: it sizes the row
 * from a one-letter height code, paints a one- or two-colour background, loads the foreground
 * image, and wires click and close actions. bindBannerData uses one BannerData item inside a
 * carousel, with fixed medium height and carousel width and no close button. Both methods parse a
 * comma-separated background string the same way. Closing a banner records its id in HawkUtil
 * under "closedBanner", logs a Firebase event, and then calls the callback.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.callback.SimpleCallback;
import br.com.velvilor.app.models.banner.Banner;
import br.com.velvilor.app.models.banner.BannerData;
import br.com.velvilor.app.models.banner.BannerProperties;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.URLResolverUtil;
import br.com.velvilor.app.utils.ValidatorUtil;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class SimpleBannerViewHolder extends RecyclerView.ViewHolder {

    private final RelativeLayout cardLayout;
    private final ImageView bannerImage;
    private final AppCompatImageView closeButton;
    private final AppCompatImageView mediumCloseButton;
    private final ConstraintLayout smallContainer;
    private final CardView bannerCard;
    /**
     * The close button's drawable and alpha as inflated. They are kept so that a recycled holder
     * can be restored after a dark-variant banner changed them.
     */
    private final Drawable defaultCloseDrawable;
    private final int defaultCloseAlpha;

    public SimpleBannerViewHolder(View itemView) {
        super(itemView);

        cardLayout = itemView.findViewById(R.id.relative_layout_card);
        bannerCard = itemView.findViewById(R.id.cv_banner_simple);
        closeButton = itemView.findViewById(R.id.closeButton);
        bannerImage = itemView.findViewById(R.id.bannerImage);
        mediumCloseButton = itemView.findViewById(R.id.iv_close_medium);
        smallContainer = itemView.findViewById(R.id.container_card_small);
        defaultCloseDrawable = closeButton.getDrawable();
        defaultCloseAlpha = closeButton.getImageAlpha();
    }

    public static void bindSimpleBanner(SimpleBannerViewHolder holder,
                                        Banner banner,
                                        Activity activity,
                                        SimpleCallback callback) {

        Resources resources = activity.getResources();

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        BannerProperties bannerProperties = banner.getProperties();

        holder.bannerImage.setContentDescription(bannerProperties.getAudioDescription());

        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams)
                holder.itemView.getLayoutParams();

        // Height codes are case-insensitive. "p" uses the small size and shows the small container
        // instead of the close button. "m" and "g" use the medium and big sizes with the regular
        // close button. Any other code leaves the height and visibilities as the previous bind
        // left them.
        switch (bannerProperties.getHeight().toLowerCase()) {
            case "p":
                holder.smallContainer.setVisibility(View.VISIBLE);
                holder.closeButton.setVisibility(View.GONE);
                layoutParams.height = (int) resources.getDimension(R.dimen.small_sized_banner);
                break;
            case "m":
                holder.smallContainer.setVisibility(View.GONE);
                holder.closeButton.setVisibility(View.VISIBLE);
                layoutParams.height = (int) resources.getDimension(R.dimen.medium_sized_banner);
                break;
            case "g":
                holder.smallContainer.setVisibility(View.GONE);
                holder.closeButton.setVisibility(View.VISIBLE);
                layoutParams.height = (int) resources.getDimension(R.dimen.big_sized_banner);
                break;
            default:
                break;
        }

        // The background is split on commas, and only the first two entries are read.
        // "#FF0000,#0000FF" gives a bottom-left to top-right gradient, applied only if both
        // colours are valid. A single valid colour tints the simple_banner_gradient drawable with
        // SRC_IN. An invalid first colour leaves the background unchanged.
        if (StringUtils.isNotEmpty(bannerProperties.getBackground())) {
            String[] colors = bannerProperties.getBackground().split(",");

            if (ValidatorUtil.isValidColor(colors[0])) {
                if (colors.length > 1) {
                    if (ValidatorUtil.isValidColor(colors[0]) && ValidatorUtil.isValidColor(colors[1])) {
                        GradientDrawable gradient = new GradientDrawable(
                                GradientDrawable.Orientation.BL_TR,
                                new int[]{Color.parseColor(colors[0]), Color.parseColor(colors[1])});

                        holder.cardLayout.setBackground(gradient);
                    }

                } else {
                    Drawable gradient = ContextUtil.getDrawable(activity, R.drawable.simple_banner_gradient);
                    if (gradient != null) {
                        gradient.setColorFilter(Color.parseColor(colors[0]), PorterDuff.Mode.SRC_IN);
                        holder.cardLayout.setBackground(gradient);
                    }

                }
            }

        }

        // The click event is logged and the redirect resolved only when a redirect is set.
        // Otherwise the tap does nothing.
        holder.bannerImage.setOnClickListener(view -> {
            if (bannerProperties.getRedirect() != null) {
                firebaseAnalytics.logEvent(bannerProperties.getClickEvent(), new Bundle());
                new URLResolverUtil(activity)
                        .resolve(bannerProperties.getRedirect(),
                                bannerProperties.getTitle(), new Bundle());
            }
        });

        // Reads the stored list of closed banner ids, or starts an empty one, and appends this id.
        // An id can be appended again if the same banner is closed twice. The list is written back
        // before the event is logged and the callback runs. The medium close button below does
        // exactly the same.
        holder.closeButton.setOnClickListener(view -> {
            ArrayList banners = (ArrayList) HawkUtil.get("closedBanner");
            if (banners == null) {
                banners = new ArrayList<>();
            }
            banners.add(bannerProperties.getId());
            HawkUtil.put("closedBanner", banners);
            firebaseAnalytics.logEvent(bannerProperties.getCloseEvent(), new Bundle());
            callback.onFinish();
        });

        holder.mediumCloseButton.setOnClickListener(view -> {
            ArrayList banners = (ArrayList) HawkUtil.get("closedBanner");
            if (banners == null) {
                banners = new ArrayList<>();
            }
            banners.add(bannerProperties.getId());
            HawkUtil.put("closedBanner", banners);
            firebaseAnalytics.logEvent(bannerProperties.getCloseEvent(), new Bundle());
            callback.onFinish();
        });

        // Only a banner that is both closeable and closeable-dark gets a black close icon at alpha
        // 80 out of 255. Every other banner gets the inflated drawable and alpha back.
        if (bannerProperties.isCloseable() && bannerProperties.isCloseableDark()) {
            Drawable closeButton = ContextUtil.getDrawable(activity, R.drawable.ic_close);
            if (closeButton != null) {
                closeButton.setTint(Color.BLACK);
                holder.closeButton.setImageAlpha(80);
                holder.closeButton.setImageDrawable(closeButton);
            }
        } else {
            holder.closeButton.setImageAlpha(holder.defaultCloseAlpha);
            holder.closeButton.setImageDrawable(holder.defaultCloseDrawable);
        }

        String imageUrl = FormatterUtil.fixImageUrl(bannerProperties.getForeground());

        // fit and centerInside scale the whole image inside the view without cropping.
        Picasso.get()
                .load(imageUrl)
                .fit()
                .centerInside()
                .into(holder.bannerImage);
    }

    /**
     * The carousel item always takes the medium banner height and the carousel width, whatever its
     * data says.
     */
    public static void bindBannerData(SimpleBannerViewHolder holder,
                                      Activity activity,
                                      BannerData bannerData) {

        Resources resources = activity.getResources();

        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams)
                holder.itemView.getLayoutParams();

        layoutParams.height = (int) resources.getDimension(R.dimen.medium_sized_banner);
        layoutParams.width = (int) resources.getDimension(R.dimen.banner_carousel);

        // The content description is set only when one is given, so a recycled view keeps its
        // earlier description otherwise.
        if (bannerData.getAudiodescription() != null) {
            holder.bannerImage.setContentDescription(bannerData.getAudiodescription());
        }

        // Same colour parsing as bindSimpleBanner. Here the drawable goes on both the inner layout
        // and the card, and the card background colour is also set to the first colour.
        if (StringUtils.isNotEmpty(bannerData.getBackground())) {
            String[] colors = bannerData.getBackground().split(",");
            if (ValidatorUtil.isValidColor(colors[0])) {

                if (colors.length > 1) {
                    if (ValidatorUtil.isValidColor(colors[0]) && ValidatorUtil.isValidColor(colors[1])) {

                        GradientDrawable gradient = new GradientDrawable(
                                GradientDrawable.Orientation.BL_TR,
                                new int[]{Color.parseColor(colors[0]), Color.parseColor(colors[1])});

                        holder.cardLayout.setBackground(gradient);
                        holder.bannerCard.setBackground(gradient);

                        holder.bannerCard.setCardBackgroundColor(Color.parseColor(colors[0]));
                    }

                } else {
                    Drawable gradient = ContextUtil.getDrawable(activity, R.drawable.simple_banner_gradient);
                    if (gradient != null) {
                        gradient.setColorFilter(Color.parseColor(colors[0]), PorterDuff.Mode.SRC_IN);

                        holder.cardLayout.setBackground(gradient);
                        holder.bannerCard.setBackground(gradient);

                        holder.bannerCard.setCardBackgroundColor(Color.parseColor(colors[0]));
                    }

                }
            }
        }

        holder.bannerImage.setOnClickListener(view -> {
            if (bannerData.getRedirect() != null) {
                // The redirect is resolved with an empty title. Firebase is looked up on the click
                // itself, not at bind time.
                new URLResolverUtil(activity).resolve(bannerData.getRedirect(), "", new Bundle());
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                firebaseAnalytics.logEvent(bannerData.getClickEvent(), new Bundle());
            }
        });

        holder.closeButton.setVisibility(View.GONE);

        String imageUrl = FormatterUtil.fixImageUrl(bannerData.getImage());

        Picasso.get()
                .load(imageUrl)
                .fit()
                .centerCrop()
                .into(holder.bannerImage);

    }

}
