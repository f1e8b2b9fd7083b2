/*
 * Shows the usage statement and records its acceptance before letting the user into the app.
 * Agreeing marks "show_statement" as done with Once, then opens the gesture screen if a gesture is
 * set, or the main screen otherwise. Disagreeing only closes the screen.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.content.Intent
import android.graphics.Paint
import android.widget.Button
import android.widget.TextView

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity

import jonathanfinerty.once.Once

import app.support.AppHolder

class StatementActivity : BaseActivity() {

    override fun initViews() {
        // Assigning paintFlags replaces every existing flag with the underline flag alone.
        findViewById<TextView>(R.id.privacyPolicy).paintFlags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.privacyPolicy).setOnClickListener {
            startActivity(Intent(this, PrivacyPolicyActivity::class.java))
        }
        findViewById<Button>(R.id.btn_agree).setOnClickListener {
            // The flag is marked before navigating, so it is already set even if the next screen
            // fails to open.
            Once.markDone("show_statement")
            if (AppHolder.isGestureSet()) {
                startActivity(Intent(this, GestureActivity::class.java))
            } else {
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        }
        findViewById<Button>(R.id.btn_disagree).setOnClickListener {
            // Nothing is recorded on this path, so acceptance is still not marked done.
            finish()
        }
    }

    override val layoutId: Int
        get() = R.layout.activity_statement
}
