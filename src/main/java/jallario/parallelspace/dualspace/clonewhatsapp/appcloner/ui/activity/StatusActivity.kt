/*
 * Lists saved statuses in a two-column grid. initViews builds the adapter and the grid, wires the
 * exit button, then calls loadData. loadData reads the saved statuses from DataManager on a
 * background task and hands the resulting list to the adapter.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.widget.ImageButton

import androidx.recyclerview.widget.GridLayoutManager

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.manager.DataManager
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.StatusInfo

import kotlinx.android.synthetic.main.activity_status.*

import app.support.AsyncExecutor
import support.StatusAdapter2

class StatusActivity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_status

    private var statusAdapter: StatusAdapter2? = null
    override fun initViews() {
        statusAdapter = StatusAdapter2(this)
        // Two columns per row; the adapter is set before loadData runs, so the results have a
        // target.
        statusList.layoutManager = GridLayoutManager(this, 2)
        statusList.adapter = statusAdapter
        findViewById<ImageButton>(R.id.ibExit).setOnClickListener {
            finish()
        }
        loadData()
    }

    private fun loadData() {
        // The load runs off the main thread, and done passes its List<StatusInfo> to the adapter;
        // the safe call skips it if statusAdapter is null.
        AsyncExecutor.getInstance().`when`<List<StatusInfo>> {
            DataManager.instance.loadSaveStatus()
        }.done {
            statusAdapter?.setData(it)
        }
    }
}
