package support

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.StatusInfo
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity.StatusDetailActivity
import java.io.File

/**
 * The saved-statuses screen's grid: a thumbnail per status (a video shows its first frame and a
 * play mark); a tap opens the status in StatusDetailActivity.
 */
class StatusAdapter2(private val mCxt: Context) : RecyclerView.Adapter<StatusAdapter2.ItemHolder>() {
    private val statuses = mutableListOf<StatusInfo>()

    fun setData(list: List<StatusInfo>) {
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
        Glide.with(mCxt).load(File(info.thumbUrl)).centerCrop().into(holder.thumb)
        holder.play.visibility = if (info.fileType == 2) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            val intent = Intent(mCxt, StatusDetailActivity::class.java)
            intent.putExtra("status_info", info)
            mCxt.startActivity(intent)
        }
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView = itemView.findViewById(R.id.iv_thumb)
        val play: ImageView = itemView.findViewById(R.id.iv_play)
    }
}
