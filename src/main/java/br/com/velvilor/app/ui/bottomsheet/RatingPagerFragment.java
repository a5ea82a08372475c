/*
 * One page of the ratings pager lists an offer's ratings, optionally filtered by rating type, and
 * requests further pages as the list reaches its end. The fragment serves as the view for
 * RatingPresenter. onViewCreated sets up the RecyclerView, then creates the presenter and requests
 * the first page, and the presenter reports back through the contract callbacks.
 * mLoadingPagination gates scroll-triggered requests: sending one sets it false, and a success or
 * failure sets it back to true, so only one such request is pending at a time. The add and remove
 * rating callbacks are empty.
 */
package br.com.velvilor.app.ui.bottomsheet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.RatingTypeEnum;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.ratings.OfferRatingResponse;
import br.com.velvilor.app.ui.offer.ratings.RatingContract;
import br.com.velvilor.app.ui.offer.ratings.RatingPresenter;

public class RatingPagerFragment extends Fragment implements RatingContract.MvpView {

    private static final String OFFER_ID_KEY = "br.com.VALUES_KEY";
    private static final String RATING_KEY_TYPE = "br.com.RATING_KEY_TYPE";
    private LinearLayoutManager mLinearLayoutManager;
    private ProgressBar mProgressBar;
    private RatingContract.MvpPresenter mMvpPresenter;
    private ListRatingAdapter mListRatingAdapter;
    private boolean mLoadingPagination = true;
    private RecyclerView mRecyclerView;

    /**
     * A null type is stored as null. getString with a default then returns "", so that page is
     * unfiltered.
     */
    public static Fragment getNewInstance(String id, String type) {
        final Fragment fragment = new RatingPagerFragment();
        final Bundle bundle = new Bundle();
        bundle.putString(OFFER_ID_KEY, id);
        bundle.putString(RATING_KEY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void failedAddRating() {

    }

    @Override
    public void failedFetchFilterOfferRatings() {
        // Re-opening the gate after a failure lets the next scroll retry the page request.
        mLoadingPagination = true;
    }

    @Override
    public void failedRemoveRating() {

    }

    @Override
    public void hideProgress() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read here rather than in the listener, so every request from this page uses the same id
        // and type.
        final String offerId = getArguments().getString(OFFER_ID_KEY, "0");
        final String typeRating = getArguments().getString(RATING_KEY_TYPE, "");

        mRecyclerView = view.findViewById(R.id.rv_ratings);
        mProgressBar = view.findViewById(R.id.progress_bar);

        mListRatingAdapter = new ListRatingAdapter();
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setAdapter(mListRatingAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = mLinearLayoutManager.getChildCount();
                int totalItemCount = mLinearLayoutManager.getItemCount();
                int pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();
                // Load the next page once the end of the list is reached
                if (mLoadingPagination && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    mMvpPresenter.fetchOfferRatings(offerId, typeRating, mMvpPresenter.getAfterPage());
                    mLoadingPagination = false;
                }
            }
        });
        // The scroll listener reads mMvpPresenter only when it fires, so creating the presenter
        // after adding the listener is enough.
        mMvpPresenter = new RatingPresenter(this);
        mMvpPresenter.fetchOfferRatings(offerId, typeRating);
    }

    @Override
    public void showProgress() {
        // INVISIBLE rather than GONE keeps the list's space in the layout while the spinner shows.
        mRecyclerView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void successAddRating(OfferObject offer, RatingTypeEnum ratingTypeEnum) {

    }

    @Override
    public void successFetchRatings(OfferRatingResponse offerRatingResponse) {
        // Re-opening the gate before handing over the page allows the next end-of-list scroll to
        // request more.
        mLoadingPagination = true;
        mListRatingAdapter.setRatings(offerRatingResponse.getRatings(), getActivity());
    }

    @Override
    public void successRemoveRating(OfferObject offer, RatingTypeEnum ratingTypeEnum) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_ratings_pager, container, false);
    }

}
