/*
 * Renders a mixed timeline of offers, several banner kinds and an end-of-page marker from a single
 * SmartCardsList. getItemViewType maps each item to a TimelineCardTypeEnum id, onCreateViewHolder
 * inflates the layout and holder for that id, and onBindViewHolder binds by holder class, reading
 * the offer or banner at the holder's adapter position. Public methods add, replace, mark and
 * update offers in the same list, and some of them request a redraw. Every banner close action
 * goes to one shared callback.
 */
package br.com.velvilor.app.ui.timeline.recents;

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
import br.com.velvilor.app.models.base.BestOfferDTO;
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
import br.com.velvilor.app.ui.adapters.viewHolders.ViewEndPageHighOffersHolder;
import br.com.velvilor.app.ui.smartbanners.SimpleBannerCarouselAdapter;
import br.com.velvilor.app.ui.timeline.viewholders.RecentOfferViewHolder;
import br.com.velvilor.app.ui.timeline.viewholders.TimelineCardTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RecentOffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * The only backing store for rows; every position used by getItemViewType and by the bind code
     * indexes into it.
     */
    private final SmartCardsList smartCards;
    /**
     * Passed unchanged to every offer row on bind; setHighlightPosition alone does not redraw
     * rows.
     */
    private int highlightPosition = 0;
    /**
     * Read only when an offer holder is created, so a listener set after rows exist reaches only
     * holders created afterwards.
     */
    private IOnItemClickListener<OfferObject> itemClickListener;
    /** Nothing assigns it, so a closed banner only runs this empty default. */
    private TimelineCloseBannerCallback closeBannerCallback = () -> { };
    private boolean isLoading = false;

    public RecentOffersAdapter(Activity activity) {
        this.activity = activity;
        this.smartCards = new SmartCardsList();
    }


    /**
     * Each item resolves to a TimelineCardTypeEnum id. Offers and the end-of-page marker map
     * directly, and banners map by their type string. A banner type that getByType does not
     * recognise, or an item of no known kind, falls back to an offer card.
     */
    @Override
    public int getItemViewType(int position) {
        if (smartCards.getItemAt(position).isOffer()) {
            return TimelineCardTypeEnum.OFFER.getId();
        } else if (smartCards.getItemAt(position).isViewEndPage()) {
            return TimelineCardTypeEnum.VIEW_END_PAGE_HIGH_OFFERS.getId();
        } else if (smartCards.getItemAt(position).isBanner()) {
            TimelineCardTypeEnum typeEnum = TimelineCardTypeEnum.getByType(smartCards.getBannerAt(position).getType());

            return typeEnum == null ? TimelineCardTypeEnum.OFFER.getId() : typeEnum.getId();
        } else {
            return TimelineCardTypeEnum.OFFER.getId();
        }
    }

    public void addFilteredOffers(List<OfferObject> offers, List<String> newOfferIdsWithVote) {

        int smartCardsLastPos = Math.max(smartCards.getLastPosition(), 0);
        String idTemp;
        int indexFound;

        // Working copy of the voted ids. Matches are removed from this copy, so the caller's list
        // is left untouched and later offers scan fewer ids.
        List<String> keysProcesar = new ArrayList<>(newOfferIdsWithVote);

        for (OfferObject item : offers) {
            idTemp = item.getOfferIdValue();
            // 999 means no match. Example: with ids ["a","b"] and offers a, c, b, offer a matches
            // at index 0 and that id is removed, c finds nothing, and b matches at index 0 of
            // ["b"]. A second offer with id "a" would stay unmarked, because "a" is already gone.
            indexFound = 999;

            for (int j = 0; j < keysProcesar.size(); j++) {
                if (idTemp.equalsIgnoreCase(keysProcesar.get(j))) {
                    indexFound = j;
                    item.setMyVote("1");
                    break;
                }
            }

            if (indexFound != 999) {
                keysProcesar.remove(indexFound);
            }

            // Every offer is appended whether or not it matched; nothing is checked against rows
            // that already exist.
            smartCards.addOffer(item);
        }
        refresh();
    }


    /**
     * Drops every row, banners included, and rebuilds the list from the response's offers only.
     */
    public void replaceOffers(BestOfferDTO newOffers) {
        smartCards.clear();
        for (OfferObject item : newOffers.getOffers()) {
            smartCards.addOffer(item);
        }
        refresh();
    }

    /**
     * Sets myVote to "1" on each offer whose id appears in hiddenIds, comparing
     * case-insensitively. Each matched id is removed from the caller's list, so that list has to
     * be mutable. No redraw is requested here.
     */
    public void markHiddenOffers(List<String> hiddenIds) {
        if (hiddenIds == null || hiddenIds.isEmpty()) {
            return;
        }

        List<OfferObject> offers = smartCards.getOffers();
        for (int i = 0; i < offers.size(); i++) {
            OfferObject item = offers.get(i);

            int indexFound = -1;
            for (int j = 0; j < hiddenIds.size(); j++) {
                if (item.getOfferIdValue().equalsIgnoreCase(hiddenIds.get(j))) {
                    item.setMyVote("1");
                    indexFound = j;
                    break;
                }
            }

            if (indexFound != -1) {
                hiddenIds.remove(indexFound);
            }
        }
    }


    public void clearOffers() {
        smartCards.clear();
        notifyDataSetChanged();
    }

    /**
     * Each instanceof test is its own if, so the later tests still run after a match; only the
     * tag-list branch returns. Rows read their data at getAdapterPosition, so the position
     * argument is not used.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecentOfferViewHolder) {
            RecentOfferViewHolder viewHolder = (RecentOfferViewHolder) holder;
            viewHolder.bindView(viewHolder, getOfferAt(getHolderPosition(viewHolder)), getHighlightPosition(), BirthdayBusiness.getInstance(getActivity()).isRegistered());
        } if (holder instanceof GoogleAdsBannerViewHolder) {
            GoogleAdsBannerViewHolder viewHolder = (GoogleAdsBannerViewHolder) holder;
            // The ad is loaded on every bind, and when the banner has properties its appear event
            // is logged too, so a banner that scrolls back into view logs again.
            viewHolder.loadBannerAd(activity, viewHolder, getBannerAt(viewHolder.getAdapterPosition()), viewHolder.getAdapterPosition());

            Banner banner = getBannerAt(viewHolder.getAdapterPosition());
            if (banner.getProperties() != null) {
                new FirebaseUtil(activity).logEvent(banner.getProperties().getAppearEvent());
            }
        } if (holder instanceof TagListViewHolder) {
            TagListViewHolder viewHolder = (TagListViewHolder) holder;
            viewHolder.bind(getActivity(), viewHolder, getBannerAt(getHolderPosition(viewHolder)));
            return;
        } if (holder instanceof SelectionHeaderViewHolder) {
            SelectionHeaderViewHolder.bindSelection((SelectionHeaderViewHolder) holder, getActivity(), this::resetSmartCards);
        } if (holder instanceof SimpleBannerViewHolder) {
            SimpleBannerViewHolder.bindSimpleBanner((SimpleBannerViewHolder) holder, getBannerAt(getHolderPosition(holder)), getActivity(), this::notifyCloseSimpleBanner);
        } if (holder instanceof AlertBannerViewHolder) {
            AlertBannerViewHolder.bind((AlertBannerViewHolder) holder, getBannerAt(getHolderPosition(holder)), getActivity(), this::notifyCloseAlertBanner);
        } if (holder instanceof SimpleCarouselViewHolder) {
            SimpleCarouselViewHolder viewHolder = (SimpleCarouselViewHolder) holder;
            viewHolder.bindBanner(viewHolder, getActivity(), getBannerAt(getHolderPosition(holder)));
        } if (holder instanceof StoriesViewHolder) {
            ((StoriesViewHolder) holder).bindStories((StoriesViewHolder) holder, getBannerAt(getHolderPosition(holder)), this::notifyCloseStories);
        } if (holder instanceof SmallCardsViewHolder) {
            // Small cards are bound only when the banner data is present and the type is offers,
            // blog or forum, in any letter case. Each branch first sets the close button from the
            // "closedBanner" visibility; any other type leaves the holder unbound.
            BannerProperties bp = getBannerAt(getHolderPosition(holder)).getProperties();
            List smallCardsBannerData = bp.getBannerData();
            String smallCardsType = bp.getType();

            if (StringUtils.isNotEmpty(smallCardsType) && smallCardsType.equalsIgnoreCase("offers") && smallCardsBannerData != null) {
                int clickVisibility = SmallCardsViewHolder.getVisibility("closedBanner", bp);
                ((SmallCardsViewHolder) holder).closeButton.setVisibility(clickVisibility);
                SmallCardsViewHolder.bindCardOfferAdapter(getActivity(), (SmallCardsViewHolder) holder, smallCardsBannerData, bp, this::notifyCloseOffersCard);
            } else if (StringUtils.isNotEmpty(smallCardsType) && smallCardsType.equalsIgnoreCase("blog") && smallCardsBannerData != null) {
                int clickVisibility = SmallCardsViewHolder.getVisibility("closedBanner", bp);
                ((SmallCardsViewHolder) holder).closeButton.setVisibility(clickVisibility);
                SmallCardsViewHolder.bindCardBlogAdapter(getActivity(), (SmallCardsViewHolder) holder, smallCardsBannerData, bp, this::notifyCloseBlogCard);
            } else if (StringUtils.isNotEmpty(smallCardsType) && smallCardsType.equalsIgnoreCase("forum") && smallCardsBannerData != null) {
                int clickVisibility = SmallCardsViewHolder.getVisibility("closedBanner", bp);
                ((SmallCardsViewHolder) holder).closeButton.setVisibility(clickVisibility);
                SmallCardsViewHolder.bindCardForumAdapter(getActivity(), (SmallCardsViewHolder) holder, smallCardsBannerData, bp, this::notifyCloseForumCard);
            }
        } if (holder instanceof DeeplinkFilterHeader) {
            DeeplinkFilterHeader viewHolder = (DeeplinkFilterHeader) holder;
            DeeplinkFilterHeader.bindDeeplinkHeader(viewHolder, getBannerAt(getHolderPosition(viewHolder)));

        } if (holder instanceof ViewEndPageHighOffersHolder) {
            ViewEndPageHighOffersHolder viewEndPageHighOffersHolder = (ViewEndPageHighOffersHolder) holder;
            viewEndPageHighOffersHolder.bind();
        }
    }

    /**
     * default sits above case OFFER with no break, so any id without its own case gets the offer
     * layout and holder. The click listener is captured here, at creation.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = null;
        RecyclerView.ViewHolder holder = null;
        TimelineCardTypeEnum viewHolderType = TimelineCardTypeEnum.getById(viewType);

        switch (viewHolderType) {
            default:
            case OFFER:
                v = LayoutInflater.from(getActivity()).inflate(R.layout.view_recent_offers, parent, false);
                holder = new RecentOfferViewHolder(v, getActivity(), itemClickListener);
                break;

            case TIMELINE_MARKER:
                v = LayoutInflater.from(getActivity()).inflate(R.layout.view_timeline_marker_item, parent, false);
                holder = new TimelineMarkerViewHolder(v);
                break;

            case TAG_LIST:
                v = LayoutInflater.from(getActivity()).inflate(R.layout.view_taglist_item, parent, false);
                holder = new TagListViewHolder(v, getActivity(), null);
                break;

            case SELECTION:
                v = LayoutInflater.from(getActivity()).inflate(R.layout.view_selection_list_item, parent, false);
                holder = new SelectionHeaderViewHolder(v);
                break;

            case SIMPLE_BANNER:
                v = LayoutInflater.from(getActivity()).inflate(R.layout.view_banner_simple, parent, false);
                holder = new SimpleBannerViewHolder(v);
                break;

            case ALERT_BANNER:
                v = LayoutInflater.from(getActivity()).inflate(R.layout.view_banner_alert, parent, false);
                holder = new AlertBannerViewHolder(v);
                break;

            case AD_BANNER:
                v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_smartbanner_google_ads, parent, false);
                holder = new GoogleAdsBannerViewHolder(v);
                break;

            case SIMPLE_CAROUSEL:
                // Each carousel row gets its own carousel adapter.
                SimpleBannerCarouselAdapter adapter = new SimpleBannerCarouselAdapter(getActivity());
                v = LayoutInflater.from(getActivity()).inflate(R.layout.view_simple_carousel_item, parent, false);
                holder = new SimpleCarouselViewHolder(v, getActivity(), adapter);
                break;

            case STORY:
                v = LayoutInflater.from(getActivity()).inflate(R.layout.container_stories_highlighted, parent, false);
                holder = new StoriesViewHolder(v, getActivity());
                break;

            case SMALL_CARD:
                v = LayoutInflater.from(getActivity()).inflate(R.layout.view_smallcards_item, parent, false);
                holder = new SmallCardsViewHolder(v, getActivity());
                break;

            case FILTERED_BY_DEEPLINK:
                v = LayoutInflater.from(getActivity()).inflate(R.layout.view_filtered_timeline, parent, false);
                holder = new DeeplinkFilterHeader(v, getActivity());
                break;

            case VIEW_END_PAGE_HIGH_OFFERS:
                v = LayoutInflater.from(getActivity()).inflate(R.layout.view_end_page_high_offers, parent, false);
                holder = new ViewEndPageHighOffersHolder(v);
                break;
        }

        return holder;
    }

    /**
     * Replaces the first offer row whose id equals the response's id, compared case-sensitively,
     * and redraws only that position, passing the response as the payload. Rows or a response with
     * an empty id are skipped, and if no row matches nothing changes.
     */
    public void updateOffer(OfferObject response) {
        if (smartCards == null || smartCards.getItems() == null || response == null) {
            return;
        }

        for (int i = 0; i < smartCards.getItems().size(); i++) {
            SmartItem smartItem = smartCards.getItemAt(i);

            if (!smartItem.isOffer()) {
                continue;
            }

            OfferObject offerOrigin = smartItem.getOffer();

            if (!StringUtils.isNotEmpty(offerOrigin.getOfferIdValue()) ||
                    !StringUtils.isNotEmpty(response.getOfferIdValue())) {
                continue;
            }

            if (offerOrigin.getOfferIdValue().equals(response.getOfferIdValue())) {
                smartItem.setOffer(response);
                notifyItemChanged(i, response);
                break;
            }
        }
    }

    /**
     * Passed as the selection header's callback; it removes whatever row sits at position 0 and
     * then redraws all rows.
     */
    private void resetSmartCards() {
        smartCards.removeItemAt(0);
        notifyDataSetChanged();
    }

    private Banner getBannerAt(int adapterPosition) {
        return smartCards.getBannerAt(adapterPosition);
    }

    private OfferObject getOfferAt(int adapterPosition) {
        return smartCards.getOfferAt(adapterPosition);
    }

    /**
     * All six close handlers forward to the same closeBannerCallback.
     */
    private void notifyCloseSimpleBanner() {
        closeBannerCallback.onClick();
    }

    private void notifyCloseAlertBanner() {
        closeBannerCallback.onClick();
    }

    private void notifyCloseStories() {
        closeBannerCallback.onClick();
    }

    private void notifyCloseOffersCard() {
        closeBannerCallback.onClick();
    }

    private void notifyCloseBlogCard() {
        closeBannerCallback.onClick();
    }

    private void notifyCloseForumCard() {
        closeBannerCallback.onClick();
    }

    /**
     * Does not notify the RecyclerView; call refresh afterwards for the rows to redraw.
     */
    public void setOffers(List<OfferObject> receivedItems) {
        smartCards.setOffers(receivedItems);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setHighlightPosition(int position) {
        highlightPosition = position;
    }

    public int getHighlightPosition() {
        return highlightPosition;
    }

    @Override
    public int getItemCount() {
        return smartCards.getSize();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no current
     * position, such as while a data change is still waiting for layout.
     */
    public int getHolderPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    public void setItemClickListener(IOnItemClickListener<OfferObject> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public static class TimelineMarkerViewHolder extends RecyclerView.ViewHolder {
        public TimelineMarkerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Called when any closable row's close action fires.
     */
    public interface TimelineCloseBannerCallback {
        void onClick();
    }
}
