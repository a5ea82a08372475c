/*
 * Shows a Google Mobile Ads banner inside a recycled list row, sized to the row's actual width.
 * loadBannerAd clears any earlier AdView, shows the spinner, and waits for the container's next
 * layout pass so its width is known. The layout callback then builds an AdView with the item's
 * block id, adds it and starts the request. The AdListener hides the spinner on load or failure,
 * logs the banner's optional appear and click events to Firebase, and on click marks and runs the
 * smart-banner animation action.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.models.banner.Banner;
import br.com.velvilor.rules_anim_scroll.ExecuteAnimationRules;
import br.com.velvilor.rules_anim_scroll.actions.SmartbannerAction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.apache.commons.lang3.StringUtils;

public class GoogleAdsBannerViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout adContainer;
    private final ProgressBar progressBar;

    public GoogleAdsBannerViewHolder(@NonNull View itemView) {
        super(itemView);
        adContainer = itemView.findViewById(R.id.ad_view);
        progressBar = itemView.findViewById(R.id.progress_bar);
    }

    /**
     * item and its properties must be non-null here, because the block id is read before any null
     * check.
     */
    public void loadBannerAd(final Activity activity, final GoogleAdsBannerViewHolder holder, final Banner item, int position) {
        final String blockId = item.getProperties().getBlockId();

        // Destroying first releases the previous ad a recycled holder still carries;
        // removeAllViews alone would only detach it.
        destroyAdViews();
        adContainer.removeAllViews();
        progressBar.setVisibility(View.VISIBLE);

        // Waiting for a global layout makes getWidth return the measured container width rather
        // than 0 on a row not yet laid out.
        adContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        AdView adView = new AdView(holder.itemView.getContext());
                        adView.setAdUnitId(blockId);

                        // Width of the container in dp, height keeps the 320x50 banner ratio
                        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                        // Converts pixels to dp, e.g. 1080 px at density 2.75 gives 392 dp after
                        // truncation, and the height becomes 392 * 50 / 320 = 61 dp by integer
                        // division.
                        int adWidth = (int)(adContainer.getWidth() / displayMetrics.density);
                        int adHeight = adWidth * 50 / 320;
                        adView.setAdSize(new AdSize(adWidth, adHeight));
                        // Clearing again here means that if loadBannerAd ran twice before a
                        // layout, each callback replaces the other's view and only the last AdView
                        // stays in the container.
                        destroyAdViews();
                        adContainer.removeAllViews();
                        adContainer.addView(adView);

                        AdRequest adRequest = new AdRequest.Builder().build();
                        adView.setAdListener(new AdListener() {

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();

                                // Both flags are set before execute, so the action runs in its
                                // clicked, enabled state.
                                SmartbannerAction.getInstance(activity).setClicked(true);
                                SmartbannerAction.getInstance(activity).setEnabled(true);

                                ExecuteAnimationRules.getInstance().execute(SmartbannerAction.getInstance(activity));

                                // Click and appear events are optional per banner: a null or empty
                                // event name skips logging.
                                if (item != null
                                        && item.getProperties() != null
                                        && StringUtils.isNotEmpty(item.getProperties().getClickEvent())) {

                                    new FirebaseUtil(activity).logEvent(item.getProperties().getClickEvent());
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                                UtilServiceLog.log(getClass().getSimpleName(),loadAdError.toString());
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();

                                if (item != null
                                        && item.getProperties() != null
                                        && StringUtils.isNotEmpty(item.getProperties().getAppearEvent())) {

                                    new FirebaseUtil(activity).logEvent(item.getProperties().getAppearEvent());
                                }

                                // The spinner is hidden here after a successful load, and on failure.
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                        adView.loadAd(adRequest);

                        // Removing itself after the first run keeps later layout passes from
                        // creating further AdViews.
                        adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    private void destroyAdViews() {
        // Only destroys AdView children; the callers detach the views afterwards with
        // removeAllViews.
        for (int i = 0; i < adContainer.getChildCount(); i++) {
            View child = adContainer.getChildAt(i);
            if (child instanceof AdView) {
                ((AdView) child).destroy();
            }
        }
    }
}
