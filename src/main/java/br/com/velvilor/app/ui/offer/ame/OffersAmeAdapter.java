/*
 * Feeds a RecyclerView from a SmartCardsList that mixes offers with several banner kinds.
 * getItemViewType maps each item to a TimelineCardTypeEnum id, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder routes binding by holder class. addOffers and
 * markLikedOffers set the vote of offers whose ids are in a liked list, and updateOffer swaps an
 * offer in place by id. Closable banners all report through one TimelineCloseBannerCallback.
 * setOnItemClickListener and setCloseBannerCallback must be called before holders are created or
 * banners closed.
 */
package br.com.velvilor.app.ui.offer.ame;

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

/**
 * Items are read from cards by adapter position, so the list in cards and the positions
 * RecyclerView uses must stay in step through the notify calls.
 */
public class OffersAmeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    private final SmartCardsList cards;
    private TimelineCloseBannerCallback closeCallback;
    private int offset = 0;
    private IOnItemClickListener<OfferObject> itemClickListener;
    public OffersAmeAdapter(Activity activity) {
        this.activity = activity;
        cards = new SmartCardsList();
    }
    /**
     * Passed to the selection header as its reset action: selection goes back to index 0 and the
     * whole list redraws.
     */
    private void resetSelection() {
        cards.setSelectedPosition(0);
        notifyDataSetChanged();
    }

    /**
     * Offers and banners whose type has no matching enum both fall back to the OFFER id, which
     * onCreateViewHolder's default branch turns into an offer card.
     */
    @Override
    public int getItemViewType(int position) {
        if (cards.getItem(position).isOffer())
            return TimelineCardTypeEnum.OFFER.getId();
        else if (cards.getItem(position).isBanner()) {
            TimelineCardTypeEnum bannerType = TimelineCardTypeEnum.getByType(cards.getBanner(position).getType());
            return bannerType == null ? TimelineCardTypeEnum.OFFER.getId() : bannerType.getId();
        }
        return TimelineCardTypeEnum.OFFER.getId();
    }

    /**
     * Matches ignore case, and each matched id is removed from the caller's list, so one liked id
     * marks at most one offer. For example, with likes [a1, b2] and offers A1, C3, A1, only the
     * first A1 gets vote 1 and the list ends as [b2]. A null or empty list returns at once.
     */
    public void markLikedOffers(List<String> likedOffers) {
        if (likedOffers == null || likedOffers.isEmpty())
            return;

        List<OfferObject> offers = cards.getOffers();
        for (int i = 0; i < offers.size(); i++) {
            OfferObject current = offers.get(i);

            int pos = -1;
            for (int j = 0; j < likedOffers.size(); j++) {
                if (current.getOfferIdValue().equalsIgnoreCase(likedOffers.get(j))) {
                    current.setMyVote("1");
                    pos = j;
                    break;
                }
            }

            if (pos != -1)
                likedOffers.remove(pos);
        }
    }

    /**
     * The liked ids are copied, so the caller's list is left untouched, but it must not be null.
     */
    public void addOffers(List<OfferObject> offers, List<String> likedOffers) {
        // Working on a copy lets matched ids be removed so that each id marks at most one offer,
        // as in markLikedOffers.
        List<String> noVisitedLikes = new ArrayList<>(likedOffers);
        for (OfferObject offer : offers) {
            final String ofId = offer.getOfferIdValue();

            int i = 0;
            for (; i < noVisitedLikes.size(); i++) {
                if (ofId.equalsIgnoreCase(noVisitedLikes.get(i))) {
                    offer.setMyVote("1");
                    break;
                }
            }
            // 999 marks "not found"
            if (i >= noVisitedLikes.size())
                i = 999;

            if (i != 999)
                noVisitedLikes.remove(i);

            cards.addOffer(offer);
        }

        // Every offer is appended before a single full refresh, so one call costs one redraw.
        refresh();
    }

    public void clear() {
        this.cards.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OfferAmeViewHolder) {
            OfferAmeViewHolder ameHolder = (OfferAmeViewHolder) holder;
            // The offer is read at the holder's adapter position. The offset value is passed
            // through unchanged.
            ameHolder.bind(ameHolder, getOffer(getPosition(ameHolder)), getOffset());
        }
        if (holder instanceof GoogleAdsBannerViewHolder) {

            GoogleAdsBannerViewHolder googleAdsViewHolder = (GoogleAdsBannerViewHolder) holder;
            // The ad is loaded on every bind, and the banner's appear event is logged each time
            // when it has properties, so scrolling a banner back into view logs it again.
            googleAdsViewHolder.loadBannerAd(activity, googleAdsViewHolder, getBanner(googleAdsViewHolder.getAdapterPosition()), googleAdsViewHolder.getAdapterPosition());

            Banner b = getBanner(googleAdsViewHolder.getAdapterPosition());
            if (b.getProperties() != null) {
                new FirebaseUtil(activity).logEvent(b.getProperties().getAppearEvent());
            }

        }
        if (holder instanceof TagListViewHolder) {
            TagListViewHolder tagListHolder = (TagListViewHolder) holder;
            tagListHolder.bind(getActivity(), tagListHolder, getBanner(getPosition(tagListHolder)));
            // Returns early for tag lists. Other holder types fall through the remaining checks,
            // which only match their own class.
            return;
        }
        if (holder instanceof SelectionHeaderViewHolder) {
            SelectionHeaderViewHolder.bindSelection((SelectionHeaderViewHolder) holder, getActivity(), () -> this.resetSelection());
        }
        if (holder instanceof SimpleBannerViewHolder) {
            SimpleBannerViewHolder sbViewHolder = (SimpleBannerViewHolder) holder;
            SimpleBannerViewHolder.bindSimpleBanner(sbViewHolder, getBanner(getPosition(sbViewHolder)), getActivity(), () -> this.onSimpleBannerClosed());
        }
        if (holder instanceof AlertBannerViewHolder) {
            AlertBannerViewHolder abViewHolder = (AlertBannerViewHolder) holder;
            AlertBannerViewHolder.bind(abViewHolder, getBanner(getPosition(abViewHolder)), getActivity(), () -> this.onAlertBannerClosed());
        }
        if (holder instanceof SimpleCarouselViewHolder) {
            SimpleCarouselViewHolder scViewHolder = (SimpleCarouselViewHolder) holder;
            scViewHolder.bindBanner(scViewHolder, getActivity(), getBanner(getPosition(scViewHolder)));
        }
        if (holder instanceof StoriesViewHolder) {
            StoriesViewHolder storiesViewHolder = (StoriesViewHolder) holder;
            storiesViewHolder.bindStories(storiesViewHolder, getBanner(getPosition(storiesViewHolder)), () -> this.onStoriesClosed());
        }
        if (holder instanceof SmallCardsViewHolder) {
            SmallCardsViewHolder smallCardsViewHolder = (SmallCardsViewHolder) holder;
            BannerProperties smallCardProperties = getBanner(getPosition(smallCardsViewHolder)).getProperties();
            List items = smallCardProperties.getBannerData();
            String type = smallCardProperties.getType();
            // The type is compared ignoring case, and a chip set binds only when its data list is
            // non-null. Any other type, or null data, leaves the holder as it was inflated. Each
            // branch sets the close button's visibility from the closedBanner property before
            // binding.
            if (StringUtils.isNotEmpty(type) && type.equalsIgnoreCase("offers") && items != null) {
                int visibility = SmallCardsViewHolder.getVisibility("closedBanner", smallCardProperties);
                smallCardsViewHolder.closeButton.setVisibility(visibility);
                SmallCardsViewHolder.bindCardOfferAdapter(getActivity(), smallCardsViewHolder, items, smallCardProperties, () -> this.onOffersCardClosed());
            } else if (StringUtils.isNotEmpty(type) && type.equalsIgnoreCase("blog") && items != null) {
                int visibility = SmallCardsViewHolder.getVisibility("closedBanner", smallCardProperties);
                smallCardsViewHolder.closeButton.setVisibility(visibility);
                SmallCardsViewHolder.bindCardBlogAdapter(getActivity(), smallCardsViewHolder, items, smallCardProperties, () -> this.onBlogCardClosed());
            } else if (StringUtils.isNotEmpty(type) && type.equalsIgnoreCase("forum") && items != null) {
                int visibility = SmallCardsViewHolder.getVisibility("closedBanner", smallCardProperties);
                smallCardsViewHolder.closeButton.setVisibility(visibility);
                SmallCardsViewHolder.bindCardForumAdapter(getActivity(), smallCardsViewHolder, items, smallCardProperties, () -> this.onForumCardClosed());
            }
        }
        if (holder instanceof DeeplinkFilterHeader) {
            DeeplinkFilterHeader filterOrignHolder = (DeeplinkFilterHeader) holder;
            DeeplinkFilterHeader.bindDeeplinkHeader(filterOrignHolder, getBanner(getPosition(filterOrignHolder)));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each enum case inflates its own layout. Any id without a case, OFFER included, falls to
        // the default offer card, which gets the item click listener held at creation time.
        switch (TimelineCardTypeEnum.getById(viewType)) {
            case TIMELINE_MARKER:
                View markerItemView = LayoutInflater.from(getActivity()).inflate(R.layout.view_timeline_marker_item, parent, false);
                return new TimelineMarkerViewHolder(markerItemView);
            case TAG_LIST:
                View tagListItemView = LayoutInflater.from(getActivity()).inflate(R.layout.view_taglist_item, parent, false);
                return new TagListViewHolder(tagListItemView, getActivity(), null);
            case SELECTION:
                View selectionItemView = LayoutInflater.from(getActivity()).inflate(R.layout.view_selection_list_item, parent, false);
                return new SelectionHeaderViewHolder(selectionItemView);
            case SIMPLE_BANNER:
                View sbItemView = LayoutInflater.from(getActivity()).inflate(R.layout.view_banner_simple, parent, false);
                return new SimpleBannerViewHolder(sbItemView);
            case ALERT_BANNER:
                View ablItemView = LayoutInflater.from(getActivity()).inflate(R.layout.view_banner_alert, parent, false);
                return new AlertBannerViewHolder(ablItemView);
            case AD_BANNER:
                View adbItemView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_smartbanner_google_ads, parent, false);
                return new GoogleAdsBannerViewHolder(adbItemView);
            case SIMPLE_CAROUSEL:
                // Each carousel holder gets its own new SimpleBannerCarouselAdapter.
                SimpleBannerCarouselAdapter adapter = new SimpleBannerCarouselAdapter(getActivity());
                View scbvhItemView = LayoutInflater.from(getActivity()).inflate(R.layout.view_simple_carousel_item, parent, false);
                return new SimpleCarouselViewHolder(scbvhItemView, getActivity(), adapter);
            case STORY:
                View storiesVhItemView = LayoutInflater.from(getActivity()).inflate(R.layout.container_stories_highlighted, parent, false);
                return new StoriesViewHolder(storiesVhItemView, getActivity());
            case SMALL_CARD:
                View scItemView = LayoutInflater.from(getActivity()).inflate(R.layout.view_smallcards_item, parent, false);
                return new SmallCardsViewHolder(scItemView, getActivity());
            case FILTERED_BY_DEEPLINK:
                View filteredByDeeplinkView = LayoutInflater.from(getActivity()).inflate(R.layout.view_filtered_timeline, parent, false);
                return new DeeplinkFilterHeader(filteredByDeeplinkView, getActivity());
            default:
                View itemView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.view_offers_ame, parent, false);
                return new OfferAmeViewHolder(itemView, getActivity(), itemClickListener);
        }
    }

    /**
     * The offer is matched by non-empty ids compared exactly, case included, unlike the
     * ignore-case matching of likes. Only the first match is replaced. notifyItemChanged passes
     * the offer as a payload, but the only bind override here ignores payloads and does a full
     * rebind.
     */
    public void updateOffer(final OfferObject updatedOffer) {
        if (cards == null || cards.getItems() == null || updatedOffer == null) return;

        for (int i = 0; i < cards.getItems().size(); i++) {
            SmartItem item = cards.getItem(i);
            if (item.isOffer()) {
                OfferObject old = item.getOffer();
                if (StringUtils.isNotEmpty(old.getOfferIdValue()) && StringUtils.isNotEmpty(updatedOffer.getOfferIdValue()) && old.getOfferIdValue().equals(updatedOffer.getOfferIdValue())) {
                    item.setOffer(updatedOffer);
                    notifyItemChanged(i, updatedOffer);
                    break;
                }
            }
        }
    }

    private Banner getBanner(int position) {
        return cards.getBanner(position);
    }

    private OfferObject getOffer(int position) {

        return cards.getOffer(position);
    }

    /**
     * Each close handler forwards to the single closeCallback without a null check, so
     * setCloseBannerCallback must run before any closable banner is bound and closed.
     */
    private void onSimpleBannerClosed() {
        this.closeCallback.onClick();
    }

    private void onAlertBannerClosed() {
        this.closeCallback.onClick();
    }

    private void onStoriesClosed() {
        this.closeCallback.onClick();
    }

    private void onOffersCardClosed() {
        this.closeCallback.onClick();
    }

    private void onBlogCardClosed() {
        this.closeCallback.onClick();
    }

    private void onForumCardClosed() {
        this.closeCallback.onClick();
    }

    /**
     * Only replaces the data; nothing is notified, so the caller must call refresh or another
     * notify method afterwards.
     */
    public void setOffers(List<OfferObject> offers) {
        this.cards.setOffers(offers);
    }

    @Override
    public int getItemCount() {
        return this.cards.getCount();
    }

    public Activity getActivity() {
        return activity;
    }

    public int getPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    public int getOffset() {
        return offset;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Only tells RecyclerView about the insert; the item must already be in cards at that
     * position.
     */
    public void notifyOfferInserted(int position) {
        notifyItemInserted(position);
    }

    /**
     * Read only in onCreateViewHolder, so holders created before this call keep the earlier
     * listener.
     */
    public void setOnItemClickListener(IOnItemClickListener<OfferObject> listener) {
        this.itemClickListener = listener;
    }

    public void setCloseBannerCallback(TimelineCloseBannerCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    /**
     * Holder for the marker row. It has no bind branch, so it shows its inflated layout as is.
     */
    static public class TimelineMarkerViewHolder extends RecyclerView.ViewHolder {

        public TimelineMarkerViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Shared by every closable banner kind. onClick carries no argument saying which banner was
     * closed.
     */
    public interface TimelineCloseBannerCallback {

        void onClick();
    }

}
