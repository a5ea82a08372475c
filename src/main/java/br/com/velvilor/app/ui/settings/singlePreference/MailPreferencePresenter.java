/*
 * Turns mail preference actions into calls on the shared MailPreferenceRepository and reports the
 * results back to the view. setChangePermission passes any action and rule name straight through,
 * subscribeMail subscribes the wishlist product rule with a progress indicator around it, and
 * unsubscribeMail first fetches the current rules and only then may send an unsubscribe for that
 * same rule. Each call creates a fresh listener, so several requests can be in flight at once,
 * with no state shared beyond the view and the repository.
 */
package br.com.velvilor.app.ui.settings.singlePreference;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.velvilor.app.enums.MailOptionsEnum;
import br.com.velvilor.app.enums.MailPreferencesActionEnum;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.ListMailRules;
import br.com.velvilor.app.models.UserResponse;
import br.com.velvilor.app.repository.MailPreferenceRepository;

public class MailPreferencePresenter implements MailPreferenceContract.MvpPresenter {
    private final MailPreferenceContract.MvpView view;
    private final MailPreferenceRepository repository;


    /**
     * The repository comes from getInstance, so every presenter uses the same repository; the view
     * is held for the presenter's whole life.
     */
    public MailPreferencePresenter(MailPreferenceContract.MvpView view) {
        this.view = view;
        this.repository = MailPreferenceRepository.getInstance();
    }

    @Override
    public void setChangePermission(String permission, String status) {

        // Unlike subscribeMail, this listener shows no progress and does nothing in onStart; only
        // onError and onSuccess reach the view.
        OnFinishedListener<UserResponse> onFinishedListener = new OnFinishedListener<UserResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(@Nullable Throwable t, int what, String msg) {
                view.onFailure();
            }

            @Override
            public void onSuccess(@NonNull UserResponse response) {
                view.updateUi();
            }

        };

        repository.updateMailRule(permission, status, onFinishedListener);
    }

    @Override
    public void subscribeMail() {
        // Turned on before the request; each of the three callbacks below turns it off again, so
        // the indicator is cleared on every outcome.
        view.showProgress(true);

        repository.updateMailRule(MailPreferencesActionEnum.SUBSCRIBE.getAction(), MailOptionsEnum.WISHLIST_PRODUCT.getName(), new OnFinishedListener<UserResponse>() {
            @Override
            public void onStart() {
                // The repository calls this for an answer without a body.
                view.showProgress(false);
                view.onFailure();
            }

            @Override
            public void onError(@Nullable Throwable t, int what, String msg) {
                view.showProgress(false);
                view.onFailure();
            }

            @Override
            public void onSuccess(@NonNull UserResponse userResponse) {
                view.showProgress(false);
                view.updateUi();
            }
        });
    }

    @Override
    public void unsubscribeMail() {
        // Neither the fetch nor the follow-up update reports anything to the view; their outcome
        // is seen only in the log.
        repository.getMailRules(new OnFinishedListener<ListMailRules>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(@Nullable Throwable t, int what, String msg) {
            }

            @Override
            public void onSuccess(@NonNull ListMailRules listMailRules) {
                // Nothing to do when no rules came back or the wishlist rule is among them
                if (listMailRules.getRules() == null || listMailRules.getRules().contains(MailOptionsEnum.WISHLIST_PRODUCT.getName()))
                    return;

                repository.updateMailRule(MailPreferencesActionEnum.UNSUBSCRIBE.getAction(), MailOptionsEnum.WISHLIST_PRODUCT.getName(), new OnFinishedListener<UserResponse>() {
                    @Override
                    public void onStart() {
                        Log.w("wow", "errorResponse: ");
                    }

                    @Override
                    public void onError(@Nullable Throwable t, int what, String msg) {
                        Log.w("wow", "errorResponse: ");
                    }

                    @Override
                    public void onSuccess(@NonNull UserResponse userResponse) {
                        Log.w("wow", "successResponse: ");
                    }
                });

            }
        });
    }
}
