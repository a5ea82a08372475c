/*
 * Feeds a RecyclerView with a mixed list of offer cards and several kinds of banner, all held in
 * one SmartCardsList. getItemViewType maps each item to a TimelineCardTypeEnum id,
 * onCreateViewHolder inflates the layout and holder for that id, and onBindViewHolder binds each
 * holder to the offer or banner at its adapter position. Offers enter through appendOffers or
 * setOffers and are patched in place by updateOffer and the vote matching. The adapter raises
 * RecyclerView change notifications itself except where noted. Banner clicks are all forwarded to
 * a single TimelineCloseBannerCallback supplied by the owner.
 */
package br.com.velvilor.app.ui.offer.primeday;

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

public class PrimeDayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final SmartCardsList cards;
    /**
     * Handed to each offer holder when onCreateViewHolder creates it, so a listener set later
     * reaches only holders created after that.
     */
    private IOnItemClickListener<OfferObject> itemClickListener;
    /**
     * Receives every banner and small-card click forwarded by the on...Click methods below;
     * setCloseBannerCallback must run before any such click.
     */
    private TimelineCloseBannerCallback closeCallback;
    /**
     * Passed unchanged to every offer holder's bindView; nothing in this class changes it from 0.
     */
    private int scrollOffset = 0;

    public PrimeDayAdapter(Activity activity) {
        this.activity = activity;
        // Starts empty, so getItemCount is 0 until offers are appended or set.
        cards = new SmartCardsList();
    }

    /**
     * Used as the selection header's callback: drops the first item of the list and redraws every
     * row.
     */
    private void resetCards() {
        cards.removeItem(0);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        int result;

        // Offers always map to OFFER. Banners map by their type string. A string
        // TimelineCardTypeEnum does not recognise, or an item that is neither offer nor banner,
        // also falls back to OFFER, so onCreateViewHolder builds an offer holder for it.
        if ((cards.getItem(position)).isOffer()) {
            result = TimelineCardTypeEnum.OFFER.getId();
        } else if ((cards.getItem(position)).isBanner()) {
            TimelineCardTypeEnum type = TimelineCardTypeEnum.getByType((cards.getBanner(position)).getType());

            if (type == null)
                result = TimelineCardTypeEnum.OFFER.getId();
            else
                result = type.getId();
        } else {
            result = TimelineCardTypeEnum.OFFER.getId();
        }

        return result;
    }

    public void appendOffers(List<OfferObject> cardOffers, List<String> myvotes) {
        // Works on a copy so the caller's vote list is left intact while matched ids are removed
        // from it.
        List<String> votesCopy = new ArrayList<>(myvotes);

        for (OfferObject object : cardOffers) {
            // 999 means no vote matched this offer. Example: votes [A, B] with offers A, C, A mark
            // only the first A, because vote A is removed after its first match.
            int ind = 999;

            for (int i = 0; i < votesCopy.size(); i++) {
                // Ids compare ignoring case, so a vote "abc1" marks an offer with id "ABC1".
                if (object.getOfferIdValue().equalsIgnoreCase((votesCopy.get(i)))) {
                    object.setMyVote("1");
                    ind = i;
                    break;
                }
            }

            if (ind != 999)
                votesCopy.remove(ind);

            // Every offer is appended, voted or not, and the whole list is redrawn once at the
            // end.
            cards.addOffer(object);
        }

        refresh();
    }

    /**
     * Marks already loaded offers whose id appears in votesCopy and removes each matched id from
     * that same list, so the caller is left holding only the ids that matched no offer. It changes
     * the offers but sends no change notification.
     */
    public void markMatchingOffers(List<String> votesCopy) {
        if (votesCopy != null && !votesCopy.isEmpty()) {
            List<OfferObject> list = cards.getOffers();

            for (int i = 0; i < list.size(); i++) {
                OfferObject offer = list.get(i);
                int ind = -1;

                for (int x = 0; x < votesCopy.size(); x++) {
                    if (offer.getOfferIdValue().equalsIgnoreCase((votesCopy.get(x)))) {
                        offer.setMyVote("1");
                        ind = x;
                        break;
                    }
                }

                if (ind != -1) {
                    votesCopy.remove(ind);
                }
            }
        }
    }

    public void clearOffers() {
        // Empties every card, offers and banners alike, before redrawing.
        cards.clear();
        notifyDataSetChanged();
    }

    /**
     * Bind offers to row views
     *
     * @param holder   RecyclerView.ViewHolder to be updated
     * @param position position of the item on the adapter
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // Each holder kind is tested in turn and bound to the item at its current adapter
        // position; a TagList holder returns early, while the others fall through the remaining
        // checks.
        if (holder instanceof PrimeDayViewHolder) {
            ((PrimeDayViewHolder) holder).bindView(((PrimeDayViewHolder) holder), getOfferAt(getPosition((PrimeDayViewHolder) holder)), getScrollOffset());
        }

        if (holder instanceof SimpleBannerViewHolder) {
            SimpleBannerViewHolder.bindSimpleBanner((SimpleBannerViewHolder) holder, getBannerAt(getPosition((SimpleBannerViewHolder) holder)), getActivity(), () -> onSimpleBannerClick());
        }

        if (holder instanceof AlertBannerViewHolder) {
            AlertBannerViewHolder.bind((AlertBannerViewHolder) holder, getBannerAt(getPosition((AlertBannerViewHolder) holder)), getActivity(), () -> onAlertBannerClick());
        }

        if (holder instanceof SimpleCarouselViewHolder) {
            ((SimpleCarouselViewHolder) holder).bindBanner(((SimpleCarouselViewHolder) holder), getActivity(), getBannerAt(getPosition((SimpleCarouselViewHolder) holder)));
        }

        // The ad holder reads its position directly and logs the banner's appear event through
        // FirebaseUtil on every bind, so a row rebound while scrolling logs again. Null properties
        // skip only the event, not the ad load.
        if (holder instanceof GoogleAdsBannerViewHolder) {
            ((GoogleAdsBannerViewHolder) holder).loadBannerAd(getActivity(), (GoogleAdsBannerViewHolder) holder, getBannerAt(((GoogleAdsBannerViewHolder) holder).getAdapterPosition()), ((GoogleAdsBannerViewHolder) holder).getAdapterPosition());
            Banner banner = getBannerAt(((GoogleAdsBannerViewHolder) holder).getAdapterPosition());
            if (banner.getProperties() != null) {
                new FirebaseUtil(getActivity()).logEvent(banner.getProperties().getAppearEvent());
            }
        }

        if (holder instanceof TagListViewHolder) {
            ((TagListViewHolder) holder).bind(getActivity(), (TagListViewHolder) holder, getBannerAt(getPosition((TagListViewHolder) holder)));
            return;
        }

        if (holder instanceof SelectionHeaderViewHolder) {
            // The header's callback removes the first card through resetCards.
            SelectionHeaderViewHolder.bindSelection((SelectionHeaderViewHolder) holder, getActivity(), () -> resetCards());
        }

        if (holder instanceof StoriesViewHolder) {
            ((StoriesViewHolder) holder).bindStories(((StoriesViewHolder) holder), getBannerAt(getPosition((StoriesViewHolder) holder)), () -> onStoriesClick());
        }

        if (holder instanceof SmallCardsViewHolder) {
            BannerProperties smallCardsProperties = getBannerAt(getPosition((SmallCardsViewHolder) holder)).getProperties();

            List bannerData = smallCardsProperties.getBannerData();

            String type = smallCardsProperties.getType();

            // Small cards bind only when the properties type is offers, blog or forum, ignoring
            // case, and bannerData is present; any other type leaves the holder unbound by this
            // pass.
            if ((StringUtils.isNotEmpty(type)) && (type.equalsIgnoreCase("offers")) && (bannerData != null)) {
                // The close button's visibility comes from the closedBanner key of the properties,
                // read the same way for all three types.
                int partnersCountVisibility = SmallCardsViewHolder.getVisibility("closedBanner", smallCardsProperties);
                ((SmallCardsViewHolder) holder).closeButton.setVisibility(partnersCountVisibility);

                SmallCardsViewHolder.bindCardOfferAdapter(getActivity(), ((SmallCardsViewHolder) holder), bannerData, smallCardsProperties, () -> onSmallCardOffersClick());
            } else if ((StringUtils.isNotEmpty(type)) && (type.equalsIgnoreCase("blog")) && (bannerData != null)) {
                int partnersCountVisibility = SmallCardsViewHolder.getVisibility("closedBanner", smallCardsProperties);
                ((SmallCardsViewHolder) holder).closeButton.setVisibility(partnersCountVisibility);

                SmallCardsViewHolder.bindCardBlogAdapter(getActivity(), ((SmallCardsViewHolder) holder), bannerData, smallCardsProperties, () -> onSmallCardBlogClick());
            } else if ((StringUtils.isNotEmpty(type)) && (type.equalsIgnoreCase("forum")) && (bannerData != null)) {
                int partnersCountVisibility = SmallCardsViewHolder.getVisibility("closedBanner", smallCardsProperties);
                ((SmallCardsViewHolder) holder).closeButton.setVisibility(partnersCountVisibility);

                SmallCardsViewHolder.bindCardForumAdapter(getActivity(), ((SmallCardsViewHolder) holder), bannerData, smallCardsProperties, () -> onSmallCardForumClick());
            }
        }

        if (holder instanceof DeeplinkFilterHeader) {
            DeeplinkFilterHeader.bindDeeplinkHeader((DeeplinkFilterHeader) holder, getBannerAt(getPosition((DeeplinkFilterHeader) holder)));
        }
    }

    /**
     * These are the offer row views
     *
     * @param parent    container of our row views
     * @param viewType view type
     * @return view holder with the row views
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Turns the id returned by getItemViewType back into its enum constant. Each case inflates
        // its own layout without attaching it, leaving attachment to RecyclerView.
        TimelineCardTypeEnum type = TimelineCardTypeEnum.getById(viewType);

        switch (type) {
            case TIMELINE_MARKER: {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_timeline_marker_item, parent, false);

                // Marker rows get a holder with no binding step in onBindViewHolder.
                return new TimelineMarkerViewHolder(view);
            }
            case TAG_LIST: {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_taglist_item, parent, false);

                return new TagListViewHolder(view, getActivity(), null);
            }
            case SIMPLE_BANNER: {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_banner_simple, parent, false);
                return new SimpleBannerViewHolder(view);
            }
            case ALERT_BANNER: {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_banner_alert, parent, false);
                return new AlertBannerViewHolder(view);
            }
            case AD_BANNER: {
                View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_smartbanner_google_ads, parent, false);
                return new GoogleAdsBannerViewHolder(v);
            }
            case SIMPLE_CAROUSEL: {
                // Each carousel holder gets its own inner adapter, created once per holder rather
                // than once per bind.
                final SimpleBannerCarouselAdapter itemAdapter = new SimpleBannerCarouselAdapter(getActivity());
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_simple_carousel_item, parent, false);
                return new SimpleCarouselViewHolder(view, getActivity(), itemAdapter);
            }
            case SELECTION: {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_selection_list_item, parent, false);

                return new SelectionHeaderViewHolder(view);
            }
            case STORY: {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.container_stories_highlighted, parent, false);

                return new StoriesViewHolder(view, getActivity());
            }
            case SMALL_CARD: {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_smallcards_item, parent, false);

                return new SmallCardsViewHolder(view, getActivity());
            }
            case FILTERED_BY_DEEPLINK: {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_filtered_timeline, parent, false);

                return new DeeplinkFilterHeader(view, getActivity());
            }
            case OFFER:
            // Unlisted types end here too, so they render as offer rows using the current
            // itemClickListener.
            default: {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_offers_ame, parent, false);
                return new PrimeDayViewHolder(view, getActivity(), itemClickListener);
            }
        }
    }

    /**
     * Replaces the first offer whose non-empty id equals the given one. The comparison is
     * case-sensitive, unlike the vote matching. Only that row is refreshed, with the offer passed
     * as the change payload. Nothing happens on a null offer or when no id matches.
     */
    public void updateOffer(OfferObject offer) {
        if ((this.cards == null) || (this.cards.getItems() == null) || offer == null) {
            return;
        }

        for (int i = 0; i < this.cards.getItems().size(); i++) {
            SmartItem item = this.cards.getItem(i);

            if (item.isOffer()) {
                OfferObject object = item.getOffer();

                if (StringUtils.isNotEmpty(object.getOfferIdValue()) && StringUtils.isNotEmpty(offer.getOfferIdValue()) && object.getOfferIdValue().equals(offer.getOfferIdValue())) {
                    item.setOffer(offer);
                    notifyItemChanged(i, offer);
                    return;
                }
            }
        }
    }

    /**
     * Returns the offer at the position of the list
     *
     * @param position for the offer
     * @return the offer itself
     */
    private OfferObject getOfferAt(int position) {
        return cards.getOffer(position);
    }

    /**
     * Returns the banner at the position of the list
     *
     * @param position for the banner
     * @return the banner itself
     */
    private Banner getBannerAt(int position) {
        return cards.getBanner(position);
    }

    private void onSimpleBannerClick() {
        // All six click handlers forward to the same closeCallback, so the owner cannot tell which
        // banner kind was clicked.
        closeCallback.onClick();
    }

    private void onAlertBannerClick() {
        closeCallback.onClick();
    }

    private void onStoriesClick() {
        closeCallback.onClick();
    }

    private void onSmallCardOffersClick() {
        closeCallback.onClick();
    }

    private void onSmallCardBlogClick() {
        closeCallback.onClick();
    }

    private void onSmallCardForumClick() {
        closeCallback.onClick();
    }

    public void setOffers(List<OfferObject> offers) {
        // Replaces the offers inside cards but sends no notification; call refresh afterwards to
        // redraw.
        cards.setOffers(offers);
    }

    @Override
    public int getItemCount() {
        return cards.getSize();
    }

    public Activity getActivity() {
        return activity;
    }

    public int getPosition(RecyclerView.ViewHolder holder) {
        // The holder's position in the adapter's current data, used by onBindViewHolder instead of
        // its position argument.
        return holder.getAdapterPosition();
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void onItemInserted(int insertionPosition) {
        // Only notifies RecyclerView; the item must already be in cards at that position.
        notifyItemInserted(insertionPosition);

    }

    public void setItemClickListener(IOnItemClickListener<OfferObject> listener) {
        itemClickListener = listener;
    }

    public void setCloseBannerCallback(TimelineCloseBannerCallback callback) {
        closeCallback = callback;
    }

    /**
     * Single hook for every banner click this adapter forwards.
     */
    public interface TimelineCloseBannerCallback {
        void onClick();
    }

    public static class TimelineMarkerViewHolder extends RecyclerView.ViewHolder {
        public TimelineMarkerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
