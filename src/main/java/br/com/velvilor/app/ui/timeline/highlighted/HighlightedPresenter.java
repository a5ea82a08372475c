/*
 * Presenter for the highlighted offers timeline: it turns view requests into repository calls and
 * reports every result back to the view through callbacks. loadOfferFilter first fetches the
 * user's hidden categories and subcategories and joins their ids into comma-separated strings kept
 * in fields. It then loads either the full unfiltered list or a filtered first page. Pagination,
 * the new-offer count poll and category hiding all reuse those id strings. The loaded
 * ListOfferResponse is shared state: first loads replace it, pagination appends to it, and hiding
 * a category rebuilds it. Most paths that finish a load restart the view's new-offer timer.
 */
package br.com.velvilor.app.ui.timeline.highlighted;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import br.com.velvilor.app.business.OfferAdapterBusiness;
import br.com.velvilor.app.business.TimelineBusiness;
import br.com.velvilor.app.events.GamificationModalEvent;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.LikeResponse;
import br.com.velvilor.app.models.ListOfferResponse;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.OffersSinceResponse;
import br.com.velvilor.app.models.Startup;
import br.com.velvilor.app.models.StartupResponse;
import br.com.velvilor.app.models.categoryfilter.CategoryDTO;
import br.com.velvilor.app.models.categoryfilter.HiddenCategoriesDTO;
import br.com.velvilor.app.models.categoryfilter.SubcategoryDTO;
import br.com.velvilor.app.repository.CustomOfferRepository;
import br.com.velvilor.app.repository.OfferRepository;
import br.com.velvilor.app.repository.SecurityPreferences;
import br.com.velvilor.app.repository.UserRepository;
import br.com.velvilor.app.testab.PersonalizeTimelineHighlightTestAb;
import br.com.velvilor.app.ui.gamification.GamificationTypeEnum;
import br.com.velvilor.app.utils.EventBusUtil;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * MVP presenter bound to one view and activity. It gets the offer and user repositories as
 * singletons, and the custom-offer repository from the activity. All network work is asynchronous;
 * each request passes an OnFinishedListener whose callbacks update this presenter's fields and
 * drive the view.
 */
@Keep
public class HighlightedPresenter implements HighlightedContract.MvpPresenter {

    /**
     * Receives every UI effect. Progress, adapter updates, timers and error states are all pushed
     * through this view rather than returned.
     */
    private final HighlightedContract.MvpView mMvpView;
    private SecurityPreferences mSecurityPreferences;
    private final FragmentActivity mActivity;

    private final OfferRepository mOfferRepository;
    private final UserRepository mUserRepository;

    private CustomOfferRepository mCustomOfferRepository;
    /**
     * Null until a first load succeeds. getListOffer and both exclusion handlers dereference it,
     * so they rely on a load having completed.
     */
    private ListOfferResponse mListOfferResponse;

    /**
     * Last new-offer count shown to the user. getCountSince animates only when the server count
     * differs from it. Full reloads and filter changes reset it to 0, so the next non-zero count
     * animates again.
     */
    private int cacheCountSince = 0;
    /**
     * Comma-separated hidden subcategory ids, empty when none are hidden. It is sent with count
     * and filtered pagination requests.
     */
    private String subcategoriesId = "";
    /**
     * Comma-separated hidden category ids, with the same empty-means-none rule as the subcategory
     * ids.
     */
    private String categoriesId = "";
    /**
     * Remembers the first offer seen at index 0 carrying the hidden-offers header flag. Exclusion
     * can then move that flag to whichever offer becomes first after filtering.
     */
    private OfferObject mOfferObjectHeader;

    public HighlightedPresenter(HighlightedContract.MvpView mvpView, FragmentActivity fragmentActivity, SecurityPreferences securityPreferences) {
        mMvpView = mvpView;
        mActivity = fragmentActivity;

        mSecurityPreferences = securityPreferences;

        mOfferRepository = OfferRepository.getInstance();
        mUserRepository = UserRepository.getInstance();

        mCustomOfferRepository = CustomOfferRepository.getInstance(fragmentActivity);
    }

    /**
     * Re-reads the hidden categories after an exclusion and refreshes the counter and id strings.
     * Unlike loadOfferFilter, it does not reload the offer list.
     */
    private void requestTotalHiddenCategories() {
        OnFinishedListener onFinishedListener = new OnFinishedListener<HiddenCategoriesDTO>() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(@NonNull HiddenCategoriesDTO hiddenCategoriesDTO) {

                final List<CategoryDTO> hiddenCategoryList = hiddenCategoriesDTO.getCategories();
                final List<SubcategoryDTO> hiddenSubCategoryList = hiddenCategoriesDTO.getSubcategories();

                // The counter is the sum of both lists, e.g. 2 hidden categories plus 3 hidden
                // subcategories stores 5. The view is then told to redraw with that total.
                mCustomOfferRepository.setTotalHiddenCategories(hiddenSubCategoryList.size() + hiddenCategoryList.size());
                mMvpView.updateTotalHiddenCategories(mCustomOfferRepository.getTotalHiddenCategories());
                mMvpView.adapterNotifyDataSetChanged();

                // With nothing hidden, both id strings become empty and the custom timeline flag
                // is turned off. The remaining joining steps are skipped.
                if (hiddenCategoryList.isEmpty() && hiddenSubCategoryList.isEmpty()) {
                    categoriesId = "";
                    subcategoriesId = "";
                    TimelineBusiness.setCustomTimeline(false);
                    return;
                }

                TimelineBusiness.setCustomTimeline(true);

                StringBuilder hiddenCategories = new StringBuilder();
                StringBuilder HiddenSubcategories = new StringBuilder();

                // Joins ids with commas and no trailing separator: ids 3 and 7 give "3,7", while a
                // single id 3 gives "3".
                for (int i = 0; i < hiddenCategoryList.size(); i++) {
                    final String category = String.valueOf(hiddenCategoryList.get(i).getId());

                    if (i > 0)
                        hiddenCategories.append(String.format(",%s", category));
                    else
                        hiddenCategories.append(String.format("%s", category));
                }

                for (int i = 0; i < hiddenSubCategoryList.size(); i++) {
                    final String subcategory = String.valueOf(hiddenSubCategoryList.get(i).getId());

                    if (i > 0)
                        HiddenSubcategories.append(String.format(",%s", subcategory));
                    else
                        HiddenSubcategories.append(String.format("%s", subcategory));
                }

                // The hidden set has just changed, so the stored new-offer count no longer applies
                // and is reset.
                setCacheCountSince(0);

                categoriesId = hiddenCategories.toString();
                subcategoriesId = HiddenSubcategories.toString();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int httpCode, String errorBody) {
                mMvpView.showProgress(false);
                mMvpView.failedLoadOfferFilter();
                mMvpView.logEventFailureConnection(httpCode, errorBody, "/offer/filters");
            }
        };

        mCustomOfferRepository.getHiddenCategories(onFinishedListener);
    }

    /***
     * Prepare the offers
     *
     * @param listOfferResponse response whose offers are prepared
     */
    private void timelineBusiness(@NonNull ListOfferResponse listOfferResponse) {
        // Each offer is passed through OfferAdapterBusiness.prepareOffer before the adapter or
        // stored list sees it.
        for (OfferObject offerObject : listOfferResponse.getOffers()) {
            OfferAdapterBusiness.prepareOffer(offerObject);
        }
    }

    /***
     * Update list to pagination
     *
     * @param listOfferResponse new page of offers appended to the existing list
     */

    private void updateListOffer(ListOfferResponse listOfferResponse) {
        // Nothing to append to, or nothing to append, so pagination leaves state unchanged.
        if (getListOfferResponse() == null || listOfferResponse == null) {
            return;
        }

        // Appends into the stored response's own list. Later exclusions then filter across every
        // page loaded so far.
        getListOfferResponse().getOffers().addAll(listOfferResponse.getOffers());
    }

    /**
     * Loads the unfiltered timeline. When resetList is true the adapter is cleared first and the
     * load-more button is reset; otherwise the new response is added to the adapter's current
     * data.
     */
    @Override
    public void getAllOffers(boolean resetList) {
        mMvpView.showProgress(true);

        OnFinishedListener onFinishedListener = new OnFinishedListener<ListOfferResponse>() {
            @Override
            public void onStart() {
                mMvpView.failedGetAllOffers();
            }

            @Override
            public void onSuccess(@NonNull ListOfferResponse listOfferResponse) {
                mMvpView.showConnectionFailure(false);
                mMvpView.cancelTimer();

                // A fresh full load makes any earlier new-offer count meaningless.
                setCacheCountSince(0);

                if (resetList) {
                    mMvpView.resetBtnLoadMore();
                }
                // The first offer of a non-empty response is flagged as the hidden-offers header.
                // A null or empty list skips this step.
                if (listOfferResponse.getOffers() != null) {
                    if (listOfferResponse.getOffers().size() > 0) {
                        listOfferResponse.getOffers().get(0).setHiddenOffersHeader(true);
                    }
                }

                timelineBusiness(listOfferResponse);

                mMvpView.showProgress(false);
                // Stored as the new shared list before the adapter update, so pagination and
                // exclusion work on this response.
                setListOfferResponse(listOfferResponse);

                if (resetList) {
                    mMvpView.adapterClearData();
                }

                // The new-offer timer is restarted only after the list is shown.
                mMvpView.updateAdapter(listOfferResponse);
                mMvpView.timerCheckForNew();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int httpCode, String errorBody) {
                // On failure, progress is hidden and the connection-failure state is shown. The
                // failed endpoint is logged through the view, and the timer is not restarted.
                mMvpView.showProgress(false);
                mMvpView.failedGetAllOffers();
                mMvpView.showConnectionFailure(true);
                mMvpView.logEventFailureConnection(httpCode, errorBody, "/v2/offer/?list=all&v=2");
            }
        };

        // The A/B test flag selects whether the repository requests the customized timeline.
        mOfferRepository.getAllOffers(onFinishedListener, PersonalizeTimelineHighlightTestAb.peekInstance().isCustomTimeline());
    }

    /**
     * Asks how many offers exist since the given offer id and animates the banner when that count
     * changes.
     */
    @Override
    public void getCountSince(String sinceId) {
        // An empty id sends no request. Because of this early return, the timer is not restarted
        // from here either.
        if (StringUtils.isEmpty(sinceId)) {
            return;
        }

        OnFinishedListener onFinishedListener = new OnFinishedListener<OffersSinceResponse>() {
            @Override
            public void onStart() {
                mMvpView.timerCheckForNew();
            }

            @Override
            public void onSuccess(@NonNull OffersSinceResponse offersSinceResponse) {
                final int cacheCount = offersSinceResponse.getCount();
                // Example: the stored count is 0 and the server says 4, so 4 is stored and 4 is
                // animated. A later poll that still returns 4 only restarts the timer.
                if (cacheCount != getCacheCountSince()) {
                    setCacheCountSince(cacheCount);
                    mMvpView.animateNewOffers(offersSinceResponse.getCount());
                    mMvpView.timerCheckForNew();
                } else {
                    mMvpView.timerCheckForNew();
                }
            }

            @Override
            public void onError(@Nullable Throwable throwable, int httpCode, String errorBody) {
                mMvpView.timerCheckForNew();
            }
        };

        // The current hidden id strings are sent so the count matches the filtered timeline.
        mOfferRepository.getCountSince(categoriesId, subcategoriesId, sinceId, onFinishedListener, PersonalizeTimelineHighlightTestAb.peekInstance().isCustomTimeline());
    }

    /**
     * Toggles a like on the server. The response's action decides whether local counters go up or
     * down.
     */
    @Override
    public void likeOffer(OfferObject offerObject) {
        OnFinishedListener onFinishedListener = new OnFinishedListener<LikeResponse>() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(@NonNull LikeResponse likeResponse) {
                // Show modal gamification
                if (likeResponse.getPoints() > 0)
                    EventBusUtil.getInstance().post(new GamificationModalEvent(String.valueOf(likeResponse.getPoints()), GamificationTypeEnum.LIKE));

                // Counts arrive as strings; empty ones count as 0. A non-numeric value makes
                // Integer.parseInt throw NumberFormatException.
                int likes = 0, offerVotes = 0;
                String pointsOnWarrior;

                if (StringUtils.isNotEmpty(offerObject.getOfferLikes()))
                    likes = Integer.parseInt(offerObject.getOfferLikes());

                if (StringUtils.isNotEmpty(offerObject.getMyVote()))
                    offerVotes = Integer.parseInt(offerObject.getMyVote());

                // A "like" action raises both counts by one, e.g. likes "12" with myVote "0"
                // becomes "13" and "1". Stored user points rise by 10 when present.
                if (likeResponse.getAction().equals("like")) {
                    likes = likes + 1;
                    offerVotes = offerVotes + 1;

                    pointsOnWarrior = UserRepository.getInstance().getPoints();
                    // With no points stored, the points update is skipped but the offer counts are
                    // still updated.
                    if (pointsOnWarrior != null) {
                        pointsOnWarrior = String.valueOf(Integer.parseInt(pointsOnWarrior) + 10);
                        UserRepository.getInstance().setPoints(pointsOnWarrior);
                    }

                    offerObject.setMyVote(String.valueOf(offerVotes));
                    offerObject.setOfferLikes(String.valueOf(likes));

                    mMvpView.successAddLikeOffer(offerObject);

                    return;
                }

                // Any other action is handled as an unlike. The user's votes are subtracted from
                // likes and myVote drops by one, e.g. likes 13 with myVote 1 becomes 12 and 0.
                // Stored points fall by 10 when present.
                likes = (likes - offerVotes);
                offerVotes = (offerVotes - 1);
                pointsOnWarrior = UserRepository.getInstance().getPoints();

                if (pointsOnWarrior != null) {
                    pointsOnWarrior = String.valueOf(Integer.parseInt(pointsOnWarrior) - 10);
                    UserRepository.getInstance().setPoints(pointsOnWarrior);
                }

                offerObject.setMyVote(String.valueOf(offerVotes));
                offerObject.setOfferLikes(String.valueOf(likes));
                mMvpView.successRemoveLikeOffer(offerObject);
            }

            @Override
            public void onError(@Nullable Throwable throwable, int httpCode, String errorBody) {
                // On error the failure is only logged. The offer and points stay unchanged.
                Log.w("wow", "message: " + errorBody);
            }
        };

        mOfferRepository.likeOffer(offerObject.getOfferIdValue(), onFinishedListener);
    }

    /**
     * Loads the next unfiltered page after the given offer id, used as a cursor.
     */
    @Override
    public void paginateOffers(String offerId) {
        // An empty cursor sends no request and leaves the loading indicator and timer untouched.
        if (StringUtils.isEmpty(offerId)) {
            return;
        }

        mMvpView.showLoadingLoadMore(true);
        // The new-offer timer is paused while a page loads. Every callback outcome restarts it.
        mMvpView.cancelTimer();

        OnFinishedListener onFinishedListener = new OnFinishedListener<ListOfferResponse>() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(@NonNull ListOfferResponse listOfferResponse) {
                // A null list only hides the loader. An empty list also calls
                // paginateOfferIsEmpty, which tells the view there are no more pages.
                if (listOfferResponse.getOffers() == null) {
                    mMvpView.showLoadingLoadMore(false);
                    mMvpView.timerCheckForNew();
                    return;
                }

                if (listOfferResponse.getOffers().isEmpty()) {
                    mMvpView.showLoadingLoadMore(false);
                    mMvpView.paginateOfferIsEmpty();
                    mMvpView.timerCheckForNew();
                } else {
                    mMvpView.showLoadingLoadMore(false);

                    timelineBusiness(listOfferResponse);

                    // The page is prepared, then appended to the stored list, and only then handed
                    // to the view.
                    updateListOffer(listOfferResponse);
                    mMvpView.onSuccessLoadMore(listOfferResponse);
                    mMvpView.timerCheckForNew();
                }
            }

            @Override
            public void onError(@Nullable Throwable throwable, int httpCode, String errorBody) {
                mMvpView.failedPaginateOffers();
                mMvpView.timerCheckForNew();
            }
        };

        mOfferRepository.paginateOffers(offerId, onFinishedListener, PersonalizeTimelineHighlightTestAb.peekInstance().isCustomTimeline());
    }

    /**
     * Entry point for the timeline. It fetches hidden categories, then chooses the unfiltered or
     * filtered load and passes resetOffers through to it.
     */
    @Override
    public void loadOfferFilter(boolean resetOffers) {
        mMvpView.showProgress(true);

        OnFinishedListener onFinishedListener = new OnFinishedListener<HiddenCategoriesDTO>() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(@NonNull HiddenCategoriesDTO hiddenCategoriesDTO) {
                mMvpView.showConnectionFailure(false);

                final List<CategoryDTO> hiddenCategoryList = hiddenCategoriesDTO.getCategories();
                final List<SubcategoryDTO> hiddenSubCategoryList = hiddenCategoriesDTO.getSubcategories();

                // Updates the hidden total shown in the view before deciding which load to run.
                mCustomOfferRepository.setTotalHiddenCategories(hiddenSubCategoryList.size() + hiddenCategoryList.size());
                mMvpView.updateTotalHiddenCategories(mCustomOfferRepository.getTotalHiddenCategories());

                // With nothing hidden, the filter strings are cleared and the full unfiltered list
                // is loaded instead.
                if (hiddenCategoryList.isEmpty() && hiddenSubCategoryList.isEmpty()) {
                    categoriesId = "";
                    subcategoriesId = "";
                    TimelineBusiness.setCustomTimeline(false);

                    getAllOffers(resetOffers);
                    return;
                }

                TimelineBusiness.setCustomTimeline(true);

                StringBuilder hiddenCategories = new StringBuilder();
                StringBuilder HiddenSubcategories = new StringBuilder();

                for (int i = 0; i < hiddenCategoryList.size(); i++) {
                    final String category = String.valueOf(hiddenCategoryList.get(i).getId());

                    if (i > 0)
                        hiddenCategories.append(String.format(",%s", category));
                    else
                        hiddenCategories.append(String.format("%s", category));
                }

                for (int i = 0; i < hiddenSubCategoryList.size(); i++) {
                    final String subcategory = String.valueOf(hiddenSubCategoryList.get(i).getId());

                    if (i > 0)
                        HiddenSubcategories.append(String.format(",%s", subcategory));
                    else
                        HiddenSubcategories.append(String.format("%s", subcategory));
                }

                categoriesId = hiddenCategories.toString();
                subcategoriesId = HiddenSubcategories.toString();

                // A null offer id asks for the first filtered page rather than a page after a
                // cursor.
                paginateOfferFiltered(categoriesId, subcategoriesId, null, resetOffers);
            }

            @Override
            public void onError(@Nullable Throwable throwable, int httpCode, String errorBody) {
                mMvpView.showConnectionFailure(true);
                mMvpView.showProgress(false);

                // A 401 response also asks the view to refresh authorization. Failure is reported
                // either way.
                if (httpCode == 401) {
                    mMvpView.refreshAuthorizationEvent();
                }

                mMvpView.failedLoadOfferFilter();
            }
        };

        mCustomOfferRepository.getHiddenCategories(onFinishedListener);
    }

    /**
     * Loads the next filtered page after the given cursor. It uses the id strings stored by the
     * last filter load, not parameters.
     */
    @Override
    public void paginateOfferFiltered(String offerId) {
        if (StringUtils.isEmpty(offerId)) {
            return;
        }
        mMvpView.showLoadingLoadMore(true);
        mMvpView.cancelTimer();

        OnFinishedListener onFinishedListener = new OnFinishedListener<ListOfferResponse>() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(@NonNull ListOfferResponse listOfferResponse) {
                if (listOfferResponse.getOffers() == null) {
                    mMvpView.showLoadingLoadMore(false);
                    mMvpView.timerCheckForNew();
                    return;
                }

                if (listOfferResponse.getOffers().isEmpty()) {
                    mMvpView.showLoadingLoadMore(false);
                    mMvpView.paginateOfferIsEmpty();
                    mMvpView.timerCheckForNew();
                } else {

                    // As in unfiltered pagination, offers are prepared and appended to the stored
                    // list before the view gets the page.
                    timelineBusiness(listOfferResponse);

                    mMvpView.showLoadingLoadMore(false);
                    updateListOffer(listOfferResponse);
                    mMvpView.onSuccessLoadMore(listOfferResponse);
                    mMvpView.timerCheckForNew();
                }
            }

            @Override
            public void onError(@Nullable Throwable throwable, int httpCode, String errorBody) {
                mMvpView.failedPaginateOffers();
                mMvpView.timerCheckForNew();
            }
        };

        mOfferRepository.paginateOfferFiltered(categoriesId, subcategoriesId, offerId, onFinishedListener, PersonalizeTimelineHighlightTestAb.peekInstance().isCustomTimeline());
    }

    /**
     * Hides one category on the server. It then drops that category's offers from the loaded list
     * locally instead of reloading.
     */
    @Override
    public void setCategoryExclude(final String categoryId) {
        final CategoryDTO hiddenCategoryDTO = new CategoryDTO();
        // The id must be numeric; otherwise Integer.parseInt throws before any request is made.
        hiddenCategoryDTO.setId(Integer.parseInt(categoryId));

        OnFinishedListener onFinishedListener = new OnFinishedListener<HiddenCategoriesDTO>() {
            @Override
            public void onStart() {
                mMvpView.failedCategoryExclude();
            }

            @Override
            public void onSuccess(@NonNull HiddenCategoriesDTO categoryDTO) {
                // The stored list is rebuilt into a new list that keeps everything except offers
                // of the hidden category.
                List<OfferObject> rehashOfferList = new ArrayList<>();
                mMvpView.cancelTimer();

                // This reads the stored response, so a list must already have been loaded when
                // this callback runs.
                for (int i = 0; i < getListOfferResponse().getOffers().size(); i++) {
                    OfferObject offerObject = getListOfferResponse().getOffers().get(i);

                    // Offers with a category id are kept unless it matches the hidden one. Offers
                    // without a category id are kept only when they carry the header flag.
                    if (StringUtils.isNotEmpty(offerObject.getCategoryId())) {
                        if (!offerObject.getCategoryId().equals(categoryId)) {
                            rehashOfferList.add(offerObject);

                            // Moves the header flag to the first surviving offer. Example: the
                            // first offer A is a header and gets hidden; A is still recorded at
                            // index 0, so when B is added as the first kept offer it receives the
                            // flag.
                            if (rehashOfferList.size() == 1 && mOfferObjectHeader != null && mOfferObjectHeader.isHiddenOffersHeader()) {
                                rehashOfferList.get(0).setHiddenOffersHeader(true);
                            }
                        }
                        // Captured after the keep check, so on the first exclusion the header
                        // recorded at index 0 is still available to the offers that follow.
                        if (i == 0 && offerObject.isHiddenOffersHeader()) {
                            mOfferObjectHeader = offerObject;
                        }
                    } else {
                        if (offerObject.isHiddenOffersHeader()) {
                            rehashOfferList.add(offerObject);
                        }
                    }
                }

                // The filtered list replaces the stored one, and the adapter is cleared and
                // refilled from it.
                getListOfferResponse().setOffers(rehashOfferList);
                mMvpView.adapterClearData();
                mMvpView.updateAdapter(getListOfferResponse());

                // Refreshes the hidden total and id strings, so later pagination and count polls
                // exclude the new category.
                requestTotalHiddenCategories();

                mMvpView.excludedSuccess();
                mMvpView.timerCheckForNew();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int httpCode, String errorBody) {
                mMvpView.showProgress(false);
                mMvpView.failedCategoryExclude();
            }
        };

        mCustomOfferRepository.hideCategory(hiddenCategoryDTO, onFinishedListener);
    }

    /**
     * Same flow as setCategoryExclude, but it matches and hides by subcategory id.
     */
    @Override
    public void setSubcategoryExclude(final String subcategoryId) {
        final SubcategoryDTO hiddenSubcategoryDTO = new SubcategoryDTO();
        // A non-numeric id makes Integer.parseInt throw before the request is sent.
        hiddenSubcategoryDTO.setId(Integer.parseInt(subcategoryId));

        OnFinishedListener onFinishedListener = new OnFinishedListener<HiddenCategoriesDTO>() {
            @Override
            public void onStart() {
                mMvpView.failedExcludeSubcategory();
            }

            @Override
            public void onSuccess(@NonNull HiddenCategoriesDTO categoryDTO) {
                List<OfferObject> rehashOfferList = new ArrayList<>();
                mMvpView.cancelTimer();

                for (int i = 0; i < getListOfferResponse().getOffers().size(); i++) {
                    OfferObject offerObject = getListOfferResponse().getOffers().get(i);
                    // Offers without a subcategory id survive only if they are flagged as the
                    // header. This mirrors the category rules.
                    if (StringUtils.isNotEmpty(offerObject.getSubcategoryId())) {
                        if (!offerObject.getSubcategoryId().equals(subcategoryId)) {
                            rehashOfferList.add(offerObject);

                            if (rehashOfferList.size() == 1 && mOfferObjectHeader != null && mOfferObjectHeader.isHiddenOffersHeader()) {
                                rehashOfferList.get(0).setHiddenOffersHeader(true);
                            }
                        }

                        if (i == 0 && offerObject.isHiddenOffersHeader()) {
                            mOfferObjectHeader = offerObject;
                        }
                    } else {
                        if (offerObject.isHiddenOffersHeader()) {
                            rehashOfferList.add(offerObject);
                        }
                    }
                }

                getListOfferResponse().setOffers(rehashOfferList);
                mMvpView.adapterClearData();
                mMvpView.updateAdapter(getListOfferResponse());

                requestTotalHiddenCategories();

                mMvpView.excludedSuccess();
                mMvpView.timerCheckForNew();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int httpCode, String errorBody) {
                mMvpView.showProgress(false);
                mMvpView.failedExcludeSubcategory();
            }
        };
        mCustomOfferRepository.hideSubcategory(hiddenSubcategoryDTO, onFinishedListener);
    }

    /**
     * Loads a filtered page for explicit id strings. loadOfferFilter passes a null cursor here to
     * get the first page.
     */
    private void paginateOfferFiltered(String categoriesID, String subcategoriesID, String offerId, boolean resetList) {
        OnFinishedListener onFinishedListener = new OnFinishedListener<ListOfferResponse>() {
            @Override
            public void onStart() {
                mMvpView.failedGetAllOffers();
            }

            @Override
            public void onSuccess(@NonNull ListOfferResponse listOfferResponse) {
                mMvpView.cancelTimer();
                if (resetList) {
                    mMvpView.resetBtnLoadMore();
                }
                // The first offer of a non-empty page gets the header flag, the same way as in the
                // unfiltered load.
                if (listOfferResponse.getOffers() != null) {
                    if (listOfferResponse.getOffers().size() > 0) {
                        listOfferResponse.getOffers().get(0).setHiddenOffersHeader(true);
                    }
                }

                // Only a reset clears the adapter and the new-offer count; otherwise the page is
                // added to what the adapter holds.
                if (resetList) {
                    setCacheCountSince(0);
                    mMvpView.adapterClearData();
                }

                mMvpView.showProgress(false);

                timelineBusiness(listOfferResponse);
                // Replaces the stored response, unlike the public pagination, which appends to it.
                setListOfferResponse(listOfferResponse);

                mMvpView.updateAdapter(listOfferResponse);
                mMvpView.timerCheckForNew();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int httpCode, String errorBody) {
                mMvpView.showProgress(false);
                mMvpView.failedGetAllOffers();
            }
        };

        mOfferRepository.paginateOfferFiltered(categoriesID, subcategoriesID, offerId, onFinishedListener, PersonalizeTimelineHighlightTestAb.peekInstance().isCustomTimeline());
    }

    public int getCacheCountSince() {
        return cacheCountSince;
    }

    @Override
    public List<OfferObject> getListOffer() {
        return getListOfferResponse().getOffers();
    }

    @Override
    public ListOfferResponse getListOfferResponse() {
        return mListOfferResponse;
    }

    @Override
    public void loadDataUser() {
        mUserRepository.loadStartup(new OnFinishedListener<StartupResponse>() {
            @Override
            public void onStart() {}

            @Override
            public void onSuccess(@NonNull StartupResponse startupResponse) {
                // A response with no startup block is ignored.
                if (startupResponse.getStartup() == null) {
                    return;
                }

                Startup startup = startupResponse.getStartup();

                mUserRepository.saveUserData(startup.getUserData());

                // Notifications are stored in Hawk under the key "notifications".
                Hawk.put("notifications", startup.getNotifications());
            }

            @Override
            public void onError(@Nullable Throwable throwable, int httpCode, String errorBody) {}
        });
    }

    /**
     * Also called internally with 0 whenever the list or filters are replaced.
     */
    public void setCacheCountSince(int cacheCountSince) {
        this.cacheCountSince = cacheCountSince;
    }

    /**
     * Replaces the shared list that pagination appends to and exclusion rebuilds.
     */
    public void setListOfferResponse(ListOfferResponse listOfferResponse) {
        this.mListOfferResponse = listOfferResponse;
    }
}
