/*
 * Adapts a list of AppInfo items to a RecyclerView, with type 2 rows showing an app's icon, label
 * and selection mark and other rows hosting one shared AdView banner. bindData replaces the whole
 * list. setBanner later supplies the banner and refreshes the first type 3 row, and binding that
 * row moves the banner out of any earlier parent and into the row. mIsBannerAttached stops later
 * binds from attaching it again. itemListener must be set before any app row is clicked, or
 * reading the lateinit property throws.
 */
package app.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.AppInfo
import com.google.android.gms.ads.AdView

class AppListAdapter(private val mCxt: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows map one-to-one to positions in this list, and each item's type picks its row layout.
     */
    private val mData = mutableListOf<AppInfo>()
    private var mBanner: AdView? = null
    /**
     * Set once the banner is placed in an ad row; setBanner clears it so the next bind attaches
     * the new banner.
     */
    private var mIsBannerAttached = false
    lateinit var itemListener: ItemListener

    /**
     * The given list's elements are copied into mData, so later adds or removes on the caller's
     * list don't change the rows until bindData is called again.
     */
    fun bindData(data: List<AppInfo>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    // Inserts a banner placeholder at position 6 for non-VIP users.
    private fun addAdsData(data: MutableList<AppInfo>) {
        if (data.isEmpty()) {
            return
        }
        val app = MApp.getInstance()
        // With 7 apps the placeholder goes to index 6 and the seventh app moves to index 7; with 6
        // or fewer apps, or for VIP users, nothing is added.
        if (!app.hadVip() && data.size > 6) {
            val ads: AppInfo = AppInfo()
            ads.type = 3
            data.add(6, ads)
        }
    }

    fun setBanner(banner: AdView) {
        mBanner = banner
        mIsBannerAttached = false
        // Only the first type 3 row is refreshed, since the single banner view can sit in just one
        // parent.
        for (index in mData.indices) {
            if (3 == mData[index].type) {
                notifyItemChanged(index)
                break
            }
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * onCreateViewHolder treats 3 as an ad row and any other type as an app row, while
     * onBindViewHolder treats 2 as an app row and any other type as an ad row.
     */
    override fun getItemViewType(position: Int): Int {
        return mData[position].type
    }

    fun toggleItem(position: Int) {
        if (position >= mData.size) {
            return
        }
        val info = mData[position]
        info.isSelected = !info.isSelected
        notifyItemChanged(position)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val info = mData[position]
        // Stores the bound adapter position on the item, so it is updated on every bind.
        info.position = position
        if (info.type == 2) {
            val itemHolder: ItemHolder = holder as ItemHolder
            itemHolder.appLabel.text = info.appLabel
            itemHolder.appIcon.setImageDrawable(BitmapConverter.toDrawable(info.appIcon))
            if (info.isSelected) {
                itemHolder.selected.visibility = View.VISIBLE
            } else {
                itemHolder.selected.visibility = View.GONE
            }
            // The lambda captures this bind's position, so the click reports where the row was
            // when last bound.
            itemHolder.item.setOnClickListener {
                itemListener.onItemClick(info, position)
            }

        } else {
            val adsHolder: AdHolder = holder as AdHolder
            if (mBanner == null) {
                adsHolder.loadingView.visibility = View.VISIBLE
            } else if (mIsBannerAttached) {
                // Banner already attached.
            } else {
                // An Android view can have only one parent, so the banner is detached from its old
                // parent before addView; adding it while still attached would throw.
                val group = mBanner!!.parent

                if (null != group) {
                    (group as ViewGroup).removeView(mBanner)
                }
                adsHolder.content.removeAllViews()
                adsHolder.content.addView(mBanner)
                adsHolder.content.requestLayout()
                adsHolder.content.visibility = View.VISIBLE


                adsHolder.loadingView.visibility = View.GONE
                mIsBannerAttached = true
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        // Type 3 inflates the banner layout; every other type gets the app row layout.
        if (viewType == 3) {
            val view = LayoutInflater.from(mCxt).inflate(R.layout.layout_banner, parent, false)
            holder = AdHolder(view)
        } else {
            val view = LayoutInflater.from(mCxt).inflate(R.layout.list_item_app, parent, false)
            holder = ItemHolder(view)
        }
        return holder
    }

    inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val item =itemView.findViewById<RelativeLayout>(R.id.item)
        val appIcon = itemView.findViewById(R.id.appIcon) as ImageView
        val appLabel = itemView.findViewById(R.id.appLabel) as TextView
        val selected = itemView.findViewById<ImageView>(R.id.iv_selected)

    }

    inner class AdHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content = itemView.findViewById<FrameLayout>(R.id.fl_ad)
        val loadingView = itemView.findViewById<FrameLayout>(R.id.fl_loading_view)

    }

    interface ItemListener {
        fun onItemClick(info: AppInfo, position: Int)
    }
}
