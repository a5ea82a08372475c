package br.com.velvilor.app.ui.main;

import android.content.Context;

/**
 * Contract for keeping the server's copy of the FCM token up to date. The sending itself is done
 * by FcmUpdateWorkerService, which the presenter enqueues on WorkManager.
 */
public interface AppFcmContract {

    interface MvpView {
        void updateSuccess();
    }

    interface MvpPresenter {
        void onAttach(MvpView view);

        /**
         * Stores a new token and schedules it to be sent, even when an older token was sent before.
         */
        void updateFcmToken(String token);

        /**
         * Schedules sending the token already stored in Hawk.
         */
        void updateWorker(Context context);
    }
}
