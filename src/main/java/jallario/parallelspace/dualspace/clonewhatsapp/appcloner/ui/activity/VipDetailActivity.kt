/*
 * Both detail screens fill the shared layout through showVipTier, which ranks the purchase state
 * as lifetime, annual, any other VIP, or none, checked in that order.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.view.View
import android.widget.Button
import android.widget.TextView

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp

import app.support.Constant

/**
 * Shown after a purchase: the member's tier and, when vip_type names the feature the purchase was
 * made for (Constant.TYPE.VIP_TYPE_DESKTOP or VIP_TYPE_DIRECTLY), that feature.
 */
class VipDetailActivity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_vip_detail

    override fun initViews() {
        showVipTier(this)
        // 0 is the default for a missing extra and doubles as no feature, so the feature line is
        // left untouched unless vip_type matches one of the two types.
        val feature = when (intent.getIntExtra("vip_type", 0)) {
            Constant.TYPE.VIP_TYPE_DESKTOP -> R.string.desktop_tip_title
            Constant.TYPE.VIP_TYPE_DIRECTLY -> R.string.directly_tip_title
            else -> 0
        }
        if (feature != 0) {
            findViewById<TextView>(R.id.tv_vip_feature).setText(feature)
            findViewById<TextView>(R.id.tv_vip_feature).visibility = View.VISIBLE
        }
        findViewById<Button>(R.id.btn_vip_action).setText(R.string.ok)
        findViewById<Button>(R.id.btn_vip_action).setOnClickListener { finish() }
    }
}

/** Fills the title and state of activity_vip_detail from the purchases MApp holds. */
internal fun showVipTier(activity: BaseActivity) {
    val app = MApp.getInstance()
    // The order matters: a member holding both LIFETIME_ID and YEAR_ID is shown lifetime_vip.
    val title = when {
        app.hadLifeTime() -> R.string.lifetime_vip
        app.hadAnnualVip() -> R.string.year_vip
        app.hadVip() -> R.string.month_vip
        else -> R.string.cloner_vip
    }
    activity.findViewById<TextView>(R.id.tv_vip_title).setText(title)
    // The state line follows hadVip alone, so every paid tier shares one text.
    activity.findViewById<TextView>(R.id.tv_vip_state)
        .setText(if (app.hadVip()) R.string.enjoy_your_own_benefits else R.string.free_trial_tips)
}
