/*
 * Runs the search screen's two paged searches for approved and finished offers and turns each
 * server page into rows for the view. Each public call resets paging when it is on the first page
 * or refreshing, asks SearchRepository for one page of ten, and builds rows later in an
 * asynchronous callback. For approved offers, a first page mixes offer rows with wishlist,
 * Comparai, suggestion and recommended rows depending on what came back, and later pages append
 * offer rows. Both searches read and advance the same pagination state and the same offers list,
 * and every callback reads the current view field.
 */
package br.com.velvilor.app.ui.search.mvp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.business.SearchActiveOfferBusiness;
import br.com.velvilor.app.enums.OfferStatusEnum;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.comparai.ComparaiDTO;
import br.com.velvilor.app.models.search.RecommendedContentDTO;
import br.com.velvilor.app.models.search.RecommendedOfferDTO;
import br.com.velvilor.app.models.search.ResultOffersResponse;
import br.com.velvilor.app.repository.CacheRepository;
import br.com.velvilor.app.repository.OfferRepository;
import br.com.velvilor.app.repository.SearchRepository;
import br.com.velvilor.app.repository.WishlistRepository;
import br.com.velvilor.app.ui.search.WishlistTerm;
import br.com.velvilor.app.ui.search.adapter.ApprovedOfferAdapterEnum;
import br.com.velvilor.app.ui.search.adapter.ApprovedOfferData;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchFragmentPresenter implements SearchFragmentContract.MvpPresenter {

    private final CacheRepository cacheRepository;
    private final OfferRepository offerRepository;
    private final SearchRepository searchRepository;

    private final SearchActiveOfferBusiness searchActiveOfferBusiness;

    /**
     * Loaded once from the cache when the presenter is built, with event names rewritten below,
     * and shown as recommendation rows when a first page has no offers.
     */
    private final List<RecommendedContentDTO> recommendedCategories;
    private final List<RecommendedOfferDTO> recommendedOffers;

    /**
     * Wishlist ids and Comparai offers are filled only from a first page and cleared once their
     * end-of-list rows are shown, so each end row appears once per search.
     */
    private final List<String> wishlistIds;
    private final List<OfferObject> offers;
    private final List<ComparaiDTO> comparaiOffers;

    /**
     * One paging cursor for both searches: a first-page call or a refresh resets it, and a success
     * that produced rows advances it.
     */
    private final PaginationManager pagination;
    /**
     * Rows built for the current response only, cleared at the start of every request and passed
     * to the view.
     */
    private final ArrayList<ApprovedOfferData> approvedOffers;

    private SearchFragmentContract.MvpView view;
    /**
     * Scratch holder reused for each row being built; it keeps no meaning between rows.
     */
    private ApprovedOfferData currentApprovedOffer = null;

    /**
     * Builds the presenter by fetching repository singletons and preparing the cached
     * recommendation lists; the per-search lists all start empty.
     */
    public SearchFragmentPresenter(SearchFragmentContract.MvpView view) {
        this.view = view;
        this.offerRepository = OfferRepository.getInstance();
        this.searchRepository = SearchRepository.getInstance();
        this.cacheRepository = CacheRepository.getInstance();
        this.searchActiveOfferBusiness = SearchActiveOfferBusiness.getInstance();
        this.recommendedCategories = cacheRepository.getRecommendedContents();
        // Tags category event names as zero-result events, so "search__category" becomes
        // "search__zero_category"; replace changes every "__" in the name, not only the first.
        for (RecommendedContentDTO recommendedContentDTO : recommendedCategories) {
            recommendedContentDTO.setEventName(recommendedContentDTO.getEventName().replace("__", "__zero_"));
        }

        // Every recommended offer gets the same fixed zero-result event names, whatever the cache
        // held.
        this.recommendedOffers = cacheRepository.getRecommendedOffers();
        for (RecommendedOfferDTO recommendedOfferDTO : recommendedOffers) {
            recommendedOfferDTO.setScrollEventName("search__zero_scroll_highlighted");
            recommendedOfferDTO.setEventName("search__zero_highlighted_offers");
        }
        this.wishlistIds = new ArrayList<>();
        this.offers = new ArrayList<>();
        this.comparaiOffers = new ArrayList<>();
        this.pagination = new PaginationManager();
        this.approvedOffers = new ArrayList<>();
    }

    /**
     * Requests one page of approved offers for the typed name and category, then builds rows in
     * onSuccess. Pass isRefresh to restart from the first page and drop the offers, wishlist ids
     * and Comparai offers gathered so far.
     */
    @Override
    public void getOfferApprovedName(final String categoriesId, final String nameProduct, final boolean isRefresh) {

        // Progress is only shown for a fresh search; later pages load without the full-screen
        // indicator.
        if (pagination.isFirstPage() || isRefresh) {
            pagination.resetCurrentPage();
            pagination.resetTotalPages();
            view.showProgress(true);
        }

        // Cleared before the request, so the callback only ever holds rows for this one response.
        approvedOffers.clear();

        OnFinishedListener<ResultOffersResponse> callBack = new OnFinishedListener<ResultOffersResponse>() {
            @Override
            public void onStart() {
            }

            // Any failure hides progress and reports failure; pagination is left unchanged, so a
            // retry asks for the same page again.
            @Override
            public void onError(@Nullable Throwable throwable, int statusCode, String serverResponse) {
                view.showProgress(false);
                UtilServiceLog.logError(SearchFragmentPresenter.class.getSimpleName(), throwable, serverResponse);
                view.failedOfferApproved();
            }

            @Override
            public void onSuccess(@NonNull ResultOffersResponse responseObject) {
                UtilServiceLog.logInfo(SearchFragmentPresenter.class.getSimpleName(), "successResponse: " + responseObject);
                // The total is stored before any row is built, so paging checks on the view side
                // see the server's latest count.
                pagination.setTotalPages(responseObject.getTotalPages());

                // On refresh the lists gathered on earlier pages are dropped now, just before the
                // new page is merged, so no old rows are carried over.
                if (isRefresh) {
                    wishlistIds.clear();
                    comparaiOffers.clear();
                    offers.clear();
                }

                final String suggestion = responseObject.getSuggestion();

                // Drop offers from the response that are already listed
                if (!offers.isEmpty() && !responseObject.getOffers().isEmpty()) {
                    // For each held offer, only the first response offer with the same id
                    // (ignoring case) is removed; for example, held "A1" against a response of
                    // "a1","B2" leaves just "B2".
                    for (int i = 0; i < offers.size(); i++) {
                        int position = -1;

                        for (int j = 0; j < responseObject.getOffers().size(); j++) {
                            if (offers.get(i).getOfferIdValue().equalsIgnoreCase(responseObject.getOffers().get(j).getOfferIdValue())) {
                                position = j;
                                break;
                            }
                        }

                        if (position != -1) {
                            responseObject.getOffers().remove(position);
                        }
                    }
                }

                // The accumulated list grows with each page and its size is what the later layout
                // decisions and Comparai rows use.
                offers.addAll(responseObject.getOffers());

                // Wishlist ids and Comparai offers are taken only from the first page; later pages
                // don't add to them.
                if (pagination.isFirstPage()) {
                    wishlistIds.addAll(responseObject.getWishlistIds());
                    comparaiOffers.addAll(responseObject.getComparaiOffers());
                }

                boolean hasComparai = comparaiOffers.size() > 0;
                boolean hasWishlist = wishlistIds.size() > 0;

                // The cached wishlist is overwritten from every response, later pages included,
                // and the view is sent the cached copy.
                WishlistRepository.getInstance().setCachedWishlist(responseObject.getWishlistIds());
                view.updateWishlistCached(WishlistRepository.getInstance().getCachedWishlist());

                // Computed after de-duplication, so a page whose offers were all already listed
                // counts as having no offers.
                boolean hasOffer = responseObject.getOffers() != null && responseObject.getOffers().size() > 0;
                boolean hasSuggestion = StringUtils.isNotEmpty(suggestion);

                // isFirstPage is checked again here, so it must still report the page before
                // nextPage is called inside this branch.
                if (pagination.isFirstPage()) {

                    // When no offers came back, these flags cover all eight combinations of
                    // suggestion, wishlist and Comparai, each matching exactly one branch below;
                    // Comparai without wishlist lands in onlyComparai whether or not there is a
                    // suggestion.
                    boolean onlySuggestion = hasSuggestion && !hasWishlist && !hasComparai;
                    boolean nothing = !hasSuggestion && !hasComparai && !hasWishlist;
                    boolean onlyComparaiAndWishlist = !hasSuggestion && hasComparai && hasWishlist;
                    boolean onlyWishlist = !hasSuggestion && !hasComparai && hasWishlist;
                    boolean onlyComparai = hasComparai && !hasWishlist;
                    boolean onlyWishListAndComparai = hasSuggestion && hasWishlist && hasComparai;
                    boolean onlyWishlistAndSuggestion = hasSuggestion && hasWishlist && !hasComparai;

                    // Advanced before the rows are built, so it moves forward even when the page
                    // had no offers.
                    pagination.nextPage();

                    // Rows wrap the whole accumulated offers list, not only this response, since
                    // the view receives a full list here rather than a page to append.
                    if (hasOffer) {
                        for (OfferObject offerObject : offers) {
                            currentApprovedOffer = new ApprovedOfferData();
                            currentApprovedOffer.setOfferObject(offerObject);
                            currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.OFFER);
                            approvedOffers.add(currentApprovedOffer);
                        }

                        // With more than six offers, a top wishlist card goes at index 3, after
                        // the first three offers; with ten offers the order is three offers, the
                        // card, then seven offers. The ids stay held so a final wishlist card can
                        // still be shown once pages run out.
                        if (offers.size() > 6 && hasWishlist) {
                            WishlistTerm wishlistTerm = searchActiveOfferBusiness.buildTopTerm(wishlistIds);
                            currentApprovedOffer = new ApprovedOfferData();
                            currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.SMART_WISHLIST);
                            currentApprovedOffer.setWishlist(wishlistTerm);
                            approvedOffers.add(3, currentApprovedOffer);
                        } else if (hasWishlist) {
                            currentApprovedOffer = new ApprovedOfferData();
                            WishlistTerm wishlistTerm = searchActiveOfferBusiness.buildFinalTerm(wishlistIds);
                            wishlistTerm.setFinal(true);
                            currentApprovedOffer.setWishlist(wishlistTerm);
                            currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.SMART_WISHLIST);
                            approvedOffers.add(currentApprovedOffer);
                            wishlistIds.clear();
                        }

                        view.showProgress(false);
                        view.logEventSearchResultList();
                        view.updateOfferApproved(approvedOffers);
                    }else if (onlySuggestion) {
                        currentApprovedOffer = new ApprovedOfferData();
                        currentApprovedOffer.setSuggestion(suggestion);
                        currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.SUGGESTION);
                        approvedOffers.add(currentApprovedOffer);

                        currentApprovedOffer = new ApprovedOfferData();
                        currentApprovedOffer.setRecommendedOfferDTOS(recommendedOffers);
                        currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.RECOMMENDED_OFFER);
                        approvedOffers.add(currentApprovedOffer);

                        currentApprovedOffer = new ApprovedOfferData();
                        currentApprovedOffer.setRecommendedContentDTOS(recommendedCategories);
                        currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.RECOMMENDED_CATEGORY);
                        approvedOffers.add(currentApprovedOffer);

                        view.showProgress(false);
                        view.showZeroResultsOffers();
                        view.updateOfferApproved(approvedOffers);
                    } else if (nothing) {

                        final List<String> search = new ArrayList<>();
                        search.add(nameProduct);

                        currentApprovedOffer = new ApprovedOfferData();
                        currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.WISHLIST);
                        currentApprovedOffer.setWishlist(searchActiveOfferBusiness.buildZeroTypedTerm(search));
                        approvedOffers.add(currentApprovedOffer);

                        currentApprovedOffer = new ApprovedOfferData();
                        currentApprovedOffer.setRecommendedContentDTOS(recommendedCategories);
                        currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.RECOMMENDED_CATEGORY);
                        approvedOffers.add(currentApprovedOffer);

                        view.showZeroResultsOffers();
                        view.showProgress(false);
                        view.updateOfferApproved(approvedOffers);
                    } else if (onlyComparaiAndWishlist) {
                        currentApprovedOffer = new ApprovedOfferData();
                        currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.WISHLIST);
                        currentApprovedOffer.setWishlist(searchActiveOfferBusiness.buildZeroOffersTerm(wishlistIds));
                        approvedOffers.add(currentApprovedOffer);

                        searchActiveOfferBusiness.addComparaiOffers(approvedOffers, offers.size(), comparaiOffers);

                        view.showProgress(false);
                        view.showZeroResultsOffers();
                        view.logEventZeroComparaiAppear();
                        view.updateOfferApproved(approvedOffers);
                    } else if (onlyWishlist) {
                        currentApprovedOffer = new ApprovedOfferData();
                        currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.WISHLIST);
                        currentApprovedOffer.setWishlist(searchActiveOfferBusiness.buildZeroOffersTerm(wishlistIds));
                        approvedOffers.add(currentApprovedOffer);

                        currentApprovedOffer = new ApprovedOfferData();
                        currentApprovedOffer.setRecommendedContentDTOS(recommendedCategories);
                        currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.RECOMMENDED_CATEGORY);
                        approvedOffers.add(currentApprovedOffer);

                        view.showZeroResultsOffers();
                        view.showProgress(false);
                        view.updateOfferApproved(approvedOffers);
                    } else if (onlyWishListAndComparai) {
                        currentApprovedOffer = new ApprovedOfferData();
                        currentApprovedOffer.setSuggestion(suggestion);
                        currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.SUGGESTION);
                        approvedOffers.add(currentApprovedOffer);

                        currentApprovedOffer = new ApprovedOfferData();
                        currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.WISHLIST);
                        currentApprovedOffer.setWishlist(searchActiveOfferBusiness.buildZeroOffersTerm(wishlistIds));
                        approvedOffers.add(currentApprovedOffer);

                        searchActiveOfferBusiness.addComparaiOffers(approvedOffers, offers.size(), comparaiOffers);

                        view.showProgress(false);
                        view.showZeroResultsOffers();
                        view.logEventZeroComparaiAppear();
                        view.updateOfferApproved(approvedOffers);
                    } else if (onlyComparai) {

                        final List<String> search = new ArrayList<>();
                        search.add(nameProduct);

                        currentApprovedOffer = new ApprovedOfferData();
                        currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.WISHLIST);
                        currentApprovedOffer.setWishlist(searchActiveOfferBusiness.buildZeroTypedTerm(search));
                        approvedOffers.add(currentApprovedOffer);

                        searchActiveOfferBusiness.addComparaiOffers(approvedOffers, offers.size(), comparaiOffers);

                        view.showProgress(false);
                        view.showZeroResultsOffers();
                        view.updateOfferApproved(approvedOffers);
                    } else if (onlyWishlistAndSuggestion) {
                        currentApprovedOffer = new ApprovedOfferData();
                        currentApprovedOffer.setSuggestion(suggestion);
                        currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.SUGGESTION);
                        approvedOffers.add(currentApprovedOffer);

                        currentApprovedOffer = new ApprovedOfferData();
                        currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.WISHLIST);
                        currentApprovedOffer.setWishlist(searchActiveOfferBusiness.buildZeroOffersTerm(wishlistIds));
                        approvedOffers.add(currentApprovedOffer);

                        currentApprovedOffer = new ApprovedOfferData();
                        currentApprovedOffer.setRecommendedContentDTOS(recommendedCategories);
                        currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.RECOMMENDED_CATEGORY);
                        approvedOffers.add(currentApprovedOffer);

                        view.showZeroResultsOffers();
                        view.showProgress(false);
                        view.updateOfferApproved(approvedOffers);
                    }
                } else if (hasOffer) { //Next page
                    for (OfferObject offerObject : responseObject.getOffers()) {
                        currentApprovedOffer = new ApprovedOfferData();
                        currentApprovedOffer.setOfferObject(offerObject);
                        currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.OFFER);
                        approvedOffers.add(currentApprovedOffer);
                    }
                    pagination.nextPage();

                    view.showProgress(false);
                    view.updateOfferApprovedPaginate(approvedOffers);
                } else { //Next page no offers

                    boolean populate = false;

                    // This only happens when the first page had more than six offers, because the
                    // smaller case cleared wishlistIds when it added its final card.
                    if (wishlistIds.size() > 0 && offers.size() > 0) {
                        currentApprovedOffer = new ApprovedOfferData();
                        WishlistTerm wishlistTerm = searchActiveOfferBusiness.buildFinalTerm(wishlistIds);
                        wishlistTerm.setFinal(true);
                        currentApprovedOffer.setWishlist(wishlistTerm);
                        currentApprovedOffer.setOfferAdapterEnum(ApprovedOfferAdapterEnum.SMART_WISHLIST);
                        approvedOffers.add(currentApprovedOffer);
                        populate = true;

                        view.showProgress(false);
                    }

                    // Both cards can be added in one pass, with the wishlist card ahead of the
                    // Comparai rows.
                    if (comparaiOffers.size() > 0 && offers.size() > 0) {
                        populate = true;

                        view.trackEventOffersComparaiAppear();
                        searchActiveOfferBusiness.addComparaiOffers(approvedOffers, offers.size(), comparaiOffers);

                        view.showProgress(false);
                    }

                    if (populate) {
                        // The view gets a copy because approvedOffers is cleared just below, and
                        // the copy keeps the rows it received intact.
                        ArrayList<ApprovedOfferData> copy = new ArrayList<>(approvedOffers);
                        view.updateOfferApprovedPaginate(copy);
                        // Clearing these makes any further empty page add nothing, since both
                        // checks above then fail and populate stays false.
                        comparaiOffers.clear();
                        wishlistIds.clear();
                        approvedOffers.clear();
                    }
                }
            }
        };

        // Always requests the cursor's current page with a page size of ten and the approved
        // status.
        searchRepository.searchOffers(nameProduct, categoriesId, pagination.getCurrentPage(), 10, OfferStatusEnum.APPROVED.getDesc(), callBack);
    }

    /**
     * Requests one page of finished offers for the typed name and category, sharing the offers
     * list and pagination with the approved search.
     */
    @Override
    public void getOfferFinished(final String categoriesId, final String nameProduct, final boolean isRefresh) {

        // Unlike the approved search, offers are cleared here on every first-page call, not only
        // when refreshing.
        if (pagination.isFirstPage() || isRefresh) {
            offers.clear();
            pagination.resetCurrentPage();
            pagination.resetTotalPages();
            view.showProgress(true);
        }

        approvedOffers.clear();

        OnFinishedListener<ResultOffersResponse> callBack = new OnFinishedListener<ResultOffersResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(@Nullable Throwable throwable, int statusCode, String serverResponse) {
                view.showProgress(false);
                UtilServiceLog.logError(SearchFragmentPresenter.class.getSimpleName(), throwable, serverResponse);
                view.failedUpdateOfferFinished();
            }

            @Override
            public void onSuccess(@NonNull ResultOffersResponse responseObject) {

                UtilServiceLog.logInfo(SearchFragmentPresenter.class.getSimpleName(), "successResponse: " + responseObject);
                pagination.setTotalPages(responseObject.getTotalPages());

                // Drop offers from the response that are already listed
                if (!offers.isEmpty() && !responseObject.getOffers().isEmpty()) {
                    // Same de-duplication as the approved search: each held offer removes at most
                    // the first response offer with a matching id, ignoring case.
                    for (int i = 0; i < offers.size(); i++) {
                        int position = -1;

                        for (int j = 0; j < responseObject.getOffers().size(); j++) {
                            if (offers.get(i).getOfferIdValue().equalsIgnoreCase(responseObject.getOffers().get(j).getOfferIdValue())) {
                                position = j;
                                break;
                            }
                        }

                        if (position != -1) {
                            responseObject.getOffers().remove(position);
                        }
                    }
                }

                offers.addAll(responseObject.getOffers());
                view.showProgress(false);

                // A missing or zero page total, or no offers held at all, shows the empty
                // placeholder; in that case the page is not advanced.
                if (responseObject.getTotalPages() == null || responseObject.getTotalPages() == 0 || offers.isEmpty()) {
                    view.showEmptyFinishedOfferPlaceholder(true);
                    view.trackEventFinishedOffer();
                } else {
                    view.showEmptyFinishedOfferPlaceholder(false);
                    // The view gets only this response's new offers plus the page number before it
                    // is advanced, so the first page is reported as the starting page.
                    view.updateOfferFinished(responseObject.getOffers(), pagination.getCurrentPage());
                    view.updateWishlistCached(WishlistRepository.getInstance().getCachedWishlist());
                    pagination.nextPage();
                }
            }
        };

        // Same request shape as the approved search, filtered by the finished status.
        searchRepository.searchOffers(nameProduct, categoriesId, pagination.getCurrentPage(), 10, OfferStatusEnum.FINISHED.getDesc(), callBack);
    }

    /**
     * Nothing is subscribed here; requests start only from the two search methods.
     */
    @Override
    public void onSubscribe() {
    }

    /**
     * Replaces the view used by every later callback, including responses to requests made before
     * the swap.
     */
    @Override
    public void onAttach(SearchFragmentContract.MvpView view) {
        this.view = view;
    }
}
