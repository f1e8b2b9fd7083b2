/*
 * Settings screen with switches for notifications and the gesture lock, a VIP status block and an
 * optional ad-privacy row. initViews sets the first switch states and wires listeners. onResume
 * re-reads notification permission and the lock flag and rebuilds the VIP block, so changes made
 * in other screens show on return. The gesture switch starts GestureActivity with request 101 to
 * turn the lock off or 102 to turn it on, and onActivityResult applies the returned extras.
 * AppHolder's gesture flag is the shared state: the switch, the modify link and the privacy
 * callback all read it.
 */
package app.support

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.GestureActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.VipActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.VipDetail2Activity

import org.greenrobot.eventbus.EventBus

class SettingsFragment : BaseFragment() {
    /**
     * Copy of AppHolder's gesture flag, refreshed in initViews and on every resume.
     */
    private var lockState = false

    /**
     * Rebuilds the VIP block on each resume and reassigns both click listeners, replacing the ones
     * set by any earlier call.
     */
    private fun updateVipState() {
        if (MApp.getInstance().hadVip()) {
            requireView().findViewById<TextView>(R.id.tv_vip_title).setTextColor(requireContext().resources.getColor(R.color.color_FEB247))
            requireView().findViewById<TextView>(R.id.tv_free_tip).setTextColor(requireContext().resources.getColor(R.color.color_FEB247))
            requireView().findViewById<TextView>(R.id.tv_free_tip).text=getString(R.string.enjoy_your_own_benefits)
            requireView().findViewById<ImageView>(R.id.iv_verified).setImageResource(R.drawable.ic_verified_y)

            // Lifetime is checked before annual, so a user with both gets the lifetime labels and
            // a "go" button instead of "upgrade"; any other member falls through to the monthly
            // labels.
            if (MApp.getInstance().hadLifeTime()) {
                requireView().findViewById<Button>(R.id.btn_upgrade).text=getString(R.string.go)
                requireView().findViewById<TextView>(R.id.tv_vip_title).text=getString(R.string.lifetime_vip)
                requireView().findViewById<TextView>(R.id.tv_vip_state).text=getString(R.string.lifetime_vip)
            } else {
                if (MApp.getInstance().hadAnnualVip()) {
                    requireView().findViewById<TextView>(R.id.tv_vip_title).text=getString(R.string.year_vip)
                    requireView().findViewById<TextView>(R.id.tv_vip_state).text=getString(R.string.year_vip)
                    requireView().findViewById<Button>(R.id.btn_upgrade).text=getString(R.string.upgrade)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_vip_title).text=getString(R.string.month_vip)
                    requireView().findViewById<TextView>(R.id.tv_vip_state).text=getString(R.string.month_vip)
                    requireView().findViewById<Button>(R.id.btn_upgrade).text=getString(R.string.upgrade)
                }

            }
            // Members' tip and button lead to the VIP detail screen.
            requireView().findViewById<TextView>(R.id.tv_free_tip).setOnClickListener { view ->
                openVipDetailFromTip(view)
            }
            requireView().findViewById<Button>(R.id.btn_upgrade).setOnClickListener { view ->
                openVipDetailFromUpgrade(view)
            }
        } else {
            // Resets icon, colors and texts explicitly, because an earlier resume may have left
            // the views in their member styling.
            requireView().findViewById<ImageView>(R.id.iv_verified).setImageResource(R.drawable.ic_verfied)
            requireView().findViewById<TextView>(R.id.tv_free_tip).text=getString(R.string.free_trial_tips)
            requireView().findViewById<TextView>(R.id.tv_free_tip).setTextColor(requireContext().resources.getColor(com.tab.clone.R.color.colorAccent))
            requireView().findViewById<TextView>(R.id.tv_vip_title).setTextColor(requireContext().resources.getColor(R.color.fontContent))
            requireView().findViewById<TextView>(R.id.tv_vip_title).text=getString(R.string.cloner_vip)
            requireView().findViewById<TextView>(R.id.tv_vip_state).text=getString(R.string.cloner_vip)
            requireView().findViewById<Button>(R.id.btn_upgrade).text=(getString(R.string.go))
            // Non-members' tip and button lead to the VIP purchase screen.
            requireView().findViewById<TextView>(R.id.tv_free_tip).setOnClickListener { view ->
                openTrialFromTip(view)
            }
            requireView().findViewById<Button>(R.id.btn_upgrade).setOnClickListener { view ->
                openTrialFromUpgrade(view)
            }
        }
    }

    /**
     * Members' tip and upgrade clicks both open VipDetail2Activity.
     */
    private fun openVipDetailFromTip(view: View) {
        startActivity(Intent(activity, VipDetail2Activity::class.java))
    }


    private fun openVipDetailFromUpgrade(view: View) {
        startActivity(Intent(activity, VipDetail2Activity::class.java))
    }


    /**
     * Non-members' tip and upgrade clicks both open VipActivity.
     */
    private fun openTrialFromTip(view: View) {
        startActivity(Intent(activity, VipActivity::class.java))
    }


    private fun openTrialFromUpgrade(view: View) {
        startActivity(Intent(activity, VipActivity::class.java))
    }


    /**
     * The switch is not flipped here; onResume re-reads the permission when the user comes back
     * from system settings.
     */
    private fun onNotificationSwitchClick(view: View) {
        PermissionUtils.openNotificationSettings(activity!!)
    }


    /**
     * A selected switch means the lock is on, so a click asks GestureActivity to remove it
     * (request 101); onActivityResult then sets the switch and flag.
     */
    private fun onGestureSwitchClick(view: View) {
        if (requireView().findViewById<ImageButton>(R.id.gestureSwitch).isSelected) {
            val intent = Intent(activity!!, GestureActivity::class.java)
            intent.putExtra("extra_close_lock", true)
            startActivityForResult(intent, 101)
            return
        }
        // Non-VIP users are sent to the purchase screen while the "privacy_lock_home" ad flag is
        // on, and the switch stays off.
        if (!MApp.getInstance().hadVip() && MApp.getInstance().isAdEnable("privacy_lock_home")) {
            startActivity(Intent(context, VipActivity::class.java))
        } else {
            var isGestureSet = AppHolder.isGestureSet()

            // A lock already on (its pattern kept) only needs the switch shown on; otherwise
            // GestureActivity creates a pattern (request 102).
            if (isGestureSet) {
                AppHolder.setGestureSet(true)
                requireView().findViewById<ImageButton>(R.id.gestureSwitch).isSelected= (true)
                // Tells subscribers that the lock state changed, the same event onActivityResult
                // posts.
                EventBus.getDefault().post(DataChangedEvent())
            } else {
                val intent = Intent(activity!!, GestureActivity::class.java)
                intent.putExtra("extra_open_lock", true)
                startActivityForResult(intent, 102)
            }
        }
    }

    /**
     * Starts GestureActivity in check mode without waiting for a result; the link that calls this
     * is shown only while a lock is set (see onResume).
     */
    private fun onModifyGestureClick(view: View) {
        val intent = Intent(activity!!, GestureActivity::class.java)
        intent.putExtra("extra_gesture_check", true)
        startActivity(intent)
    }

    /**
     * Opens the store's subscription management page through AutoStartHelper.
     */
    private fun openSubscriptionsPage(view: View) {
        AutoStartHelper.openUrl(view.context, "https://play.google.com/store/account/subscriptions")
    }

    /**
     * After the consent form finishes, ads are loaded if AppHolder reports a gesture set;
     * otherwise they are reset.
     */
    private fun onPrivacyOptionClick(view: View) {
        AdManager.getInstance()
            .showPrivacyOptionForm(activity, object : AdConsentCallback {
                override fun onConsentDone() {
                    if (AppHolder.isGestureSet()) {
                        AdManager.getInstance().loadAds()
                    } else {
                        AdManager.getInstance().resetAds()
                    }
                }
            })
    }

    /**
     * Reads state through requireView() rather than the view parameter; the VIP listeners are not
     * set here but in updateVipState, called from onResume.
     */
    override fun initViews(view: View?) {
        requireView().findViewById<ImageButton>(R.id.notificationSwitch).isSelected =
            PermissionUtils.isNotificationEnabled(activity!!)
        requireView().findViewById<ImageButton>(R.id.notificationSwitch)
            .setOnClickListener { this.onNotificationSwitchClick(it) }
        lockState = AppHolder.isGestureSet()
        requireView().findViewById<ImageButton>(R.id.gestureSwitch).isSelected = lockState
        requireView().findViewById<ImageButton>(R.id.gestureSwitch)
            .setOnClickListener { this.onGestureSwitchClick(it) }
        // Underlines the tip so it looks like a link; its click target is set in updateVipState.
        requireView().findViewById<TextView>(R.id.tv_free_tip).paintFlags=
            Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.tv_modify)
            .setOnClickListener { this.onModifyGestureClick(it) }
        requireView().findViewById<RelativeLayout>(R.id.rl_subs_manager)
            .setOnClickListener { this.openSubscriptionsPage(it) }

        // The privacy row is shown and made clickable only when AdManager says privacy options are
        // required; otherwise it is hidden and gets no listener.
        if (AdManager.getInstance().isPrivacyOptionsRequired) {
            requireView().findViewById<RelativeLayout>(R.id.showPrivacyOptionItem).visibility=
                View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.showPrivacyOptionItem)
                .setOnClickListener { this.onPrivacyOptionClick(it) }
        } else {
            requireView().findViewById<RelativeLayout>(R.id.showPrivacyOptionItem).visibility=
                View.GONE
        }
    }

    /**
     * Handles the two lock requests from onGestureSwitchClick: 101 turns the lock off, 102 turns
     * it on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101 || requestCode == 102) {
            // On cancel or a missing intent, the switch is set back from the stored flag; for
            // example, a cancelled close (101) leaves the flag true and the switch on.
            if (resultCode != Activity.RESULT_OK || data == null) {
                var isGestureSet = AppHolder.isGestureSet()
                requireView().findViewById<ImageButton>(R.id.gestureSwitch).isSelected= (isGestureSet)
                AppHolder.setGestureSet(isGestureSet)
            } else if (requestCode == 101) {
                // OK with extra_close_lock true clears the flag and deselects the switch; if the
                // extra is absent it defaults to false and the lock stays on.
                val isCloseLock = data.getBooleanExtra("extra_close_lock", false)
                requireView().findViewById<ImageButton>(R.id.gestureSwitch).isSelected=
                    (!isCloseLock)
                AppHolder.setGestureSet(!isCloseLock)
            } else {
                // OK with extra_open_lock true turns the lock and switch on; if the extra is
                // absent the result is off.
                val isOpenLock = data.getBooleanExtra("extra_open_lock", false)
                requireView().findViewById<ImageButton>(R.id.gestureSwitch).isSelected=
                    (isOpenLock)
                AppHolder.setGestureSet(isOpenLock)
            }
            // Posted for both request codes, cancelled ones included.
            EventBus.getDefault().post(DataChangedEvent())
        }
    }

    /**
     * Refreshes state that other screens may have changed: notification settings, GestureActivity
     * and the VIP screens.
     */
    override fun onResume() {
        super.onResume()
        lockState = AppHolder.isGestureSet()
        requireView().findViewById<ImageButton>(R.id.notificationSwitch).isSelected =
            PermissionUtils.isNotificationEnabled(activity!!)
        // The modify-pattern link makes sense only once a pattern exists.
        if(AppHolder.isGestureSet()){
            requireView().findViewById<TextView>(R.id.tv_modify).visibility=View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tv_modify).visibility=View.GONE
        }
            // Running this on every resume makes a purchase made in a VIP screen show as soon as
            // the user returns.
            updateVipState()
    }

    override val fragmentLayout: Int
        get() = R.layout.fragment_settings

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
