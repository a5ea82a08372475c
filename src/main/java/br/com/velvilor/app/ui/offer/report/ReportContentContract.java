/*
 * Defines the two sides of reporting an offer: the presenter accepts a report by type or with free
 * text. It answers through view callbacks for success, for failure, and for opening the
 * description screen.
 */
package br.com.velvilor.app.ui.offer.report;

import android.content.Context;

import br.com.velvilor.app.enums.ReportTypesEnum;
import br.com.velvilor.app.mvp.BaseContract;

public interface ReportContentContract {

    interface MvpView extends BaseContract.MvpView {
        void reportFinishedSuccessfully();

        void reportWithDescriptionSuccessfully();

        void failedReportFinished();

        void failedReportWithDescription();

        void startReportContentActivity(String idOffer);
    }

    interface MvpPresenter extends BaseContract.MvpPresenter<MvpView> {
        void reportOffer(Context context, String idOffer, ReportTypesEnum type);

        void reportWithText(String idOffer, String typeReport, String text);
    }

}
