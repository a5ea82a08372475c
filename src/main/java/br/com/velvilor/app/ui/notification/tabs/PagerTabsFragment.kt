/*
 * Shows one notification tab (comments, alerts or messages), chosen from the fragment's argument
 * bundle, and hands loading, paging and read-state changes to a NotificationPresenter, which
 * answers through the MvpView callbacks below. onCreateView inflates the binding and picks the
 * tab. It builds the presenter for that tab, sets up the list with an endless-scroll listener, and
 * starts the first fetch on a worker thread after a short delay. The presenter then drives the
 * show* and update* methods, which toggle containers and fill or change the adapter. Firebase
 * analytics events are logged with names that depend on the current tab, and the fragment is
 * registered on the event bus only between onStart and onStop.
 */
package br.com.velvilor.app.ui.notification.tabs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.velvilor.app.R
import br.com.velvilor.app.binding.FragmentDataBindingComponent
import br.com.velvilor.app.components.EndlessRecyclerViewScrollListener
import br.com.velvilor.app.databinding.FragmentWishlistPushBinding
import br.com.velvilor.app.enums.NotificationTabEnum
import br.com.velvilor.app.events.NotificationReloadingEvent
import br.com.velvilor.app.gateways.CustomRestAdapter
import br.com.velvilor.app.gateways.UtilServiceLog
import br.com.velvilor.app.models.pushs.NotificationDTO
import br.com.velvilor.app.ui.baseactivity.BaseFragment
import br.com.velvilor.app.ui.main.MainActivity
import br.com.velvilor.app.ui.wishlist.WishlistManageActivity
import br.com.velvilor.app.utils.ContextUtil
import br.com.velvilor.app.utils.EventBusUtil
import br.com.velvilor.app.utils.URLResolverUtil

import com.google.firebase.analytics.FirebaseAnalytics

class PagerTabsFragment : BaseFragment(), NotificationMainContract.MvpView {

    private var mApplicationContext: Context? = null
    private var mBinding: FragmentWishlistPushBinding? = null
    /**
     * Built once per fragment instance and handed to the NotificationListAdapter in
     * initRecyclerView.
     */
    private var mDataBindingComponent: DataBindingComponent = FragmentDataBindingComponent(this)
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    private var mFragmentActivity: FragmentActivity? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private var mNotificationListAdapter: NotificationListAdapter? = null
    private var mNotificationPresenter: NotificationMainContract.MvpPresenter? = null
    /**
     * Stays COMMENTS when the fragment has no arguments bundle; otherwise onCreateView replaces it
     * with the tab read from ARG_SECTION_NUMBER.
     */
    private var mNotificationTabEnum = NotificationTabEnum.COMMENTS
    private var mRvScrollListener: EndlessRecyclerViewScrollListener? = null
    /**
     * References only the thread started by the most recent loadData call.
     */
    private var mThread: Thread? = null

    /**
     * Clears every scroll listener on the list first, so that calling this again on swipe-refresh
     * does not stack a second load-more listener. The new listener is bound to mLayoutManager, so
     * initRecyclerView must already have run.
     */
    private fun addLoadMoreListener() {
        mBinding?.notificationList?.clearOnScrollListeners()
        mRvScrollListener = object : EndlessRecyclerViewScrollListener(mLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
                // The adapter's lastNotification is the paging anchor; if the adapter is null, the
                // presenter receives null.
                mNotificationPresenter?.paginateNotification(mNotificationListAdapter?.lastNotification)
            }
        }
        // mRvScrollListener was assigned just above, so the non-null assertion holds here.
        mBinding?.notificationList?.addOnScrollListener(mRvScrollListener!!)
    }

    private fun initRecyclerView() {
        mLayoutManager = LinearLayoutManager(activity)
        mBinding?.notificationList?.layoutManager = mLayoutManager
        // Tells RecyclerView that changes to the adapter's content do not change the list's own
        // size, so it can skip relayout of the list itself.
        mBinding?.notificationList?.setHasFixedSize(true)
        mNotificationListAdapter = NotificationListAdapter(mDataBindingComponent)
        mBinding?.notificationList?.adapter = mNotificationListAdapter
        // A tap on an item opens it through notificationDetail, while markAsRead only opens a
        // confirmation dialog and changes no state until the user confirms.
        mNotificationListAdapter?.setOnItemClickListener(object : NotificationListAdapter.OnItemClickListener {
            override fun notificationDetail(notification: NotificationDTO) {
                logEventDetail()
                // Wishlist offers log this extra event in addition to the per-tab detail event
                // logged above.
                if (notification.isWishlistOffer) {
                    val logEventName = "notification__wishlist_offer_details"
                    mFirebaseAnalytics?.logEvent(logEventName, Bundle())
                }
                UtilServiceLog.log(javaClass.simpleName, notification.toString())
                val activity = mFragmentActivity
                // Resolves the item's link fields against the REST base URL, using the activity
                // captured in onCreateView.
                URLResolverUtil(activity).resolve(CustomRestAdapter.getBaseUrl(),
                        notification.url,
                        notification.linkType,
                        notification.linkId,
                        notification.linkTitle,
                        notification.linkParams)
                // This overload also passes the item's current isRead value, while the dialog
                // confirmation uses the two-argument form.
                mNotificationPresenter?.setReadNotification(notification.id, notification.position,
                        notification.isRead)
            }

            override fun markAsRead(notification: NotificationDTO) {
                showMarkAsReadDialog(notification)
            }
        })
    }

    private fun loadData() {
        // fetchNotification is called on this worker thread after a 500 ms sleep, not on the main
        // thread. Any exception from the sleep or from the fetch is printed and dropped, so a
        // failure here never reaches the UI.
        mThread = Thread {
            try {
                Thread.sleep(500)
                mNotificationPresenter?.fetchNotification()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mThread!!.start()
    }

    private fun logEventAppear() {
        var logEventName = "notification__messages_appear" //Default messages
        // Any tab other than COMMENTS or ALERTS keeps the messages event name. The other per-tab
        // log helpers follow the same pattern.
        when(mNotificationTabEnum) {
            NotificationTabEnum.COMMENTS -> logEventName = "notification__comments_appear"
            NotificationTabEnum.ALERTS -> logEventName = "notification__alerts_appear"
            else -> {}
        }
        mFirebaseAnalytics?.logEvent(logEventName, Bundle())
    }

    private fun logEventDetail() {
        var logEventName = "notification__messages_item_detail" //Default messages
        when(mNotificationTabEnum) {
            NotificationTabEnum.COMMENTS -> logEventName = "notification__comments_item_detail"
            NotificationTabEnum.ALERTS -> logEventName = "notification__alerts_item_detail"
            else -> {}
        }
        mFirebaseAnalytics?.logEvent(logEventName, Bundle())
    }

    private fun logEventLoadMore() {
        var logEventName = "notification__messages_scroll_load" //Default messages
        when(mNotificationTabEnum) {
            NotificationTabEnum.COMMENTS -> logEventName = "notification__comments_scroll_load"
            NotificationTabEnum.ALERTS -> logEventName = "notification__alerts_scroll_load"
            else -> {}
        }
        mFirebaseAnalytics?.logEvent(logEventName, Bundle())
    }

    /**
     * Called by the presenter and uses the same tab mapping as the other helpers; for example, on
     * the ALERTS tab it logs "notification__alerts_empty".
     */
    override fun logEventEmptyNotifications() {
        var logEventName = "notification__messages_empty" //Default messages
        when(mNotificationTabEnum) {
            NotificationTabEnum.COMMENTS -> logEventName = "notification__comments_empty"
            NotificationTabEnum.ALERTS -> logEventName = "notification__alerts_empty"
            else -> {}
        }
        mFirebaseAnalytics?.logEvent(logEventName, Bundle())
    }

    /**
     * The mark-all dialog events use the same tab mapping; on the MESSAGES tab the default
     * "messages" names stay in place.
     */
    private fun modalMarkAllAsReadConfirm() {
        var logEventName = "notification__messages_mark_all_confirm" //Default messages
        when(mNotificationTabEnum) {
            NotificationTabEnum.COMMENTS -> logEventName = "notification__comments_mark_all_confirm"
            NotificationTabEnum.ALERTS -> logEventName = "notification__alerts_mark_all_confirm"
            else -> {}
        }
        mFirebaseAnalytics?.logEvent(logEventName, Bundle())
    }

    private fun modalMarkAllAsRedAppear() {
        var logEventName = "notification__messages_mark_all_appear" //Default messages
        when(mNotificationTabEnum) {
            NotificationTabEnum.COMMENTS -> logEventName = "notification__comments_mark_all_appear"
            NotificationTabEnum.ALERTS -> logEventName = "notification__alerts_mark_all_appear"
            else -> {}
        }
        mFirebaseAnalytics?.logEvent(logEventName, Bundle())
    }

    private fun modalMarkAllAsRedCancel() {
        var logEventName = "notification__messages_mark_all_cancel" //Default messages
        when(mNotificationTabEnum) {
            NotificationTabEnum.COMMENTS -> logEventName = "notification__comments_mark_all_cancel"
            NotificationTabEnum.ALERTS -> logEventName = "notification__alerts_mark_all_cancel"
            else -> {}
        }
        mFirebaseAnalytics?.logEvent(logEventName, Bundle())
    }

    /**
     * The name flips to the "unread" form when the item is already read, because the dialog then
     * offers to mark it unread. For example, isRead true logs "notification__mark_unread_appear".
     */
    private fun modalMarkAsReadAppear(hasNotificationBeenRead: Boolean) {
        var logEventName = "notification__mark_read_appear"
        if(hasNotificationBeenRead) logEventName = "notification__mark_unread_appear"
        mFirebaseAnalytics?.logEvent(logEventName, Bundle())
    }

    private fun modalMarkAsReadCancel(hasNotificationBeenRead: Boolean) {
        var logEventName = "notification__mark_read_cancel"
        if(hasNotificationBeenRead) logEventName = "notification__mark_unread_cancel"
        mFirebaseAnalytics?.logEvent(logEventName, Bundle())
    }

    /**
     * Logs the same names as modalMarkAsReadCancel, but it is wired to the dialog's cancel
     * listener (back press or outside tap) rather than to the Cancel button.
     */
    private fun modalMarkAsReadCancelListener(hasNotificationBeenRead: Boolean) {
        var logEventName = "notification__mark_read_cancel"
        if(hasNotificationBeenRead) logEventName = "notification__mark_unread_cancel"
        mFirebaseAnalytics?.logEvent(logEventName, Bundle())
    }

    private fun modalMarkAsReadConfirm(hasNotificationBeenRead: Boolean) {
        var logEventName = "notification__mark_read_confirm"
        if(hasNotificationBeenRead) logEventName = "notification__mark_unread_confirm"
        mFirebaseAnalytics?.logEvent(logEventName, Bundle())
    }

    /**
     * Uses requireActivity, so it throws when the fragment is detached. showMarkAsReadDialog
     * instead returns when no activity was captured.
     */
    private fun showMarkAllAsReadDialog() {
        val builder = AlertDialog.Builder(requireActivity(), R.style.DialogTheme)
        val alertDialog = builder.create()
        alertDialog.setMessage(resources.getString(R.string.mark_all_as_read))
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getString(R.string.cancel)) {
            dialog, _ ->
                modalMarkAllAsRedCancel()
                dialog.dismiss()
        }
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.yes)) {
            dialog, _ ->
                modalMarkAllAsReadConfirm()
                dialog.dismiss()
                // The dialog is dismissed before the presenter is asked to mark every notification
                // read.
                mNotificationPresenter?.setAllNotificationRead()
        }
        // Fires only when the dialog is cancelled with back or an outside tap. The buttons call
        // dismiss(), which does not trigger it, so each way out logs the cancel event once.
        alertDialog.setOnCancelListener {
            modalMarkAllAsRedCancel()
        }
        alertDialog.show()
        // The appear event is logged only if show() actually displayed the dialog.
        if(alertDialog.isShowing) modalMarkAllAsRedAppear()
    }

    private fun showMarkAsReadDialog(notification: NotificationDTO) {
        // Returns without showing anything when onCreateView has not yet captured the activity.
        val activity = mFragmentActivity ?: return

        val builder = AlertDialog.Builder(activity, R.style.DialogTheme)
        val alertDialog = builder.create()
        // The message matches the action the confirm button will take: mark unread for a read
        // item, mark read otherwise.
        if(notification.isRead) {
            alertDialog.setMessage(resources.getString(R.string.mark_as_unread))
        } else {
            alertDialog.setMessage(resources.getString(R.string.mark_as_read))
        }
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, resources.getString(R.string.cancel)) {
            dialog, _ ->
                modalMarkAsReadCancel(notification.isRead)
                dialog.dismiss()
        }
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, resources.getString(R.string.yes)) {
            dialog, _ ->
                modalMarkAsReadConfirm(notification.isRead)
                dialog.dismiss()
                // Uses the two-argument form, unlike the tap path in initRecyclerView.
                mNotificationPresenter?.setReadNotification(notification.id, notification.position)
        }
        alertDialog.setOnCancelListener {
            modalMarkAsReadCancelListener(notification.isRead)
        }
        alertDialog.show()
        if(alertDialog.isShowing) modalMarkAsReadAppear(notification.isRead)
    }

    override fun clearData() {
        mNotificationListAdapter?.clear()
    }

    override fun failedLoadNotifications() {
        toastMakeText("Falha ao tentar carregar as notificações")
    }

    override fun failedMarkAllRead() {
        toastMakeText("Falha ao tentar marcar todas as notificações")

    }

    override fun failedMarkReadNotification() {
        toastMakeText("Falha ao tentar marcar como lida")
    }

    /**
     * Returns true when the fragment has no activity, or when that activity is finishing or
     * destroyed.
     */
    private fun isFinished(): Boolean {
        val activity = activity ?: return true
        return activity.isFinishing || activity.isDestroyed
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_wishlist_push, container,
                false)
        mFragmentActivity = requireActivity()
        mApplicationContext = mFragmentActivity?.applicationContext
        // mFragmentActivity was just set from requireActivity, so the non-null assertion holds.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mFragmentActivity!!)
        if(arguments != null) {
            // getInt returns 0 when the key is absent, and that value is then mapped to a tab by
            // getByPosition.
            val notificationTabValue = requireArguments().getInt(ARG_SECTION_NUMBER)
            mNotificationTabEnum = NotificationTabEnum.getByPosition(notificationTabValue)
        }
        // Each presenter is tied to one tab type. Any tab other than COMMENTS or ALERTS uses
        // MESSAGES.type.
        when(mNotificationTabEnum) {
            NotificationTabEnum.COMMENTS -> mNotificationPresenter = NotificationPresenter(
                    this,
                    NotificationTabEnum.COMMENTS.type)
            NotificationTabEnum.ALERTS -> mNotificationPresenter = NotificationPresenter(
                    this,
                    NotificationTabEnum.ALERTS.type)
            else -> mNotificationPresenter = NotificationPresenter(
                    this,
                    NotificationTabEnum.MESSAGES.type)
        }
        // initRecyclerView must run before addLoadMoreListener, because the scroll listener needs
        // the layout manager it creates.
        initRecyclerView()
        addLoadMoreListener()
        // This button logs the alerts add-new event whatever the current tab, then opens
        // WishlistManageActivity.
        mBinding?.emptyWishlistTab?.button?.setOnClickListener {
            val logEventName = "notification__alerts_add_new"
            mFirebaseAnalytics?.logEvent(logEventName, Bundle())
            val intent = Intent(mFragmentActivity, WishlistManageActivity::class.java)
            startActivity(intent)
        }
        // Logs the per-tab mark-all button event before showing the confirmation dialog.
        mBinding?.markAllReadText?.setOnClickListener {
            var firebaseEvent = "notification__messages_mark_all_button"
            when(mNotificationTabEnum) {
                NotificationTabEnum.COMMENTS -> firebaseEvent = "notification__comments_mark_all_button"
                NotificationTabEnum.ALERTS -> firebaseEvent = "notification__alerts_mark_all_button"
                else -> {}
            }
            mFirebaseAnalytics?.logEvent(firebaseEvent, Bundle())
            showMarkAllAsReadDialog()
        }
        // The first fetch starts only after the adapter and scroll listener exist, so results have
        // a list to land in.
        loadData()
        mBinding?.swipeRefreshLayout?.setColorSchemeColors(ContextUtil.getColor(requireContext(), R.color.keep_blue_velvilor))
        mBinding?.swipeRefreshLayout?.setOnRefreshListener {
            mFirebaseAnalytics?.logEvent("notification__refresh", Bundle())
            // Replaces the scroll listener with a new instance before reloading the first page.
            addLoadMoreListener()
            loadData()
        }
        mBinding?.connectionFailure?.reloadButton?.setOnClickListener {
            loadData()
            // Besides reloading this tab, posts NotificationReloadingEvent for other bus
            // subscribers.
            EventBusUtil.getInstance().post(NotificationReloadingEvent())
        }
        return mBinding?.root
    }

    override fun onStart() {
        super.onStart()
        EventBusUtil.getInstance().register(this)
    }

    override fun onStop() {
        // Unregisters before super.onStop, matching the registration in onStart, so bus events
        // arrive only while the fragment is started.
        EventBusUtil.getInstance().unregister(this)
        super.onStop()
    }

    override fun showFailureConnection(show: Boolean) {
        val container = mBinding?.bottomContainer
        if(show) container?.visibility = View.VISIBLE
        else container?.visibility = View.GONE
    }

    override fun showPlaceholderEmptyList(show: Boolean) {
        // Each tab has its own empty placeholder: COMMENTS uses middleContainer, ALERTS uses
        // leftContainer, and every other tab uses rightContainer.
        val container = when(mNotificationTabEnum) {
            NotificationTabEnum.COMMENTS -> mBinding?.middleContainer
            NotificationTabEnum.ALERTS -> mBinding?.leftContainer
            else -> mBinding?.rightContainer
        }
        if(show) container?.visibility = View.VISIBLE
        else container?.visibility = View.GONE
    }

    override fun showProgress(show: Boolean) {
        val container = mBinding?.progressFrame
        if(show) container?.visibility = View.VISIBLE
        else container?.visibility = View.GONE
    }

    override fun showRecyclerView(show: Boolean) {
        val container = mBinding?.recyclerContainer
        if(show) container?.visibility = View.VISIBLE
        else container?.visibility = View.GONE
    }

    override fun showSwipeRefresh(show: Boolean) {
        mBinding?.swipeRefreshLayout?.isRefreshing = show
    }

    private fun toastMakeText(error: String) {
        try {
            // Skips only when the activity is gone and no application context was captured. The
            // toast uses the application context, so it can still show after the activity
            // finishes, and any exception from showing it is swallowed.
            if(isFinished() && mApplicationContext == null) return
            Toast.makeText(mApplicationContext, error, Toast.LENGTH_LONG).show()
        } catch (ex: Exception) { }
    }

    override fun successMarkAllNotification() {
        toastMakeText("Todas as notificações foram lidas")
        // Sets MainActivity's static requestUpdateNotifications flag, then marks every row read
        // locally in the adapter.
        MainActivity.requestUpdateNotifications = true
        mNotificationListAdapter?.markAllAsRead()
    }

    /**
     * Logs the tab's load-more event each time a page is appended.
     */
    override fun updateListNotification(newNotification: MutableList<NotificationDTO>) {
        logEventLoadMore()
        mNotificationListAdapter?.addNotifications(newNotification)
    }

    override fun updateListUi(listNotifications: MutableList<NotificationDTO>) {
        // Replaces the adapter's whole list, unlike updateListNotification, which appends.
        mNotificationListAdapter?.setNotifications(listNotifications)
    }

    override fun updateNotificationRead(position: Int) {
        mNotificationListAdapter?.markAsRead(position)
    }

    override fun updateNotificationUnread(position: Int) {
        mNotificationListAdapter?.markAsUnread(position)
    }

    companion object {
        /**
         * Bundle key for the tab position that onCreateView reads back.
         */
        const val ARG_SECTION_NUMBER = "section_type"

        @JvmStatic
        fun newInstance(sectionNumber: Int): Fragment {
            val fragment: Fragment = PagerTabsFragment()
            val args = Bundle()
            args.putInt(ARG_SECTION_NUMBER, sectionNumber)
            fragment.arguments = args
            return fragment
        }
    }
}
