/*
 * Shows one status item, received in the launching intent under "status_info", either as an image
 * or in a video view, with buttons to close, delete and share its file. initViews reads the extra
 * and picks the view: the photo type gets the image, and every other type gets the video. onPause,
 * onResume and onDestroy act on the video view only when the stored type is the video type. They
 * share statusInfo and videoPosition. Delete and share build their path from the media folder and
 * the item's file name, while display uses the item's path.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.VideoView
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.StatusInfo
import app.support.Constant
import app.support.FileManager
import app.support.StoreLauncher
import java.io.File

class StatusDetailActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_status_detail

    private var statusInfo: StatusInfo? = null
    /**
     * Playback position in milliseconds, saved by onPause. It stays 0 until the first pause, so
     * onResume does not restart a video before the delayed first start.
     */
    private var videoPosition = 0
    override fun initViews() {
        findViewById<ImageButton>(R.id.ibExit).setOnClickListener {
            finish()
        }

        findViewById<ImageButton>(R.id.ibDel).setOnClickListener {
            // The path is the media folder, a separator and fileName. The activity is not closed
            // after this call.
            FileManager.instance.deleteFile(FileManager.instance.getMediaFolder() + File.separator + statusInfo!!.fileName)
        }

        findViewById<Button>(R.id.shareBtn).setOnClickListener {
            val file = File(FileManager.instance.getMediaFolder() + File.separator + statusInfo!!.fileName)
            StoreLauncher.shareFile(this, file)
        }

        statusInfo =
            intent.getSerializableExtra("status_info") as StatusInfo
        // Without an item there is nothing to show, so the screen closes at once.
        if (statusInfo != null) {
            val uri = Uri.parse(
                statusInfo!!.path
            )
            // A photo is shown as an image, anything else is played as a video
            if (statusInfo!!.fileType == Constant.TYPE.MEDIA_TYPE_PHOTO) {
                findViewById<View>(R.id.fl_video).visibility = View.GONE
                findViewById<ImageView>(R.id.img).setImageURI(uri)
            } else {
                findViewById<View>(R.id.fl_video).visibility = View.VISIBLE
                findViewById<View>(R.id.img).visibility = View.GONE
                findViewById<VideoView>(R.id.video).setVideoURI(uri)
                // The first start is posted to the video view's queue and runs 500 ms after the
                // URI is set.
                findViewById<VideoView>(R.id.video).postDelayed({ findViewById<VideoView>(R.id.video).start() }, 500)
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (statusInfo != null) {
            // Only a video ever used the video view, so only a video has playback to stop and
            // release here.
            if (statusInfo!!.fileType == Constant.TYPE.MEDIA_TYPE_VIDEO) {
                findViewById<VideoView>(R.id.video).stopPlayback()
                findViewById<VideoView>(R.id.video).suspend()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (statusInfo != null) {
            if (statusInfo!!.fileType == Constant.TYPE.MEDIA_TYPE_VIDEO) {
                // Paused and resumed with the activity so the video does not keep playing in the
                // background; it goes on from where it was.
                videoPosition = findViewById<VideoView>(R.id.video).currentPosition
                findViewById<VideoView>(R.id.video).pause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (statusInfo != null) {
            // Only a video paused part-way goes on; the first start is the delayed one above.
            if (statusInfo!!.fileType == Constant.TYPE.MEDIA_TYPE_VIDEO && videoPosition > 0) {
                findViewById<VideoView>(R.id.video).seekTo(videoPosition)
                findViewById<VideoView>(R.id.video).start()
            }
        }
    }
}
