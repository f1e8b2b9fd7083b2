/*
 * Hosts three fragment pages in a ViewPager with a tab bar, and turns launch intents into
 * navigation. initViews and onNewIntent read an IS_ADD flag or a serialized AppInfo into isAdd and
 * appInfo and tell MApp. onResume then consumes them to open AppListActivity or CloneActivity;
 * otherwise it opens the VipActivity trial screen or runs the rating check. The activity is
 * subscribed to EventBus ad events from initViews until onDestroy. Activity and permission results
 * are forwarded to the settings and tools fragments.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.AppInfo

import jonathanfinerty.once.Once

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import support.ADEvent
import app.support.ActionCallback
import app.support.AdManager
import app.support.AppHolder
import app.support.Constant
import app.support.MainFragment
import support.MainPagerAdapter
import support.RatingDialog
import app.support.SettingsFragment
import app.support.ToolsFragment

class MainActivity : BaseActivity(), ViewPager.OnPageChangeListener {
    private var mToolsFragment: ToolsFragment? = null
    private var mSettingsFragment: SettingsFragment? = null
    /**
     * A pending "add app" request; set from the intent and cleared by onResume before it
     * navigates.
     */
    private var isAdd = false
    /**
     * A pending clone target; cleared by onResume after CloneActivity is started.
     */
    private var appInfo: AppInfo? = null
    /**
     * Limits the trial screen to one showing per activity instance, however many times it resumes.
     */
    private var trialShown = false
    private var praiseTipDialog: RatingDialog? = null
    private val app: MApp = MApp.getInstance()
    /**
     * Runs the rating check only when the ad finishes with type "enter_app"; other types are
     * ignored.
     */
    private val adListener = object : ActionCallback {
        override fun onDone(type: String) {
            if (type == "enter_app") {
                checkPraiseTip()
            }
        }
    }

    private fun checkPraiseTip() {
        // The dialog is skipped if it was shown before, if "first_enter_home" is not yet marked,
        // or if MApp reports a launch from home. Skipping marks "first_enter_home", so a first
        // visit never shows it. A later check that is not from home shows it.
        if (Once.beenDone("had_show_praise") || !Once.beenDone("first_enter_home") || MApp.isLaunchedFromHome()
        ) {
            Once.markDone("first_enter_home")
        } else {
            showPraiseTip()
        }
    }

    private fun showPraiseTip() {
        // Built once, then reused on later checks.
        if (praiseTipDialog == null) {
            praiseTipDialog = RatingDialog(this, R.style.Custom_dialog)
            praiseTipDialog!!.init()
        }
        praiseTipDialog!!.show()
    }

    override val layoutId: Int
        get() = R.layout.activity_main

    override fun initViews() {
        if (intent != null) {
            isAdd = intent.getBooleanExtra(Constant.KEY.IS_ADD, false)
            if (intent.hasExtra("app_info")) {
                // A non-null cast: an extra that is not an AppInfo throws here. onNewIntent uses a
                // nullable cast inside try/catch instead.
                appInfo = intent.getSerializableExtra("app_info") as AppInfo
            }
            if (isAdd
                || appInfo != null
            ) {
                MApp.setFromAddOrClone(true)
            }
        }

        // Must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        mToolsFragment = ToolsFragment()
        mSettingsFragment = SettingsFragment()

        val fragments = ArrayList<Fragment>()
        fragments.add(MainFragment())
        fragments.add(mToolsFragment!!)
        fragments.add(mSettingsFragment!!)
        // List order fixes the page indices 0, 1 and 2 that onClick and onPageSelected rely on.
        val adapter = MainPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragments)

        // With three pages, a limit of 3 keeps every fragment alive while switching tabs.
        viewpager.offscreenPageLimit = fragments.size
        viewpager.adapter = adapter
        viewpager.addOnPageChangeListener(this)
        // onPageSelected is not called for the starting page, so the first tab is marked by hand.
        tab_main.isSelected = true
        sendBroadcast(Intent(Constant.Action.SHOW_FAST_NOTIFICATION))
    }

    fun getApp() = app

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (mSettingsFragment != null) {
            mSettingsFragment!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdEvent(event: ADEvent) {
        // If no interstitial is ready, this event's ad is skipped, and only a load is started for
        // later events.
        if (AdManager.getInstance().isInterLoaded()) {
            AdManager.getInstance().showAd(this, event.getAdId(), adListener)
        } else {
            AdManager.getInstance().loadAds()
        }
    }

    override fun onBackPressed() {
        // Back never finishes this activity directly; ExitActivity is opened instead.
        startActivity(Intent(this, ExitActivity::class.java))
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.tab_main -> viewpager.currentItem = 0
            R.id.tab_tools -> viewpager.currentItem = 1
            R.id.tab_settings -> viewpager.currentItem = 2
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        try {
            if (intent != null) {
                isAdd = intent.getBooleanExtra(Constant.KEY.IS_ADD, false)
                // Both fields are overwritten. A new intent without these extras therefore clears
                // any pending add or clone. A failing cast is logged, and isAdd keeps its new
                // value.
                appInfo = intent.getSerializableExtra("app_info") as AppInfo?
                if (isAdd || appInfo != null) {
                    MApp.setFromAddOrClone(true)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                tab_main.isSelected = true
                tab_tools.isSelected = false
                tab_settings.isSelected = false
                // Only the home page uses the default background; tools and settings share
                // bg_setting.
                rootView.background = null
            }
            1 -> {
                tab_main.isSelected = false
                tab_tools.isSelected = true
                tab_settings.isSelected = false
                rootView.setBackgroundResource(R.drawable.bg_setting)
            }
            2 -> {
                tab_main.isSelected = false
                tab_tools.isSelected = false
                tab_settings.isSelected = true
                rootView.setBackgroundResource(R.drawable.bg_setting)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        mToolsFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // The order sets priority: a pending add wins over a pending clone, then the trial screen
        // for unpurchased users (once per entry), then the rating check. Each flag is cleared or
        // set before navigating so the next resume does not repeat it.
        if (isAdd) {
            isAdd = false
            MApp.setFromAddOrClone(false)
            startActivity(Intent(this, AppListActivity::class.java))
            return
        } else if (appInfo != null) {
            val intent = Intent(this, CloneActivity::class.java)
            intent.putExtra("package_name", appInfo!!.getPackagerName())
            intent.putExtra("package_user_id", appInfo!!.getUserId())
            startActivity(intent)
            appInfo = null
            MApp.setFromAddOrClone(false)
            return
        } else if (!AppHolder.isPurchased() && !trialShown) {
            trialShown = true
            // intent here is still the activity's launch intent, because onNewIntent never calls
            // setIntent. The local intent declared next shadows it.
            val isShowAd = intent.getBooleanExtra("is_show_ad", false)
            val intent = Intent(this, VipActivity::class.java)
            intent.putExtra("is_show_ad", isShowAd)
            startActivity(intent)
        } else {
            checkPraiseTip()
        }
        // Reached only by the trial and rating branches; the add and clone branches return before
        // this.
        MApp.setLaunchedFromHome(true)
    }
}
