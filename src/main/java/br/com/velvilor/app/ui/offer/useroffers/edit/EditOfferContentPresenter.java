/*
 * Sends offer edits for EditOfferContentActivity and maps every outcome to sentWithSuccess or
 * failedToSend. editOffer hands the id and field map to the shared OfferRepository and relies on
 * its listener; requestUpdateContent enqueues a Retrofit call built by the caller and judges the
 * response itself.
 */
package br.com.velvilor.app.ui.offer.useroffers.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.OfferPublishedResponse;
import br.com.velvilor.app.repository.OfferRepository;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditOfferContentPresenter implements EditOfferContentContract.MvpPresenter {

    private EditOfferContentContract.MvpView view;
    private final OfferRepository offerRepository;

    public EditOfferContentPresenter(final EditOfferContentContract.MvpView view) {
        super();
        this.view = view;
        this.offerRepository = OfferRepository.getInstance();
    }

    @Override
    public void onAttach(final EditOfferContentContract.MvpView view) {
        this.view = view;
    }

    @Override
    public void onSubscribe() {
        //not used...
    }

    @Override
    public void requestUpdateContent(Call<OfferPublishedResponse> call) {
        // Runs asynchronously through Retrofit's enqueue; the result arrives in one of the two
        // callbacks below.
        call.enqueue(new Callback<OfferPublishedResponse>(){
            @Override
            public void onResponse(@NonNull final Call<OfferPublishedResponse> call, @NonNull final Response<OfferPublishedResponse> response) {
                final OfferPublishedResponse body = response.body();
                // Retrofit gives a null body for non-2xx responses, so HTTP errors land here as
                // failures.
                if (body == null) {
                    view.failedToSend();
                    return;
                }
                final String errorMessage = body.getError();
                // A 2xx reply can still carry an error message in its body; any non-empty one
                // counts as failure.
                if (!TextUtils.isEmpty(errorMessage)) {
                    view.failedToSend();
                    return;
                }
                view.sentWithSuccess();
            }

            @Override
            public void onFailure(@NonNull Call<OfferPublishedResponse> call, @NonNull Throwable t) {
                // Network errors and failures to read the response end up here.
                view.failedToSend();
            }
        });
    }

    @Override
    public void editOffer(String offerId, final HashMap<String, Object> fields) {
        offerRepository.editOffer(offerId, fields, new OnFinishedListener<OfferPublishedResponse>() {
            @Override
            public void onStart() {
                // not used...
            }

            @Override
            public void onError(@Nullable Throwable error, int statusCode, final String rawData) {
                // The error, status code and raw data are dropped; the view only learns that
                // sending failed.
                view.failedToSend();
            }

            @Override
            public void onSuccess(@NonNull OfferPublishedResponse data) {
                // The response data is not inspected; reaching onSuccess is enough to report
                // success.
                view.sentWithSuccess();
            }
        });
    }
}
