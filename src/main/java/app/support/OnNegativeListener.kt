/*
 * Single-method callback that receives the View passed to onNegativeClick.
 */
package app.support

import android.view.View

interface OnNegativeListener {
    fun onNegativeClick(view: View)
}
