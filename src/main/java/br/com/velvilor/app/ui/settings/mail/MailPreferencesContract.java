/*
 * Declares both sides of the e-mail preferences screen: the presenter loads and saves per-option
 * permissions, and the view receives the loaded list or the outcome of each save.
 */
package br.com.velvilor.app.ui.settings.mail;

import br.com.velvilor.app.mvp.BaseContract;

import java.util.List;

public interface MailPreferencesContract {

    interface MvpView extends BaseContract.MvpView {

        void successChangedPermission();

        /**
         * value is the state that failed to save.
         */
        void failedChangePermissionMail(String option, boolean value);

        void failedLoadMailPermissions();

        void updateMailPermissions(List<String> listToSwitchEnable);

    }

    interface MvpPresenter extends BaseContract.MvpPresenter<MailPreferencesContract.MvpView> {

        void setChangePermissionMail(String action, String option, boolean value);

        void getEmailPermissions();

    }

}
