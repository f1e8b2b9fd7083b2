package app.support

import android.widget.Toast
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp

/**
 * All toasts use the application context from MApp.getInstance(), so callers need no Activity.
 */
object ToastUtils {
    fun showToast(rId: Int) {
        Toast.makeText(MApp.getInstance(), rId, Toast.LENGTH_SHORT).show()
    }

    fun showToast(message: CharSequence) {
        Toast.makeText(MApp.getInstance(), message, Toast.LENGTH_SHORT).show()
    }

    fun showToastLong(message: CharSequence) {
        Toast.makeText(MApp.getInstance(), message, Toast.LENGTH_LONG).show()
    }
}
