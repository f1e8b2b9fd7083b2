/*
 * Shows one GIF from the "sticker_info" extra as a banner, a two-column grid of related GIFs
 * loaded by its id, and a send action. downloadGif fetches the GIF file through Glide inside
 * AsyncExecutor's background block and renames it after the sticker title. It then hands the
 * renamed file to StoreLauncher.sendFile when the result is not null. loadData shows a loading
 * overlay until GroupRepository answers, then binds any related items. Tapping a related item
 * opens a fresh instance of this same activity and finishes the current one.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.GifInfo
import app.support.AsyncExecutor
import app.support.FileManager
import app.support.GifCallback
import app.support.GifLoader
import app.support.GroupRepository
import com.bumptech.glide.Glide
import app.support.StickerAdapter
import app.support.StoreLauncher
import java.io.File

class StickerDetailActivity : BaseActivity(), StickerAdapter.ItemListener {
    override val layoutId: Int
        get() = R.layout.activity_sticker_detail
    private var adapter: StickerAdapter? = null
    private var gifInfo: GifInfo? = null
    override fun initViews() {
        findViewById<ImageButton>(R.id.ibExit).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.sendGif).setOnClickListener {
            downloadGif()
        }
        gifInfo = intent.getParcelableExtra("sticker_info")
        // gifInfo!! throws here if the extra is missing. The adapter and loadData below rely on
        // gifInfo too.
        GifLoader.getInstance().load(gifInfo!!.gifUrl, findViewById(R.id.banner))
        adapter = StickerAdapter(this, true)
        findViewById<RecyclerView>(R.id.relatedList).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.relatedList).adapter = adapter
        adapter?.itemListener = this
        loadData()
    }

    private fun downloadGif() {
        AsyncExecutor.getInstance()
            .`when`<File?> {
                // Download the GIF in the background and rename it after the sticker title
                val file = Glide.with(this@StickerDetailActivity)
                    .asFile()
                    .load(gifInfo!!.gifUrl)
                    .submit()
                    .get()
                // The new name sits in the same folder as the downloaded file. The value
                // renameFile returns is what done receives.
                FileManager.instance.renameFile(
                    file.path,
                    file.parent + "/" + gifFileName(gifInfo!!.title)
                )
            }.done { result ->
                if (result != null) {
                    StoreLauncher.sendFile(this, result)
                }
            }
    }

    /**
     * Replaces slashes, backslashes and NUL characters so the title cannot move the file out of
     * its folder. A null title becomes "null" through toString(). For example, "cats/dogs" gives
     * "cats_dogs.gif".
     */
    private fun gifFileName(title: String?): String =
        title.toString().replace('/', '_').replace('\\', '_').replace('\u0000', '_') + ".gif"

    private fun loadData() {
        findViewById<FrameLayout>(R.id.loadingView).visibility = View.VISIBLE
        GroupRepository.getInstance()
            .loadRelatedGifs(gifInfo!!.id, object : GifCallback {
                override fun onFailed() {
                    runOnUiThread {
                        findViewById<FrameLayout>(R.id.loadingView).visibility = View.GONE
                    }
                }

                override fun onFinished(gifInfos: List<GifInfo>) {
                    runOnUiThread {
                        findViewById<FrameLayout>(R.id.loadingView).visibility = View.GONE
                        // Only a non-empty list is bound, so a failed or empty load leaves the
                        // grid empty.
                        if (gifInfos.size > 0) {
                            adapter!!.bindData(gifInfos)
                        }
                    }

                }

            })
    }

    override fun onItemClick(info: GifInfo, position: Int) {
        startActivity(Intent(this, StickerDetailActivity::class.java).apply {
            putExtra("sticker_info", info)

        })
        // Finishing after startActivity makes the tapped item replace this screen instead of
        // stacking on top of it.
        finish()
    }

}
