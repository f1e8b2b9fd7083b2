/*
 * Shares activity_vip_detail and showVipTier with VipDetailActivity and differs only in the action
 * button: lifetime members get one that just closes, everyone else one that opens VipActivity and
 * closes this card.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.content.Intent
import android.widget.Button

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp

/**
 * The member's VIP card (from the settings card and the home VIP button): the tier, and an upgrade
 * to the purchase screen unless the member is already lifetime.
 */
class VipDetail2Activity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_vip_detail

    override fun initViews() {
        showVipTier(this)
        val action = findViewById<Button>(R.id.btn_vip_action)
        // Only lifetime counts as the top tier here; an annual member is still offered the
        // upgrade.
        if (MApp.getInstance().hadLifeTime()) {
            action.setText(R.string.ok)
            action.setOnClickListener { finish() }
        } else {
            action.setText(R.string.upgrade)
            action.setOnClickListener {
                startActivity(Intent(this, VipActivity::class.java))
                finish()
            }
        }
    }
}
