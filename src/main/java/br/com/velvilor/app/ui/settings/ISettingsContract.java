/*
 * Defines the contract between the settings screen and its presenter: the presenter tells the view
 * what to show and how logout ended, and the view forwards user actions back.
 */
package br.com.velvilor.app.ui.settings;

import br.com.velvilor.app.mvp.BaseContract;

public interface ISettingsContract {

    interface MvpView extends BaseContract.MvpView {
        void showLogout(boolean image);

        void showMarginBottom(boolean isVisible);

        void checkOpenOfferApp(boolean isCheck);

        void successLogout();

        void failedLogout();
    }

    interface MvpPresenter {
        void logout(String deviceModel);

        boolean isAuthVisitor();

        void setOpenOfferInApp(boolean enable);

        void userLogout();
    }

}
