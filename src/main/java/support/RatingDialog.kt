/*
 * A themed dialog whose layout and button handlers are both set in init, so init runs before the
 * dialog is shown. Only the two buttons close it; the rating state lives in Once under
 * had_show_praise.
 */
package support

import android.app.Activity
import android.app.Dialog
import android.view.View
import app.support.Constant
import app.support.StoreLauncher
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp
import jonathanfinerty.once.Once

/**
 * Asks for a rating. "Rate" records had_show_praise (so it is never asked again) and opens this
 * app's store listing; "Later" only closes it, so it comes back on a later visit.
 */
class RatingDialog(private val activity: Activity, themeResId: Int) : Dialog(activity, themeResId) {
    fun init() {
        setContentView(R.layout.dlg_rating)
        findViewById<View>(R.id.btnRatingRate)!!.setOnClickListener {
            // Marked before the store is opened, so the prompt counts as answered even if the
            // store launch fails.
            Once.markDone("had_show_praise")
            MApp.setLeavingApp(true)
            StoreLauncher.openStore(activity, Constant.PACKAGE_NAME, Constant.MARKET_URL)
            dismiss()
        }
        findViewById<View>(R.id.btnRatingLater)!!.setOnClickListener { dismiss() }
    }
}
