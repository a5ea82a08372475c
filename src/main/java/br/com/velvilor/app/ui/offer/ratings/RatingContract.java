/*
 * Declares the view and presenter sides of the offer ratings screen. The presenter loads ratings
 * page by page and adds or removes the user's rating. The view receives each outcome through one
 * success or failure callback per operation, plus progress show and hide calls.
 */
package br.com.velvilor.app.ui.offer.ratings;

import br.com.velvilor.app.enums.RatingTypeEnum;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.ratings.OfferRatingResponse;
import br.com.velvilor.app.mvp.BaseContract;

public interface RatingContract {
	interface MvpView {
		void successFetchRatings(OfferRatingResponse response);

		void failedFetchFilterOfferRatings();

		void successRemoveRating(OfferObject offer, RatingTypeEnum ratingType);

		void failedRemoveRating();

		void successAddRating(OfferObject offer, RatingTypeEnum ratingType);

		void failedAddRating();

		void showProgress();

		void hideProgress();
	}

	interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {

		/**
		 * Cursor returned by the last successful fetch, to be passed back as lastItemId to load
		 * the next page.
		 */
		String getAfterPage();

		void fetchOfferRatings(String offerId, String ratingType);

		void fetchOfferRatings(String offerId, String ratingType, String lastItemId);

		void removeRating(OfferObject offer, RatingTypeEnum dontRatingType);

		void addRating(OfferObject offer, RatingTypeEnum ratingType);
	}
}
