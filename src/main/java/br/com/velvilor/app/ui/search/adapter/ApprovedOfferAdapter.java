/*
 * Renders a mixed search result list in a RecyclerView, where each row is an ApprovedOfferData
 * whose type enum picks both its layout and its holder. getItemViewType turns a row's enum into an
 * int, and onCreateViewHolder maps that int back through ApprovedOfferAdapterEnum.getById to
 * inflate a layout and build a holder. onBindViewHolder then checks the holder's class and hands
 * it the matching field of the row. The adapter owns the row list, which changes only through
 * setOffers, appendOffers and clearOffers, and each of these triggers a full refresh.
 */
package br.com.velvilor.app.ui.search.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.SearchTypeEnum;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.ui.search.WishlistTerm;
import br.com.velvilor.app.ui.search.viewholder.ComparaiViewHolder;
import br.com.velvilor.app.ui.search.viewholder.DidYouMeanViewHolder;
import br.com.velvilor.app.ui.search.viewholder.OfferViewHolder;
import br.com.velvilor.app.ui.search.viewholder.RecommendedCategoryViewHolder;
import br.com.velvilor.app.ui.search.viewholder.RecommendedOfferViewHolder;
import br.com.velvilor.app.ui.search.viewholder.WishlistFullViewHolder;
import br.com.velvilor.app.ui.search.viewholder.WishlistStyleAViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Every mutator below calls notifyDataSetChanged, so the lint warning about it is silenced for the
 * whole class.
 */
@SuppressLint("NotifyDataSetChanged")
public class ApprovedOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Internal copy of the rows. Callers' lists are copied in with addAll, so later changes to
     * those lists do not reach the adapter until they are passed in again.
     */
    private final List<ApprovedOfferData> offers;
    private String query;
    private FragmentActivity activity;

    public ApprovedOfferAdapter(FragmentActivity activity, String query) {
        this.activity = activity;
        this.query = query;
        this.offers = new ArrayList<>();
    }

    /**
     * Replaces all rows. A null argument is ignored and leaves the current rows, while an empty
     * list clears them.
     */
    public void setOffers(List<ApprovedOfferData> offers) {
        if (offers != null) {
            this.offers.clear();
            this.offers.addAll(offers);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds rows to the end and refreshes only when there is at least one new row, so a null or
     * empty page changes nothing.
     */
    public void appendOffers(List<ApprovedOfferData> offers) {
        if (offers != null && !offers.isEmpty()) {
            this.offers.addAll(offers);
            notifyDataSetChanged();
        }
    }

    public void clearOffers() {
        this.offers.clear();
        notifyDataSetChanged();
    }

    /**
     * Each row's data is read at holder.getAdapterPosition() rather than the position argument.
     * The instanceof checks are independent, so a holder gets only the field its class consumes:
     * wishlist term, suggestion text, offer object, recommended content, recommended offers or
     * comparison data.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WishlistStyleAViewHolder) {
            WishlistStyleAViewHolder m = (WishlistStyleAViewHolder) holder;
            WishlistTerm t = getOffer(m.getAdapterPosition()).getWishlist();
            m.bind(m, m.getAdapterPosition(), t);
        }

        if (holder instanceof DidYouMeanViewHolder) {
            DidYouMeanViewHolder m = (DidYouMeanViewHolder) holder;
            m.bind(m, m.getAdapterPosition(), getOffer(m.getAdapterPosition()).getSuggestion());
        }

        if (holder instanceof WishlistFullViewHolder) {
            WishlistFullViewHolder m = (WishlistFullViewHolder) holder;
        }

        if (holder instanceof OfferViewHolder) {
            OfferViewHolder m = (OfferViewHolder) holder;
            m.bindOffer(m, getOffer(m.getAdapterPosition()).getOfferObject(),
                    m.getAdapterPosition(), false);
        }

        if (holder instanceof RecommendedCategoryViewHolder) {
            RecommendedCategoryViewHolder m = (RecommendedCategoryViewHolder) holder;
            m.setData(m, getOffer(m.getAdapterPosition()).getRecommendedContentDTOS());
        }

        if (holder instanceof RecommendedOfferViewHolder) {
            RecommendedOfferViewHolder m = (RecommendedOfferViewHolder) holder;
            m.bindOffers(getActivity(), m,
                    getOffer(m.getAdapterPosition()).getRecommendedOfferDTOS(), true);
        }

        // Comparison rows also receive the total row count and the row's highlight flag, along
        // with their position.
        if (holder instanceof ComparaiViewHolder) {
            ComparaiViewHolder m = (ComparaiViewHolder) holder;
            ApprovedOfferData item = getOffer(m.getAdapterPosition());
            m.bind(m, item.getComparaiDTO(), getItemCount(), m.getAdapterPosition(),
                    item.isHighlighted());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An id with no matching constant resolves to PLACEHOLDER_EMPTY, so it gets the empty
        // placeholder layout rather than failing.
        ApprovedOfferAdapterEnum adapterEnum = ApprovedOfferAdapterEnum.getById(viewType);

        switch (adapterEnum) {
            case COMPARAI:
                View comparaiView = getActivity().getLayoutInflater()
                        .inflate(R.layout.layout_comparai_view_type, parent, false);
                return new ComparaiViewHolder(comparaiView, getActivity());
            case WISHLIST:
                View wishlistView = getActivity().getLayoutInflater()
                        .inflate(R.layout.view_wishlist_style_a, parent, false);
                return new WishlistStyleAViewHolder(wishlistView, getActivity());
            case SUGGESTION:
                View view = getActivity().getLayoutInflater()
                        .inflate(R.layout.search_did_you_mean, parent, false);
                return new DidYouMeanViewHolder(view,
                        new FirebaseUtil(getActivity()));
            case PLACEHOLDER_EMPTY:
                View noOffersView = getActivity().getLayoutInflater()
                        .inflate(R.layout.search_wishlist_full, parent, false);
                return new WishlistFullViewHolder(noOffersView, getActivity());
            // SMART_WISHLIST uses the same layout and holder as WISHLIST; the two types differ
            // only in their id.
            case SMART_WISHLIST:
                View smartWishlist = getActivity().getLayoutInflater()
                        .inflate(R.layout.view_wishlist_style_a, parent, false);
                return new WishlistStyleAViewHolder(smartWishlist, getActivity());
            case RECOMMENDED_OFFER:
                View recommendedView = getActivity().getLayoutInflater()
                        .inflate(R.layout.content_recommeded_offer, parent, false);
                return new RecommendedOfferViewHolder(recommendedView, getActivity());
            case RECOMMENDED_CATEGORY:
                View recommendedCategoryView = getActivity().getLayoutInflater()
                        .inflate(R.layout.view_recommended_category, parent, false);
                return new RecommendedCategoryViewHolder(recommendedCategoryView,
                        getActivity());
            // Only OFFER reaches this branch, because getById always returns a named constant and
            // every other constant has its own case.
            default:
                View searchOfferListItem = getActivity().getLayoutInflater()
                        .inflate(R.layout.search_offer_list_item, parent, false);
                return new OfferViewHolder(searchOfferListItem, getActivity(),
                        new FirebaseUtil(getActivity()), SearchTypeEnum.ACTIVE);
        }
    }

    /**
     * Throws IndexOutOfBoundsException when position is outside the current rows.
     */
    private ApprovedOfferData getOffer(int position) {
        return offers.get(position);
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    /**
     * Returns the int id of the row's enum, for example 7 for a SUGGESTION row, which
     * onCreateViewHolder later converts back to the enum.
     */
    @Override
    public int getItemViewType(int position) {
        return getOffer(position).getViewType2();
    }
}
