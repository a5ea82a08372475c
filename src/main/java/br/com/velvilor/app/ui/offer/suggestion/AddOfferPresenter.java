/*
 * Drives the offer-suggestion form. setOfferInfo unpacks the offer passed in a Bundle, keeps it in
 * offerInfo and pre-fills the view. addOfferSuggestion then checks the price, compares the typed
 * title and image with that stored offer, and sends the suggestion through OfferRepository. The
 * repository answers through an OnFinishedListener whose callbacks restore the view's progress and
 * submit button and turn server error codes into specific view messages. setOfferInfo must have
 * stored an offer before addOfferSuggestion, getImages, getOfferPrice or getUrl run, because they
 * read offerInfo without a null check.
 */
package br.com.velvilor.app.ui.offer.suggestion;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.enums.OfferPriceType;
import br.com.velvilor.app.gateways.UtilServiceLog;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.OfferSuggestionDTO;
import br.com.velvilor.app.models.offer.ModifiedFieldsDTO;
import br.com.velvilor.app.models.offer.OfferErrorDTO;
import br.com.velvilor.app.models.offer.OfferErrorEnum;
import br.com.velvilor.app.repository.OfferRepository;
import br.com.velvilor.app.utils.FormatterUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AddOfferPresenter implements AddOfferContract.MvpPresenter {

    private final static String TAG = "AddOfferPresenter";

    private AddOfferContract.MvpView view;
    private final OfferRepository repository;
    private OfferInfoEntity offerInfo;
    /**
     * Price text handed back through getFilledPrice; it starts as "0.0", changes only through
     * setFilledPrice, and nothing else in this class reads it.
     */
    private String filledPrice = "0.0";

    public AddOfferPresenter(final AddOfferContract.MvpView view) {
        this.view = view;
        this.repository = OfferRepository.getInstance();
    }

    @Override
    public void addOfferSuggestion(final String title,
                                   final Double price,
                                   final String coupon,
                                   final String imageLocation,
                                   final String moreInfo,
                                   final OfferPriceType type) {

        // This check runs before any view or network change: for NORMAL or STARTING_AT, a price of
        // 0 or less flags the price field and stops here.
        if (!isValidOfferPrice(type, price)) {
            view.offerPriceIsEmpty(true);
            return;
        }

        // From here the form is busy, with submit hidden and progress shown, until onStart,
        // onError or a response with errors restores it.
        view.showButtonSubmit(false);
        view.showProgress();
        view.offerPriceIsEmpty(false);

        final ModifiedFieldsDTO modifiedFieldsDTO = new ModifiedFieldsDTO();
        // The comparison ignores case, so "Shoes" typed as "SHOES" counts as unchanged.
        boolean isChangedTitle = !(this.offerInfo.getOfferTitle()).equalsIgnoreCase(title);
        // With no pre-selected image in the offer, any chosen image counts as a change; otherwise
        // it is a change only if the location differs, ignoring case.
        boolean isChangedImage = true;

        if (StringUtils.isNotEmpty(this.offerInfo.getPreSelectedImage())) {
            isChangedImage = !(this.offerInfo.getPreSelectedImage()).equalsIgnoreCase(imageLocation);
        }

        modifiedFieldsDTO.setTitleModified(isChangedTitle);
        modifiedFieldsDTO.setImageModified(isChangedImage);

        final OfferSuggestionDTO offerSuggestionDTO = new OfferSuggestionDTO(getUrl(), title, price, coupon, imageLocation, moreInfo, modifiedFieldsDTO);
        // The enum's name, for example "NORMAL", is sent as the price type, so type must be
        // non-null here.
        offerSuggestionDTO.setPriceType(type.name());

        repository.suggestOffer(offerSuggestionDTO, new OnFinishedListener<OfferSuggestionDTO>() {
            @Override
            public void onStart() {
                // Returns the form to idle and reports an empty response to the view.
                view.hideProgress();
                view.showButtonSubmit(true);
                view.emptyResponse();
            }

            @Override
            public void onError(@Nullable Throwable t, int status, String errorMessage) {
                // Logs with the class tag, then returns the form to idle before the generic
                // failure message.
                UtilServiceLog.logError(TAG, t, errorMessage);
                view.hideProgress();
                view.showButtonSubmit(true);
                view.failedSuggestedOffer();
            }

            @Override
            public void onSuccess(@NonNull OfferSuggestionDTO response) {
                List<OfferErrorDTO> offerErrors = response.getErrors();

                // An empty error list means acceptance; on this path the progress stays shown and
                // the submit button stays hidden.
                if (offerErrors.isEmpty()) {
                    view.successFullSuggestedOffer();
                } else {
                    view.showButtonSubmit(true);
                    view.hideProgress();

                    // Each error is mapped on its own, so two errors that share
                    // failedSuggestedOffer call it twice, and codes not listed in the switch
                    // produce no message.
                    for (int i = 0; i < offerErrors.size(); i++) {
                        OfferErrorEnum offerErrorEnum = OfferErrorEnum.getByCode(offerErrors.get(i).getCode());
                        switch (offerErrorEnum) {
                            case OFFER_TITLE_REQUIRED:
                            case OFFER_PRICE_REQUIRED:
                            case OFFER_URL_REQUIRED:
                            case OFFER_TITLE_LENGTH:
                            case OFFER_COUPON_LENGTH:
                            case GENERIC_ERROR:
                                view.failedSuggestedOffer();
                                break;
                            case OFFER_CUSTOMER_NOT_ALLOWED:
                                view.failedOfferCustomerNotAllowed();
                                break;
                            case DAILY_LIMIT_EXCEEDED:
                                view.failedDailyLimitExceeded();
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean getTotalImagesIsNotEmpty() {
        // Unlike the other getters, this one tolerates a missing offer and answers false.
        return offerInfo != null && offerInfo.getTotalImages() > 0;
    }

    @Override
    public boolean isValidOfferPrice(final OfferPriceType type,
                                     final Double price) {
        // Only NORMAL and STARTING_AT need a positive price. NORMAL with 0.0 gives false,
        // STARTING_AT with 10.0 gives true, and any other type gives true for any price. For those
        // two types the price is unboxed, so it must be non-null.
        return !(((type == OfferPriceType.NORMAL
                || type == OfferPriceType.STARTING_AT) && (price <= 0)));
    }

    @Override
    public void setOfferInfo(final Bundle data) {
        // A missing wrapper bundle ends here with no view call at all, unlike the
        // failedLoadOfferInfo path below.
        if (data == null || !data.containsKey("br.com.velvilor.DATA")) {
            return;
        }

        final Bundle bundle = data.getBundle("br.com.velvilor.DATA");
        // The instanceof test also fails when the parcelable is absent, so a missing offer ends in
        // failedLoadOfferInfo.
        if (bundle.getParcelable("br.com.velvilor.OFFER_INFO") instanceof OfferInfoEntity) {

            offerInfo = bundle.getParcelable("br.com.velvilor.OFFER_INFO");

            view.fieldOfferTitle(offerInfo.getOfferTitle());

            // The price field is pre-filled only when the stored price parses above zero;
            // otherwise the field is left untouched.
            if (FormatterUtil.parsePrice(offerInfo.getOfferPrice()) > 0) {
                view.fieldOfferPrice(FormatterUtil.formatCurrency(offerInfo.getOfferPrice()));
            }

            if (StringUtils.isNotEmpty(offerInfo.getPreSelectedImage())) {
                view.offerImageUrl(offerInfo.getPreSelectedImage());
            } else {
                view.offerImageUrlIsEmpty();
            }
        } else {
            view.failedLoadOfferInfo();
        }
    }

    @Override
    public String getFilledPrice() {
        return filledPrice;
    }

    @Override
    public ArrayList<String> getImages() {
        // Returns a new list, so callers can change it without changing the list held by the
        // offer.
        return new ArrayList<>(offerInfo.getImagesList());
    }

    @Override
    public String getOfferPrice() {
        return FormatterUtil.formatCurrency(offerInfo.getOfferPrice());
    }

    @Override
    public String getUrl() {
        return offerInfo.getOfferUrl();
    }

    @Override
    public void setFilledPrice(String filledPrice) {
        this.filledPrice = filledPrice;
    }
}
