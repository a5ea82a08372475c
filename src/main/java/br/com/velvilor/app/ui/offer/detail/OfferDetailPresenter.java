package br.com.velvilor.app.ui.offer.detail;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.enums.ReferencePriceEnum;
import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.OfferApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.OfferResponse;
import br.com.velvilor.app.models.offer.ReferencePrices;
import br.com.velvilor.app.testab.PersonalizedRelatedOffersTestAb;

import retrofit2.Call;

/**
 * Loads one offer (GET /v2/offer/{id}) with the UTM values of the link that opened it. Users in the
 * V1 variant of the personalized related-offers test ask for personalized related offers.
 */
public class OfferDetailPresenter implements OfferDetailContract.MvpPresenter {

    private final OfferDetailContract.MvpView mView;

    public OfferDetailPresenter(OfferDetailContract.MvpView view) {
        mView = view;
    }

    @Override
    public void fetchOfferDetail(String offerId, Bundle extras) {
        String source = getExtra(extras, "source");
        String medium = getExtra(extras, "medium");
        String campaign = getExtra(extras, "campaign");
        String content = getExtra(extras, "content");

        OfferApiInterface api = CustomRestAdapter.getRetrofit().create(OfferApiInterface.class);
        PersonalizedRelatedOffersTestAb testAb = PersonalizedRelatedOffersTestAb.peekInstance();
        Call<OfferResponse> call = testAb != null && testAb.isV1Variant()
                ? api.getPersonalizedRelatedOffers(offerId, "1", source, medium, campaign, content)
                : api.getOfferUTM(offerId, source, medium, campaign, content);

        mView.showProgress(true);
        ApiResource.enqueue(call, new OnFinishedListener<OfferResponse>() {
            @Override
            public void onStart() {
                mView.showProgress(false);
                mView.failedFetchOfferDetail();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int code, String message) {
                mView.showProgress(false);
                mView.failedFetchOfferDetail();
            }

            @Override
            public void onSuccess(@NonNull OfferResponse response) {
                mView.showProgress(false);
                mView.successfulFetchOfferDetail(response, getReferencePrice(response));
            }
        });
    }

    private static ReferencePriceEnum getReferencePrice(OfferResponse response) {
        if (response.getOffer() == null) return ReferencePriceEnum.NOT_SET;
        ReferencePrices prices = response.getOffer().getReferencePrices();
        return prices == null ? ReferencePriceEnum.NOT_SET : ReferencePriceEnum.getByZone(prices.getPricePosition());
    }

    @Nullable
    private static String getExtra(@Nullable Bundle extras, String key) {
        return extras == null ? null : extras.getString(key);
    }
}
