/*
 * Shows a grid of apps that can be cloned and lets the user pick one to clone. The app list and
 * the count of installed clones are loaded on an AsyncExecutor worker, and then bound to the
 * adapter on completion. Pressing Install takes one of three routes. VIP users go straight on.
 * When InstallReferrerHelper reports isAds, an interstitial is shown, or loaded and waited for,
 * first. Otherwise the user goes on without one. All routes meet in startCloneOrTrial, which
 * either opens VipActivity or hands the package to CloneActivity with a flag saying whether that
 * screen should show an ad. The optional banner follows onPause/onResume and is dropped once the
 * user has VIP.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.manager.DataManager
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.AppInfo

import app.support.ActionCallback
import app.support.AdManager
import app.support.AppListAdapter
import app.support.AsyncExecutor
import app.support.InstallReferrerHelper

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import jonathanfinerty.once.Once

      /**
       * Lists apps in a three-column grid. Picking one enables the install button, which goes to
       * the clone screen or the trial screen, showing an interstitial first for ad-referred users
       * without VIP.
       */
      class AppListActivity : BaseActivity(), AppListAdapter.ItemListener {
          /**
           * Written on the worker thread by loadAppsInBackground, so it stays 0 until the first
           * load has run.
           */
          private var mInstallCount = 0
          /**
           * Null until the first grid tap, and installApps does nothing while it is null. Its
           * position field is used to un-toggle the previous pick.
           */
          private var mSelectApp: AppInfo? = null
          /**
           * Checked by onResume so that it does not start a second load while one is still
           * running.
           */
          private var mIsLoading = false
          private var mBanner: AdView? = null
          /**
           * Sent to CloneActivity as "is_show_ad". It is set false when an interstitial was shown
           * here and true when the user went on without one; the VIP branch leaves it unchanged.
           */
          private var mNeedShowAd = false
          /**
           * Handed to AdManager.showAd, so navigation continues only after the interstitial
           * reports it is done.
           */
          private val mAdListener =  object :ActionCallback{
              override fun onDone(type: String) {
                  startCloneOrTrial()
              }
          }

          /**
           * Creates the AdView in code and adds it to the adView frame, using getBannerAdSize and
           * the banner_other unit id. The load listener does nothing.
           */
          private fun initBanner() {
              findCachedView<View>(R.id.adView)!!.visibility = View.VISIBLE
              mBanner = AdView(this@AppListActivity)
              findCachedView<FrameLayout>(R.id.adView)!!.addView(mBanner)
              mBanner!!.adSize = getBannerAdSize()
              mBanner!!.adUnitId = getString(R.string.banner_other)
              mBanner!!.adListener = object : AdListener() {
                  override fun onAdLoaded() {

                  }
              }
              mBanner!!.loadAd(AdRequest.Builder().build())
          }

    private lateinit  var mAdapter: AppListAdapter

          private fun onBackClick(view: View?) {
            finish()
        }

        /**
         * With VIP, go on at once. With isAds, show the interstitial if it is already loaded, else
         * request one and wait in holdOnInter. In every other case go on and let CloneActivity
         * show the ad.
         */
        private fun installApps(view: View?) {
            if (null != mSelectApp) {
                val mApp = MApp.getInstance()
                if (mApp!!.hadVip()) {
                    startCloneOrTrial()
                } else if (InstallReferrerHelper.getInstance().isAds(this)) {
                    if (AdManager.getInstance().isInterLoaded) {
                        mNeedShowAd = false
                        AdManager.getInstance().showAd(this, "add_app", mAdListener)
                    } else {
                        AdManager.getInstance().loadAds()
                        holdOnInter()
                    }
                } else {
                    mNeedShowAd = true
                    startCloneOrTrial()
                }
            }
        }

       /**
        * Swaps the Install button for the loading frame so it cannot be pressed twice. It then
        * runs waitForAd off the main thread and calls onAdReady when the wait ends.
        */
       private fun holdOnInter() {
        findCachedView<TextView>(R.id.btnInstall)!!.setVisibility(View.GONE)
        findCachedView<FrameLayout>(R.id.fl_ad_loading)!!.setVisibility(View.VISIBLE)
        AsyncExecutor.getInstance().`when`(Runnable { waitForAd(null) }).done { r: Void? ->
                onAdReady(
                    r
                )
            }
    }

    /**
     * After the wait, shows the interstitial if one has loaded. If not, it gives up here and asks
     * CloneActivity to show an ad instead.
     */
    private fun onAdReady(r: Void?) {
        if (AdManager.getInstance().isAdLoaded) {
            mNeedShowAd = false
            AdManager.getInstance().showAd(this, "add_app", mAdListener)
        } else {
            mNeedShowAd = true
            startCloneOrTrial()
        }
    }

          // Gives the interstitial up to five seconds to load, or waits three seconds otherwise
          @Throws(Exception::class)
          private fun waitForAd(param: Void?) {
              if (MApp.getInstance()!!.hadVip() || AdManager.getInstance().isAdLoaded) {
                  AsyncExecutor.sleep(3000)
              } else {
                  // Checks before each one-second sleep. For example, an ad that loads at 2.3 s is
                  // seen on the fourth check at about 3 s. If no ad loads, there are five checks
                  // and five sleeps, about 5 s in total.
                  for (i in 0..4) {
                      if (AdManager.getInstance().isAdLoaded) {
                          break
                      }
                      AsyncExecutor.sleep(1000)
                  }
              }
          }

          private fun startCloneOrTrial() {
            // Runs before the limit check, so it happens on both the VipActivity path and the
            // CloneActivity path.
            AdManager.getInstance().destroyListener()
            // The clone being requested would be the fourth or later. For example, 3 installed
            // gives 3 + 1 = 4 > 3, so non-VIP users get VipActivity. This activity stays open so
            // another choice can be made.
            if (mInstallCount + 1 > 3 && !MApp.getInstance()!!.hadVip()) {
                // A wait for the interstitial hid Install; it is back when the user returns.
                findCachedView<TextView>(R.id.btnInstall)!!.setVisibility(View.VISIBLE)
                findCachedView<FrameLayout>(R.id.fl_ad_loading)!!.setVisibility(View.GONE)
                startActivity(Intent(this@AppListActivity, VipActivity::class.java))
                return
            }
            // The selected app's package name and user id tell CloneActivity what to clone.
            // Finishing afterwards keeps Back from returning to this list.
            val i = Intent(this, CloneActivity::class.java)
            i.putExtra("package_name", mSelectApp!!.packagerName)
            i.putExtra("package_user_id", mSelectApp!!.userId)
            i.putExtra("is_show_ad", mNeedShowAd)
            startActivity(i)
            finish()
        }

    /**
     * Shows the loading view and marks a load as running until showAppList clears the flag.
     */
    private fun loadData() {
        mIsLoading = true
        findCachedView<View>(R.id.loadView)!!.visibility = View.VISIBLE
        AsyncExecutor
            .getInstance()
            .`when`<Any> { loadAppsInBackground(null) }
            .done { r: Any -> showAppList(r) }
    }

    @Throws(Exception::class)
    private fun loadAppsInBackground(params: Void?): List<AppInfo> {
        // The count is read on the same worker before the app list, so it is set by the time
        // showAppList runs.
        mInstallCount = DataManager.instance.getInstallAppCount()
        return DataManager.instance.loadSystemApp(this)
    }

    /**
     * Any result that is not a List becomes an empty list, so the loading view is always hidden.
     * Recommendation data is saved only when at least one app loaded and Once has no
     * "finish_init_data" record.
     */
    private fun showAppList(r: Any) {
        var infos: List<AppInfo> = ArrayList()
        if (r is List<*>) {
            infos = r as List<AppInfo>
        }
        mIsLoading = false
        mAdapter.bindData(infos)
        findCachedView<View>(R.id.loadView)!!.visibility = View.GONE

        if (!infos.isEmpty() && !Once.beenDone("finish_init_data")) DataManager.instance.saveRecommendData(infos)
    }

    /**
     * Toggles off the previous pick by its stored position and toggles on the new one. Install is
     * enabled on the first pick and is never disabled again here.
     */
    override fun onItemClick(info: AppInfo, position: Int) {
        if (null != mSelectApp) {
            mAdapter.toggleItem(mSelectApp!!.position)
        }
        mSelectApp = info
        findCachedView<TextView>(R.id.btnInstall)!!.isEnabled = true
        mAdapter.toggleItem(position)
    }

    /**
     * The banner is destroyed whenever the screen closes, whether by Back, the exit button or
     * navigation.
     */
    override fun finish() {
        super.finish()
        mBanner?.destroy()
    }

    override fun initViews() {
        mAdapter = AppListAdapter(this)
        val gridLayoutManager = GridLayoutManager(this, 3)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Items of view type 2 take one of the three columns, so three sit in a row. Every
                // other type spans the full width.
                return if (mAdapter.getItemViewType(position) == 2) 1 else 3
            }
        }
        findCachedView<RecyclerView>(R.id.appList)!!.layoutManager = gridLayoutManager
        findCachedView<RecyclerView>(R.id.appList)!!.adapter = mAdapter
        mAdapter.itemListener = this
        // The adapter is created and attached before loading starts, so showAppList always has an
        // adapter to bind to.
        loadData()
        findCachedView<ImageButton>(R.id.ibExit)!!.setOnClickListener { view: View ->
            onBackClick(
                view
            )
        }
        findCachedView<TextView>(R.id.btnInstall)!!.setOnClickListener { view: View ->
            installApps(
                view
            )
        }
        // The banner is built only when MApp.isAdEnable("add_app") is true; otherwise its
        // container is hidden.
        if (!MApp.getInstance()!!.isAdEnable("add_app")) {
            findCachedView<View>(R.id.adView)!!.setVisibility(View.GONE)
        } else {
            initBanner()
        }
    }

    override val layoutId: Int
        get() = R.layout.activity_applist

    override fun onBackPressed() {
        finish()
    }

    override fun onPause() {
        super.onPause()
        if (mBanner != null) {
            mBanner!!.pause()
        }
    }

    /**
     * Reloads when the grid is still empty and no load is running, for example after a load that
     * returned nothing. When VIP is active, the banner is destroyed and set to null so that later
     * pause and finish calls skip it.
     */
    override fun onResume() {
        super.onResume()
        if (null != mAdapter) {
            if (0 == mAdapter.itemCount && !mIsLoading) {
                loadData()
            }
        }
        if (MApp.getInstance()!!.hadVip()) {
            if (null != mBanner) {
                mBanner!!.destroy()
                mBanner = null
                findCachedView<View>(R.id.adView)!!.visibility = View.GONE
            }
        } else {
            if (null != mBanner) {
                mBanner!!.resume()
            }
        }
    }

    /**
     * Caches views by id. getOrPut stores a view only when findViewById returns one, because the
     * early return null exits before storing, so a missing view is looked up again next time.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails where the result is used.
     */
    override fun <T : View> findCachedView(viewId: Int): T? = viewCache.getOrPut(viewId) {
        findViewById(viewId) ?: return null
    } as T
}
