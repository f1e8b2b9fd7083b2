/*
 * Subclasses StatusAdapter only to attach a click listener at construction and to expose setData;
 * the tapped StatusInfo travels to the detail screen as the status_info extra.
 */
package support

import android.content.Context
import android.content.Intent
import app.support.StatusAdapter
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.StatusInfo
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.StatusDetailActivity

/**
 * The saved-statuses screen's grid (StatusActivity): the tools tab's status adapter, where a tap
 * opens the status in StatusDetailActivity.
 */
class StatusAdapter2(context: Context) : StatusAdapter(context) {
    /**
     * Set in init, so every instance opens the detail screen on a tap without its caller adding a
     * listener.
     */
    init {
        setItemListener(object : StatusItemListener {
            override fun onItemClick(info: StatusInfo) {
                val intent = Intent(context, StatusDetailActivity::class.java)
                intent.putExtra("status_info", info)
                context.startActivity(intent)
            }
        })
    }

    /**
     * Forwards the list to setStatuses unchanged.
     */
    fun setData(list: List<StatusInfo>) = setStatuses(list)
}
