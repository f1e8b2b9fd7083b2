/*
 * Shows a tools screen with a default group list, a preview of up to six saved statuses and up to
 * six trending stickers, and opens full activities from it. initViews wires the three
 * RecyclerViews and the "more" buttons, and the first onResume starts loading statuses and
 * stickers once the storage permission is held. Each section is hidden when its data is empty or
 * fails to load. Every navigation goes through one gate: if an interstitial is loaded, it is shown
 * with an action string that mAdListener maps back to a goto method; otherwise ads are reloaded
 * and navigation happens at once.
 */
package app.support

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.manager.DataManager
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.GifInfo
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.StatusInfo
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.GroupsActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.StatusActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.StatusDetailActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.StickerActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.StickerDetailActivity
import java.util.concurrent.Callable

/**
 * Serves as the click listener for both preview grids, so tapped stickers and statuses arrive in
 * the two onItemClick overloads below.
 */
class ToolsFragment : BaseFragment(), StickerAdapter.ItemListener, StatusAdapter.StatusItemListener {
    private var mGroupAdapter: GroupAdapter? = null
    private var mStatusAdapter: StatusAdapter? = null
    private var mStickerAdapter: StickerAdapter? = null

    /**
     * The last tapped sticker and status are kept here so a detail navigation deferred until after
     * the ad still knows which item to open.
     */
    private var mGifInfo: GifInfo? = null
    private var mStatusInfo: StatusInfo? = null

    /**
     * True only between onResume and onPause.
     */
    private var mIsResume: Boolean = false

    /**
     * Holds the full trending list, not the six-item preview, so the "more" sticker screen
     * receives every item; it stays empty until onFinished delivers data.
     */
    private var mStickerData: MutableList<GifInfo> = ArrayList<GifInfo>()

    /**
     * Limits the permission check and data load to the first onResume, so returning from a child
     * activity does not reload the previews.
     */
    private var mIsFirstResume: Boolean = true

    override val fragmentLayout: Int
        get() = R.layout.fragment_tools

    override fun initViews(view: View?) {
        mGroupAdapter = GroupAdapter(requireActivity())
        val groupList = requireView().findViewById<RecyclerView>(R.id.groupList)
        groupList.setLayoutManager(LinearLayoutManager(requireActivity()))
        requireView().findViewById<RecyclerView>(R.id.groupList).setAdapter(mGroupAdapter)
        // The group list is filled synchronously from DataManager, unlike statuses and stickers,
        // which wait for the storage permission.
        mGroupAdapter!!.setData(DataManager.instance.getDefaultGroup())
        // The action string given to showAd must match a branch in mAdListener; without a loaded
        // ad, a fresh load is requested and the user is navigated immediately instead of waiting.
        requireView().findViewById<TextView>(R.id.moreGroup).setOnClickListener(View.OnClickListener { v ->
            if (AdManager.getInstance().isInterLoaded()) {
                AdManager.getInstance().showAd(requireActivity(), "view_group", mAdListener)
            } else {
                AdManager.getInstance().loadAds()
                gotoGroup()
            }
        })
        requireView().findViewById<TextView>(R.id.moreStatus).setOnClickListener(View.OnClickListener { v ->
            if (AdManager.getInstance().isInterLoaded()) {
                AdManager.getInstance().showAd(requireActivity(), "view_status", mAdListener)
            } else {
                AdManager.getInstance().loadAds()
                gotoStatus()
            }
        })
        requireView().findViewById<TextView>(R.id.moreSticker).setOnClickListener(View.OnClickListener { v ->
            if (AdManager.getInstance().isInterLoaded()) {
                AdManager.getInstance().showAd(requireActivity(), "view_sticker", mAdListener)
            } else {
                AdManager.getInstance().loadAds()
                gotoSticker()
            }
        })

        mStatusAdapter = StatusAdapter(requireActivity())
        val statusList = requireView().findViewById<RecyclerView>(R.id.statusList)
        // Three columns, so the six-item cap below fills exactly two rows.
        statusList
            .setLayoutManager(GridLayoutManager(requireContext(), 3))
        statusList
            .addItemDecoration(SpaceItemDecoration(requireActivity(), R.dimen.status_divider))
        requireView().findViewById<RecyclerView>(R.id.statusList).setAdapter(mStatusAdapter)
        mStatusAdapter?.setItemListener(this)

        mStickerAdapter = StickerAdapter(requireActivity(), false)
        val stickerList = requireView().findViewById<RecyclerView>(R.id.trendList)
        stickerList.setLayoutManager(GridLayoutManager(requireContext(), 3))
        stickerList.addItemDecoration(SpaceItemDecoration(requireActivity(), R.dimen.status_divider))
        requireView().findViewById<RecyclerView>(R.id.trendList).setAdapter(mStickerAdapter)
        mStickerAdapter?.itemListener = this
    }

    private fun loadStatusesAndStickers() {
        AsyncExecutor.getInstance()
            .`when`<List<StatusInfo>?>(Callable {
                // The saved statuses are read inside a Callable handed to AsyncExecutor, and the
                // resulting list is passed to the done block.
                DataManager.instance.loadSaveStatus()
            }).done { statusInfos ->
                if (statusInfos!!.isEmpty()) {
                    val view = getView()?.findViewById<RelativeLayout>(R.id.statusContainer)
                    view?.setVisibility(View.GONE)
                } else {
                    val view = getView()?.findViewById<RelativeLayout>(R.id.statusContainer)
                    view?.setVisibility(View.VISIBLE)
                    // Only the first six go to the preview, for example ten saved statuses show
                    // items 0 to 5, while four are shown in full.
                    if (statusInfos.size > 6) {
                        mStatusAdapter!!.setStatuses(statusInfos.subList(0, 6))
                    } else {
                        mStatusAdapter!!.setStatuses(statusInfos)
                    }
                }
            }

        // The GIF callbacks post their work through runOnMain before touching views; getView()?.
        // skips the update if the view no longer exists.
        GroupRepository.getInstance().loadTrendingGifs(object : GifCallback {
            // A failed load hides the sticker section the same way an empty list does.
            override fun onFailed() {
                AsyncExecutor.runOnMain(Runnable {
                    getView()?.findViewById<RelativeLayout>(R.id.stickerView)
                        ?.setVisibility(View.GONE)
                })
            }

            override fun onFinished(list: MutableList<GifInfo>) {
                AsyncExecutor.runOnMain(Runnable {
                    if (list.isEmpty()) {
                        val view = getView()?.findViewById<RelativeLayout>(R.id.stickerView)
                        view?.setVisibility(View.GONE)
                    } else {
                        val view = getView()?.findViewById<RelativeLayout>(R.id.stickerView)
                        view?.setVisibility(View.VISIBLE)
                        // The full list is kept before the preview is trimmed to six, for the same
                        // reason as the status list.
                        mStickerData = list
                        if (list.size > 6) {
                            mStickerAdapter!!.bindData(list.subList(0, 6))
                        } else {
                            mStickerAdapter!!.bindData(list)
                        }
                    }
                })
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun gotoGroup() {
        startActivity(Intent(requireActivity(), GroupsActivity::class.java))
    }

    private fun gotoStatus() {
        startActivity(Intent(requireActivity(), StatusActivity::class.java))
    }

    private fun gotoStatusDetail() {
        val intent = Intent(requireActivity(), StatusDetailActivity::class.java)
        intent.putExtra("status_info", mStatusInfo)
        startActivity(intent)
    }

    private fun gotoSticker() {
        val intent = Intent(requireActivity(), StickerActivity::class.java)
        // The whole trending list goes under "sticker_info", the same key the detail screen uses
        // for a single GifInfo.
        intent.putParcelableArrayListExtra("sticker_info", mStickerData as ArrayList<GifInfo>)
        startActivity(intent)
    }

    private fun gotoStickerDetail() {
        val intent = Intent(requireActivity(), StickerDetailActivity::class.java)
        intent.putExtra("sticker_info", mGifInfo)
        startActivity(intent)
    }

    // Resumes the pending navigation once the interstitial ad has finished
    private val mAdListener: ActionCallback = object : ActionCallback {
        override fun onDone(action: String) {
            // Any action other than these five is ignored.
            when (action) {
                "view_group" -> gotoGroup()
                "view_status" -> gotoStatus()
                "view_sticker" -> gotoSticker()
                "click_status" -> gotoStatusDetail()
                "click_sticker" -> gotoStickerDetail()
                else -> {}
            }
        }
    }

    fun checkStoragePermission() {
        // The storage permission SplashActivity asks for on this API level.
        val permission: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        // Loading starts here only if the permission is already held; a later grant reaches
        // loadStatusesAndStickers through onRequestPermissionsResult.
        if (PermissionUtils.checkPermissions(requireActivity(), permission)) {
            loadStatusesAndStickers()
        }
    }

    override fun onResume() {
        mIsResume = true
        super.onResume()
        if (mIsFirstResume) {
            mIsFirstResume = false
            checkStoragePermission()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every result must be granted, for example [GRANTED, DENIED] blocks the load; an empty
        // grantResults array leaves isGranted true and triggers the load.
        var isGranted = true
        for (result in grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                isGranted = false
            }
        }
        if (isGranted) {
            loadStatusesAndStickers()
        }
    }

    override fun onPause() {
        mIsResume = false
        super.onPause()
    }

    /**
     * A sticker tap stores the item first, then either shows the ad tagged "click_sticker" or
     * opens the detail screen directly.
     */
    override fun onItemClick(info: GifInfo, position: Int) {
        mGifInfo = info
        if (AdManager.getInstance().isInterLoaded()) {
            AdManager.getInstance()
                .showAd(requireActivity(), "click_sticker", mAdListener)
        } else {
            AdManager.getInstance().loadAds()
            gotoStickerDetail()
        }
    }

    /**
     * A status tap stores the item first, so gotoStatusDetail can read mStatusInfo whether it runs
     * now or after the "click_status" ad.
     */
    override fun onItemClick(info: StatusInfo) {
        mStatusInfo = info
        if (AdManager.getInstance().isInterLoaded()) {
            AdManager.getInstance()
                .showAd(requireActivity(), "click_status", mAdListener)
        } else {
            AdManager.getInstance().loadAds()
            gotoStatusDetail()
        }
    }
}
