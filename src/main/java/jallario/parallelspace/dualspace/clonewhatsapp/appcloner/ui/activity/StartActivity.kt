/*
 * Shows the chosen cloned app's icon, label and version while launching it inside the virtual
 * engine, then closes once a launch status arrives, a timeout fires or the screen stops. startApp
 * resolves the launch intent on a background task and starts it with launchListener, which reports
 * success (status 3) or failure (-1) as a broadcast that mReceiver turns into finishing the
 * screen. The isFinished flag is shared by mReceiver, finishRunnable, onStop and startApp, and
 * every finish() call checks it first. initReceiver runs before startApp, so the receiver is
 * registered before any status broadcast can be sent.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.RemoteException

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.model.AppInfo

import kotlinx.android.synthetic.main.activity_start.*

import org.greenrobot.eventbus.EventBus

import app.support.AsyncExecutor
import app.support.BitmapConverter
import app.support.DataChangedEvent
import support.ProcessManager
import app.support.TimeEvent
import app.support.ToastUtils
import app.support.VirtualEngine

class StartActivity : BaseActivity() {

    private lateinit var appInfo: AppInfo
    private var isFinished = false

    private var wasRunning = false

    override fun initViews() {
        // The intent must carry a serializable AppInfo under "app_info"; if it is missing, the
        // cast to the non-null type throws.
        appInfo = intent.getSerializableExtra("app_info") as AppInfo
        logo.setImageDrawable(BitmapConverter.toDrawable(appInfo.appIcon))
        logo_name.text = appInfo.appLabel
        appVersion.text = "v${appInfo.versionName}"
        // Handler() binds to the calling thread's looper, and it must exist before startApp posts
        // finishRunnable to it.
        mHandler = Handler()
        try {
            // If the query throws, wasRunning stays false and the launch is treated as a fresh
            // start.
            wasRunning = VirtualEngine.get().isAppRunning(appInfo.packagerName, appInfo.userId, false)
        } catch (e: Exception) {
        }
        initReceiver()
        startApp()
    }

    override val layoutId: Int
        get() = R.layout.activity_start

    /**
     * lateinit, so onDestroy would throw if it ran before initViews had set this.
     */
    private lateinit var mHandler: Handler

    // Gives up when the app has not reported its launch in time
    private val finishRunnable = Runnable {
        ToastUtils.showToast(R.string.open_failed)
        if (!isFinished) {
            isFinished = true
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the pending timeout keeps it from toasting after the screen is gone; the
        // unregister pairs with registerReceiver in initReceiver.
        mHandler.removeCallbacks(finishRunnable)
        unregisterReceiver(mReceiver)
    }

    override fun onStop() {
        super.onStop()
        try {
            // Once the screen stops, the cloned app not running counts as a failed open, while an
            // app that is running now but was not at start counts as a fresh start.
            if (!VirtualEngine.get().isAppRunning(this.appInfo.packagerName, this.appInfo.userId, false)) {
                // A failure that already finished this screen has shown its toast.
                if (!this.isFinished) ToastUtils.showToast(R.string.open_failed)
            } else if (!this.wasRunning) {
                // Only a fresh start records startTime; TimeEvent is posted after the background
                // update has finished.
                AsyncExecutor.getInstance().`when` {
                    this.appInfo.startTime = System.currentTimeMillis()
                    this.appInfo.update(this.appInfo.id)
                }.done {
                    EventBus.getDefault().post(TimeEvent())
                }
            }
        } catch (e: Exception) {
        } finally {
            if (!this.isFinished) {
                isFinished = true
                finish()
            }
        }
    }

    /**
     * Turns the engine callbacks into the same launch-status broadcast that startApp sends on
     * failure.
     */
    private val launchListener = object : VirtualEngine.OpenListener {

        @Throws(RemoteException::class)
        override fun onAppOpened(packageName: String, userId: Int) {
            val intent = Intent("_VA_|action_status_app_launch")
            // mReceiver only tells -1 apart from every other value, so 3 simply means "not
            // failed".
            intent.putExtra("extra_app_launch_status", 3)
            intent.putExtra("extra_app_launch_userid", userId)
            intent.putExtra("extra_app_launch_pkg", packageName)
            MApp.getInstance().sendBroadcast(intent)
        }

        override fun onOpenFailed(packageName: String, userId: Int) {
            val intent = Intent("_VA_|action_status_app_launch")
            intent.putExtra("extra_app_launch_status", -1)
            // The failure broadcast carries this screen's user id and package, not the values
            // passed to the callback.
            intent.putExtra("extra_app_launch_userid", appInfo.userId)
            intent.putExtra("extra_app_launch_pkg", appInfo.packagerName)
            MApp.getInstance().sendBroadcast(intent)
        }
    }

    var mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, broadcast: Intent) {
            // The launch status may arrive wrapped in another intent
            val intent = broadcast.getParcelableExtra<Intent?>("_VA_|_intent_") ?: broadcast
            // A broadcast with no status extra also reads as -1, so it is handled as a failure.
            if (intent.getIntExtra("extra_app_launch_status", -1) == -1) {
                // startApp's own failure has finished the screen and shown the toast already.
                if (!isFinished) {
                    ToastUtils.showToast(R.string.open_failed)
                    isFinished = true
                    finish()
                }
            } else {
                AsyncExecutor.getInstance()
                        .`when` {
                            // Success finishes only after a 100 ms background sleep, and only if
                            // nothing else has finished the screen in the meantime.
                            AsyncExecutor.sleep(100)
                        }.done {
                            if (!isFinished) {
                                isFinished = true
                                finish()
                            }
                        }
            }
        }
    }

    private fun initReceiver() {
        val intentFilter = IntentFilter()
        // The status is not checked against appInfo's package or user, so any broadcast with this
        // action acts on this screen.
        intentFilter.addAction("_VA_|action_status_app_launch")
        registerReceiver(mReceiver, intentFilter)
    }

    private fun startApp() {
        AsyncExecutor.getInstance()
                .`when` {
                    // resolveIntent runs on the background task; null means nothing launchable was
                    // found for this package and user.
                    val launchIntent = VirtualEngine.get().resolveIntent(appInfo.packagerName, appInfo.userId)
                    if (launchIntent == null) {
                        // The broadcast, finish and toast are posted to the main thread; finish
                        // comes before the receiver can see the broadcast.
                        runOnUiThread {
                            val intent = Intent("_VA_|action_status_app_launch")
                            intent.putExtra("extra_app_launch_status", -1)
                            intent.putExtra("extra_app_launch_userid", appInfo.userId)
                            intent.putExtra("extra_app_launch_pkg", appInfo.packagerName)
                            MApp.getInstance().sendBroadcast(intent)
                            if (!isFinished) {
                                isFinished = true
                                finish()
                            }
                            ToastUtils.showToast(R.string.open_failed)
                        }
                    } else {
                        // launchListener is attached before the process is started, and the
                        // 60-second timeout is armed only on this path.
                        VirtualEngine.get().startWithListener(launchIntent, launchListener)
                        ProcessManager.get().startProcess(launchIntent, appInfo.userId)
                        mHandler.postDelayed(finishRunnable, 3000 * 20L)
                        // A nested task counts the open (for example openCount 4 becomes 5),
                        // clears isFirstOpen on the first launch, saves the record, then posts
                        // DataChangedEvent.
                        AsyncExecutor.getInstance().`when` {
                            if (appInfo.isFirstOpen) {
                                appInfo.isFirstOpen = false
                                appInfo.setToDefault("isFirstOpen")
                            }
                            appInfo.openCount = appInfo.openCount+1
                            appInfo.update(appInfo.id)
                            EventBus.getDefault().post(DataChangedEvent())
                        }
                    }
                }
    }
}
