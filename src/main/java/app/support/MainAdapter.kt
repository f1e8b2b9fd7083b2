/*
 * Renders AppInfo tiles in one layout and routes taps to an ItemListener according to the tile
 * type. setData replaces the list wholesale, while hasItem, updateItem and addItem work on single
 * stored apps and notify only the affected row. Each click handler reads itemListener when the tap
 * happens, so a listener set later still applies, and with no listener set taps do nothing.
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
 * Home grid tiles, in the order DataManager.getHomeData gives them: type 1 is the add tile, type 6
 * the privacy-lock tile (non-VIP only), every other entry a stored app. A stored app with a
 * createDate above 0 is a clone; one without (a first-run suggestion) is cloned when tapped.
 */
class MainAdapter(private val mCxt: Context) : RecyclerView.Adapter<MainAdapter.ItemHolder>() {
    private val mData = mutableListOf<AppInfo>()
    private var itemListener: ItemListener? = null

    fun setItemListener(listener: ItemListener) {
        itemListener = listener
    }

    fun setData(list: List<AppInfo>) {
        mData.clear()
        mData.addAll(list)
        notifyDataSetChanged()
    }

    /** The same app entry: one package in one clone user. */
    private fun indexOf(info: AppInfo): Int = mData.indexOfFirst {
        // The add and lock tiles are skipped, so they never match an app even when their package
        // and user agree.
        it.type != 1 && it.type != 6 && it.packagerName == info.packagerName && it.userId == info.userId
    }

    fun hasItem(info: AppInfo): Boolean = indexOf(info) >= 0

    fun updateItem(info: AppInfo) {
        val index = indexOf(info)
        // An app that is not in the list is ignored, not added.
        if (index >= 0) {
            mData[index] = info
            // Only that row is rebound, and its click handlers then capture the new info.
            notifyItemChanged(index)
        }
    }

    fun addItem(info: AppInfo) {
        mData.add(info)
        // The app is appended as the last tile, after any add or lock tile already there.
        notifyItemInserted(mData.size - 1)
    }

    override fun getItemCount(): Int = mData.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
            LayoutInflater.from(mCxt).inflate(R.layout.list_item_main_app, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val info = mData[position]
        holder.appLabel.text = info.appLabel
        holder.appIcon.setImageDrawable(BitmapConverter.toDrawable(info.appIcon))
        // Recycled holders keep the listeners and visibility of their last item, so each bind
        // clears the long click and every branch sets the remove icon.
        holder.itemView.setOnLongClickListener(null)
        when (info.type) {
            1 -> {
                holder.remove.visibility = View.GONE
                holder.itemView.setOnClickListener { itemListener?.onAddClick() }
            }
            6 -> {
                holder.remove.visibility = View.GONE
                holder.itemView.setOnClickListener { itemListener?.onLockClick() }
            }
            else -> {
                holder.remove.visibility = View.VISIBLE
                holder.remove.setOnClickListener { itemListener?.onRemoveClick(info) }
                holder.itemView.setOnClickListener {
                    if (info.createDate > 0) {
                        // adapterPosition is read when the tap happens, so it reflects later
                        // inserts; it is -1 while the item is being removed.
                        itemListener?.onItemClick(info, holder.adapterPosition)
                    } else {
                        itemListener?.onItemAddClick(info, holder.adapterPosition)
                    }
                }
                holder.itemView.setOnLongClickListener {
                    itemListener?.onLongClick(info)
                    // Returning true consumes the long press, so no ordinary click follows it.
                    true
                }
            }
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val appIcon: ImageView = itemView.findViewById(R.id.appIcon)
        val appLabel: TextView = itemView.findViewById(R.id.appLabel)
        val remove: ImageView = itemView.findViewById(R.id.iv_remove)
    }

    /**
     * What the home screen does with a tap. onAdClick and onRemoveAdClick belong to promotion and
     * remove-ads tiles; getHomeData makes none today, so nothing here calls them.
     */
    interface ItemListener {
        fun onItemClick(appInfo: AppInfo, position: Int)
        fun onItemAddClick(appInfo: AppInfo, position: Int)
        fun onLockClick()
        fun onRemoveAdClick()
        fun onAddClick()
        fun onAdClick(appInfo: AppInfo)
        fun onLongClick(appInfo: AppInfo)
        fun onRemoveClick(appInfo: AppInfo)
    }
}
