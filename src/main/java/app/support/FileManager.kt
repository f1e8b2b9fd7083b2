/*
 * Manages app files through one shared instance: clearing the cache, copying, deleting, renaming
 * and locating folders. copy streams bytes into a target, adds non-.mp4 results to MediaStore and
 * sends a media-scanner broadcast. saveToGallery builds a DCIM/Camera target and delegates to
 * copy. clearCacheData reuses the recursive deleteDir on each cache entry. Companion functions
 * format byte counts, build timestamped .mp4 names and sum sizes recursively.
 */
package app.support

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.StatusInfo
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Locale
import java.util.Random

class FileManager {

    /**
     * Empties the cache directory but keeps the directory itself. deleteDir's result is ignored,
     * so one failing entry does not stop the rest.
     */
    fun clearCacheData() {
        val path = MApp.context.cacheDir
        if (!path.exists()) return
        val fileList = path.list()
        if (fileList != null && fileList.isNotEmpty()) {
            for (fileName in fileList) {
                deleteDir(File(path, fileName))
            }
        }
    }


    /**
     * Null is ignored and an IOException is printed and swallowed, so copy's finally block closes
     * both streams even if the first close fails.
     */
    fun close(closeable: Closeable?) {
        if (closeable == null) return
        try {
            closeable.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Copies in 1024-byte chunks with a flush after each write. Returns true on success and false
     * on any IOException.
     */
    fun copy(src: File, out: File): Boolean {
        var fos: FileOutputStream? = null
        var fis: FileInputStream? = null
        try {
            // out is opened before src, so a missing src leaves an empty out file and returns
            // false.
            fos = FileOutputStream(out)
            fis = FileInputStream(src)
            val buffer = ByteArray(1024)
            var count: Int = fis.read(buffer)
            while (count != -1) {
                fos.write(buffer, 0, count)
                fos.flush()
                count = fis.read(buffer)
            }
            // Any name not ending in .mp4 is inserted into MediaStore as an image under its own
            // name.
            if (!out.name.endsWith(".mp4")) {
                MediaStore.Images.Media.insertImage(
                    MApp.context.contentResolver,
                    out.absolutePath,
                    out.name,
                    null
                )
            }
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(out)
            MApp.context.sendBroadcast(intent)
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            close(fos)
            close(fis)
        }
        return false
    }

    /**
     * Deletes depth first, removing children before their directory. The first failing child
     * returns false and leaves the remaining children in place. A plain file skips the loop and is
     * deleted directly.
     */
    fun deleteDir(dir: File?): Boolean {
        if ((dir != null) && (dir.isDirectory)) {
            val children = dir.list() ?: return false
            var i = 0
            while (i < children.size) {
                val success = deleteDir(File(dir, children[i]))
                if (!success) {
                    return false
                }
                i += 1
            }
        }
        return dir!!.delete()
    }

    /**
     * Returns false for a missing path or a directory, since only regular files reach delete. A
     * SecurityException from delete also gives false, so the result is never null.
     */
    fun deleteFile(filePath: String): Boolean? {
        var isDelete: Boolean?
        val sm = SecurityManager()
        val file = File(filePath)
        if (!file.exists()) {
            return false
        }

        isDelete = false
        sm.checkDelete(file.toString())

        if (file.isFile) {
            try {
                isDelete = file.delete()
            } catch (se: SecurityException) {
                se.printStackTrace()
                return false
            }

        }
        return isDelete
    }

    fun deleteFileIn(dirPath: String, fileName: String): Boolean? {
        val sm = SecurityManager()
        // fileName is resolved relative to the dirPath directory.
        val file = File(dirPath, fileName)
        var isDelete = false

        if (!file.exists()) {
            return false
        }

        sm.checkDelete(file.toString())

        if (file.isFile) {
            try {
                isDelete = file.delete()
            } catch (se: SecurityException) {
                se.printStackTrace()
                return false
            }

        }
        return isDelete
    }

    /**
     * Missing paths are skipped and delete results ignored, so true only means no exception was
     * thrown. On an exception, earlier entries may already be deleted.
     */
    fun deleteMediaFiles(mediaURLS: java.util.ArrayList<String>): Boolean {
        try {
            for (mediaURL in mediaURLS) {
                val deletionFile = File(mediaURL)
                if (deletionFile.exists())
                    deletionFile.delete()
            }
        } catch (e: Exception) {
            return false
        }

        return true
    }

    fun fileExist(url: String): Boolean {
        val file = File(url)
        return file.exists()
    }


    /**
     * mkdir creates only the Media level, and the path is returned whether or not it succeeded.
     */
    fun getMediaFolder(): String {
        val file = File(MApp.context.filesDir.absolutePath, "Media")

        if (!file.exists()) {
            file.mkdir()
        }

        return file.absolutePath
    }

    fun getFilesFolder(): String {
        val file = File(MApp.context.filesDir.absolutePath)

        if (!file.exists()) {
            file.mkdir()
        }

        return file.absolutePath
    }

    fun renameFile(oldPath: String, newPath: String): File? {
        // An empty old or new path, or a failed rename, returns null. Otherwise the File for
        // newPath is returned.
        if (TextUtils.isEmpty(oldPath)) return null
        if (TextUtils.isEmpty(newPath)) return null
        val file = File(oldPath)
        if (!file.renameTo(File(newPath))) return null
        return File(newPath)
    }

    fun saveToGallery(info: StatusInfo): Boolean {
        val context = MApp.context

        // An existing file with the same name counts as already saved and returns true without
        // copying.
        val galleryFolder =
            Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator

        val file = File(galleryFolder, info.fileName)

        if (file.exists())
            return true

        val dir = File(file.parent)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        // copy already adds a non-.mp4 file to MediaStore and announces every copy to the media
        // scanner, so the scan below is a second one. A failed copy returns false.
        val isMoved = copy(File(info.path), file)
        if (isMoved) {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(file)
            MApp.context.sendBroadcast(intent)
            return true
        }
        return false
    }

    companion object {
        private var mInstance: FileManager? = null
        private val lock = Any()

        /**
         * Unit selectors for convertFileSize; any other value makes it return 0.0.
         */
        val sizeTypeB = 1//Byte
        val sizeTypeKB = 2//KB
        val sizeTypeMB = 3//MB
        val sizeTypeGB = 4//GB

        /**
         * Creates the shared instance on first use. The second null check under the lock stops two
         * threads that both saw null from each creating one.
         */
        val instance: FileManager
            get() {
                if (mInstance == null) {
                    synchronized(lock) {
                        if (mInstance == null) {
                            mInstance = FileManager()
                        }
                    }
                }
                return mInstance!!
            }


        fun convertFileSize(size: Long, sizeType: Int): Double {
            // Sets the process default locale to English before creating the DecimalFormat, so it
            // writes a dot that Double.valueOf can parse. 1536 bytes as sizeTypeKB formats as
            // "1.50" and returns 1.5. 1000 bytes as sizeTypeMB formats as ".00" and returns 0.0.
            Locale.setDefault(Locale.ENGLISH)
            val df = DecimalFormat("#.00")
            var fileSize = 0.0
            when (sizeType) {
                sizeTypeB -> fileSize = java.lang.Double.valueOf(df.format(size.toDouble()))
                sizeTypeKB -> fileSize = java.lang.Double.valueOf(df.format(size.toDouble() / 1024))
                sizeTypeMB -> fileSize = java.lang.Double.valueOf(df.format(size.toDouble() / (1024 * 1024)))
                sizeTypeGB -> fileSize = java.lang.Double.valueOf(df.format(size.toDouble() / (1024 * 1024 * 1024)))
            }
            return fileSize
        }

        /**
         * Uses the largest 1024-based unit the size reaches, with two decimals: 512 gives
         * "512.00B", 1536 gives "1.50KB" and 1048576 gives "1.00MB".
         */
        fun formatFileSize(size: Long): String {
            val df = DecimalFormat("#.00")
            var fileSizeString = ""
            if (size == 0L) {
                return "0B"
            }

            fileSizeString = if (size < 1024)
                df.format(size.toDouble()) + "B"
            else if (size < 1048576)
                df.format(size.toDouble() / 1024) + "KB"
            else if (size < 1073741824)
                df.format(size.toDouble() / 1048576) + "MB"
            else
                df.format(size.toDouble() / 1073741824) + "GB"
            return fileSizeString

        }

        /**
         * Builds year_month_day_ plus a random number, the current milliseconds and a second
         * random number, with no separators, then .mp4. One is added to the month because
         * Calendar.MONTH counts from zero.
         */
        fun generateRandomFileName(): String {
            val rand = Random()
            val salt = rand.nextInt()
            val now = Calendar.getInstance()
            val day = now.get(Calendar.DATE)
            val month = now.get(Calendar.MONTH) + 1
            val year = now.get(Calendar.YEAR)
            var fileName = "$year" + "_" + "$month" + "_" + "$day" + "_"
            fileName += if (salt > 0) salt else salt * -1

            val timeStamp = System.currentTimeMillis()
            fileName += "" + timeStamp
            fileName += "" + rand.nextInt()
            fileName += ".mp4"
            return fileName
        }


        /**
         * Adds up file lengths by recursion. A directory that cannot be listed contributes 0, and
         * a plain file gives its own length.
         */
        fun getFileSize(dir: File): Long {
            var size: Long = 0
            if (dir.isDirectory) {
                val files = dir.listFiles() ?: return size
                for (file in files) {
                    size += getFileSize(file)
                }
            } else {
                size += dir.length()
            }
            return size
        }
    }

}
