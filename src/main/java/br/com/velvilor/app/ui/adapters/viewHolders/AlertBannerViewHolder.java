/*
 * Shows an alert banner row through a static bind. It fills the title from the banner's
 * BannerProperties, sets up an optional close button, paints the card from a comma-separated
 * colour string and makes the whole row open the banner's redirect. Closing logs the close event
 * to Firebase Analytics, appends the banner id to a list stored in Hawk under "closedBanner" and
 * then runs the SimpleCallback. Tapping logs the click event and hands the redirect and title to
 * URLResolverUtil.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.callback.SimpleCallback;
import br.com.velvilor.app.models.banner.Banner;
import br.com.velvilor.app.models.banner.BannerProperties;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.URLResolverUtil;
import br.com.velvilor.app.utils.ValidatorUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class AlertBannerViewHolder extends RecyclerView.ViewHolder {

    private final TextView titleView;
    private final ImageButton closeButton;
    private final ConstraintLayout cardView;

    public AlertBannerViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.alertTitle);
        closeButton = itemView.findViewById(R.id.closeButton);
        cardView = itemView.findViewById(R.id.card_view_offer_detail);
    }

    /**
     * Static, and it takes the holder explicitly; it must run on each bind because it replaces the
     * listeners and background for the given banner.
     */
    public static void bind(AlertBannerViewHolder holder, Banner banner, Activity activity, SimpleCallback callback) {
        BannerProperties properties = banner.getProperties();
        holder.titleView.setText(properties.getTitle());

        // One analytics instance is captured by both the close and the row click listeners.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        // This branch only hides the button; the else branch shows it and sets a listener.
        if (!properties.isCloseable()) {
            holder.closeButton.setVisibility(View.GONE);
        } else {
            holder.closeButton.setVisibility(View.VISIBLE);
            holder.closeButton.setOnClickListener(v -> {
                mFirebaseAnalytics.logEvent(properties.getCloseEvent(), new Bundle());
                // The stored list may be absent on first close, so a new one is created before the
                // id is appended and written back.
                ArrayList closedCards = (ArrayList) HawkUtil.get("closedBanner");
                if (closedCards == null) {
                    closedCards = new ArrayList<>();
                }
                closedCards.add(banner.getProperties().getId());
                HawkUtil.put("closedBanner", closedCards);

                // Runs only after the id is saved, so whatever the callback does can already see
                // the banner as closed.
                callback.onFinish();
            });
        }

        if (properties.getBackground() != null) {
            String[] colors = properties.getBackground().split(",");

            // Only the first two comma-separated entries are used; a single entry takes the
            // tinted-drawable path below.
            String colorOne = colors[0];
            if (colorOne.length() == 4) {
                // A four-character value is extended with itself minus the '#': "#abc" becomes
                // "#abcabc".
                colorOne += colorOne.replace("#", "");
            }

            // The validity test here uses the raw first entry, while the parse calls below use
            // colorOne after its extension.
            if (ValidatorUtil.isValidColor(colors[0])) {
                if (colors.length > 1) {
                    String colorTwo = colors[1];
                    if (colorTwo.length() == 4) {
                        colorTwo += colorTwo.replace("#", "");
                    }

                    if (ValidatorUtil.isValidColor(colorOne) && ValidatorUtil.isValidColor(colorTwo)) {
                        // Two valid colours give a gradient running from bottom-left to top-right.
                        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BL_TR,
                                new int[]{
                                        Color.parseColor(colorOne),
                                        Color.parseColor(colorTwo),
                                });

                        holder.cardView.setBackground(gradient);
                    }
                } else {

                    // With one colour, the bundled gradient drawable is tinted with SRC_IN, so its
                    // shape is kept but it takes that colour.
                    Drawable background = ContextUtil.getDrawable(activity, R.drawable.simple_banner_gradient);
                    if (background != null && ValidatorUtil.isValidColor(colorOne)) {
                        background.setColorFilter(Color.parseColor(colorOne), PorterDuff.Mode.SRC_IN);
                        holder.cardView.setBackground(background);
                    }
                }
            }
        }

        holder.itemView.setOnClickListener(v -> {
            mFirebaseAnalytics.logEvent(properties.getClickEvent(), new Bundle());
            URLResolverUtil util = new URLResolverUtil(activity);
            util.resolve(properties.getRedirect(), properties.getTitle(), new Bundle());
        });
    }
}
