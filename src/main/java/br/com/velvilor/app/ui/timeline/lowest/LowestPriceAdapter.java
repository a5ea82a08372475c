/*
 * Feeds a RecyclerView from one SmartCardsList that mixes plain offers with smart cards such as
 * banners, stories, tag lists and carousels. For each position, getItemViewType turns the card
 * into a TimelineCardTypeEnum id. onCreateViewHolder inflates the layout for that id, and
 * onBindViewHolder picks a binder by holder class and reads the card at the same position. Offers
 * come in through addOffers, replaceOffers and clearCards. addOffers does not notify the view, so
 * the caller must follow it with refreshAdapter. Every banner or stories close is sent on to one
 * shared callback.
 */
package br.com.velvilor.app.ui.timeline.lowest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.BirthdayBusiness;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.banner.BannerProperties;
import br.com.velvilor.app.models.smartcard.SmartCardsList;
import br.com.velvilor.app.ui.adapters.viewHolders.AlertBannerViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.DeeplinkFilterHeader;
import br.com.velvilor.app.ui.adapters.viewHolders.SelectionHeaderViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.SimpleBannerViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.SimpleCarouselViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.SmallCardsViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.StoriesViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.TagListViewHolder;
import br.com.velvilor.app.ui.smartbanners.SimpleBannerCarouselAdapter;
import br.com.velvilor.app.ui.timeline.viewholders.TimelineCardTypeEnum;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LowestPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Passed unchanged to every offer row bind; it is set only by the constructor.
     */
    private boolean highlightLowest = false;
    /**
     * Forwarded to each offer row bind alongside the activity.
     */
    private String screenName;
    /** Nothing assigns it, so a closed banner only runs this empty default. */
    private TimelineCloseBannerCallback closeBannerCallback = () -> { };
    private final Activity activity;
    /**
     * The only backing list. Item count, view type and binding all index into it by position, so
     * it must not change between a notify and the redraw that follows.
     */
    private SmartCardsList cards = new SmartCardsList();
    /**
     * Nothing in this class changes it, so getItemOffset hands 0 to every offer row.
     */
    private int itemOffset = 0;

    public LowestPriceAdapter(Activity activity, String screenName, boolean highlightLowest) {
        this.activity = activity;
        this.screenName = screenName;
        this.highlightLowest = highlightLowest;
    }

    /**
     * Used as the selection header's callback. It sets the selection to 0 and then redraws the
     * whole list.
     */
    private void resetCards() {
        cards.setSelection(0);
        refreshAdapter();
    }

    @Override
    public int getItemViewType(int position) {
        // Offers map to OFFER. A smart card maps through its type string, and anything else, or a
        // type string getByType does not know, falls back to OFFER. For example, a smart card with
        // an unrecognised type is created as a LowestPriceViewHolder and bound with cards.getOffer
        // at that position.
        if (cards.getItem(position).isOffer())
            return TimelineCardTypeEnum.OFFER.getId();
        else {
            if (cards.getItem(position).isSmartCard()) {

                TimelineCardTypeEnum type = TimelineCardTypeEnum
                        .getByType(cards.getSmartCard(position).getType());

                if (type == null) {
                    return TimelineCardTypeEnum.OFFER.getId();
                } else
                    return type.getId();

            } else
                return TimelineCardTypeEnum.OFFER.getId();

        }
    }

    /**
     * Appends one offer at a time without notifying the view; call refreshAdapter afterwards. An
     * empty list changes nothing, and a null list throws NullPointerException in the for-each.
     */
    public void addOffers(List<OfferObject> offers) {
        for (OfferObject offer : offers)
            cards.addOffer(offer);
    }

    /**
     * Empties the list and redraws immediately, unlike addOffers.
     */
    public void clearCards() {
        cards.clear();
        notifyDataSetChanged();

    }

    public OfferObject getFirstOffer() {
        if (cards == null) {
            return null;
        }
        return cards.getFirstOffer();
    }

    /**
     * Looks up the first offer up to three times. It returns an empty string, never null, when
     * there is no first offer or its title is null.
     */
    public String getFirstOfferTitle() {
        if (getFirstOffer() == null) {
            return StringUtils.EMPTY;
        }

        if (getFirstOffer().getOfferTitle() == null) {
            return StringUtils.EMPTY;
        }

        return getFirstOffer().getOfferTitle();
    }

    /**
     * Paging cursor ("since"): the id of the last offer shown, or null when there is none.
     */
    public String getCursor() {
        return cards.getCursor();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Offer rows get all the screen context plus the birthday registration flag, which is read
        // again on every bind. The return skips the remaining holder checks.
        if (holder instanceof LowestPriceViewHolder) {
            ((LowestPriceViewHolder) holder).bindTimelineItem((LowestPriceViewHolder) holder, cards.getOffer(position), activity, screenName, highlightLowest, this, position, getItemOffset(), BirthdayBusiness.getInstance(activity).isRegistered());
            return;
        }

        // Marker and loading rows carry no per-position data, so nothing is bound for them.
        if (holder instanceof TimelineMarkerViewHolder) {
            TimelineMarkerViewHolder markerHolder = (TimelineMarkerViewHolder) holder;
        }

        if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingHolder = (LoadingViewHolder) holder;
        }

        if (holder instanceof TagListViewHolder) {
            ((TagListViewHolder) holder).bind(activity, (TagListViewHolder) holder, cards.getSmartCard(position));
            return;
        }

        // The selection header's action resets the selection through resetCards.
        if (holder instanceof SelectionHeaderViewHolder) {
            SelectionHeaderViewHolder.bindSelection((SelectionHeaderViewHolder) holder, activity, () -> resetCards());
        }

        // Simple banner, alert banner and stories binds each receive a close lambda that ends in
        // closeBannerCallback.
        if (holder instanceof SimpleBannerViewHolder) {
            SimpleBannerViewHolder.bindSimpleBanner((SimpleBannerViewHolder) holder, cards.getSmartCard(position), activity, () -> onSimpleBannerClose());
        }

        if (holder instanceof AlertBannerViewHolder) {
            AlertBannerViewHolder.bind((AlertBannerViewHolder) holder, cards.getSmartCard(position), activity, () -> onAlertBannerClose());
        }

        if (holder instanceof SimpleCarouselViewHolder) {
            ((SimpleCarouselViewHolder) holder).bindBanner((SimpleCarouselViewHolder) holder, activity, cards.getSmartCard(position));
        }

        if (holder instanceof StoriesViewHolder) {
            ((StoriesViewHolder) holder).bindStories((StoriesViewHolder) holder, cards.getSmartCard(position), () -> onStoriesClose());
        }

        // The properties' type string, compared case-insensitively with the enum descriptions,
        // picks the offers, blog or forum binder. If the type is empty or unmatched, or bannerData
        // is null, nothing is bound.
        if (holder instanceof SmallCardsViewHolder) {
            BannerProperties properties = cards.getSmartCard(position).getProperties();
            List bannerData = properties.getBannerData();
            String typeContentCard = properties.getType();


            if (StringUtils.isNotEmpty(typeContentCard) && typeContentCard.equalsIgnoreCase(TimelineCardTypeEnum.BANNER_OFFERS.getDescription()) && bannerData != null) {
                // Close button visibility comes from the card's "closedBanner" property and is set
                // before the binder runs.
                int visibility = SmallCardsViewHolder.getVisibility("closedBanner", properties);
                ((SmallCardsViewHolder) holder).closeButton.setVisibility(visibility);
                SmallCardsViewHolder.bindCardOfferAdapter(activity, (SmallCardsViewHolder) holder,
                        bannerData, properties, () -> onBannerOffersClose());
            } else if (StringUtils.isNotEmpty(typeContentCard) && typeContentCard.equalsIgnoreCase(TimelineCardTypeEnum.BANNER_BLOG.getDescription()) && bannerData != null) {
                int visibility = SmallCardsViewHolder.getVisibility("closedBanner", properties);
                ((SmallCardsViewHolder) holder).closeButton.setVisibility(visibility);
                SmallCardsViewHolder.bindCardBlogAdapter(activity, (SmallCardsViewHolder) holder,
                        bannerData, properties, () -> onBannerBlogClose());
            } else if (StringUtils.isNotEmpty(typeContentCard) && typeContentCard.equalsIgnoreCase(TimelineCardTypeEnum.BANNER_FORUM.getDescription()) && bannerData != null) {
                int visibility = SmallCardsViewHolder.getVisibility("closedBanner", properties);
                ((SmallCardsViewHolder) holder).closeButton.setVisibility(visibility);
                SmallCardsViewHolder.bindCardForumAdapter(activity, (SmallCardsViewHolder) holder,
                        bannerData, properties, () -> onBannerForumClose());
            }
        }

        if (holder instanceof DeeplinkFilterHeader)
            DeeplinkFilterHeader.bindDeeplinkHeader((DeeplinkFilterHeader) holder, cards.getSmartCard(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // viewType is an id produced by getItemViewType and is mapped back to its enum constant
        // here.
        TimelineCardTypeEnum type = TimelineCardTypeEnum.getById(viewType);

        // If getById returned null for the id, this switch would throw NullPointerException before
        // reaching default.
        switch (type) {
            case OFFER:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.lowest_price_item_view, parent, false);
                viewHolder = new LowestPriceViewHolder(v1, activity);
                break;

            case TIMELINE_MARKER:
                View vTimelineMarker = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_timeline_marker_item, parent, false);
                viewHolder = new TimelineMarkerViewHolder(vTimelineMarker);
                break;

            case TAG_LIST:
                View taglist = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_taglist_item, parent, false);
                viewHolder = new TagListViewHolder(taglist, activity, null);
                break;

            case SELECTION:
                View selectionList = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_selection_list_item, parent, false);
                viewHolder = new SelectionHeaderViewHolder(selectionList);
                break;

            case SIMPLE_BANNER:
                View simpleBanner = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_banner_simple, parent, false);
                viewHolder = new SimpleBannerViewHolder(simpleBanner);
                break;

            case ALERT_BANNER:
                View alertBanner = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_banner_alert, parent, false);
                viewHolder = new AlertBannerViewHolder(alertBanner);
                break;

            case SIMPLE_CAROUSEL:
                // Each carousel holder gets its own inner adapter, created before the layout is
                // inflated.
                SimpleBannerCarouselAdapter carouselAdapter = new SimpleBannerCarouselAdapter(activity);
                View simpleCarousel = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_simple_carousel_item, parent, false);
                viewHolder = new SimpleCarouselViewHolder(simpleCarousel, activity, carouselAdapter);
                break;

            case STORY:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.container_stories_highlighted, parent, false);
                viewHolder = new StoriesViewHolder(v2, activity);
                break;

            case SMALL_CARD:
                View smallCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_smallcards_item, parent, false);
                viewHolder = new SmallCardsViewHolder(smallCard, activity);
                break;

            case FILTERED_BY_DEEPLINK:
                View deep = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filtered_timeline, parent, false);
                viewHolder = new DeeplinkFilterHeader(deep, activity);
                break;

            case LOADING:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_loading, parent, false);
                viewHolder = new LoadingViewHolder(v3);
                break;

            // Any enum constant without a case here throws, and getItemViewType can return such
            // constants for smart cards. A new card type therefore needs a case here and a branch
            // in onBindViewHolder.
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
        return viewHolder;
    }

    /**
     * Hands the offers to the card list and redraws everything in one step.
     */
    public void replaceOffers(List<OfferObject> offers) {
        cards.setOffers(offers);
        notifyDataSetChanged();
    }

    /**
     * All close handlers forward to the one closeBannerCallback.
     */
    private void onSimpleBannerClose() {
        closeBannerCallback.onClick();
    }

    private void onAlertBannerClose() {
        closeBannerCallback.onClick();
    }

    private void onStoriesClose() {
        closeBannerCallback.onClick();
    }

    private void onBannerOffersClose() {
        closeBannerCallback.onClick();
    }

    private void onBannerBlogClose() {
        closeBannerCallback.onClick();
    }

    private void onBannerForumClose() {
        closeBannerCallback.onClick();
    }

    @Override
    public int getItemCount() {
        // Counts every card, offers and smart cards alike, so positions match getItemViewType and
        // onBindViewHolder.
        return cards.size();
    }

    //--------------------------TIMELINE CARD-----------------------------------------------------//
    public interface TimelineCloseBannerCallback {

        /**
         * Takes no arguments, so the receiver cannot tell which banner was closed.
         */
        void onClick();

    }

    public int getItemOffset() {
        return itemOffset;
    }

    /**
     * A full redraw with no item ranges. This is the step that makes offers added by addOffers
     * visible.
     */
    public void refreshAdapter() {
        notifyDataSetChanged();
    }

    /**
     * Only wraps the inflated marker view; onBindViewHolder binds nothing to it.
     */
    public static class TimelineMarkerViewHolder extends RecyclerView.ViewHolder {
        public TimelineMarkerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the view's R.id.progressBar, which findViewById sets to null if the layout lacks that
     * id.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

}
