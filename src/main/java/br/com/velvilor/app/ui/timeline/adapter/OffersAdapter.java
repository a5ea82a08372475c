/*
 * Renders a timeline that mixes offer cards and several kinds of banner card, all held in one
 * SmartCardsList whose row index is the RecyclerView position. getItemViewType maps each row to a
 * TimelineCardTypeEnum id, onCreateViewHolder inflates the layout for that id, and
 * onBindViewHolder picks the bind call by holder class, fetching the offer or banner at the
 * holder's adapter position. addBanners merges banners into the list, skipping those that Hawk
 * storage records as closed or already placed. Close actions from banner holders all go to the
 * host's closeBannerCallback. Most mutators do not notify the RecyclerView, so callers must call
 * refresh after changing the list.
 */
package br.com.velvilor.app.ui.timeline.adapter;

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
import br.com.velvilor.app.models.banner.BannerData;
import br.com.velvilor.app.models.banner.BannerProperties;
import br.com.velvilor.app.models.smartcard.SmartCardsList;
import br.com.velvilor.app.repository.HawkUtil;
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
import br.com.velvilor.app.ui.timeline.viewholders.CardDefaultViewHolder;
import br.com.velvilor.app.ui.timeline.viewholders.TimelineCardTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Single list for offers and banners; every position the adapter receives is used as a direct
     * index into it, so offers and banners share one index space.
     */
    private final SmartCardsList cards;
    private final Activity activity;

    /**
     * Passed to each CardDefaultViewHolder when it is created, so holders built before this is set
     * receive the value current at their creation.
     */
    private IOnItemClickListener<OfferObject> itemClickListener;
    /**
     * Called by every banner close handler without a null check, so it must be set before any
     * banner row can be closed.
     */
    private TimelineCloseBannerCallback closeBannerCallback;

    /**
     * Handed unchanged to every offer card bind; stays 0 unless setBannerOffset is called.
     */
    private int bannerOffset = 0;
    /**
     * setConfigs replaces this reference rather than merging into it.
     */
    private List<String> configs = new ArrayList<>();
    private OnUpdateConfigsListener onUpdateConfigsListener;


    public OffersAdapter(Activity activity) {
        this.activity = activity;
        this.cards = new SmartCardsList();
    }

    /**
     * Removes row 0 and redraws the whole list; run when the selection header reports its action.
     */
    private void resetCards() {
        cards.removeAt(0);
        notifyDataSetChanged();
    }

    /**
     * Uses the position stored in the OfferObject as the row index, so it must match the offer's
     * current row. It does nothing when the list holds no offers or no rows. Passing the offer as
     * payload to notifyItemChanged rebinds only that row.
     */
    public void updateOffer(OfferObject offerObject) {
        if (cards.getOfferCount() > 0 && cards.getItems().size() > 0) {
            cards.getItems().get(offerObject.getPosition()).setOffer(offerObject);
            notifyItemChanged(offerObject.getPosition(), offerObject);
        }
    }

    /**
     * Unlike addOffers, this redraws the list right away.
     */
    public void setOffers(List<OfferObject> offers) {
        cards.setOffers(offers);
        refresh();
    }

    /**
     * @param position posição do item
     * @return int tipo do card
     */
    @Override
    public int getItemViewType(int position) {
        if (cards.getItem(position).isOffer()) { // verifica se é oferta
            return TimelineCardTypeEnum.OFFER.getId();
        }

        // The banner's type string is looked up in the enum; an unknown type yields null and falls
        // back to OFFER, so onCreateViewHolder always receives an id it can handle.
        if (cards.getItem(position).isBanner()) {
            final TimelineCardTypeEnum cardTypeEnum = TimelineCardTypeEnum.getByType(cards.getBanner(position).getType());
            return cardTypeEnum == null ? TimelineCardTypeEnum.OFFER.getId() : cardTypeEnum.getId();
        }
        return TimelineCardTypeEnum.OFFER.getId();
    }


    /**
     * Does not notify the adapter; call refresh afterwards. Two persisted lists filter the input:
     * "closedBanner" holds ids of banners the user closed, and "br.com.ADDED_BANNERS" holds
     * positions, as strings, already filled by earlier calls. A banner with no properties is
     * skipped. Banners past the end of the offers are placed right after the last offer.
     */
    public void addBanners(List<Banner> banners) {
        if (banners != null && !banners.isEmpty()) {
            // Shallow copy: the Banner objects are shared, so setPosition below also changes the
            // banners in the caller's list.
            List<Banner> bannersCopy = new ArrayList<>(banners);

            ArrayList<String> closedBanners = HawkUtil.get("closedBanner", new ArrayList<>());
            List<String> addedBannerPositions = HawkUtil.get("br.com.ADDED_BANNERS", new ArrayList<>());

            for (Banner banner : bannersCopy) {
                // Verifica se o card atual não é vazio, não está na listagem de banners fechdos e não teve a alocação na lista já efetuada
                if (banner.getProperties() != null && !closedBanners.contains(banner.getProperties().getId()) && !addedBannerPositions.contains(String.valueOf(banner.getPosition()))) {
                    //adicionando banners

                    if (banner.getPosition() < cards.getOfferCount()) {
                        cards.addBanner(banner);
                    } else {
                        // Clamps to the end of the offers. For example, with 20 offers a banner at
                        // position 35 is moved to 20, and "20" is what gets recorded below. The
                        // duplicate check above used the original 35.
                        banner.setPosition(cards.getOfferCount());
                        cards.addBanner(banner);
                    }

                    //adicionando posição na lista
                    addedBannerPositions.add(String.valueOf(banner.getPosition()));
                    // Written back on each added banner so later calls skip this position.
                    HawkUtil.put("br.com.ADDED_BANNERS", addedBannerPositions);
                }
            }
        }
    }

    /**
     * Appends one by one without notifying; call refresh afterwards.
     */
    public void addOffers(List<OfferObject> offers) {
        for (OfferObject offerObject : offers) {
            cards.addOffer(offerObject);
        }
    }

    public String getCursor() {
        if (cards == null)
            return null;

        return cards.getCursor();
    }

    /**
     * Id of the topmost offer, or null when the list holds none.
     */
    public String getFirstOfferId() {
        OfferObject first = getFirstOffer();
        return first == null ? null : first.getOfferIdValue();
    }

    /**
     * Removes the offer's row, found by offer id. Does not notify the adapter; call refresh
     * afterwards.
     */
    public void removeOffer(OfferObject offer) {
        // Only offer rows are compared, by offer id; the first match is removed and the loop
        // stops.
        for (int i = 0; i < cards.size(); i++) {
            if (cards.getItem(i).isOffer() && cards.getOffer(i).getOfferIdValue().equals(offer.getOfferIdValue())) {
                cards.removeAt(i);
                return;
            }
        }
    }

    /**
     * Stores the card settings read from the local database and tells the host, which rebuilds
     * the list with them.
     */
    public void setConfigs(List<String> configs) {
        // The listener runs synchronously, after the new list is stored, so it already sees the
        // new configs.
        this.configs = configs;
        if (onUpdateConfigsListener != null) {
            onUpdateConfigsListener.onUpdateConfigs();
        }
    }

    public void setOnUpdateConfigsListener(OnUpdateConfigsListener onUpdateConfigsListener) {
        this.onUpdateConfigsListener = onUpdateConfigsListener;
    }

    /**
     * Null when the list has no rows; otherwise delegates to the card list.
     */
    public OfferObject getFirstOffer() {
        if (cards != null && !cards.isEmpty())
            return cards.getFirstOffer();
        else
            return null;
    }

    /**
     * Each holder type is tested in turn, and only the tag list branch returns early. Rows are
     * looked up by getAdapterPosition instead of the position parameter, so a bind sees the
     * holder's current position after pending updates.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof CardDefaultViewHolder) {

            final CardDefaultViewHolder holder = (CardDefaultViewHolder) viewHolder;

            ((CardDefaultViewHolder) viewHolder).bindView(
                    ((CardDefaultViewHolder) viewHolder),
                    getOffer(getHolderPosition(holder)),
                    getBannerOffset(),
                    BirthdayBusiness.getInstance(getActivity()).isRegistered());
        }

        // Loads the ad and logs the banner's appear event on every bind, so a row scrolled back
        // into view logs again.
        if (viewHolder instanceof GoogleAdsBannerViewHolder) {
            ((GoogleAdsBannerViewHolder) viewHolder).loadBannerAd(
                    activity,
                    (GoogleAdsBannerViewHolder) viewHolder,
                    getBanner(((GoogleAdsBannerViewHolder) viewHolder).getAdapterPosition()),
                    ((GoogleAdsBannerViewHolder) viewHolder).getAdapterPosition());

            final Banner banner = getBanner(((GoogleAdsBannerViewHolder) viewHolder).getAdapterPosition());
            if (banner.getProperties() != null) {
                FirebaseUtil firebaseUtil = new FirebaseUtil(activity);
                firebaseUtil.logEvent(banner.getProperties().getAppearEvent());
            }
        }

        if (viewHolder instanceof TagListViewHolder) {
            final TagListViewHolder holder = (TagListViewHolder) viewHolder;
            ((TagListViewHolder) viewHolder).bind(
                    getActivity(),
                    holder,
                    getBanner(getHolderPosition(holder)));
            return;
        }

        // The selection header's action removes the first row of the list through resetCards.
        if (viewHolder instanceof SelectionHeaderViewHolder) {
            SelectionHeaderViewHolder.bindSelection((SelectionHeaderViewHolder) viewHolder, getActivity(), () -> {
                this.resetCards();
            });
        }

        if (viewHolder instanceof SimpleBannerViewHolder) {
            SimpleBannerViewHolder.bindSimpleBanner(
                    (SimpleBannerViewHolder) viewHolder,
                    getBanner(getHolderPosition((SimpleBannerViewHolder) viewHolder)),
                    getActivity(), this::onSimpleBannerClosed);

        }

        if (viewHolder instanceof AlertBannerViewHolder) {
            AlertBannerViewHolder.bind(
                    (AlertBannerViewHolder) viewHolder,
                    getBanner(getHolderPosition((AlertBannerViewHolder) viewHolder)),
                    getActivity(), this::onAlertBannerClosed);


        }

        if (viewHolder instanceof SimpleCarouselViewHolder) {
            ((SimpleCarouselViewHolder) viewHolder).bindBanner(
                    (SimpleCarouselViewHolder) viewHolder,
                    getActivity(), getBanner(getHolderPosition(((SimpleCarouselViewHolder) viewHolder))));
        }

        if (viewHolder instanceof StoriesViewHolder) {
            ((StoriesViewHolder)viewHolder).bindStories(
                    ((StoriesViewHolder)viewHolder),
                    getBanner(getHolderPosition((StoriesViewHolder)viewHolder)),
                    this::onStoriesClosed);
        }

        // The banner's type string picks the inner adapter, matched ignoring case: offers, blog or
        // forum. An empty type, any other type, or missing banner data leaves the holder unbound.
        // The close button's visibility comes from getVisibility with the "closedBanner" key.
        if (viewHolder instanceof SmallCardsViewHolder) {
            final SmallCardsViewHolder _holder = (SmallCardsViewHolder) viewHolder;
            final BannerProperties properties = getBanner(getHolderPosition(_holder)).getProperties();
            final List<BannerData> bannerData = properties.getBannerData();

            String bannerType = properties.getType();

            if (StringUtils.isNotEmpty(bannerType)) {
                if (bannerType.equalsIgnoreCase("offers") && bannerData != null) {
                    int visibilitySetted = SmallCardsViewHolder.getVisibility("closedBanner", properties);
                    _holder.closeButton.setVisibility(visibilitySetted);
                    SmallCardsViewHolder.bindCardOfferAdapter(getActivity(), _holder, bannerData, properties,
                            this::onOffersCardsClosed);
                } else if (bannerType.equalsIgnoreCase("blog") && bannerData != null) {
                    int visibilitySetted = SmallCardsViewHolder.getVisibility("closedBanner", properties);
                    _holder.closeButton.setVisibility(visibilitySetted);
                    SmallCardsViewHolder.bindCardBlogAdapter(getActivity(), _holder, bannerData, properties,
                            this::onBlogCardsClosed);
                } else if(bannerType.equalsIgnoreCase("forum") && bannerData != null) {
                    int visibilitySetted = SmallCardsViewHolder.getVisibility("closedBanner", properties);
                    _holder.closeButton.setVisibility(visibilitySetted);
                    SmallCardsViewHolder.bindCardForumAdapter(getActivity(), _holder, bannerData, properties,
                            this::onForumCardsClosed);
                }
            }
        }

        if (viewHolder instanceof DeeplinkFilterHeader) {
            final DeeplinkFilterHeader _holder = (DeeplinkFilterHeader) viewHolder;
            DeeplinkFilterHeader.bindDeeplinkHeader(
                    _holder,
                    getBanner(getHolderPosition(_holder)));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        // Each case inflates without attaching to the parent; RecyclerView attaches the view
        // itself.
        TimelineCardTypeEnum cardType = TimelineCardTypeEnum.getById(viewType);
        switch (cardType) {
            case TIMELINE_MARKER:
                return new TimelineMarkerViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.view_timeline_marker_item, viewGroup, false));

            case TAG_LIST:
                return new TagListViewHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.view_taglist_item, viewGroup, false), getActivity(), null);

            case SELECTION:
                return new SelectionHeaderViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.view_selection_list_item, viewGroup, false));

            case SIMPLE_BANNER:
                return new SimpleBannerViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.view_banner_simple, viewGroup, false));

            case ALERT_BANNER:
                return new AlertBannerViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.view_banner_alert, viewGroup, false));

            case AD_BANNER:
                return new GoogleAdsBannerViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.layout_smartbanner_google_ads, viewGroup, false));

            case SIMPLE_CAROUSEL:
                // Each carousel holder gets its own inner adapter instance.
                SimpleBannerCarouselAdapter simpleBannerCarouselAdapter = new SimpleBannerCarouselAdapter(getActivity());
                return new SimpleCarouselViewHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.view_simple_carousel_item, viewGroup, false), getActivity(), simpleBannerCarouselAdapter);

            case STORY:
                return new StoriesViewHolder(LayoutInflater.from(getActivity())
                        .inflate(R.layout.container_stories_highlighted, viewGroup, false), getActivity());

            case SMALL_CARD:
                final View items = LayoutInflater.from(getActivity())
                        .inflate(R.layout.view_smallcards_item, viewGroup, false);
                return new SmallCardsViewHolder(items, getActivity());

            case FILTERED_BY_DEEPLINK:
                return new DeeplinkFilterHeader(
                        LayoutInflater.from(getActivity())
                        .inflate(R.layout.view_filtered_timeline, viewGroup, false),
                        getActivity());

            // OFFER and any id without its own case share the default offer card layout.
            case OFFER:
            default:
                return new CardDefaultViewHolder(
                        LayoutInflater.from(getActivity()).inflate(R.layout.view_card_timeline_default, viewGroup, false),
                        getActivity(),
                        this.itemClickListener);
        }
    }

    private Banner getBanner(int position) {
        return cards.getBanner(position);
    }

    private OfferObject getOffer(int position) {
        return cards.getOffer(position);
    }

    /**
     * All six close handlers forward to the same host callback, so the host cannot tell which kind
     * of banner was closed.
     */
    private void onSimpleBannerClosed() {
        closeBannerCallback.onClick();
    }

    private void onAlertBannerClosed() {
        closeBannerCallback.onClick();
    }

    private void onStoriesClosed() {
        closeBannerCallback.onClick();
    }

    private void onOffersCardsClosed() {
        closeBannerCallback.onClick();
    }
    private void onBlogCardsClosed(){closeBannerCallback.onClick();}
    private void onForumCardsClosed(){closeBannerCallback.onClick();}

    public void setItemClickListener(IOnItemClickListener<OfferObject> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCloseBannerCallback(TimelineCloseBannerCallback closeBannerCallback) {
        this.closeBannerCallback = closeBannerCallback;
    }

    @Override
    public int getItemCount() {
        // Counts offer and banner rows together.
        return cards.size();
    }

    /**
     * Does not notify the adapter; call refresh afterwards.
     */
    public void clearOffers() {
        cards.clear();
    }

    /**
     * Uses insertOffer, whereas addOffers uses addOffer; it does not notify either.
     */
    public void addOffer(OfferObject offerObject) {
        cards.insertOffer(offerObject);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public Activity getActivity() {
        return this.activity;
    }

    /**
     * Can be RecyclerView.NO_POSITION while the holder's row is being removed or updated.
     */
    public int getHolderPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition();
    }

    public int getBannerOffset() {
        return this.bannerOffset;
    }

    public void setBannerOffset(int offset) {
        this.bannerOffset = offset;
    }

    /**
     * Run by setConfigs every time new configs are stored.
     */
    public interface OnUpdateConfigsListener {
        void onUpdateConfigs();
    }

    /**
     * Run by every banner close handler in this adapter.
     */
    public interface TimelineCloseBannerCallback {
        void onClick();
    }

    /**
     * Marker rows have no bind branch in onBindViewHolder and show their inflated layout as it is.
     */
    public static class TimelineMarkerViewHolder extends RecyclerView.ViewHolder {

        public TimelineMarkerViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }
}
