/*
 * Sorts status entries by descending modifiedTime; the sort is stable, so entries with equal times
 * keep their order.
 */
package support

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.StatusInfo

object ListUtils {
    /** Newest first, by the file's modified time (in place). */
    fun sortStatus(list: MutableList<StatusInfo>) {
        list.sortByDescending { it.modifiedTime }
    }
}
