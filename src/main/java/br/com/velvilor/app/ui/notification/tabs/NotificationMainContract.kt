/*
 * Declares both sides of a notification list screen. The view side covers what a presenter calls
 * to show the list, headers, placeholders, errors and read state. The presenter side covers the
 * actions the view calls to fetch, paginate and mark notifications read.
 */
package br.com.velvilor.app.ui.notification.tabs

import br.com.velvilor.app.models.pushs.NotificationDTO
import br.com.velvilor.app.mvp.BaseContract

interface NotificationMainContract {

    interface MvpView : BaseContract.MvpView {

        fun updateListUi(listNotifications: MutableList<NotificationDTO>)

        fun updateListNotification(newNotification: MutableList<NotificationDTO>)

        fun showPlaceholderEmptyList(show: Boolean)

        fun clearData()

        fun showFailureConnection(show: Boolean)

        fun showSwipeRefresh(show: Boolean)

        fun successMarkAllNotification()

        fun updateNotificationUnread(position: Int)

        fun updateNotificationRead(position: Int)

        fun failedMarkReadNotification()

        fun failedMarkAllRead()

        fun failedLoadNotifications()

        fun logEventEmptyNotifications()

        fun showRecyclerView(show: Boolean)
    }

    interface MvpPresenter : BaseContract.MvpPresenter<MvpView> {

        fun fetchNotification()

        fun setAllNotificationRead()

        /**
         * hasRead defaults to false; NotificationPresenter returns without making any request when
         * it is true.
         */
        fun setReadNotification(notificationId: String?, position: Int, hasRead: Boolean = false)

        fun paginateNotification(page: String?)
    }
}
