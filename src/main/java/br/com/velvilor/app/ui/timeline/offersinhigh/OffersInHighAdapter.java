/*
 * Backs a RecyclerView timeline that mixes offers, several kinds of banner, a filter header and an
 * end-of-page card, all held in one SmartCardsList. getItemViewType maps each item to a
 * TimelineCardTypeEnum id, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder dispatches on the holder's class to bind the item at that position. addOffers,
 * setOffers and resetOffers change the list without notifying RecyclerView, so the caller must
 * refresh afterward. updateOffer, addEndPageCard, clearOffers and the selection close do notify.
 * Every banner close action goes to one shared callback.
 */
package br.com.velvilor.app.ui.timeline.offersinhigh;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.BirthdayBusiness;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.listeners.IOnItemClickListener;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.banner.Banner;
import br.com.velvilor.app.models.banner.BannerProperties;
import br.com.velvilor.app.models.smartcard.SmartCardsList;
import br.com.velvilor.app.models.smartcard.SmartItem;
import br.com.velvilor.app.models.smartcard.ViewEndPageHighOffers;
import br.com.velvilor.app.ui.adapters.viewHolders.AlertBannerViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.DeeplinkFilterHeader;
import br.com.velvilor.app.ui.adapters.viewHolders.GoogleAdsBannerViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.HeaderFilterOffersInHigh;
import br.com.velvilor.app.ui.adapters.viewHolders.SelectionHeaderViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.SimpleBannerViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.SimpleCarouselViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.SmallCardsViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.StoriesViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.TagListViewHolder;
import br.com.velvilor.app.ui.adapters.viewHolders.ViewEndPageHighOffersHolder;
import br.com.velvilor.app.ui.smartbanners.SimpleBannerCarouselAdapter;
import br.com.velvilor.app.ui.timeline.viewholders.OffersInHighViewHolder;
import br.com.velvilor.app.ui.timeline.viewholders.TimelineCardTypeEnum;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OffersInHighAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Single ordered store for every row; adapter positions index straight into it, so each
     * position lookup reads this list.
     */
    private final SmartCardsList smartCards;
    private final Activity activity;

    /** Nothing assigns it, so a closed banner only runs this empty default. */
    private TimelineCloseBannerCallback closeBannerCallback = () -> { };
    private IOnItemClickListener<OfferObject> itemClickListener;
    /**
     * Handed to every offer holder through getPendingPosition; it starts at 0.
     */
    private int pendingPosition = 0;

    /**
     * Shared filter read by the header item and by each offer holder. It is whatever
     * getCurrentInstance returned at construction, so it is null if
     * OfferFilterTimelineInHigh.getInstance has not run before this adapter is built.
     */
    public OfferFilterTimelineInHigh offerFilter;

    public OffersInHighAdapter(Activity activity) {
        this.activity = activity;
        this.smartCards = new SmartCardsList();
        offerFilter = OfferFilterTimelineInHigh.getCurrentInstance();
    }

    /**
     * Drops the first selection item and redraws everything. This is the close action of the
     * selection header.
     */
    private void resetSmartCards() {
        // Selection items are found through getItemViewType, so only banners whose type maps to
        // SELECTION match.
        for (int i = 0; i < this.smartCards.getCount(); i++) {
            if (getItemViewType(i) == TimelineCardTypeEnum.SELECTION.getId()) {
                this.smartCards.removeAt(i);
                break;
            }
        }
        // A full redraw is used because the removal shifts every later position.
        notifyDataSetChanged();
    }

    /**
     * Replaces the stored offer whose id equals the given offer's id and redraws only that row,
     * passing the offer as payload for a partial bind. Stops at the first match. Offers with an
     * empty id on either side never match, and no match changes nothing.
     */
    public void updateOffer(OfferObject offer) {
        if (this.smartCards == null || this.smartCards.getItems() == null || offer == null) {
            return;
        }
        for (int position = 0; position < this.smartCards.getItems().size(); position++) {
            SmartItem smartItem = this.smartCards.getItem(position);
            if (smartItem.isOffer()) {
                OfferObject storedOffer = smartItem.getOffer();
                if (StringUtils.isNotEmpty(storedOffer.getOfferIdValue()) && StringUtils.isNotEmpty(offer.getOfferIdValue())) {
                    if (storedOffer.getOfferIdValue().equals(offer.getOfferIdValue())) {
                        smartItem.setOffer(offer);
                        notifyItemChanged(position, offer);
                        return;
                    }
                }
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Checks kinds in a fixed order: offer, end page, header filter, then banner. A banner's
        // own type string picks its view type through getByType. Unknown banner types and items of
        // any other kind fall back to the OFFER id, which onCreateViewHolder handles in its
        // default branch.
        if (this.smartCards.getItem(position).isOffer()) {
            return TimelineCardTypeEnum.OFFER.getId();
        } else if (this.smartCards.getItem(position).isViewEndPage()) {
            return TimelineCardTypeEnum.VIEW_END_PAGE_HIGH_OFFERS.getId();
        } else if (this.smartCards.getItem(position).isHeaderFilter()) {
            return TimelineCardTypeEnum.HEADER_FILTER.getId();
        } else if (this.smartCards.getItem(position).isBanner()){
            TimelineCardTypeEnum type = TimelineCardTypeEnum.getByType(this.smartCards.getBanner(position).getType());
            if (type == null) {
                return TimelineCardTypeEnum.OFFER.getId();
            }
            return type.getId();
        } else {
            return TimelineCardTypeEnum.OFFER.getId();
        }
    }

    /**
     * Appends in list order without notifying RecyclerView; the caller must refresh afterward.
     */
    public void addOffers(List<OfferObject> offers) {
        for (OfferObject offer : offers) {
            this.smartCards.addOffer(offer);
        }
    }

    /**
     * Leaves exactly one item, the header filter at position 0 built from offerFilter, ahead of
     * any offers added later. There is no notify here, unlike clearOffers, which empties the list
     * entirely and then redraws.
     */
    public void resetOffers() {
        smartCards.clear();
        smartCards.addHeaderFilter(offerFilter);
    }

    /**
     * Sets myVote to "1" on each stored offer whose id matches an entry of offersWithVote,
     * ignoring case. Each matched id is removed from the passed list, so the caller's list shrinks
     * and a repeated offer id marks only the first offer carrying it. For ids [a, b] and offers a,
     * c, b, both a and b are marked and the list ends empty. Null or empty input changes nothing.
     */
    public void markOffersLiked(List<String> offersWithVote) {
        if (offersWithVote != null && !offersWithVote.isEmpty()) {
            List<OfferObject> offers = smartCards.getOffers();

            for (int i = 0; i < offers.size(); i++) {
                OfferObject offerObject = offers.get(i);

                int k = 0;
                for (k = 0; k < offersWithVote.size(); k++) {
                    if (offerObject.getOfferIdValue().equalsIgnoreCase(offersWithVote.get(k))) {
                        //setando myvote com valor '1'
                        (offerObject).setMyVote("1");

                        break;
                    }
                }
                // no matching id
                if (k == offersWithVote.size()) {
                    k = -1;
                }

                // After a full scan without a match k equals the list size, which is turned into
                // -1 above so that nothing is removed.
                if (k != -1) {
                    offersWithVote.remove(k);
                }
            }
        }
    }

    /**
     * Adds the end-of-page card only once. position is the size before adding, so position - 1 is
     * the last item checked and position is the new card's index. With 11 items, index 10 is
     * checked and the card is inserted and announced at 11; a second call finds the card at index
     * 11 and does nothing. The list must hold at least one item, such as the header left by
     * resetOffers.
     */
    public void addEndPageCard() {
        int position = smartCards.size();
        if (!smartCards.getItems().get(position - 1).isViewEndPage()) {
            smartCards.addViewEndPage(new ViewEndPageHighOffers());
            notifyOfferInserted(position);
        }
    }

    /**
     * Also removes the header filter, so the list stays empty until resetOffers runs and the
     * adapter is refreshed.
     */
    public void clearOffers() {
        smartCards.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holder kinds are tested in turn by class, and only the tag-list block returns early.
        // Items are looked up by getAdapterPosition rather than by the position argument; only the
        // offer bind also receives position.
        if (holder instanceof OffersInHighViewHolder) {
            final OffersInHighViewHolder offerViewHolder = ((OffersInHighViewHolder) holder);
            final OfferObject offerObject = getOfferAt(getHolderPosition(offerViewHolder));

            // Registration state is read from BirthdayBusiness on every offer bind, so a change
            // shows once the row is rebound.
            offerViewHolder.bindView(offerViewHolder, offerObject, position, getPendingPosition(), BirthdayBusiness.getInstance(activity).isRegistered());
        }
        if (holder instanceof HeaderFilterOffersInHigh) {
            final HeaderFilterOffersInHigh headerFilterOffersInHigh = ((HeaderFilterOffersInHigh) holder);
            // The header receives the filter stored in its own item, which resetOffers sets from
            // offerFilter.
            headerFilterOffersInHigh.setupFilters(headerFilterOffersInHigh,smartCards.getItem(holder.getAdapterPosition()).getFilter());
        }

        if (holder instanceof GoogleAdsBannerViewHolder) {
            final GoogleAdsBannerViewHolder googleAdsBannerViewHolder = ((GoogleAdsBannerViewHolder) holder);
            final Banner banner = getBannerAt(googleAdsBannerViewHolder.getAdapterPosition());
            // The ad is loaded on every bind, and when the banner has properties its appear event
            // is logged each time too, so rebinding the same row loads and logs again.
            googleAdsBannerViewHolder.loadBannerAd(activity, googleAdsBannerViewHolder, banner, googleAdsBannerViewHolder.getAdapterPosition());

            final Banner bannerAd = getBannerAt(googleAdsBannerViewHolder.getAdapterPosition());

            if(bannerAd.getProperties() != null) {
                new FirebaseUtil(activity).logEvent(bannerAd.getProperties().getAppearEvent());
            }
        }

        if (holder instanceof TagListViewHolder) {
            final TagListViewHolder timelineFilterViewHolder = (TagListViewHolder) holder;
            timelineFilterViewHolder.bind(getActivity(), timelineFilterViewHolder, getBannerAt(getHolderPosition(timelineFilterViewHolder)));
            // No later holder check runs for a tag list.
            return;
        }

        if (holder instanceof SelectionHeaderViewHolder) {
            // Closing removes the first selection item.
            SelectionHeaderViewHolder.bindSelection(((SelectionHeaderViewHolder ) holder), getActivity(), () -> {
                resetSmartCards();
            });
        }

        if (holder instanceof SimpleBannerViewHolder) {
            final SimpleBannerViewHolder simpleBannerViewHolder = ((SimpleBannerViewHolder) holder);
            // Closing this and the banners below calls closeBannerCallback, unlike the selection
            // close, which edits the list.
            SimpleBannerViewHolder.bindSimpleBanner(simpleBannerViewHolder, getBannerAt(getHolderPosition(simpleBannerViewHolder)), getActivity(), () -> {
                onSimpleBannerClose();
            });
        }

        // alert banner
        if (holder instanceof AlertBannerViewHolder){
            final AlertBannerViewHolder alertBannerViewHolder = ((AlertBannerViewHolder) holder);
            AlertBannerViewHolder.bind(alertBannerViewHolder, getBannerAt(getHolderPosition(alertBannerViewHolder)), getActivity(), () -> {
                onAlertBannerClose();
            });
        }

        // simple carousel
        if (holder instanceof SimpleCarouselViewHolder) {
            final SimpleCarouselViewHolder simpleCarouselViewHolder = ((SimpleCarouselViewHolder) holder);
            simpleCarouselViewHolder.bindBanner(simpleCarouselViewHolder, getActivity(), getBannerAt(getHolderPosition(simpleCarouselViewHolder)));
        }

        if (holder instanceof StoriesViewHolder) {
            StoriesViewHolder viewHolder = ((StoriesViewHolder) holder);
            viewHolder.bindStories(viewHolder, getBannerAt(getHolderPosition(viewHolder)), () -> {
                onStoriesClose();
            });
        }

        if(holder instanceof SmallCardsViewHolder){
            SmallCardsViewHolder smallCardsViewHolder = ((SmallCardsViewHolder) holder);
            Banner banner = getBannerAt(getHolderPosition(smallCardsViewHolder));
            BannerProperties props = banner.getProperties();
            List data = props.getBannerData();
            String type = props.getType();

            // Small cards bind only when the properties type is offers, blog or forum
            // (case-insensitive) and the data is not null. Any other case leaves the holder
            // unbound and its close button visibility unchanged.
            if(StringUtils.isNotEmpty(type) && type.equalsIgnoreCase("offers") && data != null) {
                // The "closedBanner" property of the banner decides whether its close button
                // shows.
                int visibility = SmallCardsViewHolder.getVisibility("closedBanner", props);
                smallCardsViewHolder.closeButton.setVisibility(visibility);

                SmallCardsViewHolder.bindCardOfferAdapter(getActivity(), smallCardsViewHolder, data, props, () -> {
                    onOffersCardClose();
                });
            } else if (StringUtils.isNotEmpty(type) && type.equalsIgnoreCase("blog") && data != null) {
                int visibility = SmallCardsViewHolder.getVisibility("closedBanner", props);
                smallCardsViewHolder.closeButton.setVisibility(visibility);

                SmallCardsViewHolder.bindCardBlogAdapter(getActivity(), smallCardsViewHolder, data, props, () -> {
                    onBlogCardClose();
                });
            } else if (StringUtils.isNotEmpty(type) && type.equalsIgnoreCase("forum") && data != null) {
                int visibility = SmallCardsViewHolder.getVisibility("closedBanner", props);
                smallCardsViewHolder.closeButton.setVisibility(visibility);

                SmallCardsViewHolder.bindCardForumAdapter(getActivity(), smallCardsViewHolder, data, props, () -> {
                    onForumCardClose();
                });
            }
        }

        if (holder instanceof DeeplinkFilterHeader) {
            DeeplinkFilterHeader deeplinkFilterHeader = ((DeeplinkFilterHeader) holder);
            DeeplinkFilterHeader.bindDeeplinkHeader(deeplinkFilterHeader, getBannerAt(getHolderPosition(deeplinkFilterHeader)));
        }

        if (holder instanceof ViewEndPageHighOffersHolder) {
            final ViewEndPageHighOffersHolder viewEndPageHolder = ((ViewEndPageHighOffersHolder) holder);
            // The end-of-page card takes no item data.
            viewEndPageHolder.bind();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reverses getItemViewType: the id becomes an enum and each case inflates its layout with
        // attachToRoot false, since RecyclerView attaches the view itself. OFFER and any id
        // without its own case go to the default offer holder. That holder gets the click listener
        // held at creation time, so setOnItemClickListener must run before offer holders are
        // created for it to reach them.
        TimelineCardTypeEnum typeEnum = TimelineCardTypeEnum.getById(viewType);

        switch (typeEnum) {
            case TIMELINE_MARKER:
                View timelineMarkerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_timeline_marker_item, parent, false);
                return new TimelineMarkerViewHolder(timelineMarkerView);
            case TAG_LIST:
                View timelineFilterView = LayoutInflater.from(getActivity()).inflate(R.layout.view_taglist_item, parent, false);
                return new TagListViewHolder(timelineFilterView, getActivity(), null);
            case SELECTION:
                View selectionHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_selection_list_item, parent, false);
                return new SelectionHeaderViewHolder(selectionHeader);
            case SIMPLE_BANNER:
                View simpleBannerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_banner_simple, parent, false);
                return new SimpleBannerViewHolder(simpleBannerView);
            case ALERT_BANNER:
                View alertBannerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_banner_alert, parent, false);
                return new AlertBannerViewHolder(alertBannerView);
            case AD_BANNER:
                View googleAdsBannerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_smartbanner_google_ads, parent, false);
                return new GoogleAdsBannerViewHolder(googleAdsBannerView);
            case SIMPLE_CAROUSEL:
                // Each carousel holder gets its own SimpleBannerCarouselAdapter.
                SimpleBannerCarouselAdapter carouselAdapter = new SimpleBannerCarouselAdapter(getActivity());
                View simpleCarouselView = LayoutInflater.from(getActivity()).inflate(R.layout.view_simple_carousel_item, parent, false);
                return new SimpleCarouselViewHolder(simpleCarouselView, getActivity(), carouselAdapter);
            case STORY:
                View storyBannerView = LayoutInflater.from(getActivity()).inflate(R.layout.container_stories_highlighted, parent, false);
                return new StoriesViewHolder(storyBannerView, getActivity());
            case SMALL_CARD:
                View smallCardView = LayoutInflater.from(getActivity()).inflate(R.layout.view_smallcards_item, parent, false);
                return new SmallCardsViewHolder(smallCardView, getActivity());
            case FILTERED_BY_DEEPLINK:
                View deeplinkFilterView = LayoutInflater.from(getActivity()).inflate(R.layout.view_filtered_timeline, parent, false);
                return new DeeplinkFilterHeader(deeplinkFilterView, getActivity());
            case VIEW_END_PAGE_HIGH_OFFERS:
                View endPage = LayoutInflater.from(getActivity()).inflate(R.layout.view_end_page_high_offers, parent, false);
                return new ViewEndPageHighOffersHolder(endPage);
            case HEADER_FILTER:
                View viewFilter = LayoutInflater.from(getActivity()).inflate(R.layout.header_filter_offer_in_high, parent, false);
                return new HeaderFilterOffersInHigh(viewFilter, activity);
            default:
                View offerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_best_offers, parent, false);
                return new OffersInHighViewHolder(offerView, getActivity(), itemClickListener, offerFilter);
        }
    }

    /**
     * Both lookups read smartCards at the position, which must hold an item of the requested kind.
     */
    private Banner getBannerAt(int position) {
        return smartCards.getBanner(position);
    }

    private OfferObject getOfferAt(final int position) {
        return smartCards.getOffer(position);
    }

    /**
     * Every close handler below calls the same closeBannerCallback, so they differ only by name.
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

    private void onOffersCardClose() {
        closeBannerCallback.onClick();
    }

    private void onBlogCardClose() {
        closeBannerCallback.onClick();
    }
    private void onForumCardClose() {
        closeBannerCallback.onClick();
    }

    public void setOnItemClickListener(IOnItemClickListener<OfferObject> listener) {
        itemClickListener = listener;
    }

    /**
     * Delegates to smartCards without notifying RecyclerView.
     */
    public void setOffers(List<OfferObject> offers) {
        smartCards.setOffers(offers);
    }

    @Override
    public int getItemCount() {
        // Counts every row kind: header, offers, banners and the end-of-page card.
        return smartCards.getCount();
    }

    public interface TimelineCloseBannerCallback {
        void onClick();
    }

    /**
     * Plain holder; onBindViewHolder binds nothing to it.
     */
    public static class TimelineMarkerViewHolder extends RecyclerView.ViewHolder {
        public TimelineMarkerViewHolder(View itemView) {
            super(itemView);
        }
    }
    public Activity getActivity(){
        return this.activity;
    }

    public int getHolderPosition(RecyclerView.ViewHolder holder) {
            // getAdapterPosition returns RecyclerView.NO_POSITION while the holder's position is
            // unknown, for example during a pending data change.
            return holder.getAdapterPosition();
    }

    public int getPendingPosition() {
        return pendingPosition;
    }

    /**
     * Forces a full rebind, which callers need after addOffers, setOffers or resetOffers.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Announces one inserted row so RecyclerView can animate it without rebinding the others.
     */
    public void notifyOfferInserted(int position) {
        notifyItemInserted(position);
    }

}
