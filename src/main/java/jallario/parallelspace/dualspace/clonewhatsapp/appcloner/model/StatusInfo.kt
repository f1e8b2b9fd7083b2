/*
 * Mutable fields with path-only identity: a HashSet of infos keeps one per file, whatever its size
 * or dates.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model

import java.io.Serializable

/**
 * One saved status file (an image or a video) in the app's Media folder. Serializable so it travels
 * as the "status_info" extra; two infos are equal when they name the same file (path).
 */
class StatusInfo : Serializable {
    var fileName: String = ""
    var path: String = ""
    /** 1 = image, 2 = video (.mp4). */
    var fileType: Int = 0
    var size: Long = 0
    var dir: String? = null
    var modifiedTime: Long = 0
    var createDate: String = ""
    var thumbUrl: String = ""

    override fun equals(other: Any?): Boolean = other is StatusInfo && other.path == path

    /**
     * Follows equals, so changing path after adding an info to a HashSet leaves it in the wrong
     * bucket.
     */
    override fun hashCode(): Int = path.hashCode()
}
