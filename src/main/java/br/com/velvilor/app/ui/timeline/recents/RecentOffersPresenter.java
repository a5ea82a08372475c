/*
 * Drives the recent-offers timeline. It requests pages of ten offers, sorted by latest, from the
 * offer repository, prepares them, keeps the loaded list and the next-page cursor, and tells the
 * view what to show through IRecentOffers.MvpView callbacks. A first page comes from getAllOffers,
 * which sends no filter, or from loadOfferFilter, which first reads the user's hidden categories
 * and subcategories and joins their ids into comma-separated strings sent with later filtered
 * requests. paginateOffers and paginateOfferFiltered append further pages after the stored cursor,
 * while checkNewOffers polls for offers newer than the loaded list's before id and calls
 * timerCheckForNew on each reply so polling continues. Hiding a category or subcategory rewrites
 * the loaded list locally, then refreshes the hidden count and filter strings with a separate
 * request.
 */
package br.com.velvilor.app.ui.timeline.recents;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import br.com.velvilor.app.business.OfferAdapterBusiness;
import br.com.velvilor.app.business.TimelineBusiness;
import br.com.velvilor.app.enums.OptionsSortCommentEnum;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.Startup;
import br.com.velvilor.app.models.StartupResponse;
import br.com.velvilor.app.models.base.BestOfferDTO;
import br.com.velvilor.app.models.categoryfilter.CategoryDTO;
import br.com.velvilor.app.models.categoryfilter.HiddenCategoriesDTO;
import br.com.velvilor.app.models.categoryfilter.SubcategoryDTO;
import br.com.velvilor.app.repository.CustomOfferRepository;
import br.com.velvilor.app.repository.OfferRepository;
import br.com.velvilor.app.repository.SecurityPreferences;
import br.com.velvilor.app.repository.UserRepository;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@Keep
public class RecentOffersPresenter implements IRecentOffers.MvpPresenter {

    private final IRecentOffers.MvpView mMvpView;
    private final FragmentActivity mActivity;
    private final OfferRepository mOfferRepository;
    private CustomOfferRepository mCustomOfferRepository;
    private final UserRepository mUserRepository;
    /**
     * Cursor for the next page. It is copied from afterId by each first-page load and by each page
     * that has offers, and it is null before any load. Empty, null or failed pages leave it
     * unchanged.
     */
    private String mAfterOffer;

    /**
     * Page size sent with every offer request; the repository takes it as a string.
     */
    private static final String LIMIT_OFFERS = "10";
    /**
     * The sort is fixed to latest for every request here, including the new-offer poll.
     */
    private final OptionsSortCommentEnum mOptionsSortCommentEnum = OptionsSortCommentEnum.LATEST;
    /**
     * Response that holds the currently loaded list. Each first-page load replaces it,
     * updateListOffer grows it with later pages, and the hide actions rewrite its offers. Its
     * beforeId is the point checkNewOffers polls from.
     */
    private BestOfferDTO mBestOfferDTO;
    /**
     * Number of new offers the last poll reported. The view animates only when a poll returns a
     * different count. It is reset to 0 by a full reload and by a hide that leaves a filter in
     * place.
     */
    private int cacheCountSince = 0;

    /**
     * First offer that carried the hidden-offers header flag when a hide was applied. It is kept
     * so the flag can move to the first offer that survives, and it is shared by both hide paths.
     */
    private OfferObject mOfferObjectHeader;

    /**
     * Comma-separated ids of hidden subcategories and categories, for example "4,7"; an empty
     * string means no filter. The poll and paginateOfferFiltered send these fields, while
     * getAllOffers and paginateOffers send empty strings instead.
     */
    private String subcategoriesId = "";
    private String categoriesId = "";

    public RecentOffersPresenter(IRecentOffers.MvpView mvpView,
                                 FragmentActivity activity,
                                 SecurityPreferences securityPreferences) {
        mMvpView = mvpView;

        this.mActivity = activity;
        // Both repositories are shared singletons; the custom-offer repository is obtained with
        // the activity.
        this.mOfferRepository = OfferRepository.getInstance();
        this.mUserRepository = UserRepository.getInstance();
        mCustomOfferRepository = CustomOfferRepository.getInstance(this.mActivity);
    }

    @Override
    public void checkNewOffers() {
        // With no list loaded, or a list with no before id, there is nothing to compare against.
        // No poll is sent, and the timer is not re-armed from here.
        if (StringUtils.isEmpty(getBeforeId())) {
            return;
        }
        OnFinishedListener<BestOfferDTO> listener = new OnFinishedListener<BestOfferDTO>() {
            @Override
            public void onStart() {
                mMvpView.timerCheckForNew();
            }

            @Override
            public void onSuccess(@NonNull BestOfferDTO response) {
                int size = response.getOffers().size();
                // Only a change in count animates. With a cached 3, a reply of 3 offers just
                // re-arms the timer, while a reply of 5 stores 5 and animates 5. A drop in count
                // also counts as a change.
                if (size != getCacheCountSince()) {
                    setCacheCountSince(size);
                    mMvpView.animateNewOffers(size);
                    mMvpView.timerCheckForNew();
                    return;
                }
                mMvpView.timerCheckForNew();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int errorCode, String message) {
                mMvpView.timerCheckForNew();
            }
        };
        // The poll sends the current category and subcategory filter strings along with the before
        // id.
        mOfferRepository.getNewOffersSince(getBeforeId(), mOptionsSortCommentEnum.getSort(), false, this.categoriesId, this.subcategoriesId, listener);
    }

    @Override
    public void getAllOffers(boolean isNewContent) {
        // Obter as ofertas mais recentes
        mMvpView.setLoadingNewOffers(true);
        mMvpView.showProgress();
        OnFinishedListener<BestOfferDTO> listener = new OnFinishedListener<BestOfferDTO>() {
            @Override
            public void onStart() {
                mMvpView.failedGetAllOffers();
            }

            @Override
            public void onSuccess(@NonNull BestOfferDTO response) {
                // A fresh first page stops any running poll and zeroes the cached new-offer count,
                // so the next poll result is compared against 0.
                mMvpView.showConnectionFailure(false);
                mMvpView.cancelTimer();
                setCacheCountSince(0);

                if (isNewContent) mMvpView.resetBtnLoadMore();

                // The first offer is flagged as the hidden-offers header. The null check is needed
                // because timelineBusiness has not yet replaced a null list at this point.
                if (response.getOffers() != null && response.getOffers().size() > 0)
                    response.getOffers().get(0).setHiddenOffersHeader(true);

                // Prepares each offer and leaves the response with a non-null list before it is
                // stored and shown.
                timelineBusiness(response);
                mAfterOffer = response.getAfterId();
                mMvpView.hideProgress();

                // Storing the response gives checkNewOffers a before id and gives pagination and
                // the hide actions a list to work on.
                setListOfferResponse(response);

                // For new content the adapter is emptied before updateAdapter, so this page
                // replaces the old rows instead of following them.
                if (isNewContent) mMvpView.adapterClearData();

                mMvpView.updateAdapter(response);

                mMvpView.initLoadLikes();
                mMvpView.setLoadingNewOffers(false);

                mMvpView.timerCheckForNew();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int errorCode, String message) {
                mMvpView.hideProgress();
                mMvpView.failedGetAllOffers();

                mMvpView.setLoadingNewOffers(false);
                mMvpView.showConnectionFailure(true);

                // Logs the failing endpoint path together with the error code and message.
                mMvpView.logEventFailureConnection(errorCode, message, "/v3/offer/recents");
            }
        };

        // No cursor and empty filter strings, so this is always the first unfiltered page,
        // whatever categoriesId holds.
        mOfferRepository.getOffers(LIMIT_OFFERS, null, null, mOptionsSortCommentEnum.getSort(), false, "", "", listener);
    }

    @Override
    public void loadOfferFilter(boolean isFilterRequested) {
        mMvpView.setLoadingNewOffers(true);
        mMvpView.showProgress();
        OnFinishedListener<HiddenCategoriesDTO> listener = new OnFinishedListener<HiddenCategoriesDTO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull HiddenCategoriesDTO response) {
                mMvpView.showConnectionFailure(false);
                // Both lists are read without null checks, so the response must carry them, even
                // when they are empty.
                List<CategoryDTO> mCategoryDTOList = response.getCategories();
                List<SubcategoryDTO> mSubcategoryDTOList = response.getSubcategories();

                // The hidden total is categories plus subcategories, e.g. 2 + 1 = 3. It is stored
                // in the repository and the view reads it back from there.
                mCustomOfferRepository.setTotalHiddenCategories(mSubcategoryDTOList.size() + mCategoryDTOList.size());

                mMvpView.updateTotalHiddenCategories(mCustomOfferRepository.getTotalHiddenCategories());

                // Nothing is hidden, so the filter strings are cleared and the plain first page is
                // loaded through getAllOffers, which raises the loading flag again.
                if (mCategoryDTOList.isEmpty() && mSubcategoryDTOList.isEmpty()) {
                    categoriesId = "";
                    subcategoriesId = "";
                    TimelineBusiness.setCustomTimeline(false);
                    mMvpView.setLoadingNewOffers(false);
                    getAllOffers(isFilterRequested);
                    return;
                }

                TimelineBusiness.setCustomTimeline(true);
                StringBuilder categoryStringBuilder = new StringBuilder();
                StringBuilder subcategoryStringBuilder = new StringBuilder();

                // Joins ids with commas and no trailing separator: ids 4 and 7 build "4", then
                // "4,7". Subcategories are joined the same way below.
                for (int i = 0; i < mCategoryDTOList.size(); i += 1) {
                    String categoryValue = String.valueOf(mCategoryDTOList.get(i).getId());
                    if (i > 0) {
                        categoryStringBuilder.append(String.format(",%s", categoryValue));
                    } else {
                        categoryStringBuilder.append(String.format("%s", categoryValue));
                    }
                }

                for (int i = 0; i < mSubcategoryDTOList.size(); i += 1) {
                    String subcategoryValue = String.valueOf(mSubcategoryDTOList.get(i).getId());
                    if (i > 0) {
                        subcategoryStringBuilder.append(String.format(",%s", subcategoryValue));
                    } else {
                        subcategoryStringBuilder.append(String.format("%s", subcategoryValue));
                    }
                }

                // The fields are set before the request so that later filtered pages and polls
                // reuse the same filter.
                categoriesId = categoryStringBuilder.toString();
                subcategoriesId = subcategoryStringBuilder.toString();

                RecentOffersPresenter.this.paginateOfferFiltered(categoriesId, subcategoriesId, isFilterRequested);
            }

            @Override
            public void onError(@Nullable Throwable throwable, int errorCode, String message) {
                mMvpView.showConnectionFailure(true);
                mMvpView.hideProgress();
                mMvpView.setLoadingNewOffers(false);
                // A 401 also asks the view to refresh authorization, on top of the usual failure
                // handling.
                if (errorCode == 401) {
                    mMvpView.refreshAuthorizationEvent();
                }
                mMvpView.failedLoadOfferFilter();
            }
        };

        mCustomOfferRepository.loadHiddenCategories(listener);
    }

    @Override
    public void paginateOfferFiltered(String afterId) {

        // Without a cursor there is no next page. The loading flag is cleared, no request is sent
        // and the timer is left as it is.
        if (StringUtils.isEmpty(afterId)) {
            mMvpView.setLoadingNewOffers(false);
            return;
        }

        mMvpView.showLoadingLoadMore(true);
        // Polling stops while the page loads. An error or a page, empty or not, re-arms it.
        mMvpView.cancelTimer();
        OnFinishedListener<BestOfferDTO> listener =
                new OnFinishedListener<BestOfferDTO>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(@NonNull BestOfferDTO response) {

                        // On a null offer list only the spinner is hidden and polling is
                        // re-armed.
                        if (response.getOffers() == null) {
                            mMvpView.showLoadingLoadMore(false);
                            mMvpView.timerCheckForNew();
                            return;
                        }

                        // An empty page tells the view the end has been reached; the cursor keeps
                        // its old value.
                        if (response.getOffers().isEmpty()) {
                            mMvpView.showLoadingLoadMore(false);
                            mMvpView.paginateOfferIsEmpty();
                            mMvpView.timerCheckForNew();
                            return;
                        }

                        // Offers are prepared and the cursor advanced before the page is appended
                        // to the stored list and handed to the view.
                        timelineBusiness(response);
                        mAfterOffer = response.getAfterId();

                        mMvpView.showLoadingLoadMore(false);

                        updateListOffer(response);

                        mMvpView.onSuccessLoadMore(response);
                        mMvpView.timerCheckForNew();
                    }

                    @Override
                    public void onError(@Nullable Throwable throwable, int errorCode, String message) {
                        mMvpView.failedPaginateOffers();
                        mMvpView.timerCheckForNew();
                    }
                };
        // Sends the filter strings set by the last loadOfferFilter or
        // requestTotalHiddenCategories.
        mOfferRepository.getOffers(LIMIT_OFFERS, afterId, null, mOptionsSortCommentEnum.getSort(), false,
                categoriesId, subcategoriesId, listener);
    }

    /**
     * Works like paginateOfferFiltered: the same cursor check and the same reply handling. The
     * difference is that it sends empty filter strings, so this request carries no hidden-category
     * filter.
     */
    @Override
    public void paginateOffers(String offerAfterId) {
        if (StringUtils.isEmpty(offerAfterId)) {
            mMvpView.setLoadingNewOffers(false);
            return;
        }
        mMvpView.showLoadingLoadMore(true);
        mMvpView.cancelTimer();
        OnFinishedListener<BestOfferDTO> listener =
                new OnFinishedListener<BestOfferDTO>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(@NonNull BestOfferDTO response) {
                        if (response.getOffers() == null) {
                            mMvpView.showLoadingLoadMore(false);
                            mMvpView.timerCheckForNew();
                            return;
                        }
                        if (response.getOffers().isEmpty()) {
                            mMvpView.showLoadingLoadMore(false);
                            mMvpView.paginateOfferIsEmpty();
                            mMvpView.timerCheckForNew();
                            return;
                        }

                        mAfterOffer = response.getAfterId();

                        mMvpView.showLoadingLoadMore(false);
                        timelineBusiness(response);
                        updateListOffer(response);
                        mMvpView.onSuccessLoadMore(response);
                        mMvpView.timerCheckForNew();
                    }

                    @Override
                    public void onError(@Nullable Throwable throwable, int errorCode, String message) {
                        mMvpView.failedPaginateOffers();
                        mMvpView.timerCheckForNew();
                    }
                };
        mOfferRepository.getOffers(LIMIT_OFFERS, offerAfterId, null, mOptionsSortCommentEnum.getSort(), false,
                "", "", listener);
    }

    /**
     * Refreshes the hidden count and the filter strings after a hide, without loading any offers.
     * The new filter therefore only reaches later pages and polls.
     */
    private void requestTotalHiddenCategories() {
        OnFinishedListener<HiddenCategoriesDTO> listener = new OnFinishedListener<HiddenCategoriesDTO>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull HiddenCategoriesDTO response) {
                List<CategoryDTO> mCategoryDTOList = response.getCategories();
                List<SubcategoryDTO> mSubcategoryDTOList = response.getSubcategories();
                mCustomOfferRepository.setTotalHiddenCategories(mCategoryDTOList.size() + mSubcategoryDTOList.size());
                mMvpView.updateTotalHiddenCategories(mCustomOfferRepository.getTotalHiddenCategories());
                mMvpView.adapterNotifyDataSetChanged();

                // Nothing is hidden any more: the filter is cleared and the custom-timeline flag
                // is turned off.
                if (mCategoryDTOList.isEmpty() && mSubcategoryDTOList.isEmpty()) {
                    categoriesId = "";
                    subcategoriesId = "";
                    TimelineBusiness.setCustomTimeline(false);
                    return;
                }

                TimelineBusiness.setCustomTimeline(true);
                StringBuilder categoryStringBuilder = new StringBuilder();
                StringBuilder subcategoryStringBuilder = new StringBuilder();
                for (int i = 0; i < mCategoryDTOList.size(); i += 1) {
                    String categoryValue = String.valueOf(mCategoryDTOList.get(i).getId());
                    if (i > 0) {
                        categoryStringBuilder.append(String.format(",%s", categoryValue));
                    } else {
                        categoryStringBuilder.append(String.format("%s", categoryValue));
                    }
                }
                for (int i = 0; i < mSubcategoryDTOList.size(); i += 1) {
                    String subcategoryValue = String.valueOf(mSubcategoryDTOList.get(i).getId());
                    if (i > 0) {
                        subcategoryStringBuilder.append(String.format(",%s", subcategoryValue));
                    } else {
                        subcategoryStringBuilder.append(String.format("%s", subcategoryValue));
                    }
                }

                // The cached new-offer count is reset only when something is still hidden, so the
                // next poll counts from 0 under the new filter.
                setCacheCountSince(0);

                categoriesId = categoryStringBuilder.toString();
                subcategoriesId = subcategoryStringBuilder.toString();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int errorCode, String message) {
                mMvpView.hideProgress();
                mMvpView.failedLoadOfferFilter();
                mMvpView.logEventFailureConnection(errorCode, message, "/offer/filters");
            }
        };

        mCustomOfferRepository.loadHiddenCategories(listener);
    }

    @Override
    public void setCategoryExclude(String categoryId) {

        mMvpView.setLoadingNewOffers(true);
        CategoryDTO mCategoryDTO = new CategoryDTO();
        // A non-numeric id throws NumberFormatException here, before any request is sent.
        mCategoryDTO.setId(Integer.parseInt(categoryId));

        OnFinishedListener<HiddenCategoriesDTO> listener = new OnFinishedListener<HiddenCategoriesDTO>() {
            @Override
            public void onStart() {
                mMvpView.failedCategoryExclude();
            }

            @Override
            public void onSuccess(@NonNull HiddenCategoriesDTO response) {
                // The loaded list is filtered locally instead of being fetched again, and polling
                // is stopped while it is rebuilt.
                List<OfferObject> mOfferObjectListExcludeCategory = new ArrayList<>();
                mMvpView.cancelTimer();
                // preparar lista
                for (int i = 0; i < getListOfferResponse().getOffers().size(); i += 1) {
                    OfferObject mOfferObject = getListOfferResponse().getOffers().get(i);

                    // An offer with a category id is kept unless that id equals the hidden one, by
                    // exact string match. An offer without a category id is kept only if it
                    // carries the header flag.
                    if (StringUtils.isNotEmpty((mOfferObject.getCategoryId()))) {
                        if (!mOfferObject.getCategoryId().equals(categoryId)) {
                            mOfferObjectListExcludeCategory.add(mOfferObject);
                            // The header flag moves to the first kept offer. Trace for [A(cat 5,
                            // header), B(cat 3), C(cat 5)] with "5" hidden: A is dropped but
                            // remembered at i 0; B is the first kept offer and gets the flag; C is
                            // dropped, which leaves [B].
                            if (mOfferObjectListExcludeCategory.size() == 1 && mOfferObjectHeader != null
                                    && mOfferObjectHeader.isHiddenOffersHeader()) {
                                mOfferObjectListExcludeCategory.get(0).setHiddenOffersHeader(true);
                            }
                        }
                        if (i == 0 && mOfferObject.isHiddenOffersHeader()) {
                            mOfferObjectHeader = mOfferObject;
                        }
                    } else {
                        if (mOfferObject.isHiddenOffersHeader()) {
                            mOfferObjectListExcludeCategory.add(mOfferObject);
                        }
                    }
                }

                // The stored response now holds only the kept offers, so later pages are appended
                // to the filtered list.
                getListOfferResponse().setOffers(mOfferObjectListExcludeCategory);

                mMvpView.adapterClearData();

                mMvpView.setLoadingNewOffers(false);
                mMvpView.updateAdapterHideCategories(getListOfferResponse());
                //request
                requestTotalHiddenCategories();
                // The count and filter refresh started just above finishes later; success is
                // reported and polling re-armed without waiting for it.
                mMvpView.excludedSuccess();
                mMvpView.timerCheckForNew();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int errorCode, String message) {
                mMvpView.hideProgress();
                mMvpView.setLoadingNewOffers(false);
                mMvpView.failedCategoryExclude();
            }
        };

        mCustomOfferRepository.hideCategory(mCategoryDTO, listener);
    }

    @Override
    public void setSubcategoryExclude(String subcategoryId) {

        SubcategoryDTO mSubcategoryDTO = new SubcategoryDTO();

        // A non-numeric id throws NumberFormatException before any request is sent.
        mSubcategoryDTO.setId(Integer.parseInt(subcategoryId));

        mMvpView.setLoadingNewOffers(true);
        OnFinishedListener<HiddenCategoriesDTO> listener = new OnFinishedListener<HiddenCategoriesDTO>() {
            @Override
            public void onStart() {
                mMvpView.failedExcludeSubcategory();
            }

            @Override
            public void onSuccess(@NonNull HiddenCategoriesDTO response) {
                List<OfferObject> mOfferObjectListExcludeSubcategory = new ArrayList<>();

                mMvpView.cancelTimer();
                // preparar lista
                for (int i = 0; i < getListOfferResponse().getOffers().size(); i += 1) {
                    OfferObject mOfferObject = getListOfferResponse().getOffers().get(i);

                    // Same local filtering and header move as setCategoryExclude, but keyed on the
                    // subcategory id, and it uses the same remembered header.
                    if (StringUtils.isNotEmpty((mOfferObject.getSubcategoryId()))) {
                        if (!mOfferObject.getSubcategoryId().equals(subcategoryId)) {
                            mOfferObjectListExcludeSubcategory.add(mOfferObject);
                            if (mOfferObjectListExcludeSubcategory.size() == 1 && mOfferObjectHeader != null && mOfferObjectHeader.isHiddenOffersHeader()) {
                                mOfferObjectListExcludeSubcategory.get(0).setHiddenOffersHeader(true);
                            }
                        }
                        if (i == 0 && mOfferObject.isHiddenOffersHeader()) {
                            mOfferObjectHeader = mOfferObject;
                        }
                    } else {
                        if (mOfferObject.isHiddenOffersHeader()) {
                            mOfferObjectListExcludeSubcategory.add(mOfferObject);
                        }
                    }
                }

                getListOfferResponse().setOffers(mOfferObjectListExcludeSubcategory);

                mMvpView.adapterClearData();
                mMvpView.setLoadingNewOffers(false);
                mMvpView.updateAdapterHideCategories(getListOfferResponse());

                // request
                requestTotalHiddenCategories();

                mMvpView.excludedSuccess();
                mMvpView.timerCheckForNew();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int errorCode, String message) {
                // On failure this path also re-arms the polling timer before clearing the progress
                // and loading state.
                mMvpView.timerCheckForNew();
                mMvpView.hideProgress();
                mMvpView.setLoadingNewOffers(false);
                mMvpView.failedExcludeSubcategory();
            }
        };

        mCustomOfferRepository.hideSubcategory(mSubcategoryDTO, listener);
    }

    /**
     * Loads the first filtered page for the given id strings. With isFilterRequested, the
     * load-more button is reset, the cached count zeroed and the adapter emptied before the page
     * is shown; otherwise the page goes to updateAdapter without clearing. In both cases the
     * response becomes the stored list and its afterId becomes the cursor.
     */
    private void paginateOfferFiltered(String category,
                                       String subcategory,
                                       boolean isFilterRequested) {
        mMvpView.setLoadingNewOffers(true);

        OnFinishedListener<BestOfferDTO> listener = new OnFinishedListener<BestOfferDTO>() {
            @Override
            public void onStart() {
                mMvpView.failedGetAllOffers();
            }

            @Override
            public void onSuccess(@NonNull final BestOfferDTO response) {

                mMvpView.cancelTimer();

                if (isFilterRequested) mMvpView.resetBtnLoadMore();

                // The first offer gets the header flag, as in getAllOffers.
                if (response.getOffers() != null && response.getOffers().size() > 0)
                    response.getOffers().get(0).setHiddenOffersHeader(true);

                if (isFilterRequested) {
                    setCacheCountSince(0);
                    mMvpView.adapterClearData();
                }

                mMvpView.hideProgress();
                timelineBusiness(response);
                setListOfferResponse(response);
                mAfterOffer = response.getAfterId();
                mMvpView.updateAdapter(response);
                mMvpView.setLoadingNewOffers(false);
                mMvpView.initLoadLikes();
                mMvpView.timerCheckForNew();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int errorCode, String message) {
                mMvpView.hideProgress();
                mMvpView.setLoadingNewOffers(false);
                mMvpView.failedGetAllOffers();
            }
        };

        mOfferRepository.getOffers(LIMIT_OFFERS, null, null,
                mOptionsSortCommentEnum.getSort(), false, category, subcategory, listener);
    }

    /**
     * Runs prepareOffer on every offer. A null offer list is replaced by an empty one first.
     */
    private void timelineBusiness(@NonNull final BestOfferDTO bestOfferDTO) {
        if (bestOfferDTO.getOffers() == null) bestOfferDTO.setOffers(new ArrayList<>());
        for (OfferObject offer : bestOfferDTO.getOffers()) {
            OfferAdapterBusiness.prepareOffer(offer);
        }
    }

    /**
     * Appends a page's offers to the stored list in place; if no list has been loaded yet, the
     * page is not kept. Callers pass only pages whose offer list is non-null and non-empty.
     */
    private void updateListOffer(BestOfferDTO bestOfferDTO) {
        if (getListOfferResponse() != null && null != bestOfferDTO) {
            getListOfferResponse().getOffers().addAll(bestOfferDTO.getOffers());
        }
    }

    @Override
    public void loadDataUser() {
        // Saves the startup user and stores its notifications under the Hawk key "notifications".
        // A missing startup and any error are ignored.
        mUserRepository.loadStartup(new OnFinishedListener<StartupResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull StartupResponse response) {
                if (response.getStartup() == null) return;
                Startup startup = response.getStartup();

                mUserRepository.saveUser(startup.getUser());
                Hawk.put("notifications", startup.getNotifications());
            }

            @Override
            public void onError(@Nullable Throwable throwable, int errorCode, String message) {

            }
        });
    }

    @Override
    public String getAfterOfferId() {
        // Cursor for paginateOffers and paginateOfferFiltered; it is null before the first load.
        return mAfterOffer;
    }

    private String getBeforeId() {
        // Returns an empty string rather than null when no list is loaded, so checkNewOffers skips
        // polling.
        return null == mBestOfferDTO ? "" : mBestOfferDTO.getBeforeId();
    }

    public int getCacheCountSince() {
        return cacheCountSince;
    }

    @Override
    public List<OfferObject> getListOffer() {
        // Returns the stored response's own list, so it reflects appends and hides. A list must
        // have been loaded first.
        return getListOfferResponse().getOffers();
    }

    @Override
    public BestOfferDTO getListOfferResponse() {
        return mBestOfferDTO;
    }

    public void setCacheCountSince(int cacheCountSince) {
        this.cacheCountSince = cacheCountSince;
    }

    /**
     * Replacing the response also changes the before id that checkNewOffers polls from.
     */
    public void setListOfferResponse(final BestOfferDTO mBestOfferDTO) {
        this.mBestOfferDTO = mBestOfferDTO;
    }
}
