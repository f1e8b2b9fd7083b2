/*
 * Builds a modal confirmation dialog from the dlg_custom layout, with a title, a body text,
 * positive and negative buttons and an optional toggleable askAgain view. Callers chain the
 * setters, each of which only stores a value or listener and returns this, then call
 * createDialog(), which inflates the layout and hands the stored values to initView() in one pass.
 * Setters called after createDialog() change the fields but not the views already filled, so all
 * configuration must come first.
 */
package app.support

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R

class CustomDialog : Dialog {
    /**
     * Both constructors assign this, so it is non-null by the time the resource-id setters
     * dereference it with !!.
     */
    private var mCxt: Context? = null
    private var mTitle: String? = null
    private var mContent: String? = null
    private var mPositive: String? = null
    private var mNegative: String? = null
    /**
     * When false, initView never touches askAgain's visibility, so it keeps whatever the layout
     * declares.
     */
    private var showRadioButton = false
    private var onPositiveListener: OnPositiveListener? = null
    private var onNegativeListener: OnNegativeListener? = null
    private var onCheckStateChangeListener: OnCheckStateChangeListener? = null

    constructor(context: Context) : super(context) {
        mCxt = context
    }
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        mCxt = context
    }

    /**
     * Each text view is either filled or set to GONE. TextUtils.isEmpty treats null and "" alike,
     * so an unset field and an empty string both hide their view.
     */
    private fun initView() {
        if (!TextUtils.isEmpty(mTitle)) {
            findViewById<TextView>(R.id.tv_title).text = mTitle
        } else {
            findViewById<TextView>(R.id.tv_title).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(mContent)) {
            findViewById<TextView>(R.id.tv_content).text = mContent
        } else {
            findViewById<TextView>(R.id.tv_content).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(mPositive)) {
            findViewById<TextView>(R.id.tv_positive).text = mPositive
        } else {
            findViewById<TextView>(R.id.tv_positive).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(mNegative)) {
            findViewById<TextView>(R.id.tv_negative).text = mNegative
        } else {
            findViewById<TextView>(R.id.tv_negative).visibility = View.GONE
        }
        if (showRadioButton) {
            findViewById<TextView>(R.id.askAgain).visibility = View.VISIBLE
        }
        // The listener runs before dismiss(), so it still sees the dialog open. With no listener
        // set, a click only dismisses.
        findViewById<View>(R.id.tv_positive).setOnClickListener { v ->
            onPositiveListener?.onPositiveClick(v)
            dismiss()
        }
        findViewById<View>(R.id.tv_negative).setOnClickListener { v ->
            onNegativeListener?.onNegativeClick(v)
            dismiss()
        }
        // Each click flips isSelected and reports the new value. For example, false becomes true
        // and the listener receives true. The dialog stays open.
        findViewById<View>(R.id.askAgain).setOnClickListener { v ->
            findViewById<TextView>(R.id.askAgain).isSelected = !findViewById<TextView>(R.id.askAgain).isSelected
            onCheckStateChangeListener?.onCheckStateChanged(findViewById<TextView>(R.id.askAgain).isSelected)
        }
    }

    /**
     * Must run after the setters, because initView reads the fields only here.
     */
    fun createDialog() {
        setContentView(R.layout.dlg_custom)
        // With both flags off, neither the back key nor a tap outside closes the dialog. The
        // button handlers close it through dismiss().
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        initView()
    }

    fun setDialogTitle(title: String?): CustomDialog {
        mTitle = title
        return this
    }

    fun setDialogTitle(resId: Int): CustomDialog {
        // Resolves the string resource, then reuses the String overload, so an id and a literal
        // end up in the same field.
        setDialogTitle(mCxt!!.getString(resId))
        return this
    }

    fun setDialogContent(content: String?): CustomDialog {
        mContent = content
        return this
    }

    fun setDialogContent(resId: Int): CustomDialog {
        setDialogContent(mCxt!!.getString(resId))
        return this
    }

    fun setPositive(positive: String?): CustomDialog {
        mPositive = positive
        return this
    }

    fun setPositive(resId: Int): CustomDialog {
        setPositive(mCxt!!.getString(resId))
        return this
    }

    fun setPositiveListener(onPositiveListener: OnPositiveListener): CustomDialog {
        this.onPositiveListener = onPositiveListener
        return this
    }

    fun setNegative(negative: String?): CustomDialog {
        mNegative = negative
        return this
    }

    fun setNegative(resId: Int): CustomDialog {
        setNegative(mCxt!!.getString(resId))
        return this
    }

    fun setNegativeListener(onNegativeListener: OnNegativeListener): CustomDialog {
        this.onNegativeListener = onNegativeListener
        return this
    }

    fun setShowRadioButton(show: Boolean): CustomDialog {
        showRadioButton = show
        return this
    }

    fun setOnCheckStateChangeListener(onCheckStateChangeListener: OnCheckStateChangeListener): CustomDialog {
        this.onCheckStateChangeListener = onCheckStateChangeListener
        return this
    }
}
