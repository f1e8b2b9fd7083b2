/*
 * Shows GifInfo items from the intent extra "sticker_info" in a two-column staggered grid, lets
 * the user search by text, and opens a detail screen for a tapped item. initViews binds the list
 * it was given, then wires the keyboard's done action to search. search shows a loading overlay
 * and asks GroupRepository for matches. The callbacks post to the UI thread to hide the overlay
 * and, when results arrived, replace the adapter's data.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.GifInfo
import app.support.GifCallback
import app.support.GroupRepository
import app.support.StickerAdapter
import java.util.ArrayList

class StickerActivity : BaseActivity(), StickerAdapter.ItemListener {
    override val layoutId: Int
        get() = R.layout.activity_sticker

    /**
     * Starts empty and is replaced by the intent's list in initViews. Search results go straight
     * to the adapter and do not change this field.
     */
    private var stickers: List<GifInfo> = ArrayList()
    private var adapter: StickerAdapter? = null

    /**
     * Passes the tapped item as a single parcelable under the same key that this activity reads as
     * a list.
     */
    override fun onItemClick(info: GifInfo, position: Int) {
        startActivity(Intent(this, StickerDetailActivity::class.java).apply {
            putExtra("sticker_info", info)

        })
    }

    override fun initViews() {
        // Throws if the extra is missing.
        stickers = intent.getParcelableArrayListExtra<GifInfo>("sticker_info")!!
        adapter = StickerAdapter(this, true)
        findViewById<RecyclerView>(R.id.stickerList).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        findViewById<RecyclerView>(R.id.stickerList).adapter = adapter
        adapter!!.bindData(stickers)
        adapter?.itemListener = this
        findViewById<ImageButton>(R.id.ibExit).setOnClickListener {
            finish()
        }

        // Only the done action is handled: it hides the keyboard and returns true to consume the
        // event. Other actions return false and keep their default handling.
        findViewById<EditText>(R.id.etInput).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(v.windowToken, 0)
                // With empty text the keyboard still hides, but no search runs and nothing is
                // cleared.
                if (findViewById<EditText>(R.id.etInput).text.isNotEmpty()) {
                    search()
                    // Cleared only after search(), because search reads the field's text when it
                    // calls searchGifs.
                    findViewById<EditText>(R.id.etInput).setText("")
                }
                return@setOnEditorActionListener true
            }
            false
        }
    }

    private fun search() {
        findViewById<FrameLayout>(R.id.loadingView).visibility = View.VISIBLE
        GroupRepository.getInstance()
            .searchGifs(findViewById<EditText>(R.id.etInput).text.toString(), object : GifCallback {
                // UI changes go through runOnUiThread so they run on the main thread whichever
                // thread makes the callback.
                override fun onFailed() {
                    runOnUiThread {
                        findViewById<FrameLayout>(R.id.loadingView).visibility = View.GONE
                    }
                }

                override fun onFinished(gifInfos: List<GifInfo>) {
                    runOnUiThread {
                        findViewById<FrameLayout>(R.id.loadingView).visibility = View.GONE
                        // An empty result keeps whatever list is showing.
                        if (gifInfos.isNotEmpty()) {
                            adapter!!.bindData(gifInfos)
                        }
                    }

                }

            })
    }

}
