/*
 * A RecyclerView adapter for a timeline that mixes offers and banners, all kept in one
 * SmartCardsList. Callers fill it through addOffers, addBanner, addBanners, insertOffer and
 * replaceOffers. getItemViewType maps each position to a TimelineCardTypeEnum id,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder binds the card at that
 * position. Banners whose ids are listed under the "closedBanner" HawkUtil key are skipped when
 * they are added. Close actions from the bound banner holders all go to one
 * TimelineCloseBannerCallback. Only clear, replaceOffers and refresh (which resetScroll also
 * calls) notify the RecyclerView; the add and insert methods leave that to the caller.
 */
package br.com.velvilor.app.ui.timeline;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.banner.Banner;
import br.com.velvilor.app.models.banner.BannerProperties;
import br.com.velvilor.app.models.smartcard.SmartCardsList;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.adapters.viewHolders.AlertBannerViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.DeeplinkFilterHeader;
import br.com.velvilor.app.ui.adapters.viewHolders.SelectionHeaderViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.SimpleBannerViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.SimpleCarouselViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.SmallCardsViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.StoriesViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.TagListViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.TimelineViewHolder;
import br.com.velvilor.app.ui.smartbanners.SimpleBannerCarouselAdapter;
import br.com.velvilor.app.ui.timeline.viewholders.TimelineCardTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Handed to most view-holder constructors and bind calls.
     */
    private final Activity activity;
    /**
     * Passed unchanged to each offer card when it is bound.
     */
    private String origin;
    /**
     * Set only by the three-argument constructor and passed to TimelineViewHolder.bind.
     */
    private boolean compact = false;
    private boolean animated = false;
    /**
     * Receives every banner close: simple, alert, stories and the three small-card kinds. It is
     * called without a null check, so it must be set through setCloseBannerCallback before any
     * such banner can be closed.
     */
    private TimelineCloseBannerCallback closeBannerCallback;
    // SmartCards
    private SmartCardsList cards = new SmartCardsList();
    private int bannerOffset = 0;

    public TimelineAdapter(Activity activity, String origin) {
        this.activity = activity;
        this.origin = origin;
    }

    /**
     * Given to the selection header as its callback. It moves the list's selected position back to
     * 0 and then rebinds every row through refresh.
     */
    private void resetScroll() {
        cards.setSelectedPosition(0);
        refresh();
    }

    @Override
    public int getItemViewType(int position) {
        // An offer always uses the OFFER type. A banner's type string is looked up with getByType.
        // An unknown banner type (null) falls back to OFFER, and so does a card that is neither an
        // offer nor a banner; both are then laid out with timeline_item_view.
        if (cards.getCard(position).isOffer()) {
            return TimelineCardTypeEnum.OFFER.getId();
        } else if (cards.getCard(position).isBanner()) {
            TimelineCardTypeEnum type = TimelineCardTypeEnum.getByType(cards.getBanner(position).getType());
            if(type == null) return TimelineCardTypeEnum.OFFER.getId();

            return type.getId();
        }
        return TimelineCardTypeEnum.OFFER.getId();
    }

    public void addOffers(List<OfferObject> result) {
        // Appends the offers in list order and does not notify the RecyclerView.
        for (OfferObject offer : result) {
            cards.addOffer(offer);
        }
    }

    public void addBanner(Banner banner) {
        // Unlike addBanners, this checks only the closed list. A banner without properties is
        // still added, and no position bookkeeping is done.
        List<String> closedBanner = HawkUtil.get("closedBanner", new ArrayList<>());
        if (banner.getProperties() != null) {
            if (closedBanner.contains(banner.getProperties().getId()))
                return;
        }
        cards.addBanner(banner);
    }

    /**
     * Adiciona na lista os banners da timeline que ainda não foram fechados nem adicionados.
     */
    public void addBanners(List<Banner> smartBanners) {
        if (smartBanners != null && !smartBanners.isEmpty()) {
            // Iterates over a shallow copy of the list. The Banner objects themselves are shared,
            // so setPosition below also changes the caller's banners.
            List<Banner> bannerList = new ArrayList<>(smartBanners);

            List<String> closedBanner = HawkUtil.get("closedBanner", new ArrayList<>());
            // Holds the positions already used, stored as strings. It is written back below so
            // that later calls see it.
            List<String> addedBanners = HawkUtil.get("br.com.ADDED_BANNERS", new ArrayList<>());

            for (Banner banner : bannerList) {
                // Drops banners that have no properties and banners whose id has been closed.
                if (banner.getProperties() == null || closedBanner.contains(banner.getProperties().getId()))
                    continue;

                // Duplicates are found by position, not by id. A different banner that asks for a
                // position already recorded is skipped.
                if (addedBanners.contains(String.valueOf(banner.getPosition())))
                    continue;

                // A banner at or past the current last position is moved to the last position.
                // Example: if getLastPosition() returns 10, a banner at 4 keeps 4 and a banner at
                // 25 becomes 10.
                if(banner.getPosition() < cards.getLastPosition()) {
                    cards.addBanner(banner);
                } else {
                    banner.setPosition(cards.getLastPosition());
                    cards.addBanner(banner);
                }

                // Records the final position, so a moved banner reserves the moved value (10 in
                // the example), not the one it asked for. The stored list is saved after each
                // banner rather than once at the end.
                addedBanners.add(String.valueOf(banner.getPosition()));
                HawkUtil.put("br.com.ADDED_BANNERS", addedBanners);
            }
        }
    }

    public void clear() {
        this.cards.clear();
        notifyDataSetChanged();
    }

    public OfferObject getFirstOffer() {
        if (this.cards == null) return null;
        return this.cards.getFirstOffer();
    }

    public String getFirstOfferKey() {
        // Returns an empty string instead of null when there is no first offer or the offer has no
        // key.
        if (this.getFirstOffer() == null) return "";
        return this.getFirstOffer().getKey() == null
                ? ""
                : this.getFirstOffer().getKey();
    }

    /** Paging cursor: the id of the last offer, null when there is none. */
    public String getCursor() { return this.cards.getCursor(); }

    public boolean isAnimated() {
        return this.animated;
    }

    public int getBannerOffset() {
        return this.bannerOffset;
    }

    @Override
    public int getItemCount() {
        return this.cards.size();
    }

    /**
     * Dispatches on the holder's class rather than on the view type. The checks are separate ifs,
     * not an else-if chain, so a holder that matched several of them would be bound once per
     * match. Each holder also receives itself as a bind argument.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TimelineViewHolder) {
            ((TimelineViewHolder) holder).bind((TimelineViewHolder) holder, cards.getOffer(position), activity, origin, compact, this, position, getBannerOffset(), isAnimated());
        }

        if (holder instanceof TagListViewHolder) {
            ((TagListViewHolder) holder).bind(activity, (TagListViewHolder) holder, cards.getBanner(position));
        }

        if (holder instanceof SelectionHeaderViewHolder) {
            // The selection header gets no card data, only the callback that resets the selected
            // position.
            SelectionHeaderViewHolder.bindSelection((SelectionHeaderViewHolder) holder, activity, this::resetScroll);
        }

        if (holder instanceof SimpleBannerViewHolder) {
            SimpleBannerViewHolder.bindSimpleBanner((SimpleBannerViewHolder) holder, cards.getBanner(position), activity, this::onSimpleBannerClosed);
        }

        if (holder instanceof AlertBannerViewHolder) {
            AlertBannerViewHolder.bind((AlertBannerViewHolder) holder, cards.getBanner(position), activity, this::onAlertBannerClosed);
        }

        if (holder instanceof SimpleCarouselViewHolder) {
            ((SimpleCarouselViewHolder) holder).bindBanner((SimpleCarouselViewHolder) holder, activity, cards.getBanner(position));
        }

        if (holder instanceof StoriesViewHolder) {
            ((StoriesViewHolder) holder).bindStories((StoriesViewHolder) holder, cards.getBanner(position), this::onStoriesClosed);
        }

        // Small-card banners are bound according to their properties' type string, which is
        // compared without regard to case against the offers, blog and forum descriptions. Each
        // kind needs non-null banner data. A type that matches none of these, or null data, is not
        // bound here.
        if (holder instanceof SmallCardsViewHolder) {
            Banner banner = cards.getBanner(position);
            BannerProperties bannerProperties = banner.getProperties();
            List objects = bannerProperties.getBannerData();
            String bannerType = bannerProperties.getType();

            if (StringUtils.isNotEmpty(bannerType) && bannerType.equalsIgnoreCase(TimelineCardTypeEnum.BANNER_OFFERS.getDescription()) && objects != null) {
                // The close button's visibility comes from the "closedBanner" key together with
                // the banner's properties. The offers, blog and forum branches set it the same way
                // before binding their adapter.
                int visibility = SmallCardsViewHolder.getVisibility("closedBanner", bannerProperties);

                ((SmallCardsViewHolder) holder).closeButton.setVisibility(visibility);
                SmallCardsViewHolder.bindCardOfferAdapter(activity, (SmallCardsViewHolder) holder, objects, bannerProperties, this::onOffersBannerClosed);

            } else if (StringUtils.isNotEmpty(bannerType) && bannerType.equalsIgnoreCase(TimelineCardTypeEnum.BANNER_BLOG.getDescription()) && objects != null) {
                int visibility = SmallCardsViewHolder.getVisibility("closedBanner", bannerProperties);

                ((SmallCardsViewHolder) holder).closeButton.setVisibility(visibility);
                SmallCardsViewHolder.bindCardBlogAdapter(activity, (SmallCardsViewHolder) holder, objects, bannerProperties, this::onBlogBannerClosed);

            } else if (StringUtils.isNotEmpty(bannerType) && bannerType.equalsIgnoreCase(TimelineCardTypeEnum.BANNER_FORUM.getDescription()) && objects != null) {
                int visibility = SmallCardsViewHolder.getVisibility("closedBanner", bannerProperties);

                ((SmallCardsViewHolder) holder).closeButton.setVisibility(visibility);
                SmallCardsViewHolder.bindCardForumAdapter(activity, (SmallCardsViewHolder) holder, objects, bannerProperties, this::onForumBannerClosed);
            }
        }

        if (holder instanceof DeeplinkFilterHeader) {
            DeeplinkFilterHeader.bindDeeplinkHeader((DeeplinkFilterHeader) holder, cards.getBanner(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the id returned by getItemViewType, mapped back to the enum here. An enum
        // constant with no case falls to the default branch and throws. So any banner type that
        // getByType can return needs a case here.
        final TimelineCardTypeEnum cardType = TimelineCardTypeEnum.getById(viewType);

        switch (cardType) {
            case OFFER:
                return new TimelineViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_item_view, parent, false), this.activity);
            case TIMELINE_MARKER:
                return new TimelineMarkerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_timeline_marker_item, parent, false));
            case TAG_LIST:
                return new TagListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_taglist_item, parent, false), this.activity, null);
            case SELECTION:
                return new SelectionHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_selection_list_item, parent, false));
            case SIMPLE_BANNER:
                return new SimpleBannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_banner_simple, parent, false));
            case ALERT_BANNER:
                return new AlertBannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_banner_alert, parent, false));
            case SIMPLE_CAROUSEL:
                // Each carousel holder gets its own SimpleBannerCarouselAdapter.
                SimpleBannerCarouselAdapter simpleCarouselAdapter = new SimpleBannerCarouselAdapter(this.activity);
                return new SimpleCarouselViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_simple_carousel_item, parent, false), this.activity, simpleCarouselAdapter);
            case STORY:
                return new StoriesViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.container_stories_highlighted, parent, false), this.activity);
            case SMALL_CARD:
                return new SmallCardsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_smallcards_item, parent, false), this.activity);
            case FILTERED_BY_DEEPLINK:
                return new DeeplinkFilterHeader(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filtered_timeline, parent, false), this.activity);
            case LOADING:
                return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_loading, parent, false));
            default:
                throw new RuntimeException("there is no type that matches the type " +
                        viewType + " + make sure your using types correctly");
        }
    }

    /**
     * All six close handlers forward to the same argument-less callback. The callback therefore
     * cannot tell which kind of banner was closed.
     */
    private void onSimpleBannerClosed() {
        this.closeBannerCallback.onClick();
    }


    private void onAlertBannerClosed() {
        this.closeBannerCallback.onClick();
    }


    private void onStoriesClosed () {
        this.closeBannerCallback.onClick();
    }

    private void onOffersBannerClosed() {
        this.closeBannerCallback.onClick();
    }

    private void onBlogBannerClosed() {
        this.closeBannerCallback.onClick();
    }

    private void onForumBannerClosed() {
        this.closeBannerCallback.onClick();
    }

    public void refresh() {
        this.notifyDataSetChanged();
    }

    /**
     * @param offers - Ofertas para adicionar a timeline
     */
    public void replaceOffers(List<OfferObject> offers) {
        this.cards.replaceOffers(offers);
        this.notifyDataSetChanged();
    }

    public void insertOffer(OfferObject offer) {
        // Unlike replaceOffers, this does not notify the RecyclerView.
        this.cards.insertOffer(offer);
    }

    /**
     * Same as the two-argument constructor, but also sets compact.
     */
    public TimelineAdapter(Activity activity, String origin, boolean compact) {
        this.activity = activity;
        this.origin = origin;
        this.compact = compact;
    }

    public void setCloseBannerCallback(TimelineCloseBannerCallback closeBannerCallback) {
        this.closeBannerCallback = closeBannerCallback;
    }

    /**
     * Fired with no arguments when any kind of banner is closed.
     */
    public interface TimelineCloseBannerCallback {
        void onClick();
    }

    /**
     * onBindViewHolder has no branch for this holder, so a marker row shows only its inflated
     * layout.
     */
    public static class TimelineMarkerViewHolder extends RecyclerView.ViewHolder {
        public TimelineMarkerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * No bind branch handles this holder either. The row shows the inflated loading layout with
     * its progress bar.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }
}
