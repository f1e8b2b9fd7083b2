/*
 * Shows a list of GroupInfo entries with two layouts and turns a tap on a group row into an
 * ACTION_VIEW of its url. setData replaces the whole list and redraws every row. getItemViewType
 * passes the entry's type straight through, so the same number picks the layout in
 * onCreateViewHolder and the click rule in onBindViewHolder.
 */
package app.support

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.GroupInfo

/**
 * Group links: type 4 entries are section headers, the others (type 2) are groups whose tap
 * opens the group's link in whatever app handles it.
 */
class GroupAdapter(private val mCxt: Context) : RecyclerView.Adapter<GroupAdapter.ItemHolder>() {
    private val groups = mutableListOf<GroupInfo>()

    fun setData(list: List<GroupInfo>) {
        groups.clear()
        groups.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = groups.size

    override fun getItemViewType(position: Int): Int = groups[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // Only type 4 is singled out, so every other type, not just 2, gets the group row layout.
        val layout = if (viewType == 4) R.layout.list_item_group_header else R.layout.list_item_group
        return ItemHolder(LayoutInflater.from(mCxt).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val info = groups[position]
        holder.name.text = info.name
        if (info.type == 4) {
            // Holders are recycled, so a header must drop any listener a group row left on it.
            holder.itemView.setOnClickListener(null)
        } else {
            holder.itemView.setOnClickListener { openGroup(info.url) }
        }
    }

    private fun openGroup(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (mCxt !is android.app.Activity) {
            // A context that is not an Activity can only start an activity in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            mCxt.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No app on the device handles the link.
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.groupName)
    }
}
