/*
 * Presenter for offer ratings that forwards each request to the shared RatingRepository and turns
 * its callback into one view call. Both fetch overloads store the next-page cursor in afterPage
 * and stamp the requested type on each returned rating. Only the first-page fetch shows progress.
 * The view can be replaced through onAttach, and the callbacks read the field when they fire, so
 * results go to whichever view is attached at that moment.
 */
package br.com.velvilor.app.ui.offer.ratings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.enums.RatingTypeEnum;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.ratings.OfferRatingResponse;
import br.com.velvilor.app.models.ratings.Rating;
import br.com.velvilor.app.models.ratings.RatingResponse;
import br.com.velvilor.app.models.ratings.RatingType;
import br.com.velvilor.app.repository.RatingRepository;

import org.apache.commons.lang3.StringUtils;

public class RatingPresenter implements RatingContract.MvpPresenter {

	private RatingContract.MvpView view;
	private final RatingRepository repository;

	/**
	 * Null until a fetch succeeds, then overwritten by each successful page, whether it was the
	 * first page or a later one.
	 */
	private String afterPage = null;

	public RatingPresenter(RatingContract.MvpView view) {
		this.view = view;
		this.repository = RatingRepository.getInstance();
	}

	@Override
	public void fetchOfferRatings(String offerId, String type) {

		view.showProgress();
		// Always requests the first page, sending no cursor. This is the only overload
		// that shows and hides progress.
		repository.fetchOfferRatings(offerId, type, null, new OnFinishedListener<OfferRatingResponse>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onError(@Nullable Throwable throwable, int errorCode, String errorMessage) {
				view.hideProgress();
				view.failedFetchFilterOfferRatings();
			}

			@Override
			public void onSuccess(@NonNull OfferRatingResponse ratingResponse) {
				view.hideProgress();

				// Saves the cursor before notifying the view, so a view that reacts by requesting
				// more already sees the new value from getAfterPage.
				afterPage = ratingResponse.getAfterPage();
				// Ratings are tagged with the requested type only when that type is non-empty;
				// otherwise they keep whatever type they came with.
				if(StringUtils.isNotEmpty(type)) {
					for (final Rating rating : ratingResponse.getRatings()) {
						rating.setType(type);
					}
				}

				view.successFetchRatings(ratingResponse);
			}
		});
	}

	@Override
	public String getAfterPage() {
		return afterPage;
	}

	@Override
	public void fetchOfferRatings(String offerId, String type, String lastItemId) {
		// Without a cursor there is no next page, so the call returns at once and neither success
		// nor failure reaches the view.
		if(StringUtils.isEmpty(lastItemId))
			return;

		repository.fetchOfferRatings(offerId, type, lastItemId, new OnFinishedListener<OfferRatingResponse>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onError(@Nullable Throwable throwable, int errorCode, String errorMessage) {
				view.failedFetchFilterOfferRatings();
			}

			@Override
			public void onSuccess(@NonNull OfferRatingResponse ratingResponse) {
				afterPage = ratingResponse.getAfterPage();

				if(StringUtils.isNotEmpty(type)) {
					for (final Rating rating : ratingResponse.getRatings()) {
						rating.setType(type);
					}
				}

				view.successFetchRatings(ratingResponse);
			}
		});
	}

	@Override
	public void addRating(OfferObject offer, RatingTypeEnum rateType) {
		// Sends the enum constant's name as the rating type. On success the view gets the same
		// offer and enum back, so it can update that row.
		repository.addRating(offer.getOfferIdValue(), new RatingType(rateType.name()), new OnFinishedListener<RatingResponse>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onError(@Nullable Throwable throwable, int errorCode, String errorMessage) {
				view.failedAddRating();
			}

			@Override
			public void onSuccess(@NonNull RatingResponse ratingResponse) {
				view.successAddRating(offer, rateType);
			}
		});
	}

	@Override
	public void onAttach(RatingContract.MvpView view) {
		// Replaces the view that every pending and future callback will notify.
		this.view = view;
	}

	@Override
	public void onSubscribe() {
	}

	@Override
	public void removeRating(OfferObject offer, RatingTypeEnum manageRateType) {
		repository.removeRating(offer.getOfferIdValue(), new OnFinishedListener<RatingResponse>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onError(@Nullable Throwable throwable, int errorCode, String errorMessage) {
				view.failedRemoveRating();
			}

			@Override
			public void onSuccess(@NonNull RatingResponse ratingResponse) {
				// The view always receives REMOVED as the rating type, whatever type was passed
				// in.
				view.successRemoveRating(offer, RatingTypeEnum.REMOVED);
			}
		});
	}
}
