/*
 * Feeds a RecyclerView with a mixed list of offer cards and typed banners, all held in one
 * SmartCardsList. getItemViewType maps each item to a TimelineCardTypeEnum id, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder looks up data by the holder's
 * adapter position and hands it to that holder's bind helper. Offers arrive through
 * markAndAddOffers or setOffers, get vote-marked against a list of ids, and can be replaced one at
 * a time by updateOffer. Every banner and small-card click is forwarded to the single
 * TimelineCloseBannerCallback, which must be set before such clicks happen.
 */
package br.com.velvilor.app.ui.offer.custombrands;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.listeners.IOnItemClickListener;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.banner.Banner;
import br.com.velvilor.app.models.banner.BannerData;
import br.com.velvilor.app.models.banner.BannerProperties;
import br.com.velvilor.app.models.smartcard.SmartCardsList;
import br.com.velvilor.app.models.smartcard.SmartItem;
import br.com.velvilor.app.ui.adapters.viewHolders.AlertBannerViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.DeeplinkFilterHeader;
import br.com.velvilor.app.ui.adapters.viewHolders.GoogleAdsBannerViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.SelectionHeaderViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.SimpleBannerViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.SimpleCarouselViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.SmallCardsViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.StoriesViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.TagListViewHolder;
import br.com.velvilor.app.ui.smartbanners.SimpleBannerCarouselAdapter;
import br.com.velvilor.app.ui.timeline.viewholders.TimelineCardTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CustomBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used as the Context for every inflation and bind helper, and passed to ad loading and event
     * logging.
     */
    private final Activity activity;
    /**
     * Single backing store for all rows; its size is the item count and its indices are the
     * adapter positions.
     */
    private final SmartCardsList cards;
    /**
     * Each offer holder captures this when it is created, so it must be set before the first offer
     * rows are inflated; replacing it later does not reach holders that already exist.
     */
    private IOnItemClickListener<OfferObject> itemClickListener;
    /**
     * Never reassigned inside this class, so every offer bind receives 0.
     */
    private int offset = 0;

    /**
     * Target of all six click forwarders below, which dereference it without a null check.
     */
    private TimelineCloseBannerCallback callback;

    public CustomBrandAdapter(Activity activity) {
        this.activity = activity;
        this.cards = new SmartCardsList();
    }

    /**
     * Handed to the selection header as its dismiss action. It removes index 0 regardless of where
     * the header was bound, then redraws the whole list.
     */
    private void clearList() {
        cards.removeItem(0);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (this.cards.getItem(position).isOffer()) {
            return TimelineCardTypeEnum.OFFER.getId();
        } else if (this.cards.getItem(position).isBanner()) {
            // A banner whose type string has no enum match falls back to OFFER instead of failing.
            TimelineCardTypeEnum type = TimelineCardTypeEnum.getByType(cards.getBanner(position).getType());

            return type == null
                    ? TimelineCardTypeEnum.OFFER.getId()
                    : type.getId();
        } else {
            return TimelineCardTypeEnum.OFFER.getId();
        }
    }

    /**
     * Appends every offer in list, setting its vote to "1" when its id matches one of listId
     * ignoring case, then redraws everything. Working on a copy keeps the caller's list intact.
     * Removing a matched id stops it from marking a second offer: with ids [A, b] and offers a, c,
     * B, offers a and B are marked, c is not, and the copy ends empty.
     */
    public void markAndAddOffers(List<OfferObject> list, List<String> listId) {
        List<String> newListOffersId = new ArrayList<>(listId);

        for (OfferObject offerObject : list) {
            String offerId = offerObject.getOfferIdValue();
            // 999 means the offer was not found among the voted ids
            int offerPosition = 999;
            for (int i = 0; i < newListOffersId.size(); i++) {
                if (offerId.equalsIgnoreCase(newListOffersId.get(i))) {
                    offerPosition = i;
                    offerObject.setMyVote("1");
                    break;
                }
            }
            if (offerPosition != 999)
                newListOffersId.remove(offerPosition);
            this.cards.addOffer(offerObject);
        }

        this.refresh();
    }

    /**
     * Marks offers already in the adapter the same way as markAndAddOffers, but removes matched
     * ids from the caller's listId itself, so a list reused afterwards has lost them. A null or
     * empty list does nothing. No notify call is made here, so the marks show once the rows are
     * rebound.
     */
    public void markOffers(List<String> listId) {
        if (listId != null && !listId.isEmpty()) {
            List<OfferObject> realOfferList = cards.getOffers();

            for (int i = 0; i < realOfferList.size(); i++) {
                OfferObject realItem = realOfferList.get(i);

                int offerPosition = -1;

                for (int j = 0; j < listId.size(); j++) {
                    if (realItem.getOfferIdValue().equalsIgnoreCase(listId.get(j))) {
                        offerPosition = j;
                        realItem.setMyVote("1");
                        break;
                    }
                }

                if(offerPosition != -1)
                    listId.remove(offerPosition);
            }
        }
    }

    /**
     * Drops every card and redraws the now empty list.
     */
    public void clearOffers() {
        cards.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CustomBrandViewHolder) {
            CustomBrandViewHolder customBrandViewHolder = (CustomBrandViewHolder) holder;
            customBrandViewHolder.bindView(
                    customBrandViewHolder,
                    getOfferAt(getHolderPosition(customBrandViewHolder)),
                    getOffset()
            );
        }

        if (holder instanceof GoogleAdsBannerViewHolder) {
            GoogleAdsBannerViewHolder googleAdsBannerViewHolder = (GoogleAdsBannerViewHolder) holder;
            googleAdsBannerViewHolder.loadBannerAd(
                    activity,
                    googleAdsBannerViewHolder,
                    getBannerAt(googleAdsBannerViewHolder.getAdapterPosition()),
                    googleAdsBannerViewHolder.getAdapterPosition()
            );

            // The appear event is logged on each bind, so scrolling an ad row back into view logs
            // it again; a banner without properties logs nothing.
            Banner item = getBannerAt(googleAdsBannerViewHolder.getAdapterPosition());

            if (item.getProperties() != null) {
                new FirebaseUtil(activity).logEvent(item.getProperties().getAppearEvent());
            }
        }

        if (holder instanceof TagListViewHolder) {
            TagListViewHolder tagListViewHolder = (TagListViewHolder) holder;
            tagListViewHolder.bind(
                    getActivity(),
                    tagListViewHolder,
                    getBannerAt(getHolderPosition(tagListViewHolder))
            );
            return;
        }

        if (holder instanceof SelectionHeaderViewHolder) {
            SelectionHeaderViewHolder.bindSelection(
                    (SelectionHeaderViewHolder) holder,
                    this.getActivity(),
                    this::clearList
            );
        }

        if (holder instanceof SimpleBannerViewHolder) {
            SimpleBannerViewHolder.bindSimpleBanner(
                    (SimpleBannerViewHolder) holder,
                    getBannerAt(getHolderPosition(holder)),
                    this.getActivity(),
                    this::onSimpleBannerClick
            );
        }

        if (holder instanceof AlertBannerViewHolder) {
            AlertBannerViewHolder.bind(
                    (AlertBannerViewHolder) holder,
                    getBannerAt(getHolderPosition(holder)),
                    this.getActivity(),
                    this::onAlertBannerClick
            );
        }

        if (holder instanceof SimpleCarouselViewHolder) {
            SimpleCarouselViewHolder simpleCarouselViewHolder = (SimpleCarouselViewHolder) holder;
            simpleCarouselViewHolder.bindBanner((SimpleCarouselViewHolder) holder,
                    this.getActivity(),
                    getBannerAt(getHolderPosition(holder)));
        }

        if (holder instanceof StoriesViewHolder) {
            StoriesViewHolder storiesViewHolder = (StoriesViewHolder) holder;
            storiesViewHolder.bindStories(
                    storiesViewHolder,
                    getBannerAt(getHolderPosition(holder)),
                    this::onStoriesClick
            );
        }

        if (holder instanceof SmallCardsViewHolder) {
            SmallCardsViewHolder smallCardsViewHolder = (SmallCardsViewHolder) holder;
            // Only "offers", "blog" and "forum" types (any case) with non-null banner data are
            // bound. Any other type, or a banner without properties, leaves the recycled holder
            // showing its previous content.
            BannerProperties bannerDeepLink = getBannerAt(getHolderPosition(holder)).getProperties();

            // Both values are null when the banner has no properties; isNotEmpty then fails first,
            // so equalsIgnoreCase is never called on a null type.
            List<BannerData> bannerList = bannerDeepLink == null ? null : bannerDeepLink.getBannerData();
            String bannerType = bannerDeepLink == null ? null : bannerDeepLink.getType();

            if (StringUtils.isNotEmpty(bannerType) && bannerType.equalsIgnoreCase("offers") && bannerList != null) {
                int visibility = SmallCardsViewHolder.getVisibility("closedBanner", bannerDeepLink);
                smallCardsViewHolder.closeButton.setVisibility(visibility);

                SmallCardsViewHolder.bindCardOfferAdapter(
                        this.getActivity(),
                        smallCardsViewHolder,
                        bannerList,
                        bannerDeepLink,
                        this::onOfferCardClick
                );
            } else if (StringUtils.isNotEmpty(bannerType) && bannerType.equalsIgnoreCase("blog") && bannerList != null) {
                int visibility = SmallCardsViewHolder.getVisibility("closedBanner", bannerDeepLink);
                smallCardsViewHolder.closeButton.setVisibility(visibility);

                SmallCardsViewHolder.bindCardBlogAdapter(
                        this.getActivity(),
                        smallCardsViewHolder,
                        bannerList,
                        bannerDeepLink,
                        this::onBlogCardClick
                );
            } else if (StringUtils.isNotEmpty(bannerType) && bannerType.equalsIgnoreCase("forum") && bannerList != null) {
                int visibility = SmallCardsViewHolder.getVisibility("closedBanner", bannerDeepLink);
                smallCardsViewHolder.closeButton.setVisibility(visibility);

                SmallCardsViewHolder.bindCardForumAdapter(
                        this.getActivity(),
                        smallCardsViewHolder,
                        bannerList,
                        bannerDeepLink,
                        this::onForumCardClick
                );
            }
        }

        if (holder instanceof DeeplinkFilterHeader) {
            DeeplinkFilterHeader deeplinkFilterHeader = (DeeplinkFilterHeader) holder;

            DeeplinkFilterHeader.bindDeeplinkHeader(
                    deeplinkFilterHeader,
                    getBannerAt(getHolderPosition(deeplinkFilterHeader))
            );
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TimelineCardTypeEnum type = TimelineCardTypeEnum.getById(viewType);

        // Every layout below is inflated with attachToRoot false because RecyclerView attaches the
        // item view itself; OFFER and any type without its own case reach the default branch.
        switch (type) {
            case TIMELINE_MARKER:

                View markerView = LayoutInflater
                        .from(this.getActivity())
                        .inflate(R.layout.view_timeline_marker_item, parent, false);

                return new TimelineMarkerViewHolder(markerView);

            case TAG_LIST:

                View tagListView = LayoutInflater
                        .from(getActivity())
                        .inflate(R.layout.view_taglist_item, parent, false);

                return new TagListViewHolder(tagListView, this.getActivity(), null);
            case SELECTION:

                View selectListView = LayoutInflater
                        .from(getActivity())
                        .inflate(R.layout.view_selection_list_item, parent, false);

                return new SelectionHeaderViewHolder(selectListView);

            case SIMPLE_BANNER:

                View simpleBannerView = LayoutInflater
                        .from(this.getActivity())
                        .inflate(R.layout.view_banner_simple, parent, false);

                return new SimpleBannerViewHolder(simpleBannerView);

            case ALERT_BANNER:

                View alertBannerView = LayoutInflater
                        .from(this.getActivity())
                        .inflate(R.layout.view_banner_alert, parent, false);

                return new AlertBannerViewHolder(alertBannerView);

            case AD_BANNER:

                View view = LayoutInflater
                        .from(getActivity())
                        .inflate(R.layout.layout_smartbanner_google_ads, parent, false);

                return new GoogleAdsBannerViewHolder(view);

            case SIMPLE_CAROUSEL:
                // Each carousel holder gets its own carousel adapter instance.
                SimpleBannerCarouselAdapter adapter = new SimpleBannerCarouselAdapter(this.getActivity());

                View carouselView = LayoutInflater
                        .from(getActivity())
                        .inflate(R.layout.view_simple_carousel_item, parent, false);

                return new SimpleCarouselViewHolder(carouselView, this.getActivity(), adapter);

            case STORY:

                View storiesView = LayoutInflater
                        .from(this.getActivity())
                        .inflate(R.layout.container_stories_highlighted, parent, false);

                return new StoriesViewHolder(storiesView, this.getActivity());

            case SMALL_CARD:

                View smallCardsView = LayoutInflater
                        .from(this.getActivity())
                        .inflate(R.layout.view_smallcards_item, parent, false);

                return new SmallCardsViewHolder(smallCardsView, this.getActivity());

            case FILTERED_BY_DEEPLINK:

                View deeplinkFilter = LayoutInflater
                        .from(this.getActivity())
                        .inflate(R.layout.view_filtered_timeline, parent, false);

                return new DeeplinkFilterHeader(deeplinkFilter, this.getActivity());
            default:

                View offerView = LayoutInflater
                        .from(this.getActivity())
                        .inflate(R.layout.view_custom_brand_offers, parent, false);

                // Passes the listener current at creation time; see itemClickListener.
                return new CustomBrandViewHolder(offerView, this.getActivity(), this.itemClickListener);
        }
    }

    /**
     * Finds the first offer row whose non-empty id equals the given one, matching case-sensitively
     * unlike the vote marking. It swaps in the new object and refreshes only that row. The offer
     * is sent as a change payload, but only the two-argument onBindViewHolder is overridden, so
     * RecyclerView's default rebinds the row in full. A null offer, an empty id or no match
     * changes nothing.
     */
    public void updateOffer(OfferObject offer) {
        if (cards != null && cards.getItems() != null && offer != null) {

            for (int i = 0; i < cards.getItems().size(); i++) {
                SmartItem viewType = cards.getItem(i);

                if (viewType.isOffer()) {
                    OfferObject listOffer = viewType.getOffer();

                    if (StringUtils.isNotEmpty(listOffer.getOfferIdValue())) {
                        if (StringUtils.isNotEmpty(offer.getOfferIdValue())) {
                            if (listOffer.getOfferIdValue().equals(offer.getOfferIdValue())) {
                                viewType.setOffer(offer);
                                this.notifyItemChanged(i, offer);

                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private Banner getBannerAt(int position) {
        return this.cards.getBanner(position);
    }

    private OfferObject getOfferAt(int position) {
        return this.cards.getOffer(position);
    }

    /**
     * All six forwarders end in the same callback, so the receiver cannot tell which kind of
     * banner or card was clicked.
     */
    private void onSimpleBannerClick() {
        this.callback.onClick();
    }

    private void onAlertBannerClick() {
        this.callback.onClick();
    }

    private void onStoriesClick() {
        this.callback.onClick();
    }

    private void onOfferCardClick() {
        this.callback.onClick();
    }

    private void onBlogCardClick() {
        this.callback.onClick();
    }

    private void onForumCardClick() {
        this.callback.onClick();
    }

    /**
     * Replaces the offer data without notifying; call refresh afterwards to redraw.
     */
    public void setOffers(List<OfferObject> list) {
        this.cards.setOffers(list);
    }

    @Override
    public int getItemCount() {
        return this.cards.size();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns the holder's current position in this adapter, which is what the binds use for their
     * lookups.
     */
    public int getHolderPosition(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getAdapterPosition();
    }

    public int getOffset() {
        return offset;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void notifyItemAdded(int position) {
        notifyItemInserted(position);
    }

    public void setOnItemClickListener(IOnItemClickListener<OfferObject> listener) {
        this.itemClickListener = listener;
    }

    public void setCloseBannerCallback(TimelineCloseBannerCallback callback) {
        this.callback = callback;
    }

    /**
     * Carries no data; onBindViewHolder has no branch for it, so marker rows keep their inflated
     * layout unchanged.
     */
    public static class TimelineMarkerViewHolder extends RecyclerView.ViewHolder {

        public TimelineMarkerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Single receiver for banner and small-card clicks.
     */
    public interface TimelineCloseBannerCallback {

        void onClick();
    }
}
