/*
 * Shows a list of groups in a RecyclerView with a loading view and an exit button. initViews
 * creates the adapter and layout manager before it calls loadGroups, because the done callback
 * writes straight into that adapter. Groups come from GroupRepository through AsyncExecutor's
 * when/done chain. The loading view stays visible until the result is delivered.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.manager.DataManager
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.GroupInfo

import kotlinx.android.synthetic.main.activity_group.*

import app.support.AsyncExecutor
import app.support.GroupAdapter
import app.support.GroupRepository

class GroupsActivity : BaseActivity() {
    /**
     * Null until initViews runs; the done callback dereferences it with !!, so loadGroups must not
     * run before initViews.
     */
    private var groupAdapter: GroupAdapter? = null

    private fun loadGroups() {
        loadingView.visibility = View.VISIBLE

        // The repository call runs inside when; done receives its list and hides the loading view
        // in every case, empty or not.
        AsyncExecutor.getInstance().`when`<List<GroupInfo>> { GroupRepository.getInstance().getGroups() }
            .done { groups ->
                loadingView.visibility = View.GONE
                // Fall back to the default group when nothing is stored
                if (groups.isNotEmpty())
                    groupAdapter!!.setData(groups)
                else
                    groupAdapter!!.setData(DataManager.instance.getDefaultGroup())
            }
    }

    override val layoutId: Int
        get() = R.layout.activity_group

    override fun initViews() {
        groupAdapter = GroupAdapter(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = groupAdapter
        loadGroups()

        ibExit.setOnClickListener {
            finish()
        }
    }
}
