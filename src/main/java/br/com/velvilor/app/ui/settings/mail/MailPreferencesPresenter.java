/*
 * Passes load and save requests from the e-mail preferences screen to UserRepository and turns
 * each result into one view call. A load hands the server's rule list straight to
 * updateMailPermissions. A save reports success only when the response says so. A negative
 * response and a transport error both report failure with the original option and value, so the
 * view can undo the switch. The repository's onStart callbacks are empty, so no progress is shown.
 */
package br.com.velvilor.app.ui.settings.mail;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.ListMailRules;
import br.com.velvilor.app.models.UserResponse;
import br.com.velvilor.app.repository.UserRepository;

public class MailPreferencesPresenter implements MailPreferencesContract.MvpPresenter {

    /**
     * Not final: it is set in the constructor and again by onAttach, and each callback uses
     * whatever view is held when it runs.
     */
    private MailPreferencesContract.MvpView view;
    private final UserRepository userRepository;

    public MailPreferencesPresenter(MailPreferencesContract.MvpView view, UserRepository userRepository) {
        this.view = view;
        this.userRepository = userRepository;
    }

    @Override
    public void onAttach(MailPreferencesContract.MvpView view) {
        this.view = view;
    }

    @Override
    public void onSubscribe() {

    }

    @Override
    public void setChangePermissionMail(String action, final String option, final boolean value) {
        userRepository.changeMailPermission(action, option, new OnFinishedListener<UserResponse>() {
            @Override
            public void onSuccess(@NonNull UserResponse response) {
                // A response that arrives but is not successful is handled the same way as an
                // error.
                if (response.isSuccess()) {
                    view.successChangedPermission();
                } else {
                    view.failedChangePermissionMail(option, value);
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onError(@Nullable Throwable throwable, int statusCode, String message) {
                view.failedChangePermissionMail(option, value);
            }
        });
    }


    @Override
    public void getEmailPermissions() {
        userRepository.getMailPermissions(new OnFinishedListener<ListMailRules>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(@Nullable Throwable throwable, int statusCode, String message) {
                view.failedLoadMailPermissions();
            }

            @Override
            public void onSuccess(@NonNull ListMailRules listMailRules) {
                // The rules are passed on unchanged, and the view treats each name as an option to
                // uncheck.
                view.updateMailPermissions(listMailRules.getRules());
            }
        });
    }


}
