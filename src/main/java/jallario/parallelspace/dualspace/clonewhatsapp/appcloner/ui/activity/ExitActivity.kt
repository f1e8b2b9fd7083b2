/*
 * Shows the exit screen: a vertical list filled from DataManager.getSummaryData, which is loaded
 * on an AsyncExecutor worker. The exit button and Back only close the screen, while Quit also
 * calls MApp.goHome. A banner is shown only when the "banner_exit" ad key is enabled. It is paused
 * and resumed with the activity, destroyed when the screen finishes, and removed once the user has
 * VIP.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.manager.DataManager
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.AppInfo

import app.support.AsyncExecutor
import app.support.ExitAdapter

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

      class ExitActivity : BaseActivity() {
          private var mBanner: AdView? = null

          /**
           * Builds the banner in code inside the adView frame, using getBannerAdSize and the
           * banner_other unit id. The load listener does nothing.
           */
          private fun initBanner() {
              findCachedView<View>(R.id.adView)!!.visibility = View.VISIBLE
              mBanner = AdView(this@ExitActivity)
              findCachedView<FrameLayout>(R.id.adView)!!.addView(mBanner)
              mBanner!!.adSize = getBannerAdSize()
              mBanner!!.adUnitId = getString(R.string.banner_other)
              mBanner!!.adListener = object : AdListener() {
                  override fun onAdLoaded() {

                  }
              }
              mBanner!!.loadAd(AdRequest.Builder().build())
          }

          private fun onBackClick(view: View?) {
              finish()
          }

          /**
           * Finishes this screen first, which also destroys the banner, and then hands off to
           * MApp.goHome.
           */
          private fun onQuitClick(view: View?) {
              finish()
              MApp.getInstance().goHome(this@ExitActivity)
          }

          private lateinit var mAdapter: ExitAdapter
          /**
           * The summary is fetched off the main thread, and showSummary runs with the result when
           * the fetch completes.
           */
          private fun loadData() {
              AsyncExecutor
                  .getInstance()
                  .`when`<Any> { loadSummaryData(null) }
                  .done { result: Any? -> showSummary(result) }
          }

          @Throws(Exception::class)
          private fun loadSummaryData(param: Void?): List<AppInfo> {
              return DataManager.instance.getSummaryData()
          }

          /**
           * A result that is not a List, or an empty list, never reaches the adapter, so the list
           * keeps whatever the adapter started with.
           */
          private fun showSummary(result: Any?) {
              if (result is List<*>) {
                  val list = result as List<AppInfo>
                  if (list.isNotEmpty()) {
                      mAdapter.bindData(list)
                  }
              }
          }

          /**
           * Destroying the banner here covers all three ways out: the exit button, Back and Quit.
           */
          override fun finish() {
              super.finish()
              mBanner?.destroy()
          }

      override fun initViews() {
        findCachedView<ImageButton>(R.id.ibExit)!!.setOnClickListener { view: View ->
            onBackClick(
                view
            )
        }
        findCachedView<Button>(R.id.quit)!!.setOnClickListener { view: View ->
            onQuitClick(
                view
            )
        }
        // The adapter is attached before loadData starts, so showSummary always has an adapter to
        // bind to.
        mAdapter = ExitAdapter(this)
        findCachedView<RecyclerView>(R.id.summaryList)!!.layoutManager = LinearLayoutManager(this)
        findCachedView<RecyclerView>(R.id.summaryList)!!.adapter = mAdapter
        loadData()
        // The ad switch is keyed "banner_exit", while the banner's unit id comes from
        // banner_other.
        if (!MApp.getInstance().isAdEnable("banner_exit")) {
            findCachedView<View>(R.id.adView)!!.setVisibility(View.GONE)
        } else {
            initBanner()
        }
    }

        override val layoutId: Int
            get() = R.layout.activity_exit

        override fun onBackPressed() {
            finish()
        }

        public override fun onPause() {
            super.onPause()
            if (mBanner != null) {
                mBanner!!.pause()
            }
        }

        public override fun onResume() {
            super.onResume()
            // With VIP, the banner is destroyed and its container hidden. mBanner keeps its
            // reference, so onPause and finish still reach it.
            if (MApp.getInstance().hadVip()) {
                if (null != mBanner) {
                    mBanner!!.destroy()
                    findCachedView<View>(R.id.adView)!!.visibility = View.GONE
                }
            } else {
                if (null != mBanner) {
                    mBanner!!.resume()
                }
            }
        }

        private val viewCache = mutableMapOf<Int, View>()

        override fun clearViewCache() {
            viewCache.clear()
        }

        /**
         * Caches views by id. A lookup that returns null exits before getOrPut stores anything, so
         * missing views are not cached.
         */
        override fun <T : View> findCachedView(viewId: Int): T? = viewCache.getOrPut(viewId) {
            findViewById(viewId) ?: return null
        } as T
}
