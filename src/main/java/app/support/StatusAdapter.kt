/*
 * Binds a StatusInfo list into thumbnail cells. Glide loads each thumbnail from a local file, a
 * video type turns the play mark on, and a tap goes to the listener. setStatuses replaces the list
 * and redraws all of it, and the class is open for subclassing.
 */
package app.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.StatusInfo
import java.io.File

/**
 * Saved-status preview on the tools tab: a thumbnail per status (a video shows its first frame
 * and a play mark); a tap is handed to the listener.
 */
open class StatusAdapter(private val mCxt: Context) : RecyclerView.Adapter<StatusAdapter.ItemHolder>() {
    private val statuses = mutableListOf<StatusInfo>()
    private var itemListener: StatusItemListener? = null

    fun setItemListener(listener: StatusItemListener) {
        itemListener = listener
    }

    fun setStatuses(list: List<StatusInfo>) {
        statuses.clear()
        statuses.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = statuses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
            LayoutInflater.from(mCxt).inflate(R.layout.list_item_status, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val info = statuses[position]
        // thumbUrl is used as a file path, not a web address; Glide replaces any load still
        // pending on this recycled view.
        Glide.with(mCxt).load(File(info.thumbUrl)).centerCrop().into(holder.thumb)
        // Both branches set the visibility, so a recycled cell never keeps a play mark from a
        // video it showed before.
        holder.play.visibility = if (info.fileType == Constant.TYPE.MEDIA_TYPE_VIDEO) View.VISIBLE else View.GONE
        // Without a listener the tap is ignored.
        holder.itemView.setOnClickListener { itemListener?.onItemClick(info) }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView = itemView.findViewById(R.id.iv_thumb)
        val play: ImageView = itemView.findViewById(R.id.iv_play)
    }

    interface StatusItemListener {
        fun onItemClick(info: StatusInfo)
    }
}
