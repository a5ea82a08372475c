/*
 * Shows offers as a horizontal carousel that snaps one offer at a time, with a row of dots marking
 * the centred offer. bindOffers resets the carousel to the first offer, draws the dots, gives the
 * offers to the adapter and attaches a scroll listener. The listener asks the snap helper which
 * offer is centred. When that index differs from currentPosition, it logs an analytics event and
 * recolours the dots through updateIndicators.
 */
package br.com.velvilor.app.ui.search.viewholder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.components.CircleView;
import br.com.velvilor.app.models.search.RecommendedOfferDTO;
import br.com.velvilor.app.ui.search.adapter.RecommendedOfferAdapter;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RecommendedOfferViewHolder extends RecyclerView.ViewHolder {
    private final LinearLayout dotsContainer;
    private final RecyclerView offerList;
    private final AppCompatTextView seeTooAltText;
    private final AppCompatTextView seeTooText;
    /**
     * Index of the highlighted dot. bindOffers sets it to 0, and the scroll listener moves it only
     * when the snapped offer changes.
     */
    private int currentPosition;
    private final RecommendedOfferAdapter offerAdapter;
    private final LinearLayoutManager layoutManager;
    /**
     * Does the one-at-a-time snapping, and the scroll listener also asks it which view is centred.
     */
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    /**
     * Kept so the next bindOffers call can detach it before attaching a new one.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public RecommendedOfferViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        dotsContainer = itemView.findViewById(R.id.dots);
        offerList = itemView.findViewById(R.id.rv_offer_suggestion);
        seeTooAltText = itemView.findViewById(R.id.tv_see_too1);
        seeTooText = itemView.findViewById(R.id.tv_see_too);
        // The heading is fixed here at creation; bindOffers only toggles seeTooAltText.
        seeTooText.setText(R.string.featured_offers);
        offerAdapter = new RecommendedOfferAdapter(activity);
        layoutManager = new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false);
        offerList.setHasFixedSize(true);
        offerList.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(offerList);
        offerList.setAdapter(offerAdapter);
    }

    /**
     * Dots are rebuilt whenever their count differs from size. Otherwise the existing ones are
     * just recoloured. position must be below size or the array access throws.
     */
    public void updateIndicators(int position, int size, Context context, RecommendedOfferViewHolder currentHolder) {
        CircleView[] indicators;
        if (currentHolder.dotsContainer.getChildCount() != size){
            indicators = new CircleView[size];
            currentHolder.dotsContainer.removeAllViews();

            // Each dot is 12dp square with a 4dp margin on every side, so it takes 20dp of width.
            // Three offers give a 60dp row, centred in the container.
            int heightDp = (int) CircleView.convertDpToPixel(context, 12);
            int widthDp = (int) CircleView.convertDpToPixel(context, 12);
            int margin = (int) CircleView.convertDpToPixel(context, 4);
            for (int i = 0; i < indicators.length; i++) {
                indicators[i] = new CircleView(context, R.color.circle_indicator_bg_search);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthDp, heightDp);
                layoutParams.setMargins(margin, margin, margin, margin);
                indicators[i].setLayoutParams(layoutParams);
                currentHolder.dotsContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                currentHolder.dotsContainer.setOrientation(LinearLayout.HORIZONTAL);
                currentHolder.dotsContainer.addView(indicators[i]);
            }
        } else {
            // Reuses the children added by the branch above, so each child is expected to be a
            // CircleView.
            indicators = new CircleView[currentHolder.dotsContainer.getChildCount()];

            for(int i = 0; i < indicators.length ; i++){
                indicators[i] = (CircleView) currentHolder.dotsContainer.getChildAt(i);
                indicators[i].setColor(R.color.circle_indicator_bg_search);
            }
        }
        // With zero offers there is no dot to highlight, so the index is not read.
        if(indicators.length > 0)
            indicators[position].setColor(R.color.circle_indicator_position_search);
    }

    public void bindOffers(Activity activity, RecommendedOfferViewHolder offerHolder, List<RecommendedOfferDTO> offers, boolean seeToo){
        if(seeToo){
            offerHolder.seeTooAltText.setVisibility(View.VISIBLE);
        } else {
            offerHolder.seeTooAltText.setVisibility(View.GONE);
        }

        // Dots are drawn before the adapter gets the offers, starting from the first offer.
        if (offerHolder.scrollListener != null)
            offerHolder.offerList.removeOnScrollListener(offerHolder.scrollListener);
        // The highlight restarts at the first offer to match scrollToPosition(0) below.
        offerHolder.currentPosition = 0;
        offerHolder.offerList.scrollToPosition(0);
        offerHolder.updateIndicators(offerHolder.currentPosition, offers.size(), activity, offerHolder);
        offerHolder.offerAdapter.setOffers(offers);
        // Each bindOffers call replaces the listener registered by the previous one.
        offerHolder.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int position;
                int size;

                RecyclerView.LayoutManager layoutManager = offerHolder.offerList.getLayoutManager();
                RecyclerView.Adapter adapter = offerHolder.offerList.getAdapter();

                if (layoutManager == null || adapter == null)
                    return;

                // Returns null when no view is laid out, for example with no offers, and the
                // callback then does nothing.
                View centerView = offerHolder.snapHelper.findSnapView(layoutManager);
                if (centerView == null)
                    return;

                position = layoutManager.getPosition(centerView);
                size = adapter.getItemCount();

                // onScrolled fires many times during one swipe. Comparing with currentPosition
                // gives one event and one redraw per newly centred offer. For example, swiping
                // from offer 0 to offer 1 logs once and highlights dot 1.
                if (offerHolder.currentPosition != position) {
                    FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
                    // The event name always comes from the first offer, whichever offer is
                    // centred. If it is empty, the fixed name "search__scroll_highlighted" is
                    // logged instead.
                    String analyticsNavEvent = offers.get(0).getAnalyticsEvent();
                    if (StringUtils.isNotEmpty(analyticsNavEvent))
                        analytics.logEvent(analyticsNavEvent, new Bundle());
                    else
                        analytics.logEvent("search__scroll_highlighted", new Bundle());

                    // size comes from the adapter, so the dots are rebuilt if its count no longer
                    // matches the number of children.
                    offerHolder.updateIndicators(position, size, activity, offerHolder);

                    offerHolder.currentPosition = position;
                }
            }
        };
        offerHolder.offerList.addOnScrollListener(offerHolder.scrollListener);
    }
}
