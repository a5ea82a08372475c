/*
 * Contract for the offer editor: the presenter sends edited fields for an offer id, or a
 * ready-made update call, and the view learns only success or failure.
 */
package br.com.velvilor.app.ui.offer.useroffers.edit;

import br.com.velvilor.app.models.OfferPublishedResponse;
import br.com.velvilor.app.mvp.BaseContract;

import java.util.HashMap;

import retrofit2.Call;

public interface EditOfferContentContract {

    interface MvpView extends BaseContract.MvpView {

        void failedToSend();

        void sentWithSuccess();
    }

    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {

        void editOffer(String offerId, HashMap<String, Object> fields);

        void requestUpdateContent(Call<OfferPublishedResponse> call);
    }
}
