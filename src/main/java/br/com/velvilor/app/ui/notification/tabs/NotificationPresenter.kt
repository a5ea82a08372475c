/*
 * Loads one tab's notifications through NotificationRepository, filtered by the tabType given at
 * construction, and passes them to the attached view. A full fetch clears the view, resets the
 * header flags and sends a list where new items follow a NEWS_ONE header and older ones a PREVIOUS
 * header. Pagination appends later pages and adds a PREVIOUS header only if none was added since
 * the last reset. Marking one or all notifications read also goes through the repository, and each
 * success posts a NotificationReloadingEvent so the badge totals reload. Callbacks update nothing
 * while no view is attached.
 */
package br.com.velvilor.app.ui.notification.tabs

import br.com.velvilor.app.enums.NotificationStatusEnum
import br.com.velvilor.app.events.NotificationReloadingEvent
import br.com.velvilor.app.gateways.UtilServiceLog
import br.com.velvilor.app.listeners.OnFinishedListener
import br.com.velvilor.app.models.pushs.NotificationDTO
import br.com.velvilor.app.repository.NotificationRepository
import br.com.velvilor.app.utils.EventBusUtil
import br.com.velvilor.app.utils.FormatterUtil

class NotificationPresenter(mMvpView: NotificationMainContract.MvpView?, private val tabType: String) :
    NotificationMainContract.MvpPresenter {

    /**
     * Replaced by onAttach; while it is null, every callback below updates nothing.
     */
    private var view: NotificationMainContract.MvpView? = mMvpView

    private var repository: NotificationRepository? = NotificationRepository()
    /**
     * Kept across pages so later pages do not repeat the PREVIOUS header; resetFlags clears it
     * before each full fetch builds its list.
     */
    private var previousHeaderAdded = false
    private var newHeaderAdded = false

    // Formats the items and splits them into new and previous ones, each group led by its header
    private fun addHeaders(response: MutableList<NotificationDTO>, newOnesList: MutableList<NotificationDTO>, isHeader: Boolean) {
        val headerModelNewOnes = NotificationDTO().apply {
            this.isHeader = true
            typeHeader = NotificationDTO.TypeHeaderEnum.NEWS_ONE
        }
        val headerModelPrevious = NotificationDTO().apply {
            this.isHeader = true
            typeHeader = NotificationDTO.TypeHeaderEnum.PREVIOUS
        }
        // Rewrites each item's icon URL and date text in place, so the response items themselves
        // change, and collects the new items in response order.
        response.forEachIndexed { index, notificationDto ->
            notificationDto.also {
                val icon = FormatterUtil.fixImageUrl(it.icon)
                val dateFormated = FormatterUtil.getTimeAgo(it.date)
                it.icon = icon
                it.date = dateFormated
                if (it.isNew) {
                    // A header is added only when the first item of the response is new (new
                    // ones come first), and only on a full fetch.
                    if (index == 0 && isHeader) {
                        newHeaderAdded = true
                        newOnesList.add(headerModelNewOnes)
                    }
                    newOnesList.add(it)
                }
            }
        }
        val firstOld = response.firstOrNull { it.isNew.not() }
        // This second pass appends old items after all new ones. Example: a mixed response [A old,
        // B new] becomes [B, PREVIOUS header, A], with no NEWS header because the item at index 0
        // is not new.
        response.forEach { notificationDto ->
            if (notificationDto.isNew.not()) {
                // The first old item leads the previous header. Example: [A new, B old] gives
                // [NEWS header, A, PREVIOUS header, B]; a next page [D old] gives [D] once the
                // header is there.
                if (notificationDto === firstOld && (isHeader || !previousHeaderAdded)) {
                    previousHeaderAdded = true
                    newOnesList.add(headerModelPrevious)
                }
                newOnesList.add(notificationDto)
            }
        }
    }

    fun resetFlags() {
        previousHeaderAdded = false
        newHeaderAdded = false
    }

    override fun onAttach(view: NotificationMainContract.MvpView?) {
        this.view = view
    }

    override fun onSubscribe() {
    }

    override fun fetchNotification() {

        repository?.fetchNotifications(
            tabType,
            object : OnFinishedListener<MutableList<NotificationDTO>>() {

                override fun onStart() {
                }

                // Hides both the list and the empty placeholder and shows the connection failure
                // state instead.
                override fun onError(t: Throwable?, code: Int, message: String?) {
                    UtilServiceLog.d(this.javaClass.simpleName, t, message)
                    view?.showProgress(false)
                    view?.showSwipeRefresh(false)
                    view?.showPlaceholderEmptyList(false)
                    view?.showRecyclerView(false)
                    view?.failedLoadNotifications()
                    view?.showFailureConnection(true)
                }

                override fun onSuccess(response: MutableList<NotificationDTO>) {
                    view?.showFailureConnection(false)
                    view?.showSwipeRefresh(false)
                    // The view and the flags are cleared before the list is built, so a refresh
                    // starts with fresh headers. An empty response shows the placeholder instead
                    // of the list.
                    view?.clearData()
                    resetFlags()
                    val list = mutableListOf<NotificationDTO>()
                    if (response.isEmpty()) {
                        view?.logEventEmptyNotifications()
                        view?.showProgress(false)
                        view?.showPlaceholderEmptyList(true)
                        view?.showRecyclerView(false)
                    } else {
                        addHeaders(response, list, true)
                        view?.showRecyclerView(true)
                        view?.showProgress(false)
                        view?.showPlaceholderEmptyList(false)
                        view?.updateListUi(list)
                    }
                }
            }
        )
    }

    override fun paginateNotification(page: String?) {
        // Without a page value nothing is requested.
        page ?: return
        repository?.paginateNotifications(
            page,
            tabType,
            object : OnFinishedListener<MutableList<NotificationDTO>>() {
                override fun onStart() {
                }

                override fun onError(t: Throwable?, code: Int, message: String?) {
                    UtilServiceLog.d(this.javaClass.simpleName, t, message)
                    view?.failedLoadNotifications()
                }

                override fun onSuccess(response: MutableList<NotificationDTO>) {
                    val list = mutableListOf<NotificationDTO>()
                    // An empty page sends nothing to the view.
                    if (response.isNotEmpty()) {
                        addHeaders(response, list, false)
                        view?.updateListNotification(list)
                    }
                }
            }
        )
    }

    override fun setAllNotificationRead() {
        repository?.markAllAsRead(
            tabType,
            object : OnFinishedListener<NotificationDTO>() {

                override fun onStart() {
                    // The view is told of success as soon as the request starts and again when it
                    // succeeds; on error, failedMarkAllRead follows.
                    view?.successMarkAllNotification()
                }

                override fun onError(t: Throwable?, code: Int, message: String?) {
                    UtilServiceLog.d(this.javaClass.simpleName, t, message)
                    view?.failedMarkAllRead()
                }

                override fun onSuccess(response: NotificationDTO) {
                    EventBusUtil.getInstance().post(NotificationReloadingEvent())
                    view?.successMarkAllNotification()
                }
            }
        )
    }

    override fun setReadNotification(notificationId: String?, position: Int, hasRead: Boolean) {
        // Items already read are skipped without a request.
        if (hasRead) return
        repository?.markAsRead(notificationId, object : OnFinishedListener<NotificationDTO>() {

            override fun onStart() {
            }

            override fun onError(t: Throwable?, code: Int, message: String?) {
                UtilServiceLog.d(this.javaClass.simpleName, t, message)
                view?.failedMarkReadNotification()
            }

            override fun onSuccess(response: NotificationDTO) {
                EventBusUtil.getInstance().post(NotificationReloadingEvent())
                // The returned status decides the row's state, not the requested action.
                // ACTION_READ marks the row at position as read, and any other status marks it
                // unread.
                when (NotificationStatusEnum.getById(response.status)) {
                    NotificationStatusEnum.ACTION_READ -> {
                        view?.updateNotificationRead(position)
                    }
                    else -> {
                        view?.updateNotificationUnread(position)
                    }
                }
            }
        }
        )
    }
}
