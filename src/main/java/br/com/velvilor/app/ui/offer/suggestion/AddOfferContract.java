/*
 * Declares the two sides of the offer-suggestion screen. The presenter receives intent extras,
 * submissions and price-mode changes, and exposes the stored price and image list. The view
 * receives prefilled values, progress and button state, and one callback for each submission or
 * image outcome.
 */
package br.com.velvilor.app.ui.offer.suggestion;

import android.os.Bundle;

import br.com.velvilor.app.enums.OfferPriceType;

import java.util.ArrayList;

public interface AddOfferContract {
    interface MvpPresenter {
        void setOfferInfo(Bundle bundleOffer);
        boolean isValidOfferPrice(OfferPriceType priceType, Double priceValue);
        /**
         * imgCrop is the image path or URL the activity stored in its view holder, and priceType
         * is the mode chosen in its popup menu.
         */
        void addOfferSuggestion(
                String title, Double price, String coupon,
                String imgCrop, String moreInfo, OfferPriceType priceType);
        String getOfferPrice();
        void setFilledPrice(String filledPrice);
        String getFilledPrice();
        boolean getTotalImagesIsNotEmpty();
        ArrayList<String> getImages();
        String getUrl();
    }

    interface MvpView {
        void emptyResponse();
        void fieldOfferTitle(String offerTitle);
        void fieldOfferPrice(String price);
        void offerPriceIsEmpty(boolean isEmpty);
        void showButtonSubmit(boolean show);
        void showProgress();
        void hideProgress();
        void failedOfferCustomerNotAllowed();
        void failedSuggestedOffer();
        void failedLoadOfferInfo();
        void failedDailyLimitExceeded();
        void successFullSuggestedOffer();
        void offerImageUrl(String imageUrl);
        void offerImageUrlIsEmpty();

    }
}
