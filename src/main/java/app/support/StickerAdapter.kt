/*
 * Shows a list of GifInfo stickers in a RecyclerView, each row a CardView whose image is loaded
 * through GifLoader. bindData fills the adapter's own stickers list, and getItemCount and
 * onBindViewHolder read from that same list. In detail mode each card is sized from the GIF's
 * aspect ratio at half the screen width minus 60dp. Otherwise every card is a fixed 120dp tall.
 * Clicks go to the optional itemListener with the item and its position.
 */
package app.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.GifInfo

class StickerAdapter(private val mCxt: Context, private val isDetail: Boolean) :
    RecyclerView.Adapter<StickerAdapter.ItemHolder>() {
    private val stickers = arrayListOf<GifInfo>()
    var itemListener: ItemListener? = null
    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val gifInfo = stickers[position]
        if (isDetail) {
            // Half of the screen width minus margins; height keeps the GIF's aspect ratio
            val width = (AutoStartHelper.getScreenWidth(mCxt) -
                    AutoStartHelper.dp2px(
                        mCxt, 60f)) / 2
            // Scales the GIF height by the same factor as its width. For example, a 500px cell and
            // a 200×300 GIF give 500 / 200 × 300 = 750px.
            val height = (width.toFloat() / gifInfo.width * gifInfo.height).toInt()
            // Height is set on every bind because holders are recycled and may still carry the
            // height of an earlier, differently shaped GIF.
            val layoutParams = holder.itemContainer.layoutParams
            layoutParams.height = height
            holder.itemContainer.setLayoutParams(layoutParams)
            GifLoader.getInstance().loadGifResized(gifInfo.gifUrl, holder.img,width,height)
        } else {
            val layoutParams = holder.itemContainer.layoutParams
            layoutParams.height = AutoStartHelper.dp2px(mCxt, 120f)
            holder.itemContainer.setLayoutParams(layoutParams)
            GifLoader.getInstance().loadGif(gifInfo.gifUrl, holder.img)
        }

        // itemListener is read when the click happens, so a listener assigned after binding still
        // gets clicks, and a null listener ignores them.
        holder.itemView.setOnClickListener {
            this.itemListener?.onItemClick(gifInfo,position)
        }
    }

    interface ItemListener {
        fun onItemClick(info: GifInfo,position:Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        return ItemHolder(
            LayoutInflater.from(this.mCxt)
                .inflate(R.layout.list_item_sticker, parent, false)
        )
    }

    /**
     * Replaces the whole list with a copy of data's items and redraws every row.
     */
    fun bindData(data: List<GifInfo>) {
        this.stickers.clear()
        this.stickers.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.stickers.size
    }

    class ItemHolder : RecyclerView.ViewHolder {
        val img: ImageView
        val itemContainer:CardView

        constructor(itemView: View) : super(itemView) {
            this.img = itemView.findViewById(R.id.img)
            itemContainer = itemView.findViewById(R.id.item_container)
        }
    }

}
