/*
 * Shows a non-cancellable dialog with one text field, hinted with the app's label, and passes
 * non-empty input to a registered listener. Call setPositiveListener before the user can confirm
 * with text, because submitInput uses the listener with !!. createDialog inflates the layout and
 * wires both buttons; cancel simply dismisses.
 */
package app.support

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.AppInfo

class EditDialog : Dialog {
    interface OnPositiveListener {
        fun onPositiveClick(text: String)
    }

    private var onPositiveListener: OnPositiveListener? = null

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    constructor(context: Context) : super(context)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(
        context,
        cancelable,
        cancelListener
    )

    /**
     * setContentView must run before initView, because findViewById only finds views once the
     * layout is inflated; back press and outside taps cannot close it.
     */
    fun createDialog(info: AppInfo) {
        setContentView(R.layout.layout_edit)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        initView(info)
    }

    private fun initView(info: AppInfo) {
        findViewById<EditText>(R.id.inputEt).setHint(info.getAppLabel())
        findViewById<TextView>(R.id.tv_positive).setOnClickListener { view -> submitInput(view) }
        findViewById<TextView>(R.id.tv_negative).setOnClickListener { view -> dismissOnCancel(view) }
    }

    private fun submitInput(view: View) {
        // Any character counts, so "  " is passed on; an empty field shows a toast and keeps the
        // dialog open.
        if (findViewById<EditText>(R.id.inputEt).getText().length > 0) {
            onPositiveListener!!.onPositiveClick(findViewById<EditText>(R.id.inputEt).getText().toString())
            dismiss()
            return
        }
        ToastUtils.showToast(R.string.input_something)
    }


    private fun dismissOnCancel(view: View) {
        dismiss()
    }

    /**
     * Returns this for chaining, e.g. EditDialog(ctx).setPositiveListener(l).createDialog(info).
     */
    fun setPositiveListener(onPositiveListener: OnPositiveListener): EditDialog {
        this.onPositiveListener = onPositiveListener
        return this
    }
}
