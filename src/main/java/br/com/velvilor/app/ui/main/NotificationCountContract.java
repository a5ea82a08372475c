package br.com.velvilor.app.ui.main;

/**
 * Contract for the unread-notification count shown on the bottom bar and the drawer.
 */
public interface NotificationCountContract {

    interface MvpView {
        void updateUi(int countNotifications);

        void updateFailure();
    }

    interface MvpPresenter {
        void getNotificationCount();
    }
}
