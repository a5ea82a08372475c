/*
 * Defines the add-offer screen's view and presenter roles: the presenter checks a link and submits
 * an offer suggestion, then reports results back through the view callbacks.
 */
package br.com.velvilor.app.ui.submitContent.addOffer;

import br.com.velvilor.app.models.OfferSuggestionDTO;
import br.com.velvilor.app.mvp.BaseContract;
import br.com.velvilor.app.ui.offer.suggestion.OfferInfoEntity;

public interface AddOfferContract {

    interface MvpView {
        void emptyResponse();
        void fetchDoneSuccessfully(OfferInfoEntity info);
        void failedValidationUrl();
        void dailyLimitExceeded();
        void offerCustomerNotAllowed();
        void redirectToAddLinkOffer();
    }

    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {
        void fetchUrlValidation(String url);
        void addOfferSuggestion(OfferSuggestionDTO offerSuggestionDTO);
    }
}
