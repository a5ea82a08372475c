/*
 * Connects the settings view to UserRepository. The constructor pushes the initial state into the
 * view at once, so the view must be fully bound before it is built. Logout is asynchronous: it
 * shows progress, passes the stored token to the repository, and on the callback hides progress
 * and reports success or failure. The view then calls userLogout to clear the repository data.
 */
package br.com.velvilor.app.ui.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.UserResponse;
import br.com.velvilor.app.repository.UserRepository;

public class SettingsPresenter implements ISettingsContract.MvpPresenter {

    private final ISettingsContract.MvpView view;
    private final UserRepository repository;

    public SettingsPresenter(ISettingsContract.MvpView view, UserRepository repository) {
        this.view = view;
        this.repository = repository;
        updateView();
    }

    private void updateView() {
        // Visitors get no logout row, and the margin call uses the same condition.
        view.showLogout(!repository.isAuthVisitor());
        view.checkOpenOfferApp(repository.isOpenOfferInApp());
        view.showMarginBottom(!repository.isAuthVisitor());
    }

    @Override
    public void logout(String Sender) {
        view.showProgress(true);
        repository.logout(repository.getToken(), Sender, new OnFinishedListener<UserResponse>() {

            @Override
            public void onError(@Nullable Throwable error, int code, String message) {
                // Any error, whatever its code or message, hides progress and reports failure.
                view.showProgress(false);
                view.failedLogout();
            }

            @Override
            public void onSuccess(@NonNull UserResponse response) {
                view.showProgress(false);
                // The view answers success by calling userLogout, which clears the repository
                // data.
                view.successLogout();
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public boolean isAuthVisitor() {
        return repository.isAuthVisitor();
    }

    @Override
    public void setOpenOfferInApp(boolean enable) {
        // Only persists the value; checkOpenOfferApp is not called again, so its analytics
        // properties are set only at construction.
        repository.setOpenOfferInApp(enable);

    }

    @Override
    public void userLogout() {
        repository.clearData();
    }
}
