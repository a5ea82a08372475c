/*
 * Backs the search results RecyclerView, showing one list chosen by the search type fixed at
 * construction: offers for ACTIVE and FINISHED searches, and forums, coupons or users for the
 * other types. getItemViewType turns each row into a numeric view type, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder hands that row's data to the
 * holder. In ACTIVE searches the offers list also carries special rows, such as the placeholder
 * inserted by setSubcategories and banner, flagged, sponsored or pinned entries, each with its own
 * layout. The wishlist mini row calls back into onAddTermClick, which adds the current term to the
 * wishlist through WishlistRepository and reports the outcome in a dialog.
 */
package br.com.velvilor.app.ui.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.AnalyticsEventsEnum;
import br.com.velvilor.app.enums.SearchTypeEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.LoadingEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.insider.InsiderUtil;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.CountResponse;
import br.com.velvilor.app.models.Coupon;
import br.com.velvilor.app.models.ListForum;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.Product;
import br.com.velvilor.app.models.SubcategoryResponse;
import br.com.velvilor.app.models.User;
import br.com.velvilor.app.models.WishlistItem;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.repository.WishlistRepository;
import br.com.velvilor.app.ui.adapters.viewHolders.FollowViewHolder;
import br.com.velvilor.app.ui.search.viewholder.CarrouselComparaiViewHolder;
import br.com.velvilor.app.ui.search.viewholder.CouponViewHolder;
import br.com.velvilor.app.ui.search.viewholder.DidYouMeanViewHolder;
import br.com.velvilor.app.ui.search.viewholder.ForumViewHolder;
import br.com.velvilor.app.ui.search.viewholder.OfferViewHolder;
import br.com.velvilor.app.ui.search.viewholder.RecommendedCategoryViewHolder;
import br.com.velvilor.app.ui.search.viewholder.RecommendedOfferViewHolder;
import br.com.velvilor.app.ui.search.viewholder.SubcategoriesViewHolder;
import br.com.velvilor.app.ui.search.viewholder.WishlistFullViewHolder;
import br.com.velvilor.app.ui.search.viewholder.WishlistMiniViewHolder;
import br.com.velvilor.app.ui.search.viewholder.WishlistStyleAViewHolder;
import br.com.velvilor.app.ui.search.viewholder.WishlistStyleBViewHolder;
import br.com.velvilor.app.ui.wishlist.WishlistManageActivity;
import br.com.velvilor.app.utils.EventBusUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Index cutoff for the wishlist placeholder row: a placeholder before index 7 gets the full
     * layout (type 9), and one at index 7 or later gets the mini layout (type 8).
     */
    private final int limit = 7;

    private final List<Product> products = new ArrayList<>();
    /**
     * These lists are public and are read directly by getItemCount and onBindViewHolder, so code
     * that edits them from outside must notify the RecyclerView itself.
     */
    public List<SubcategoryResponse> subcategories = new ArrayList<>();
    public List<OfferObject> offers = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public List<ListForum> forums = new ArrayList<>();
    public List<User> users = new ArrayList<>();

    /**
     * Set once setSubcategories has inserted the placeholder row, so later calls do not add a
     * second one; nothing in this class sets it back to false.
     */
    public boolean headerAdded = false;

    /**
     * When non-empty, position 0 of an ACTIVE search renders as the did-you-mean row with this
     * text.
     */
    private String suggestedTerm = "";
    private List<String> terms = new ArrayList<>();
    private List<WishlistItem> wishlistItems = new ArrayList<>();

    private boolean compact = false;
    private final Activity activity;
    private final SearchTypeEnum type;
    private String term;
    private final FirebaseUtil firebase;

    /**
     * One instance shared by every SubcategoriesViewHolder this adapter creates, so all
     * subcategory rows drive the same suggestions list.
     */
    private final SearchSuggestionsAdapter suggestionsAdapter;

    SearchListAdapter(Activity activity, SearchTypeEnum type, String term) {
        this.activity = activity;
        this.type = type;
        this.term = term;
        this.firebase = new FirebaseUtil(activity);
        this.suggestionsAdapter = new SearchSuggestionsAdapter(activity);
    }

    /**
     * Keeps the caller's list by reference and, the first time it is non-empty, inserts a
     * placeholder offer at index 0 so the offers list has a row for position 0. getItemViewType
     * then renders that position as the subcategories row (type 6) unless a suggested term takes
     * it. The RecyclerView is not notified here.
     */
    void setSubcategories(List<SubcategoryResponse> subcategories) {
        this.subcategories = subcategories;

        if(subcategories.size() > 0 && !headerAdded) {
            // Placeholder item at the top of the list for the wishlist header
            offers.add(0, new OfferObject(-1));
            headerAdded = true;
        }
    }

    /**
     * Empties offers, products and terms without notifying the RecyclerView and without resetting
     * headerAdded, so a later setSubcategories call will not insert the placeholder again.
     */
    void clearResults() {
        offers.clear();
        products.clear();
        terms.clear();
    }

    /**
     * Each of these clear methods empties one list and refreshes the whole RecyclerView, because
     * getItemCount reads that list directly for its search type.
     */
    void clearUsers() {
        users.clear();
        notifyDataSetChanged();
    }

    void clearCoupons() {
        coupons.clear();
        notifyDataSetChanged();
    }

    void clearForums() {
        forums.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v;

        // The numbers come from getItemViewType. Types 1 and 2, and any value not listed, fall
        // through to the plain offer layout.
        switch (viewType) {
            case 3:
                v = activity.getLayoutInflater().inflate(R.layout.adapter_coupon_list_item, viewGroup, false);
                return new CouponViewHolder(v, activity);
            case 4:
                v = activity.getLayoutInflater().inflate(R.layout.adapter_forum_list_item, viewGroup, false);
                return new ForumViewHolder(v, activity, firebase);
            case 5:
                v = activity.getLayoutInflater().inflate(R.layout.adapter_user_list_item, viewGroup, false);
                return new FollowViewHolder(v);
            case 6:
                v = activity.getLayoutInflater().inflate(R.layout.search_subcategories_list_item, viewGroup, false);
                return new SubcategoriesViewHolder(v, activity, suggestionsAdapter);
            case 7:
                v = activity.getLayoutInflater().inflate(R.layout.search_did_you_mean, viewGroup, false);
                return new DidYouMeanViewHolder(v, firebase);
            case 8:
                v = activity.getLayoutInflater().inflate(R.layout.search_wishlist_mini, viewGroup, false);
                return new WishlistMiniViewHolder(v);
            case 9:
                v = activity.getLayoutInflater().inflate(R.layout.search_wishlist_full, viewGroup, false);
                return new WishlistFullViewHolder(v, activity);
            case 10:
                v = activity.getLayoutInflater().inflate(R.layout.view_wishlist_style_a, viewGroup, false);
                return new WishlistStyleAViewHolder(v, activity);
            case 11:
                v = activity.getLayoutInflater().inflate(R.layout.view_wishlist_style_b, viewGroup, false);
                return new WishlistStyleBViewHolder(v, activity);
            case 12:
                v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.view_recommended_category,
                                viewGroup, false);
                return new RecommendedCategoryViewHolder(v, activity);
            case 13:
                v = activity.getLayoutInflater().inflate(R.layout.content_comparai, viewGroup, false);
                return new CarrouselComparaiViewHolder(v, activity);
            case 14:
                v = activity.getLayoutInflater().inflate(R.layout.content_recommeded_offer, viewGroup, false);
                return new RecommendedOfferViewHolder(v, activity);
            default:
                v = activity.getLayoutInflater().inflate(R.layout.search_offer_list_item, viewGroup, false);
                return new OfferViewHolder(v, activity, firebase, type);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int index;
        WishlistTerm term;

        if (holder instanceof WishlistStyleAViewHolder) {
            WishlistStyleAViewHolder viewHolder = ((WishlistStyleAViewHolder) holder);

            index = viewHolder.getAdapterPosition();

            term = offers.get(index).getWishlistData();

            // The logged flag lives on the item itself, so each banner logs its event once per
            // item object even though RecyclerView rebinds rows as they scroll back into view.
            if (!term.isEventLogged()) {
                firebase.logEvent(term.getEventName(), new Bundle());
                term.setEventLogged(true);
            }

            viewHolder.bind(viewHolder, index, term);
        }

        if (holder instanceof WishlistStyleBViewHolder) {
            WishlistStyleBViewHolder viewHolder = ((WishlistStyleBViewHolder) holder);

            index = viewHolder.getAdapterPosition();

            term = offers.get(index).getWishlistData();

            if (!term.isEventLogged()) {
                firebase.logEvent(term.getEventName(), new Bundle());
                term.setEventLogged(true);
            }

            viewHolder.bind(viewHolder, index, term);
        }

        if (holder instanceof RecommendedCategoryViewHolder) {
            RecommendedCategoryViewHolder viewHolder = (RecommendedCategoryViewHolder) holder;
            index = viewHolder.getAdapterPosition();
            viewHolder.setData(viewHolder, offers.get(index).getRecommendedContents());
        }

        if (holder instanceof CarrouselComparaiViewHolder) {
            CarrouselComparaiViewHolder viewHolder = ((CarrouselComparaiViewHolder) holder);
            index = viewHolder.getAdapterPosition();

            // The favorite flag acts as a one-shot marker here: the appear event is logged on the
            // first bind and the flag is then cleared, so rebinding the same row does not log
            // again.
            if (offers.get(index).isFavorite()) {
                firebase.logEvent("search__zero_comparai_appear", new Bundle());
                offers.get(index).setFavorite(false);
            }

            // The offer's expired flag is what selects the carousel's margin.
            viewHolder.toggleMargin(viewHolder, offers.get(index).isExpired());
            viewHolder.bindProducts(viewHolder, offers.get(index).getProducts());
        }

        if (holder instanceof RecommendedOfferViewHolder) {
            RecommendedOfferViewHolder viewHolder = ((RecommendedOfferViewHolder) holder);
            index = viewHolder.getAdapterPosition();

            viewHolder.bindOffers(activity, viewHolder, offers.get(index).getRecommendedOffers(), false);

        }

        if (holder instanceof OfferViewHolder) {
            OfferViewHolder viewHolder = ((OfferViewHolder) holder);
            index = viewHolder.getAdapterPosition();

            // This holder receives the whole offers list plus the index rather than a single
            // offer.
            viewHolder.bindOffers(viewHolder, offers, index, compact);
        }

        if (holder instanceof CouponViewHolder) {
            CouponViewHolder viewHolder = ((CouponViewHolder) holder);
            index = viewHolder.getAdapterPosition();

            viewHolder.bind(viewHolder, index, coupons);
        }

        if (holder instanceof ForumViewHolder) {
            ForumViewHolder viewHolder = ((ForumViewHolder) holder);
            index = viewHolder.getAdapterPosition();

            viewHolder.bindForum(viewHolder, index, forums);
        }

        if (holder instanceof DidYouMeanViewHolder) {
            DidYouMeanViewHolder viewHolder = ((DidYouMeanViewHolder) holder);
            index = viewHolder.getAdapterPosition();

            viewHolder.bind(viewHolder, index, suggestedTerm);
        }

        if (holder instanceof SubcategoriesViewHolder) {
            SubcategoriesViewHolder viewHolder = ((SubcategoriesViewHolder) holder);

            // This row reads the adapter-wide subcategory list rather than a per-row item, so it
            // needs no index.
            viewHolder.bindSubcategories(viewHolder, subcategories);
        }

        if (holder instanceof WishlistMiniViewHolder) {
            WishlistMiniViewHolder viewHolder = ((WishlistMiniViewHolder) holder);

            index = viewHolder.getAdapterPosition();

            // Passes the current search term and onAddTermClick, so tapping the row starts the
            // add-to-wishlist flow for that term.
            viewHolder.bindItem(viewHolder, index, this.term, this::onAddTermClick);
        }

        if (holder instanceof WishlistFullViewHolder) {
            WishlistFullViewHolder viewHolder = ((WishlistFullViewHolder) holder);
        }

        if (holder instanceof FollowViewHolder) {
            FollowViewHolder viewHolder = ((FollowViewHolder) holder);
            index = viewHolder.getAdapterPosition();

            // notifyDataSetChanged is handed over as a callback so the holder can refresh the
            // whole list.
            FollowViewHolder.bind(viewHolder, users.get(index), activity, this::notifyDataSetChanged);
        }
    }

    @Override
    public int getItemCount() {
        // Only the list matching the search type is counted; the other lists may hold data but are
        // not shown.
        switch (type) {
            case ACTIVE:
            case FINISHED:
                return offers.size();
            case FORUM:
                return forums.size();
            case COUPON:
                return coupons.size();
            case USER:
                return users.size();
            default:
                return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Non-ACTIVE searches map straight from the type. FINISHED offers choose between the two
        // banner styles (10, 11) and the plain offer layout (2), while forum, coupon and user
        // searches each have one layout.
        if (!type.equals(SearchTypeEnum.ACTIVE)) {
            if (type.equals(SearchTypeEnum.FINISHED)) {
                if (offers.get(position).getBannerType() == 1) {
                    return 10;
                }

                if (offers.get(position).getBannerType() == 2) {
                    return 11;
                }

                return 2;
            } else if (type.equals(SearchTypeEnum.FORUM)) {
                return 4;
            } else if (type.equals(SearchTypeEnum.COUPON)) {
                return 3;
            } else if (type.equals(SearchTypeEnum.USER)) {
                return 5;
            }

            return 0;
        }

        // In ACTIVE searches position 0 is checked for the did-you-mean row before the
        // subcategories row, so the suggested term wins when both are present. If neither applies,
        // position 0 falls through to the offer checks below.
        if (position == 0) {
            if (!suggestedTerm.equals("")) {
                return 7;
            }

            if (subcategories.size() > 0) {
                return 6;
            }
        }

        // Rows whose position field is -1 are the wishlist placeholder. With limit 7, a
        // placeholder at index 3 gets the full layout (9), and one at index 7 or beyond gets the
        // mini layout (8).
        if (offers.get(position).getPosition() == -1) {
            if (position < limit) {
                return 9;
            } else {
                return 8;
            }
        }

        // The remaining checks run in this order, so a row that is both a banner and flagged shows
        // as a banner. A row matching none of them is a plain offer (1).
        if (offers.get(position).getBannerType() == 1) {
            return 10;
        }

        if (offers.get(position).getBannerType() == 2) {
            return 11;
        }

        if (offers.get(position).isFlagged()) {
            return 12;
        }

        if (offers.get(position).isSponsored()) {
            return 13;
        }

        if (offers.get(position).isPinned()) {
            return 14;
        }

        return 1;
    }

    /**
     * Sends the current term to WishlistRepository, and the listener below receives the outcome
     * later. The clicked offer is captured before the call so the success handler can tell whether
     * the list changed while the request was in flight. Both handlers post a finish LoadingEvent
     * so the loading indicator can end.
     */
    private void addTermToWishlist(int position, boolean removeOnSuccess) {
        final OfferObject clicked = position >= 0 && position < offers.size() ? offers.get(position) : null;
        WishlistRepository.getInstance().addTerm(term, false, new OnFinishedListener<CountResponse>() {

            @Override
            public void onError(@Nullable Throwable error, int responseCode, String message) {
                // Any exception while posting the event or building and showing the dialog is
                // swallowed, so a failed dialog never propagates out of the callback.
                try {
                    EventBusUtil.getInstance().post(new LoadingEvent("finish"));

                    AlertDialog dialog = new AlertDialog.Builder(activity, R.style.DialogTheme).create();
                    dialog.setTitle(activity.getString(R.string.connection_failure_title));
                    dialog.setMessage(activity.getString(R.string.connection_failure_verify));

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok),
                            (dialog1, which) -> dialog1.dismiss());

                    dialog.show();

                } catch (Exception ignored) {
                }

            }

            @Override
            public void onSuccess(@NonNull CountResponse result) {
                EventBusUtil.getInstance().post(new LoadingEvent("finish"));

                AlertDialog dialog = new AlertDialog.Builder(activity, R.style.DialogTheme).create();
                // Analytics for the add go to both Firebase and Insider before the try block, so
                // they are recorded even if showing the dialog throws.
                firebase.logEvent(AnalyticsEventsEnum.ADD_TERM_WISHLIST.getName(), new Bundle());
                InsiderUtil.tagEvent(AnalyticsEventsEnum.ADD_TERM_WISHLIST.getName());

                try {
                    dialog.setTitle(activity.getString(R.string.added));
                    dialog.setMessage(activity.getString(R.string.term_has_been_added, term));

                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok),
                            (dialog1, which) -> onConfirm(dialog1, which));

                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.see_wish_list),
                            (dialog1, which) -> onSeeWishlist(dialog1, which));

                    dialog.show();

                    // The cancel listener is set after show(), and it logs a close event that is
                    // separate from the two button events.
                    dialog.setCancelable(true);
                    dialog.setOnCancelListener(dialog1 -> onCancel(dialog1));

                    // The appear event is logged only when show() actually left the dialog
                    // visible.
                    if (dialog.isShowing()) {
                        firebase.logEvent("search__add_term_appear", new Bundle());
                    }
                } catch (Exception ignored) {
                }

                // The empty check keeps remove() from being called on an empty list, and the row is
                // removed only if it is still the one that was clicked.
                if (offers != null && !offers.isEmpty()) {
                    // For example, a tap on index 3 removes offers[3] only if it is still the same
                    // object that was captured, so a shifted list removes nothing. Removal happens
                    // only when removeOnSuccess is false, which is the value onAddTermClick
                    // passes.
                    if (!removeOnSuccess && clicked != null && position < offers.size()
                            && offers.get(position) == clicked) {
                        offers.remove(position);
                        notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onStart() {
            }

            // Opens the wishlist management screen and finishes the search activity, so pressing
            // back from the wishlist screen does not return to these results.
            private void onSeeWishlist(DialogInterface dialogInterface, int which) {
                firebase.logEvent("search__add_term_go_wishlist", new Bundle());
                dialogInterface.dismiss();

                Intent i = new Intent(activity, WishlistManageActivity.class);
                activity.startActivity(i);
                activity.finish();
            }

            private void onConfirm(DialogInterface dialogInterface, int which) {
                firebase.logEvent("search__add_term_confirm", new Bundle());
                dialogInterface.dismiss();
            }

            private void onCancel(DialogInterface dialog1) {
                firebase.logEvent("search__add_term_close", new Bundle());
            }
        });
    }

    /**
     * The visitor flag is read from Hawk with false as the default. Visitors get an AuthErrorEvent
     * instead of a request, while signed-in users go on to add the term.
     */
    private void onAddTermClick(Integer position) {
        boolean isVisitor = HawkUtil.get("auth_visitor", false);

        if (isVisitor) {
            EventBusUtil.getInstance().post(new AuthErrorEvent(true));
        } else {
            addTermToWishlist(position, false);
        }
    }
}
