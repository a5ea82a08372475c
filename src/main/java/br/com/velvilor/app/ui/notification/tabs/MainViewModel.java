package br.com.velvilor.app.ui.notification.tabs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import br.com.velvilor.app.enums.NotificationTabEnum;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.pushs.NotificationDTO;
import br.com.velvilor.app.repository.NotificationRepository;

import java.util.List;

/**
 * Badge totals of the notification tabs: for each tab, how many of its notifications are new.
 * Each tab's list is fetched on its own, and the totals are published again as each one arrives;
 * a reload keeps the other tabs' last totals until theirs arrive.
 */
public class MainViewModel extends ViewModel {

    private final MutableLiveData<NotificationTotal> mNotificationTotal = new MutableLiveData<>();
    private final NotificationTotal mTotal = new NotificationTotal();

    public LiveData<NotificationTotal> getNotificationTotal() {
        return mNotificationTotal;
    }

    public void loadNotificationTotal() {
        for (final NotificationTabEnum tab : NotificationTabEnum.values()) {
            NotificationRepository.getInstance().fetchNotifications(tab.getType(), new OnFinishedListener<List<NotificationDTO>>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(@Nullable Throwable throwable, int httpCode, String errorMessage) {
                }

                @Override
                public void onSuccess(@NonNull List<NotificationDTO> notifications) {
                    int count = 0;
                    for (NotificationDTO notification : notifications) {
                        if (notification.isNew()) count++;
                    }
                    mTotal.setTotal(tab, count);
                    mNotificationTotal.setValue(mTotal);
                }
            });
        }
    }

    /**
     * New-notification counts per tab: wishlist (tab 0), notification (tab 1) and comment
     * (tab 2, the messages list).
     */
    public static class NotificationTotal {
        private int wishlistTotal;
        private int notificationTotal;
        private int commentTotal;

        void setTotal(NotificationTabEnum tab, int total) {
            if (tab.isWishlist()) {
                wishlistTotal = total;
            } else if (tab.isNotification()) {
                notificationTotal = total;
            } else {
                commentTotal = total;
            }
        }

        public int getWishlistTotal() {
            return wishlistTotal;
        }

        public int getNotificationTotal() {
            return notificationTotal;
        }

        public int getCommentTotal() {
            return commentTotal;
        }
    }
}
