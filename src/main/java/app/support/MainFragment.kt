/*
 * Shows the home grid of cloned apps and routes each tap to a clone, launch, remove or purchase
 * screen, often showing an ad first. loadData fills a MainAdapter with DataManager home data, and
 * EventBus events add, update or reload its items. Ad flows pass a tag to AdManager.showAd and
 * continue only when the callback reports that same tag. The clicked AppInfo is kept in a field so
 * doneCallback can launch it after the ad. initViews must run first: it creates the adapter that
 * loadData and the event handlers use, and registers for events until onDestroy.
 */
package app.support

import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.manager.DataManager
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.AppInfo
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.AppInfoActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.AppListActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.CloneActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.OpenActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.RemoveActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.StartActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.VipActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.VipDetail2Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import java.util.concurrent.Callable
import jonathanfinerty.once.Once
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainFragment : BaseFragment(), MainAdapter.ItemListener {
    /**
     * Set by onAdClick and cleared by onResume, so the list reloads once after the user comes back
     * from a store page.
     */
    private var clickedAd = false
    /**
     * The item tapped in onItemClick, read later by doneCallback once the interstitial for
     * "click_app" finishes.
     */
    private var appInfo: AppInfo? = null
    private lateinit var adapter: MainAdapter
    /**
     * Created on first need and then reused, so each later showAutoDlg call only resets its
     * listener and view.
     */
    private var autoStartDialog: AutoStartDialog? = null
    /**
     * Stays null when the "banner_home" slot is disabled, which is why every lifecycle method
     * checks it before pause, resume or destroy.
     */
    private var banner: AdView? = null
    private var resumed = false
    /**
     * Runs DataManager.getHomeData through AsyncExecutor's when/done pair, passes the result to
     * the adapter and hides the loading overlay. It is called from initViews, from onResume after
     * an ad click, and on each DataChangedEvent.
     */
    private fun loadData() {
        AsyncExecutor.getInstance()
            .`when`(Callable {
                // context!! throws if the fragment is detached by the time the callable runs.
                return@Callable DataManager.instance.getHomeData(
                    context!!
                )
            })
            .done { result ->
                adapter.setData(result)
                // The view may already be gone when the data arrives
                if (view?.findViewById<FrameLayout>(R.id.loadingView) != null) {
                    view!!.findViewById<FrameLayout>(R.id.loadingView).visibility = View.GONE
                }
            }
    }

    protected override val fragmentLayout: Int
        get() = R.layout.fragment_main


    override fun initViews(view: View?) {
        // The subscription lasts until onDestroy, not onDestroyView, so events can arrive while no
        // view exists.
        EventBus.getDefault().register(this)
        // The adapter must exist before loadData and the event handlers run, because all of them
        // touch this lateinit field.
        adapter = MainAdapter(activity!!)
        // Three columns per row.
        val layoutManager = GridLayoutManager(this.activity, 3)
        val rcvContent = requireView().findViewById<RecyclerView>(R.id.listView)
        rcvContent.layoutManager = layoutManager
        rcvContent.adapter = adapter
        adapter.setItemListener(this)
        loadData()
        // VIP users go to their VIP detail screen. Everyone else goes to the purchase screen.
        requireView().findViewById<ImageButton>(R.id.ib_vip).setOnClickListener { v: View? ->
            if (MApp.getInstance().hadVip()) {
                val intent = Intent(context, VipDetail2Activity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(context, VipActivity::class.java)
                startActivity(intent)
            }
        }

        // The banner container is hidden when the slot is disabled, and banner then stays null.
        if (!MApp.getInstance().isAdEnable("banner_home")) {
            requireView().findViewById<View>(R.id.adView).visibility = View.GONE
        } else {
            initBanner()
        }
    }

    /**
     * The AdView is created in the adView container and a request is sent.
     */
    private fun initBanner() {
        requireView().findViewById<View>(R.id.adView).visibility = View.VISIBLE
        // The view is added to the container before it is configured. Ad size and unit id are set
        // before loadAd, since a request needs both.
        this@MainFragment.banner = AdView(requireContext())
        requireView().findViewById<ViewGroup>(R.id.adView).addView(this@MainFragment.banner)
        if (this@MainFragment.banner != null) {
            this@MainFragment.banner!!.setAdSize(this@MainFragment.getAdSize())
        }
        if (this@MainFragment.banner != null) {
            this@MainFragment.banner!!.setAdUnitId(this@MainFragment.getString(R.string.banner_home))
        }
        if (this@MainFragment.banner != null) {
            this@MainFragment.banner!!.setAdListener(object : AdListener() {
                override fun onAdLoaded() {
                }
            })
        }
        if (this@MainFragment.banner != null) {
            this@MainFragment.banner!!.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * On devices whose brand is "google", "auto_click" is marked done at once. The dialog is then
     * skipped once AutoStartPolicy is enabled. For example, on another brand where "auto_click"
     * was never marked, the dialog shows even when the policy is already enabled.
     */
    private fun showAutoDlg() {
        if ("google" == Build.BRAND) {
            Once.markDone("auto_click")
        }
        Once.markDone("auto_start_guide")
        if (Once.beenDone("auto_click") && AutoStartPolicy.isEnabled()) {
            return
        }
        if (autoStartDialog == null) {
            autoStartDialog = AutoStartDialog(context!!, R.style.Custom_dialog)
        }
        // setDialogListener's return value supplies initView, so the listener is attached before
        // the view is built.
        val dialog = autoStartDialog?.setDialogListener(object : AutoStartDialog.DialogListener {
            // Enabling the policy happens only once. The dialog closes here only if "auto_click"
            // has already been marked done.
            override fun onConfirm() {
                MApp.setLeavingApp(true)
                if (!AutoStartPolicy.isEnabled()) {
                    AutoStartPolicy.enable()
                }
                if (Once.beenDone("auto_click")) {
                    autoStartDialog?.dismiss()
                }
            }

            override fun onClose() {}
            // Opens the system auto-start settings. The dialog closes only if the policy was
            // already enabled when the button was pressed.
            override fun onOpenSettings() {
                MApp.setLeavingApp(true)
                AutoStartHelper.openAutoStartSettings(this@MainFragment.activity!!)
                if (AutoStartPolicy.isEnabled()) {
                    autoStartDialog?.dismiss()
                }
            }
        })
        dialog?.initView()
        // Any exception from show is swallowed, so a failed show just skips the dialog.
        try {
            autoStartDialog?.show()
        } catch (e: Exception) {
        }
    }

    /**
     * A loaded interstitial is shown first, and doneCallback then launches the app without another
     * ad. VIP users launch directly. Other users trigger loadAds for the next tap, and the install
     * referrer decides whether the launched screen shows its own ad.
     */
    override fun onItemClick(appInfo: AppInfo, position: Int) {
        this.appInfo = appInfo
        if (AdManager.getInstance().isInterLoaded) {
            AdManager.getInstance().showAd(this.requireActivity(), "click_app", doneCallback)
        } else {
            if (MApp.getInstance().hadVip()) {
                launcherApp(appInfo, false)
            } else {
                AdManager.getInstance().loadAds()
                if (InstallReferrerHelper.getInstance().isAds(this.getContext())) {
                    launcherApp(appInfo, true)
                } else {
                    launcherApp(appInfo, false)
                }
            }
        }
    }


    /**
     * After 500 ms, an item already in the adapter is updated in place, otherwise it is appended,
     * so a repeated event does not duplicate a row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun addAppEvent(event: AddInfoEvent) {
        AsyncExecutor.runDelayed(500) {
            val info = event.info
            if (adapter.hasItem(info)) {
                adapter.updateItem(info)
            } else {
                adapter.addItem(info)
            }
        }
    }

    /**
     * Every path opens CloneActivity with the same package and user id. is_show_ad is true only
     * when no ad was shown here, so at most one ad appears per add.
     */
    override fun onItemAddClick(appInfo: AppInfo, position: Int) {
        if (MApp.getInstance().hadVip()) {
            val intent = Intent(this.activity, CloneActivity::class.java)
            intent.putExtra("package_name", appInfo.packagerName)
            intent.putExtra("package_user_id", appInfo.userId)
            intent.putExtra("is_show_ad", false)
            startActivity(intent)
        } else {
            if (InstallReferrerHelper.getInstance().isAds(this.getContext())) {
                if (AdManager.getInstance().isAdLoaded) {
                    // Cloning continues only if the callback reports the "add_app" tag. Any other
                    // state leaves the user on the home screen.
                    AdManager.getInstance().showAd(this.requireActivity(), "add_app", object :ActionCallback{
                        override fun onDone(state: String) {
                            if (state == "add_app") {
                                val intent =
                                    Intent(this@MainFragment.activity, CloneActivity::class.java)
                                intent.putExtra("package_name", appInfo.packagerName)
                                intent.putExtra("package_user_id", appInfo.userId)
                                intent.putExtra("is_show_ad", false)
                                startActivity(intent)
                            }
                        }
                    })
                } else {
                    val intent = Intent(this.activity, CloneActivity::class.java)
                    intent.putExtra("package_name", appInfo.packagerName)
                    intent.putExtra("package_user_id", appInfo.userId)
                    intent.putExtra("is_show_ad", true)
                    startActivity(intent)
                }
            } else {
                val intent = Intent(this.activity, CloneActivity::class.java)
                intent.putExtra("package_name", appInfo.packagerName)
                intent.putExtra("package_user_id", appInfo.userId)
                intent.putExtra("is_show_ad", true)
                startActivity(intent)
            }
        }
    }

    /**
     * Locked items and the remove-ads item both lead to the purchase screen.
     */
    override fun onLockClick() {
        startActivity(Intent(this.activity, VipActivity::class.java))
    }

    override fun onRemoveAdClick() {
        startActivity(Intent(this.activity, VipActivity::class.java))
    }


    /**
     * The same ad-then-continue pattern as onItemClick. doneCallback opens the app list with
     * is_show_ad true after the "click_add" ad. Without a loaded ad the list opens with false.
     */
    override fun onAddClick() {
        if (AdManager.getInstance().isInterLoaded) {
            AdManager.getInstance().showAd(this.activity!!, "click_add", doneCallback)
        } else {
            AdManager.getInstance().loadAds()
            // A failed startActivity is swallowed, so the tap does nothing instead of crashing.
            try {
                val intent = Intent(this.activity, AppListActivity::class.java)
                intent.putExtra("is_show_ad", false)
                startActivity(intent)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Items flagged isDirectly, or any item when AppHolder says so, go straight to StartActivity
     * and ignore isShowAd. Otherwise the install referrer picks OpenActivity, which receives the
     * flag, or AppInfoActivity, which does not.
     */
    private fun launcherApp(appInfo: AppInfo, isShowAd: Boolean) {
        if (appInfo.isDirectly || AppHolder.shouldLaunchDirectly()) {
            val intent2 = Intent(activity, StartActivity::class.java)
            intent2.putExtra("app_info", appInfo)
            startActivity(intent2)
        } else {
            if(  InstallReferrerHelper.getInstance().isAds(getContext())){
                val intent = Intent(activity, OpenActivity::class.java)
                intent.putExtra("app_info", appInfo)
                intent.putExtra("is_show_ad", isShowAd)
                startActivity(intent)
            }else{
                val intent = Intent(activity, AppInfoActivity::class.java)
                intent.putExtra("app_info", appInfo)
                startActivity(intent)
            }
        }
    }

    /**
     * Shared by onItemClick and onAddClick, and dispatched on the tag each passed to showAd.
     * "click_app" relaunches the stored appInfo and does nothing if it is null. "click_add" opens
     * the app list.
     */
    private val doneCallback = object : ActionCallback {
        override fun onDone(state: String) {
            if (state == "click_app") {
                appInfo?.let { launcherApp(it, false) }
            } else if (state == "click_add") {
                val intent =
                    Intent(this@MainFragment.activity, AppListActivity::class.java)
                intent.putExtra("is_show_ad", true)
                startActivity(intent)
            }
        }
    }

    /**
     * clickedAd makes onResume reload the list once on return. Both branches first try the Play
     * Store app with the clicked package; the web fallback is the hider app's listing for that
     * package and the status saver's listing for any other.
     */
    override fun onAdClick(appInfo: AppInfo) {
        // The leaving-app flag is set before the store opens.
        MApp.setLeavingApp(true)
        clickedAd = true
        if (appInfo.packagerName == "tad.hideapps.hiddenspace.apphider.webapps") {
            StoreLauncher.openStore(
                this.activity!!,
                appInfo.packagerName,
                "https://play.google.com/store/apps/details?id=" + "tad.hideapps.hiddenspace.apphider.webapps"
            )
        } else {
            StoreLauncher.openStore(
                this.activity!!,
                appInfo.packagerName,
                "https://play.google.com/store/apps/details?id=" + "com.statusmaneger.savestatus.tad"
            )
        }
    }

    /**
     * Unlike addAppEvent, this appends without checking hasItem. One second later it may show the
     * auto-start dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddAppEvent(info: AppInfo) {
        adapter.addItem(info)
        AsyncExecutor.runDelayed(1000) { showAutoDlg() }
    }

    /**
     * Unregistering here pairs with the register call in initViews. The banner is released only if
     * one was created.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (banner != null) {
            banner!!.destroy()
        }
    }

    /**
     * Long press opens details only for items flagged isDirectly. Other items ignore it.
     */
    override fun onLongClick(appInfo: AppInfo) {
        if (appInfo.isDirectly) {
            val intent = Intent(this.activity, AppInfoActivity::class.java)
            intent.putExtra("app_info", appInfo)
            startActivity(intent)
        }
    }

    /**
     * The banner is paused while the fragment is not in the foreground. onResume resumes it or
     * removes it.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        if (banner != null){
            banner!!.pause()
        }
    }

    /**
     * Mirrors onItemAddClick but targets RemoveActivity with from_home set. Only the "remove_app"
     * tag continues after an ad.
     */
    override fun onRemoveClick(appInfo: AppInfo) {
        if (MApp.getInstance().hadVip()) {
            val intent = Intent(this.activity, RemoveActivity::class.java)
            intent.putExtra("package_name", appInfo.packagerName)
            intent.putExtra("package_user_id", appInfo.userId)
            intent.putExtra("is_show_ad", false)
            intent.putExtra("from_home", true)
            startActivity(intent)
        } else {
            if (InstallReferrerHelper.getInstance().isAds(this.getContext())) {
                if (AdManager.getInstance().isAdLoaded) {
                    // Removal continues only when the callback reports "remove_app".
                    AdManager.getInstance().showAd(this.requireActivity(), "remove_app", object :ActionCallback{
                        override fun onDone(state: String) {
                            if (state == "remove_app") {
                                val intent =
                                    Intent(this@MainFragment.activity, RemoveActivity::class.java)
                                intent.putExtra("package_name", appInfo.packagerName)
                                intent.putExtra("package_user_id", appInfo.userId)
                                intent.putExtra("is_show_ad", false)
                                intent.putExtra("from_home", true)
                                startActivity(intent)
                            }
                        }
                    })
                } else {
                    val intent = Intent(this.activity, RemoveActivity::class.java)
                    intent.putExtra("package_name", appInfo.packagerName)
                    intent.putExtra("package_user_id", appInfo.userId)
                    intent.putExtra("is_show_ad", true)
                    intent.putExtra("from_home", true)
                    startActivity(intent)
                }
            } else {
                val intent = Intent(this.activity, RemoveActivity::class.java)
                intent.putExtra("package_name", appInfo.packagerName)
                intent.putExtra("package_user_id", appInfo.userId)
                intent.putExtra("is_show_ad", true)
                intent.putExtra("from_home", true)
                startActivity(intent)
            }
        }
    }

    /**
     * clickedAd is cleared before loadData, so one ad click causes exactly one reload. The list
     * view check skips the reload while no view exists.
     */
    override fun onResume() {
        super.onResume()
        resumed = true
        // Reload the list when coming back after an ad click
        if (clickedAd && view?.findViewById<RecyclerView>(R.id.listView) != null) {
            clickedAd = false
            loadData()
        }
        // A user who became VIP has the banner destroyed and its container hidden. Everyone else
        // gets the paused banner resumed.
        if (MApp.getInstance().hadVip()) {
            if (banner != null) {
                banner!!.destroy()
                requireView().findViewById<View>(R.id.adView).visibility = View.GONE
            }
        } else {
            if (banner != null) {
                banner!!.resume()
            }
        }
    }


    /**
     * Any DataChangedEvent rebuilds the whole list from DataManager instead of patching single
     * items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEvent(event: DataChangedEvent) {
        loadData()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
