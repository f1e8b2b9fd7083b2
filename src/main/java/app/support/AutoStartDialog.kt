/*
 * Dialog whose three buttons forward to the listener set by setDialogListener, which returns the
 * dialog so the calls can be chained before initView. The settings button also marks the
 * AUTO_CLICK key in Once, which stays marked on later launches. Only the close button dismisses
 * the dialog itself, so the listener must dismiss after onConfirm and onOpenSettings.
 */
package app.support

import android.app.Dialog
import android.content.Context
import android.view.View
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jonathanfinerty.once.Once

/**
 * Auto-start guide: "Open settings" takes the user to the vendor's auto-start screen (and records
 * that it was clicked), "Done" confirms, the close button dismisses. What each does beyond that is
 * up to the listener.
 */
class AutoStartDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {
    interface DialogListener {
        fun onConfirm()
        fun onClose()
        fun onOpenSettings()
    }

    private var dialogListener: DialogListener? = null

    fun setDialogListener(listener: DialogListener): AutoStartDialog {
        dialogListener = listener
        return this
    }

    /** Inflates the layout and wires the buttons to the current listener; call before show(). */
    fun initView() {
        setContentView(R.layout.dlg_auto_start)
        // The !! makes initView throw at once if the layout lacks one of the button ids.
        findViewById<View>(R.id.btnAutoStartSettings)!!.setOnClickListener {
            Once.markDone(Constant.KEY.AUTO_CLICK)
            dialogListener?.onOpenSettings()
        }
        findViewById<View>(R.id.btnAutoStartConfirm)!!.setOnClickListener { dialogListener?.onConfirm() }
        findViewById<View>(R.id.btnAutoStartClose)!!.setOnClickListener {
            dismiss()
            dialogListener?.onClose()
        }
    }
}
