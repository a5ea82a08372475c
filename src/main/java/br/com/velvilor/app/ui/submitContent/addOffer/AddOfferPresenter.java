/*
 * Mediates between the add-offer view and the OfferRepository singleton. fetchUrlValidation
 * enqueues a Retrofit request for a link's details and turns the response into an OfferInfoEntity
 * for fetchDoneSuccessfully, using blank defaults when the response is unsuccessful, has no
 * content, or fails without being cancelled. addOfferSuggestion sends the form data and maps each
 * returned error code to a view callback or a log entry. The latest fetch call is kept in a field,
 * so onSubscribe can cancel it and onFailure can tell a cancellation from a real failure.
 */
package br.com.velvilor.app.ui.submitContent.addOffer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.FetchUrlResponse;
import br.com.velvilor.app.models.OfferImageResponse;
import br.com.velvilor.app.models.OfferSuggestionDTO;
import br.com.velvilor.app.models.offer.OfferErrorDTO;
import br.com.velvilor.app.models.offer.OfferErrorEnum;
import br.com.velvilor.app.repository.OfferRepository;
import br.com.velvilor.app.ui.offer.suggestion.OfferInfoEntity;
import br.com.velvilor.app.utils.FormatterUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddOfferPresenter implements AddOfferContract.MvpPresenter {

    private static final String logTag = "AddOfferPresenter";

    private AddOfferContract.MvpView view;

    private final OfferRepository offerRepository;

    /**
     * Holds only the most recent fetch call, because each fetchUrlValidation overwrites it.
     * onFailure checks this field rather than the call that actually failed.
     */
    private Call<FetchUrlResponse> fetchUrlCall = null;

    public AddOfferPresenter(AddOfferContract.MvpView view) {
        this.view = view;
        offerRepository = OfferRepository.getInstance();
    }

    @Override
    public void fetchUrlValidation(String url) {
        fetchUrlCall = offerRepository.fetchUrl(url);
        fetchUrlCall.enqueue(new Callback<FetchUrlResponse>() {
            @Override
            public void onResponse(@NonNull Call<FetchUrlResponse> call, @NonNull Response<FetchUrlResponse> response) {
                if (response.isSuccessful()) {
                    FetchUrlResponse fetchUrlResponse = response.body();
                    // A null body or an HTTP 204 falls through to the same blank entity as an
                    // unsuccessful response.
                    if (fetchUrlResponse != null && response.code() != 204) {
                        ArrayList<String> offerImages = new ArrayList<>();
                        String offerDefaultPhoto = "";
                        // Entries with an empty photo are skipped. The last entry marked main
                        // becomes the default photo, kept unformatted, while the list stores URLs
                        // passed through fixImageUrl.
                        for (OfferImageResponse item : fetchUrlResponse.getImages()) {
                            if (StringUtils.isNotEmpty(item.getOfferPhoto())) {
                                if (item.isMain()) {
                                    offerDefaultPhoto = item.getOfferPhoto();
                                }
                                offerImages.add(FormatterUtil.fixImageUrl(item.getOfferPhoto()));
                            }
                        }

                        // If parsing fails, the price stays 0.0. String.valueOf(0d) gives "0.0",
                        // the same text the blank entities use.
                        double minPrice = 0d;
                        try {
                            minPrice = FormatterUtil.parsePrice(fetchUrlResponse.getPrice());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        view.fetchDoneSuccessfully(new OfferInfoEntity(
                                url,
                                fetchUrlResponse.getTitle(),
                                offerDefaultPhoto,
                                offerImages,
                                fetchUrlResponse.getImages().size(),
                                String.valueOf(minPrice)
                        ));
                    } else {
                        view.fetchDoneSuccessfully(new OfferInfoEntity(
                                url,
                                "",
                                "",
                                new ArrayList<>(),
                                0,
                                "0.0"
                        ));
                    }
                } else {
                    view.fetchDoneSuccessfully(new OfferInfoEntity(
                            url,
                            "",
                            "",
                            new ArrayList<>(),
                            0,
                            "0.0"
                    ));
                }
            }

            @Override
            public void onFailure(@NonNull Call<FetchUrlResponse> call, @NonNull Throwable t) {
                // A call cancelled by onSubscribe reports nothing to the view, and neither does a
                // state with no call stored.
                if (fetchUrlCall == null || fetchUrlCall.isCanceled()) {
                    return;
                }
                view.fetchDoneSuccessfully(new OfferInfoEntity(
                        url,
                        "",
                        "",
                        new ArrayList<>(),
                        0,
                        "0.0"
                ));
            }
        });
    }

    @Override
    public void onSubscribe() {
        // Because fetchUrlCall is never cleared, once any fetch has started, every later
        // onSubscribe cancels it and redirects.
        if (fetchUrlCall != null) {
            fetchUrlCall.cancel();
            this.view.redirectToAddLinkOffer();
        }
    }

    @Override
    public void addOfferSuggestion(OfferSuggestionDTO offerSuggestionDTO) {
        offerRepository.sendOfferSuggestion(offerSuggestionDTO, new OnFinishedListener<OfferSuggestionDTO>() {
            @Override
            public void onSuccess(@NonNull OfferSuggestionDTO offerSuggestionDTO) {
                List<OfferErrorDTO> offerErrors = offerSuggestionDTO.getErrors();
                // Each error is handled in list order, so two limit errors produce two
                // dailyLimitExceeded calls. Codes other than the two known ones are only logged.
                if (!offerErrors.isEmpty()) {
                    for (int i = 0; i < offerErrors.size(); i++) {
                        OfferErrorEnum offerErrorEnum = OfferErrorEnum.getByCode(offerErrors.get(i).getCode());
                        switch(offerErrorEnum) {
                            case DAILY_LIMIT_EXCEEDED:
                                view.dailyLimitExceeded();
                                break;
                            case OFFER_CUSTOMER_NOT_ALLOWED:
                                view.offerCustomerNotAllowed();
                                break;
                            default:
                                UtilServiceLog.logException(logTag, new Exception(offerErrorEnum.toString()), offerErrors.toString());
                                break;
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                // The view navigates to the success screen from this start callback, not from
                // onSuccess.
                view.emptyResponse();
            }

            @Override
            public void onError(@Nullable Throwable throwable, int errorMessageId, String messageParam) {
                // Request errors are only logged, and no view callback is made.
                UtilServiceLog.logThrowable(logTag, throwable, messageParam);
            }
        });
    }

    @Override
    public void onAttach(AddOfferContract.MvpView view) {
        // Replaces the view that all later callbacks report to.
        this.view = view;
    }
}
