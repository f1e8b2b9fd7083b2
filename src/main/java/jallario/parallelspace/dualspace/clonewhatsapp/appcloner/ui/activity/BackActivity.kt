/*
 * Acts as a screen with no layout that returns the user to MainActivity. onCreate looks through
 * the running tasks for one whose base or top activity is MainActivity and moves the first match
 * to the front. If none is found, it starts MainActivity in a new task, and it finishes itself on
 * both paths. The class also has a view cache keyed by view id.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View

      class BackActivity : Activity() {
          // Brings the task holding MainActivity to the front, or starts MainActivity if none is running
          public override fun onCreate(savedInstanceState: Bundle?) {
              super.onCreate(savedInstanceState)
              val manager = getSystemService(
                  ACTIVITY_SERVICE
              ) as ActivityManager
              val mainComponent =
                  ComponentName(this, MainActivity::class.java)
              var isMoved = false
              // Int.MAX_VALUE asks for every running task. On newer Android versions
              // getRunningTasks returns only this app's own tasks.
              for (task in manager.getRunningTasks(Int.MAX_VALUE)) {
                  // Each task's base activity is compared before its top activity, and the loop
                  // stops at the first task that matches either.
                  if (task.baseActivity != null && task.baseActivity == mainComponent) {
                      manager.moveTaskToFront(task.id, 0)
                      isMoved = true
                      break
                  } else if (task.topActivity != null && task.topActivity == mainComponent) {
                      manager.moveTaskToFront(task.id, 0)
                      isMoved = true
                      break
                  }
              }
              if (!isMoved) {
                  val intent = Intent(this, MainActivity::class.java)
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                  intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                  startActivity(intent)
              }
              // Finishing on both paths keeps this screen out of the back stack.
              finish()
          }

          private val viewCache = mutableMapOf<Int, View>()

          fun clearViewCache() {
              viewCache.clear()
          }

          /**
           * Stores a view only when findViewById finds one. A missing id returns null and is
           * looked up again on the next call.
           */
          fun <T : View?> findCachedView(viewId: Int): T? = viewCache.getOrPut(viewId) {
              findViewById<T>(viewId) ?: return null
          } as T
      }
