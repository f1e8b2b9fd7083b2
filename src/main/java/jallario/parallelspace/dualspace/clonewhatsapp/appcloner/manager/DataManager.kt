/*
 * Builds and caches the app lists, clone state and saved status media behind a single shared
 * instance. Host packages are read from PackageManager, clone state comes from the shared
 * ClientCore, and stored rows go through LitePal. loadSystemApp fills the private
 * mAllAppsFilterSystem list, and initData later persists the first three entries of that list, so
 * loadSystemApp must run first. loadSaveStatus rebuilds the companion's saveDatas list from the
 * media folder, then calls loadMedia to append newly copied status files. Some write paths mark
 * the Once flag "finish_init_data" after saving rows, and saveRecommendData posts a
 * DataChangedEvent when its background work completes.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.manager

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.text.TextUtils

import androidx.core.content.res.ResourcesCompat

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.AppInfo
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.GroupInfo
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.StatusInfo
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.WebAppInfo

import com.tab.clone.client.core.ClientCore
import com.tab.clone.remote.InstalledAppInfo
import com.tab.clone.remote.VAppInstallerParams

import java.io.File
import java.util.ArrayList
import java.util.Collections

import jonathanfinerty.once.Once

import org.greenrobot.eventbus.EventBus
import org.jdeferred.Promise
import org.litepal.LitePal

import app.support.AsyncExecutor
import app.support.AutoStartHelper
import app.support.BitmapConverter
import app.support.Constant
import app.support.DataChangedEvent
import app.support.FileManager
import support.ListUtils
import app.support.PackNameConstant
import support.PackageFilter
import app.support.PermissionUtils
import support.SpaceManager

/**
 * Callers reach the shared object through the companion's instance property. Constructing
 * DataManager directly gives a separate object with its own empty mAllAppsFilterSystem.
 */
class DataManager {
    /**
     * Returns true as soon as any of the listed packages is found on the host, and stops at the
     * first match. Each check goes through the Context overload of isAppInstalled, so this can
     * mean up to three full scans of the installed-package list.
     */
    fun isBlackListAppsInstalled(context: Context) : Boolean {
        var blackListApps = arrayOf(
            "com.tencent.mm",
            "com.alibaba.android.rimet",
            "com.alibaba.android.rimet.lite"
        )
        var isBlackListApps = false
        for (i in 0 until blackListApps.size) {
            if (isAppInstalled(context, blackListApps[i])) {
                isBlackListApps = true
                break
            }
        }
        return isBlackListApps
    }

    /**
     * A Kotlin object is initialized on its first access, so the single DataManager is created the
     * first time instance is read.
     */
    object DataManagerHolder {
        val instance = DataManager()
    }

    companion object {
        /**
         * Fetched once, when the companion is initialized, and shared by every method that talks
         * to the clone environment.
         */
        val clientCore: ClientCore = ClientCore.get()

        val instance: DataManager
            get() = DataManagerHolder.instance

        /**
         * Written only by loadData. It holds the number of non-system host apps, with this app
         * excluded.
         */
        var sAppCount = 0
        /**
         * Shared across calls: loadSaveStatus clears and refills this same list and returns it, so
         * a list a caller got earlier changes on the next call.
         */
        var saveDatas = mutableListOf<StatusInfo>()

        private fun isSystemApplication(packageInfo: PackageInfo): Boolean {
            // Throws if the package has no applicationInfo. Otherwise the package counts as a
            // system app when FLAG_SYSTEM is set.
            return ((packageInfo.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM)) != 0
        }

        /**
         * True only when the recorded installer is one of the two listed packages. A null
         * installer, meaning none is recorded, gives false.
         */
        fun installedGooglePlay(context: Context, pkg: String): Boolean {
            val googlePlayPkgs = ArrayList(
                listOf(
                    "com.android.vending", "com.google.android.feedback"
                )
            )
            val installer = context.packageManager.getInstallerPackageName(pkg)
            return installer != null && googlePlayPkgs.contains(installer)
        }
    }

    /**
     * Filled by loadSystemApp and read by initData; both callers share this one instance.
     */
    private var mAllAppsFilterSystem = mutableListOf<AppInfo>()

    /**
     * Used by loadNotificationInfo to append suggestion rows. Example: a header plus four stored
     * rows gives a size of 5, so the first suggestion that qualifies is added (size becomes 6) and
     * every later one is skipped.
     */
    private fun addNotificationList(ls: MutableList<AppInfo>, pkg: String): MutableList<AppInfo> {
        if (ls.size <= 5) {
            if (needToAddNotification(pkg)) {
                val appInfo = getSystemAppInfo(pkg)
                if (appInfo != null) {
                    ls.add(appInfo)
                }
            }
        }
        return ls
    }

    /**
     * Builds a new list of three fixed GroupInfo entries on every call, each with the value 2.
     * Nothing here is persisted.
     */
    fun getDefaultGroup(): List<GroupInfo> {
        val groupInfos = mutableListOf<GroupInfo>()
        val one = GroupInfo(
            "https://chat.whatsapp.com/invite/ExampleGroupOne",
            "One-Love",
            2
        )
        val two = GroupInfo(
            "https://chat.whatsapp.com/invite/ExampleGroupTwo",
            "TikTok Videos",
            2
        )
        val three = GroupInfo(
            "https://chat.whatsapp.com/ExampleGroupThree",
            "PUBG is back",
            2
        )
        groupInfos.add(one)
        groupInfos.add(two)
        groupInfos.add(three)

        return groupInfos
    }

    /**
     * Keeps only apps that are not this app and do not have FLAG_SYSTEM set.
     */
    private fun filterSystemApps(context: Context, ls: MutableList<ApplicationInfo>): MutableList<ApplicationInfo> {
        val retList = mutableListOf<ApplicationInfo>()
        for (app : ApplicationInfo in ls) {
            if (context.packageName == app.packageName) {
                continue
            } else {
                // Kotlin's infix 'and' binds tighter than '!=', so this reads as (flags and
                // FLAG_SYSTEM) != 0.
                val isSysApp = app.flags and ApplicationInfo.FLAG_SYSTEM != 0
                if (!isSysApp) {
                    retList.add(app)
                }
            }
        }

        return retList
    }

    /**
     * Asks the clone environment for the apps installed under user 0 only.
     */
    private fun getInstalledCloneApps() : List<InstalledAppInfo>? {
        return clientCore.getInstalledApps(0)
    }

    private fun getInstalledApps(context: Context) : MutableList<ApplicationInfo>{
        return context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
    }

    /**
     * Builds a row like the ones loadSystemApp makes. A package that is not on the host makes
     * getPackageInfo throw NameNotFoundException, and that exception reaches the caller.
     */
    private fun getSystemAppInfo(pkg: String): AppInfo? {
        val packageManager : PackageManager = MApp.context.packageManager
        val packageInfo = packageManager.getPackageInfo(pkg, 0)
        val applicationInfo = packageInfo.applicationInfo!!
        // publicSourceDir is preferred and sourceDir is the fallback; without either path no row
        // is built and null is returned.
        var sourceDir = applicationInfo.publicSourceDir
        if (sourceDir == null) {
            sourceDir = applicationInfo.sourceDir
        }
        if (!TextUtils.isEmpty(sourceDir)) {
            val appInfo = AppInfo()
            appInfo.appLabel = applicationInfo.loadLabel(packageManager).toString()
            appInfo.setPackagerName(applicationInfo.packageName)
            appInfo.setVersionName(packageInfo.versionName)
            appInfo.setAppIcon(BitmapConverter.drawableToBytes(applicationInfo.loadIcon(packageManager)))
            // Type 2 marks a real app row. In this file, 1 is the add tile, 4 is the notification
            // header and 6 is the privacy-lock tile.
            appInfo.type = 2
            appInfo.setFirstOpen(true)
            return appInfo
        }
        return null
    }

    /**
     * Any Throwable counts as "not cloned", so on a failure needToAddNotification can still
     * suggest the package.
     */
    private fun isCloneAppInstalled(pkg : String) : Boolean {
        return try {
            ClientCore.get().isPackageInstalled(pkg)
        } catch (e : Throwable) {
            false
        }
    }

    /**
     * Copies image and video files from the statuses folder under external storage into the app's
     * media folder. Names listed in savedNames are skipped, and only files that copy successfully
     * are appended to saveDatas.
     */
    private fun loadMedia(savedNames : List<String>) {
        val whatsAppStatusesPath = Environment.getExternalStorageDirectory().toString() + "/WhatsApp/Media/.Statuses"
        val whatsAppStatusesDir = File(whatsAppStatusesPath)
        if (whatsAppStatusesDir.exists()) {
            // listFiles returns null when the path cannot be listed; the method then adds nothing.
            if (whatsAppStatusesDir.listFiles() == null) {
                return
            }

            for (f : File in whatsAppStatusesDir.listFiles()!!) {
                val name = f.name
                // The extension check is case-sensitive, so a name ending in ".JPG" is ignored.
                if (!name.endsWith(".jpg") && !name.endsWith(".png") && !name.endsWith(".gif") && !name.endsWith(".mp4")) {
                    continue
                }
                val statusInfo = StatusInfo()
                statusInfo.fileName = f.name
                statusInfo.size = f.length()
                // Only .mp4 counts as video; .jpg, .png and .gif are all recorded as photos.
                if (f.name.endsWith(".mp4")) {
                    statusInfo.fileType = Constant.TYPE.MEDIA_TYPE_VIDEO
                } else {
                    statusInfo.fileType = Constant.TYPE.MEDIA_TYPE_PHOTO
                }

                if (!savedNames.contains(statusInfo.fileName)) {
                    val targetFile = File(FileManager.instance.getMediaFolder() + File.separator + statusInfo.fileName)
                    val desParentPath = targetFile.parent
                    val desParent = File(desParentPath!!)
                    // Creates the destination folder on first use so that the copy has a place to
                    // write.
                    if (!desParent.exists()) {
                        desParent.mkdirs()
                    }
                    val result = FileManager.instance.copy(f, targetFile)
                    // When the copy fails, the file is left out of saveDatas and will be tried
                    // again on the next loadSaveStatus.
                    if (result) {
                        statusInfo.dir = targetFile.parent
                        statusInfo.path = targetFile.absolutePath
                        statusInfo.modifiedTime = targetFile.lastModified()
                        // The dates come from the copied file, not from the source file.
                        statusInfo.createDate = AutoStartHelper.formatTime(statusInfo.modifiedTime)
                        statusInfo.thumbUrl = targetFile.absolutePath
                        saveDatas.add(statusInfo)
                    }
                }
            }
        }
    }

    /**
     * A package is suggested only when auto-start is enabled for it and no clone of it exists yet.
     */
    private fun needToAddNotification(pkg: String): Boolean {
        return AutoStartHelper.isAutoStartEnabled(MApp.context,pkg) && !isCloneAppInstalled(pkg)
    }

    /**
     * Sorts the list in place using AppInfo's own compareTo, so the caller's list itself is
     * reordered.
     */
    private fun sortListByOrder(list: List<AppInfo>) {
        Collections.sort(list) {
                lhs, rhs ->
            lhs.compareTo(rhs)
        }
    }

    /**
     * For each clone under user 0, clears its data in every user space where it is installed. A
     * null list from ClientCore does nothing.
     */
    fun clearCache() {
        val apps = getInstalledCloneApps()
        if (apps != null) {
            for (app in apps) {
                val pkg = app.packageName
                val userIds = getUserIds(pkg)
                for (id in userIds) {
                    clientCore.clearPackageData(app.packageName, id)
                }
            }
        }
    }

    /**
     * Returns null when the package is not installed (the exception is caught and logged) or has
     * no applicationInfo. The row is always tagged with user 0.
     */
    fun getAppInfo(packageName : String): AppInfo? {
        val packageManager : PackageManager = MApp.context.packageManager
        var packageInfo : PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(packageName,0)
            if (packageInfo == null) {
                return null
            } else {
                val applicationInfo = packageInfo.applicationInfo
                if (applicationInfo != null) {
                    val appInfo = AppInfo()
                    appInfo.appLabel = applicationInfo.loadLabel(packageManager).toString()
                    appInfo.setFirstOpen(true)
                    appInfo.versionName = packageInfo.versionName
                    appInfo.setAppIcon(BitmapConverter.drawableToBytes(applicationInfo.loadIcon(packageManager)))
                    appInfo.packagerName = applicationInfo.packageName
                    appInfo.type = 2
                    appInfo.userId = 0
                    return appInfo
                }
            }
        } catch (e : PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The add tile always comes first. The privacy-lock tile comes second only for users without
     * VIP. After these come all stored AppInfo rows, in LitePal's default order.
     */
    fun getHomeData(context: Context) :  List<AppInfo> {
        val homeList = mutableListOf<AppInfo>()
        val info = AppInfo()
        info.setAppIcon(
            BitmapConverter.drawableToBytes(
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.ic_addapp,
                    null
                )
            )
        )
        info.appLabel = context.getString(R.string.add_app)
        info.type = 1
        homeList.add(info)
        if (!MApp.getInstance().hadVip()) {
            val privacyLockAppInfo = AppInfo()
            privacyLockAppInfo.setAppIcon(
                BitmapConverter.drawableToBytes(
                    ResourcesCompat.getDrawable(
                        context.resources,
                        R.drawable.ic_privacy_lock,
                        null
                    )
                )
            )
            privacyLockAppInfo.type = 6
            privacyLockAppInfo.appLabel = context.getString(R.string.private_lock)
            homeList.add(privacyLockAppInfo)
        }
        val ls = LitePal.findAll(AppInfo::class.java)
        homeList.addAll(ls)
        return homeList
    }

    /**
     * Returns every stored row for the package, across all user ids.
     */
    fun getInfoWithPkg(pkg: String) : List<AppInfo>? {
        return LitePal.where("packagerName = ?", pkg).find(AppInfo::class.java)
    }

    /**
     * Counts stored rows whose createDate is greater than -1.
     */
    fun getInstallAppCount(): Int {
        return LitePal.where("createDate > -1").find(AppInfo::class.java).size
    }

    /**
     * The candidate list always holds 0, so it is never empty. Values 1 to 4 are added when the
     * matching package exists as a clone, and 5 is added when that package is installed on the
     * host. Example: with [0, 1, 3], each value is returned with probability 1/3.
     */
    fun getNotificationType() : Int {
        var ls = mutableListOf<Int>()
        ls.add(0)
        if (isExist("com.whatsapp")) {
            ls.add(1)
        }
        if (isExist("com.facebook.katana")) {
            ls.add(2)
        }
        if (isExist("com.instagram.android")) {
            ls.add(3)
        }
        if (isExist("com.snapchat.android")) {
            ls.add(4)
        }

        if (isAppInstalled("com.twitter.android")) {
            ls.add(5)
        }

        ls.shuffle()

        return ls[0]
    }

    fun getSummaryData(): List<AppInfo> {
        return LitePal.where("openCount > 0").find(AppInfo::class.java)
    }

    // Returns the first user id that is not yet taken by an installed clone
    fun getUid(info: InstalledAppInfo) : Int {
        // The scan treats installedUsers as ascending from 0. Example: [0, 1, 3] returns 2, and
        // [0, 1, 2] returns 3.
        val userIds = info.installedUsers
        var idx = userIds.size
        for (i in 0 until userIds.size) {
            if (userIds[i] != i) {
                idx = i
                break
            }
        }

        return idx
    }

    /**
     * A NullPointerException from ClientCore becomes an empty array, so loops such as the one in
     * clearCache just skip that package.
     */
    fun getUserIds(pkgName: String): IntArray {
        try {
            return clientCore.getInstalledUsers(pkgName)
        } catch (e: NullPointerException) {
            return IntArray(0)
        }

    }

    /**
     * Persists at most the first three apps found by loadSystemApp. The "finish_init_data" flag is
     * set only when at least one row was saved.
     */
    fun initData() {
        if (mAllAppsFilterSystem.size > 0) {
            if (mAllAppsFilterSystem.size >  3) {
                LitePal.saveAll(mAllAppsFilterSystem.subList(0,3))
            } else {
                LitePal.saveAll(mAllAppsFilterSystem)
            }
            Once.markDone("finish_init_data")
        }
    }

    /**
     * If the package is already known to the clone environment under user 0, it is installed into
     * userId. A space is created first when SpaceManager has none for that id, named from userId +
     * 1 (userId 1 gives "Space 2"). Otherwise the host package is installed through a "package:"
     * URI, and status 0 counts as success.
     */
    fun installApp(packName: String, userId: Int) : Boolean {
        var isInstall = false
        if (clientCore != null) {
            val appInfo = clientCore.getInstalledAppInfo(packName, 0)
            if (appInfo != null) {
                if (SpaceManager.getInstance().getSpace(userId) == null) {
                    val spaceName = "Space ${userId + 1}"
                    SpaceManager.getInstance().createSpace(spaceName, 2)
                }
                isInstall = clientCore.installForUser(userId, packName)
            } else {
                val uri : Uri = Uri.parse("package:" + packName)
                val params = VAppInstallerParams()
                val result = clientCore.installPackage(uri, params)
                if (result.status == 0) {
                    isInstall = true
                }
            }
        }
        return isInstall
    }

    /**
     * Asks PackageManager for this single package. A missing package is logged and reported as
     * false, while a null pkg fails at the !! with a NullPointerException.
     */
    fun isAppInstalled(pkg: String?): Boolean {
        val packageManager : PackageManager = MApp.context.packageManager
        var packageInfo : PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo(pkg!!,0)
        } catch (e : PackageManager.NameNotFoundException) {
            e.printStackTrace()
            packageInfo = null
        }

        return packageInfo != null
    }

    /**
     * Scans the full installed-package list for an exact name match. Any Throwable during the scan
     * is logged and gives false.
     */
    fun isAppInstalled(context : Context, packageName: String) : Boolean {
        try {
            val packageInfos = context.packageManager.getInstalledPackages(0)
            for (packageInfo : PackageInfo in packageInfos) {
                if (packageName == packageInfo.packageName) {
                    return true
                }
            }
        } catch (e : Throwable) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Checks the clone environment, not the host. Any Exception is treated as "not installed".
     */
    fun isExist(packName: String) : Boolean {
        return try {
            clientCore.isPackageInstalled(packName)
        } catch (e : Exception) {
            false
        }
    }

    fun isGpInstall(context: Context): Boolean {
        return isAppInstalled(context, "com.android.vending")
    }

    /**
     * userId is passed as a string for the query. The first matching row is returned, or null when
     * there is none.
     */
    fun loadAppInfo(pkg: String?, userId : Int): AppInfo? {
        val appInfos : List<AppInfo> = LitePal.where("packagerName = ? and userId = ?", pkg,"$userId").find(AppInfo::class.java)
        if (appInfos != null && appInfos.size > 0) {
            return appInfos[0]
        }
        return null
    }

    /**
     * When no non-system apps are found and the flag is not set yet, the flag is marked and the
     * method runs once more. The second run sees the flag and takes the else branch, so the
     * recursion is at most one level deep.
     */
    fun loadData(context: Context) {
        val ls = getInstalledApps(context)
        val nonSystemApps = filterSystemApps(context,ls)
        if (nonSystemApps.isEmpty() && !Once.beenDone("LOAD_SYSTEM_APPS")) {
            Once.markDone("LOAD_SYSTEM_APPS")
            loadData(context)
        } else {
            Once.markDone("LOAD_SYSTEM_APPS")
            sAppCount = nonSystemApps.size
        }
    }

    fun loadNotificationInfo() : Promise<List<AppInfo>, Throwable, Void> {
        // Runs on AsyncExecutor. The result starts with a header at index 0, then up to the four
        // most-opened stored rows, then qualifying suggestions, then the add tile last.
        return AsyncExecutor.getInstance().`when`<List<AppInfo>> {
            var list = LitePal.order("openCount desc").limit(4).find(AppInfo::class.java)
            var headerInfo = AppInfo()
            headerInfo.setAppIcon(
                BitmapConverter.drawableToBytes(
                    ResourcesCompat.getDrawable(
                        MApp.context.resources,
                        R.mipmap.ic_launcher,
                        null
                    )
                )
            )
            headerInfo.type = 4
            list.add(0,headerInfo)

            // Each call only appends, so suggestions keep this order. Once the list is past five
            // entries, the remaining packages are skipped.
            list = addNotificationList(list, "com.whatsapp")
            list = addNotificationList(list, "com.facebook.katana")
            list = addNotificationList(list, "com.instagram.android")
            list = addNotificationList(list, "com.facebook.orca")

            var addInfo = AppInfo()
            addInfo.setAppIcon(
                BitmapConverter.drawableToBytes(
                    ResourcesCompat.getDrawable(
                        MApp.context.resources,
                        R.drawable.ic_addapp,
                        null
                    )
                )
            )
            addInfo.type = 1
            list.add(addInfo)

            list
        }
    }

    /**
     * Rebuilds saveDatas from the media folder, lets loadMedia add newly copied statuses, then
     * sorts the list with ListUtils.sortStatus before returning it.
     */
    fun loadSaveStatus() : List<StatusInfo> {
        saveDatas.clear()
        val savedNames = mutableListOf<String>()
        val root = File(FileManager.instance.getMediaFolder())
        for (f : File in root.listFiles()!!) {
            val name = f.name
            if (!name.endsWith(".jpg") && !name.endsWith(".png") && !name.endsWith(".gif") && !name.endsWith(".mp4")) {
                continue
            }

            val statusInfo = StatusInfo()
            statusInfo.dir = f.parent
            statusInfo.fileName = f.name
            statusInfo.path = f.absolutePath
            statusInfo.modifiedTime = f.lastModified()
            statusInfo.createDate = AutoStartHelper.formatTime(f.lastModified())
            statusInfo.size = f.length()
            statusInfo.thumbUrl = f.absolutePath

            if (f.name.endsWith(".mp4")) {
                statusInfo.fileType = Constant.TYPE.MEDIA_TYPE_VIDEO
            } else {
                statusInfo.fileType = Constant.TYPE.MEDIA_TYPE_PHOTO
            }

            // Duplicate detection depends on StatusInfo equality. savedNames collects the names
            // already in the media folder so loadMedia copies only new files.
            if (!saveDatas.contains(statusInfo)) {
                saveDatas.add(statusInfo)
                savedNames.add(statusInfo.fileName)
            }
        }

        // Must run after the scan so that savedNames is complete. Files that were already copied
        // would otherwise be copied again.
        loadMedia(savedNames)

        ListUtils.sortStatus(saveDatas)

        return saveDatas
    }

    /**
     * The scan runs only when the permission check is not supported or the permission is granted.
     * Otherwise the list from the previous call is returned unchanged, and it is not cleared.
     */
    fun loadSystemApp(context: Activity) : List<AppInfo> {
        if (!PermissionUtils.isSupported(context) || PermissionUtils.checkPermissions(
                context,
                "com.android.permission.GET_INSTALLED_APPS"
            )
        ) {
            mAllAppsFilterSystem.clear()
            val packageManager= context.packageManager
            val packageInfos= packageManager.getInstalledPackages(0)

            var packageNames= mutableListOf<String>()
            var recommendLs= mutableListOf<AppInfo>()

            for (packageInfo : PackageInfo in packageInfos) {
                if (context.packageName == packageInfo.packageName) {
                    continue
                }

                // System apps are kept only when listed in BLACK_APP_PKG, and PackageFilter can
                // drop any package.
                if ((isSystemApplication(packageInfo) && !PackNameConstant.BLACK_APP_PKG.contains(
                        packageInfo.packageName
                    )) || PackageFilter.isFiltered(
                        packageInfo.packageName
                    )
                ) continue

                // Packages in RECOMMEND_IM_APP and names already added are skipped; packageNames
                // holds the names added so far.
                if (PackNameConstant.RECOMMEND_IM_APP.contains(packageInfo.packageName) || packageNames.contains(
                        packageInfo.packageName
                    )
                ) continue
                val applicationInfo = packageInfo.applicationInfo!!
                var sourceDir = applicationInfo.publicSourceDir
                if (sourceDir == null) {
                    sourceDir = applicationInfo.sourceDir
                }
                if (!TextUtils.isEmpty(sourceDir) && !TextUtils.isEmpty(applicationInfo.packageName)) {
                    val info = AppInfo()
                    info.appLabel = applicationInfo.loadLabel(packageManager).toString()
                    info.setPackagerName(applicationInfo.packageName)
                    info.setVersionName(packageInfo.versionName)
                    info.setAppIcon(
                        BitmapConverter.drawableToBytes(
                            applicationInfo.loadIcon(
                                packageManager
                            )
                        )
                    )
                    info.type = 2
                    info.setFirstOpen(true)
                    //判断应用是否为需要优先展示的im工具
                    if (PackNameConstant.IM_APP_PKGS.contains(info.packagerName)) {
                        recommendLs.add(info)
                    } else {
                        mAllAppsFilterSystem.add(info)
                    }
                    packageNames.add(applicationInfo.packageName)
                }
            }
            // The general apps are sorted first, and the IM apps are then placed in front of them
            // in scan order, so they never go through the sort.
            sortListByOrder(mAllAppsFilterSystem)
            if (recommendLs.size > 0) {
                mAllAppsFilterSystem.addAll(0, recommendLs)
            }
        }
        return mAllAppsFilterSystem
    }

    /**
     * Returns the stored rows when any WebAppInfo row exists. Otherwise it builds the twenty
     * defaults, starts saving them in the background and returns them without waiting for the
     * save.
     */
    fun loadWebData(): List<WebAppInfo> {
        if (LitePal.isExist(WebAppInfo::class.java)) {
            return LitePal.findAll(WebAppInfo::class.java)
        } else {
            val datas = mutableListOf<WebAppInfo>()

            datas.add(WebAppInfo("Facebook", "https://m.facebook.com/", 0))
            datas.add(WebAppInfo("Instagram", "https://www.instagram.com/", 0))
            datas.add(WebAppInfo("Tik Tok", "https://www.tiktok.com/en/trending", 0))
            datas.add(WebAppInfo("Twitter", "https://www.twitter.com", 0))
            datas.add(WebAppInfo("Badoo", "https://www.badoo.com/", 0))
            datas.add(WebAppInfo("Dailymotion", "https://www.dailymotion.com", 0))
            datas.add(WebAppInfo("Hi5", "https://www.hi5.com", 0))
            datas.add(WebAppInfo("Likee", "https://likee.com/trending", 0))
            datas.add(WebAppInfo("MeetMe", "https://www.meetme.com/", 0))
            datas.add(WebAppInfo("Netflix", "https://www.netflix.com", 0))
            datas.add(WebAppInfo("Tinder", "https://tinder.com/app/recs/", 0))
            datas.add(WebAppInfo("Telegram", "https://web.telegram.org", 0))
            datas.add(WebAppInfo("OK RU", "https://www.ok.ru/", 0))
            datas.add(WebAppInfo("Tumblr", "https://www.tumblr.com/", 0))
            datas.add(WebAppInfo("Twitch", "https://www.twitch.tv", 0))
            datas.add(WebAppInfo("VK", "https://www.vk.com/", 0))
            datas.add(WebAppInfo("Sharechat", "https://sharechat.com/", 0))
            datas.add(WebAppInfo("Pinterest", "https://www.pinterest.com", 0))
            datas.add(WebAppInfo("Vimeo", "https://www.vimeo.com", 0))
            datas.add(WebAppInfo("Quora", "https://www.quora.com", 0))

            //save data
            AsyncExecutor.getInstance().`when` {
                LitePal.saveAll(datas)
            }

            return datas
        }
    }

    /**
     * Runs in the background and saves at most the first three rows. Once a save is made, it marks
     * "finish_init_data", like initData does. The done callback then posts a DataChangedEvent so
     * that listeners reload.
     */
    fun saveRecommendData(data: List<AppInfo>){
        AsyncExecutor.getInstance().`when` {
            if (data.isNullOrEmpty()) {
                return@`when`
            } else {
                val finalData = mutableListOf<AppInfo>()
                // Copying into a new list means subList gives a view of this copy instead of the
                // caller's list.
                val localCloneData = ArrayList(data)
                if (localCloneData.size > 3) {
                    finalData.addAll(localCloneData.subList(0, 3))
                } else {
                    finalData.addAll(localCloneData)
                }
                LitePal.saveAll(finalData)
                Once.markDone("finish_init_data")
            }
        }.done {
            EventBus.getDefault().post(DataChangedEvent())
        }
    }
}
