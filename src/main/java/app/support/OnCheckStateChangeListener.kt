/*
 * Declares a single callback that takes a Boolean and returns nothing.
 */
package app.support

/**
 * Callback for CustomDialog's check box; receives the new checked state.
 */
interface OnCheckStateChangeListener {
    fun onCheckStateChanged(checked: Boolean)
}
