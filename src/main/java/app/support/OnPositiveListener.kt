/*
 * Single-method callback that receives the View passed to onPositiveClick.
 */
package app.support

import android.view.View

interface OnPositiveListener {
    fun onPositiveClick(view: View)
}
