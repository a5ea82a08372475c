/*
 * Pairs the mail preferences screen's view callbacks with the presenter actions that change its
 * email subscription rules.
 */
package br.com.velvilor.app.ui.settings.singlePreference;

import br.com.velvilor.app.mvp.BaseContract;

public interface MailPreferenceContract {
    interface MvpView extends BaseContract.MvpView {
        void updateUi();
        void onFailure();
    }
    interface MvpPresenter {
        void setChangePermission(String permission, String status);
        void subscribeMail();
        void unsubscribeMail();
    }
}
