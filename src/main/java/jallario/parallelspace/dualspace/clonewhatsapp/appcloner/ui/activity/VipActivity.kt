/*
 * Sells a premium upgrade through the shared billing helper held by MApp. On start it reads an
 * optional vip_type extra, wires the three plan items and the exit button, and fills the price
 * labels from the helper's product details map. If details are missing it uses fixed fallback
 * strings. Tapping a plan stores its product id, product type and period, then launches the
 * purchase flow under a loading overlay. The helper reports back through onPurchaseSuccess or
 * onPurchaseFailed, which hide the overlay and either move on to another screen or show a retry
 * dialog.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp
import app.support.InAppBillManager
import app.support.CustomDialog

import app.support.DataChangedEvent
import app.support.OnNegativeListener
import app.support.OnPositiveListener

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult

import jonathanfinerty.once.Once

import org.greenrobot.eventbus.EventBus

/**
 * Registers itself with the billing helper as its listener, so purchase results come back through
 * the two IabListener callbacks.
 */
class VipActivity : BaseActivity(), InAppBillManager.IabListener {


    /**
     * Throws at construction if MApp has not been created yet.
     */
    val app: MApp = MApp.getInstance()
    /**
     * Read from the intent, with 0 when the extra is absent. It is forwarded to VipDetailActivity
     * only when it is above 0.
     */
    private var mVipType = 0
    /**
     * Holds the result of the last launch, checked right after the call to decide whether the flow
     * started.
     */
    private var mBillingResult: BillingResult? = null
    private var bill: InAppBillManager? = null
    private var failedDlg: CustomDialog? = null
    /**
     * productId, type and mPeriod start out as the yearly plan. Each click handler overwrites all
     * three before onSubscribe, and the dialog's retry reuses whatever the last tap left.
     */
    private var productId = "pro_year"
    private var type = "subs"
    private var mPeriod = "P3D"

    override val layoutId: Int
        get() = R.layout.activity_vip

    override fun initViews() {
        mVipType = intent.getIntExtra("vip_type", 0)
        findViewById<FrameLayout>(R.id.monthItem).setOnClickListener(View.OnClickListener { v: View? -> onMonthClick(v) })
        findViewById<FrameLayout>(R.id.yearItem).setOnClickListener(View.OnClickListener { v: View? -> onYearClick(v) })
        findViewById<RelativeLayout>(R.id.liftTimeItem).setOnClickListener(View.OnClickListener { v: View? -> onLifetimeClick(v) })
        findViewById<ImageButton>(R.id.ibExit).setOnClickListener(View.OnClickListener { v: View? -> onExitClick(v) })
        initBill()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    private fun initBill() {
        // When the helper is null, the whole block is skipped and no price label is set.
        // onSubscribe calls initBill again later.
        bill = app.inAppBillHelper
        if (bill != null) {
            // This registration is undone in onDestroy.
            bill!!.setListener2(this)
            val detailsMap = bill!!.productDetailsMap
            if (detailsMap != null && detailsMap.isNotEmpty()) {
                for (key in detailsMap.keys) {
                    val details = detailsMap[key]
                    if (details != null) {
                        var price = bill!!.formatPrice(details)
                        // For example, "$4.00" becomes "$4". replace removes every ".00" in the
                        // string, not just a trailing one.
                        if (price.contains(".00")) {
                            price = price.replace(".00", "")
                        }
                        // Keys other than the three known product ids are ignored, so their labels
                        // keep their layout text.
                        when (key) {
                            "pro_month" -> findViewById<TextView>(R.id.monthPrice).text =
                                String.format(getString(R.string.month_price), price)
                            "pro_year" -> findViewById<TextView>(R.id.yearPrice).text =
                                String.format(getString(R.string.year_price), price)
                            "pro_lifetime" -> findViewById<TextView>(R.id.liteTimePrice).text =
                                String.format(getString(R.string.lifetime_price), price)
                        }
                    } else {
                        // A key that is present with a null value gets the same fallback text as
                        // an empty map.
                        when (key) {
                            "pro_month" -> findViewById<TextView>(R.id.monthPrice).text =
                                    String.format(getString(R.string.month_price), "$1.99")
                            "pro_year" -> findViewById<TextView>(R.id.yearPrice).text =
                                    String.format(getString(R.string.year_price), "$4.99")
                            "pro_lifetime" -> findViewById<TextView>(R.id.liteTimePrice).text =
                                    String.format(getString(R.string.lifetime_price), "$4.99")
                        }
                    }
                }
            } else {
                // A null or empty map fills all three labels with the fallback prices.
                findViewById<TextView>(R.id.monthPrice).text = String.format(getString(R.string.month_price), "$1.99")
                findViewById<TextView>(R.id.yearPrice).text = String.format(getString(R.string.year_price), "$4.99")
                findViewById<TextView>(R.id.liteTimePrice).text = String.format(getString(R.string.lifetime_price), "$4.99")
            }
        }
    }

    private fun onMonthClick(v: View?) {
        // The second assignment wins, so the monthly plan launches with an empty period.
        mPeriod = "P3D"
        mPeriod = ""
        productId = "pro_month"
        type = "subs"
        onSubscribe()
    }

    private fun onYearClick(v: View?) {
        mPeriod = "P3D"
        productId = "pro_year"
        type = "subs"
        onSubscribe()
    }

    private fun onLifetimeClick(v: View?) {
        mPeriod = ""
        productId = "pro_lifetime"
        type = "inapp"
        onSubscribe()
    }

    private fun onExitClick(v: View?) {
        finish()
    }

    /**
     * Loading stays visible after a started flow until onPurchaseSuccess or onPurchaseFailed hides
     * it. Only a null result, BILLING_UNAVAILABLE or SERVICE_UNAVAILABLE hide it here.
     */
    private fun onSubscribe() {
        if (bill != null) {
            findViewById<RelativeLayout>(R.id.loadingView).visibility = View.VISIBLE
            mBillingResult = bill?.launchPurchaseFlow(
                this,
                productId,
                type,
                mPeriod
            )

            // No result or billing/service unavailable: the purchase flow did not start
            if (mBillingResult == null || mBillingResult?.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE || mBillingResult?.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                // Skips the UI work while the activity is finishing, so no dialog is shown on a
                // closing screen.
                if (!isFinishing) {
                    findViewById<RelativeLayout>(R.id.loadingView).visibility = View.GONE
                    showFailed()
                }
            }
        } else {
            // Tries again to get the helper so a later tap can work, but still reports this tap as
            // failed.
            initBill()
            showFailed()
        }
    }

    private fun showFailed() {
        // The dialog is built once and reused on later failures. Its retry button calls
        // onSubscribe with the current plan fields.
        if (failedDlg == null) {
            failedDlg = CustomDialog(this, R.style.Custom_dialog)
            failedDlg!!.setDialogTitle(R.string.subs_fail_title)
                .setDialogContent(R.string.subs_fail_content)
                .setPositive(R.string.retry)
                .setNegative(R.string.not_now)
                .setPositiveListener(object : OnPositiveListener {
                    override fun onPositiveClick(v: View) {
                        onSubscribe()
                    }
                })
                .setNegativeListener(object : OnNegativeListener {
                    override fun onNegativeClick(v: View) {
                        failedDlg!!.dismiss()
                    }
                }).createDialog()
        }
        if (failedDlg != null) {
            failedDlg!!.show()
        }
    }

    override fun onPurchaseFailed() {
        // runOnUiThread moves the view changes onto the main thread, whatever thread the helper
        // calls from.
        runOnUiThread(Runnable {
            findViewById<RelativeLayout>(R.id.loadingView).visibility = View.GONE
            if (!isFinishing) {
                showFailed()
            }
            return@Runnable
        })

    }

    override fun onPurchaseSuccess() {
        runOnUiThread(Runnable {
            // Posting DataChangedEvent lets EventBus subscribers refresh after the purchase.
            findViewById<RelativeLayout>(R.id.loadingView).visibility = View.GONE
            EventBus.getDefault().post(DataChangedEvent())
            // Until the "first_use" key has been marked done with Once, a successful purchase
            // opens MainActivity. After that it opens the detail screen instead.
            if (!Once.beenDone("first_use")) {
                startActivity(Intent(this, MainActivity::class.java))
            } else {
                val intent = Intent(this, VipDetailActivity::class.java)
                if (mVipType > 0) {
                    intent.putExtra("vip_type", mVipType)
                }
                startActivity(intent)
            }
            // Both branches close this screen, so Back does not return to the purchase page.
            finish()
            return@Runnable
        })

    }
    override fun onDestroy() {
        super.onDestroy()
        if (bill != null) {
            // Detaches the listener so the helper no longer calls into this destroyed activity.
            bill!!.setListener2(null)
        }
    }

    override fun onPause() {
        super.onPause()
        // Only dismisses the dialog. failedDlg stays set, so the next failure shows the same
        // instance again.
        if (failedDlg != null) {
            failedDlg!!.dismiss()
        }
    }
}
