/*
 * RecyclerView adapter over its own copy of the list. bindData replaces the whole contents and
 * redraws every row, so callers pass the full summary each time. Each row decodes its stored icon
 * bytes on bind and shows the label and the open count.
 */
package app.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.AppInfo

/**
 * The exit screen's summary: each app opened at least once, with how many times it was opened.
 */
class ExitAdapter(private val mCxt: Context) : RecyclerView.Adapter<ExitAdapter.ItemHolder>() {
    private val mData = mutableListOf<AppInfo>()

    fun bindData(list: List<AppInfo>) {
        mData.clear()
        mData.addAll(list)
        // Redraws all rows, with no diffing or item animations.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
            LayoutInflater.from(mCxt).inflate(R.layout.list_item_exit, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val info = mData[position]
        // Decodes on every bind, on the main thread; null or empty icon bytes clear the image.
        holder.appIcon.setImageDrawable(BitmapConverter.toDrawable(info.appIcon))
        holder.appLabel.text = info.appLabel
        // toString is needed because an Int passed to setText would be read as a string resource
        // id.
        holder.openCount.text = info.openCount.toString()
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val appIcon: ImageView = itemView.findViewById(R.id.appIcon)
        val appLabel: TextView = itemView.findViewById(R.id.appLabel)
        val openCount: TextView = itemView.findViewById(R.id.openCount)
    }
}
