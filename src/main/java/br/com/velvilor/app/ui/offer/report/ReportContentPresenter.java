/*
 * Turns report requests into repository calls and sends each outcome back to the view. A typed
 * report either asks the view to open the description screen (OTHER) or resolves the type's string
 * resource and sends that label. A free-text report is sent with its type label and description.
 * Each request builds its own listener, so quick reports and described reports answer through
 * separate success and failure callbacks.
 */
package br.com.velvilor.app.ui.offer.report;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.enums.ReportTypesEnum;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.ListOfferResponse;
import br.com.velvilor.app.repository.OfferRepository;

import org.apache.commons.lang3.StringUtils;

public class ReportContentPresenter implements ReportContentContract.MvpPresenter {

    /**
     * Not final because onAttach can replace the view given to the constructor; the listeners read
     * this field when a response arrives, so they call whichever view is attached at that moment.
     */
    private ReportContentContract.MvpView view;
    private final OfferRepository repository;

    public ReportContentPresenter(ReportContentContract.MvpView view) {
        this.view = view;
        repository = OfferRepository.getInstance();
    }

    @Override
    public void onAttach(ReportContentContract.MvpView mvpView) {
        this.view = mvpView;
    }

    @Override
    public void onSubscribe() {
    }

    @Override
    public void reportOffer(Context context, String idOffer, ReportTypesEnum report) {
        // A null or empty id, or a null type, drops the request silently without any view
        // callback.
        if (StringUtils.isEmpty(idOffer) || report == null) return;

        if (report == ReportTypesEnum.OTHER) {
            view.startReportContentActivity(idOffer);
        } else {
            // The context is used only to turn the type into its string resource, so the
            // repository receives label text rather than the enum.
            sendReport(idOffer, context.getString(report.getTypeResource()));
        }
    }

    @Override
    public void reportWithText(String idOffer, String textReport, String text) {
        // Only the id is checked; the type label and the description are passed on as given, even
        // when empty.
        if (StringUtils.isEmpty(idOffer)) return;

        OnFinishedListener<ListOfferResponse> mCallback = new OnFinishedListener<ListOfferResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(@Nullable Throwable exception, int errorCode, String errorMessage) {
                view.failedReportWithDescription();
            }

            @Override
            public void onSuccess(@NonNull ListOfferResponse data) {
                view.reportWithDescriptionSuccessfully();
            }
        };

        repository.reportOfferWithDescription(idOffer, textReport, text, mCallback);
    }

    private void sendReport(String idOffer, String textReport) {
        OnFinishedListener<ListOfferResponse> mCallback = new OnFinishedListener<ListOfferResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(@Nullable Throwable exception, int errorCode, String errorMessage) {
                view.failedReportFinished();
            }

            @Override
            public void onSuccess(@NonNull ListOfferResponse data) {
                view.reportFinishedSuccessfully();
            }
        };

        repository.reportOffer(idOffer, textReport, mCallback);
    }

}
