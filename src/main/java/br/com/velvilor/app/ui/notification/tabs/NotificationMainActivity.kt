/*
 * Shows the notification screen as three swipeable tabs, each a PagerTabsFragment chosen by
 * position, under a toolbar whose home button acts as back. onCreate connects the ViewPager to the
 * TabLayout and sets each tab's icon and label from two parallel arrays. It also observes the
 * MainViewModel's notification totals, so each tab shows a red badge while its count is above
 * zero. Totals load once in onCreate and again whenever a NotificationReloadingEvent arrives on
 * the Otto bus, which the activity listens to only between onStart and onStop. Tab appearances and
 * back presses are logged to Firebase Analytics.
 */
package br.com.velvilor.app.ui.notification.tabs

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import br.com.velvilor.app.R
import br.com.velvilor.app.enums.NotificationTabEnum
import br.com.velvilor.app.events.NotificationReloadingEvent
import br.com.velvilor.app.ui.baseactivity.BaseActivity
import br.com.velvilor.app.utils.ContextUtil
import br.com.velvilor.app.utils.EventBusUtil
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.otto.Subscribe

class NotificationMainActivity : BaseActivity() {

    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    private var mViewPager: ViewPager? = null

    private var mTabLayout: TabLayout? = null

    private var mToolbar: Toolbar? = null

    private var mMainViewModel: MainViewModel? = null
    /**
     * Lets the first onPageScrolled call log the tab shown when the pager opens, because
     * onPageSelected is not raised for that initial page; after the first call only selections are
     * logged.
     */
    private var firstOpenPager: Boolean = true

    /**
     * Maps the tab to one Firebase event name, and any tab other than ALERTS and COMMENTS gets the
     * messages event. COMMENTS also logs a second wishlist event, so it produces two events.
     */
    private fun logEventAppear(tab: NotificationTabEnum) {
        val event = when (tab) {
            NotificationTabEnum.ALERTS -> {
                "notification__alerts_appear"
            }
            NotificationTabEnum.COMMENTS -> {
                "notification__comments_appear"
            }
            else -> {
                "notification__messages_appear"
            }
        }
        mFirebaseAnalytics?.logEvent(event, Bundle())

        if (tab == NotificationTabEnum.COMMENTS) {
            mFirebaseAnalytics?.logEvent("notification__wishlist_appear", Bundle())
        }
    }

    override fun onBackPressed() {
        mFirebaseAnalytics?.logEvent("notification__comments_back", Bundle())
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_main_notification_activity)

        mViewPager = findViewById(R.id.pager)
        mTabLayout = findViewById(R.id.tabLayoutId)
        mToolbar = findViewById(R.id.toolbar_details)

        setSupportActionBar(mToolbar)

        supportActionBar?.let {
            it.setDisplayShowHomeEnabled(true)
            it.setHomeButtonEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mMainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        val adapter = ViewPagerAdapter(supportFragmentManager)
        val tabsIcons = arrayOf(
            R.drawable.ic_wishlist_tab,
            R.drawable.ic_notification_tab,
            R.drawable.ic_comment_tab
        )

        val tabIconlist = tabsIcons.toList()
        // Each tab's visible label, in the same order as the icons.
        val tabsLabels = arrayOf(
            R.string.menu_title_menu_wishlist,
            R.string.menu_title_menu_notification,
            R.string.messages_title
        )

        mViewPager?.adapter = adapter
        // After this call there is one tab per adapter page, so the loop below reads both arrays
        // at indexes up to tabCount. A page added to the adapter without a matching icon and label
        // would throw there.
        mTabLayout?.setupWithViewPager(mViewPager)

        mViewPager?.addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    if (firstOpenPager) {
                        logEventAppear(NotificationTabEnum.getByPosition(position))
                        firstOpenPager = false
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageSelected(position: Int) {
                    logEventAppear(NotificationTabEnum.getByPosition(position))
                }
            }
        )

        for (i in 0 until checkNotNull(mTabLayout?.tabCount)) {
            mTabLayout?.getTabAt(i)?.setIcon(tabIconlist[i])
            mTabLayout?.getTabAt(i)?.setText(tabsLabels[i])
        }

        // Example: totals with wishlistTotal 2, notificationTotal 0 and commentTotal 5 make the
        // badges on tabs 0 and 2 visible and hide the one on tab 1. A null value leaves the badges
        // unchanged.
        mMainViewModel?.getNotificationTotal()?.observe(this, { dto ->
            dto?.let {
                val color = ContextUtil.getColor(applicationContext, R.color.keep_red)
                for (i in 0 until checkNotNull(mTabLayout?.tabCount)) {
                    val badge = mTabLayout?.getTabAt(i)?.orCreateBadge
                    badge?.backgroundColor = color
                    badge?.badgeTextColor = color

                    badge?.isVisible = when (i) {
                        0 -> {
                            it.wishlistTotal > 0
                        }
                        1 -> {
                            it.notificationTotal > 0
                        }
                        else -> {
                            it.commentTotal > 0
                        }
                    }
                }
            }
        })

        // Requested after the observer is attached, so the result feeds the badge setup above.
        mMainViewModel?.loadNotificationTotal()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so reload events posted while the activity is stopped are
        // not received.
        EventBusUtil.getInstance().register(this)
    }

    override fun onStop() {
        EventBusUtil.getInstance().unregister(this)
        super.onStop()
    }

    /**
     * NotificationPresenter posts this event after a notification or a whole tab is marked read,
     * so the badge totals are fetched again.
     */
    @Subscribe
    fun notificationBadgeReloading(readLoad: NotificationReloadingEvent) {
        mMainViewModel?.loadNotificationTotal()
    }

    /**
     * Builds a PagerTabsFragment for each position from 0 to 2; getCount fixes the page count at
     * three.
     */
    private class ViewPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {

        override fun getItem(position: Int): Fragment = PagerTabsFragment.newInstance(position)

        override fun getCount(): Int = 3
    }
}
