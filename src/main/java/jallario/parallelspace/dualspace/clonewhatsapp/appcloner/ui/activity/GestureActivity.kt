package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity

import app.support.AppHolder

/**
 * The gesture lock. A pattern is the order in which dots of the 3x3 grid are tapped (at least
 * four, each once), stored through AppHolder as the dot numbers 1-9, e.g. "1235". Done submits it.
 * - extra_open_lock: create a pattern (drawn twice, must match) and turn the lock on; RESULT_OK
 *   with extra_open_lock=true (SettingsFragment request 102).
 * - extra_close_lock: check the pattern, then turn the lock off and forget the pattern; RESULT_OK
 *   with extra_close_lock=true (request 101).
 * - extra_gesture_check: check the pattern, then create a new one (modify gesture).
 * - no extra: the lock at launch; the right pattern opens MainActivity.
 * Leaving with back gives RESULT_CANCELED, which SettingsFragment reads as "nothing changed".
 */
class GestureActivity : BaseActivity() {

    private enum class Step { CHECK, CREATE, CONFIRM }

    private val dotIds = intArrayOf(
        R.id.dot_1, R.id.dot_2, R.id.dot_3,
        R.id.dot_4, R.id.dot_5, R.id.dot_6,
        R.id.dot_7, R.id.dot_8, R.id.dot_9
    )
    private val pattern = StringBuilder()
    private var step = Step.CHECK
    private var firstPattern = ""
    private var openLock = false
    private var closeLock = false
    private var modify = false

    override val layoutId: Int
        get() = R.layout.activity_gesture

    override fun initViews() {
        openLock = intent.getBooleanExtra("extra_open_lock", false)
        closeLock = intent.getBooleanExtra("extra_close_lock", false)
        modify = intent.getBooleanExtra("extra_gesture_check", false)
        dotIds.forEachIndexed { index, id ->
            findViewById<Button>(id).setOnClickListener { onDotClick(index + 1) }
        }
        findViewById<Button>(R.id.btn_gesture_clear).setOnClickListener { clearPattern() }
        findViewById<Button>(R.id.btn_gesture_done).setOnClickListener { onDoneClick() }

        val stored = AppHolder.getGesturePassword()
        when {
            openLock -> startCreate(TIP_CREATE)
            stored.isNullOrEmpty() -> if (modify) startCreate(TIP_CREATE) else onChecked()
            else -> showTip(TIP_CHECK)
        }
    }

    private fun onDotClick(number: Int) {
        val dot = findViewById<Button>(dotIds[number - 1])
        if (dot.isSelected) {
            return
        }
        pattern.append(number)
        dot.isSelected = true
        // The dot shows its place in the pattern.
        dot.text = pattern.length.toString()
    }

    private fun clearPattern() {
        pattern.setLength(0)
        for (id in dotIds) {
            val dot = findViewById<Button>(id)
            dot.isSelected = false
            dot.text = "○"
        }
    }

    private fun onDoneClick() {
        val entered = pattern.toString()
        clearPattern()
        if (entered.length < MIN_DOTS) {
            showTip(TIP_TOO_SHORT)
            return
        }
        when (step) {
            Step.CHECK -> if (entered == AppHolder.getGesturePassword()) onChecked() else showTip(TIP_WRONG)
            Step.CREATE -> {
                firstPattern = entered
                step = Step.CONFIRM
                showTip(TIP_CONFIRM)
            }
            Step.CONFIRM -> if (entered == firstPattern) onCreated(entered) else startCreate(TIP_MISMATCH)
        }
    }

    /** The stored pattern was drawn (or there is none to ask for). */
    private fun onChecked() {
        when {
            closeLock -> {
                AppHolder.setGesturePassword(null)
                AppHolder.setGestureSet(false)
                setResult(Activity.RESULT_OK, Intent().putExtra("extra_close_lock", true))
                finish()
            }
            modify -> startCreate(TIP_NEW)
            else -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    /** A new pattern was drawn twice alike. */
    private fun onCreated(newPattern: String) {
        AppHolder.setGesturePassword(newPattern)
        if (openLock) {
            AppHolder.setGestureSet(true)
            setResult(Activity.RESULT_OK, Intent().putExtra("extra_open_lock", true))
        } else {
            Toast.makeText(this, TIP_SAVED, Toast.LENGTH_SHORT).show()
        }
        finish()
    }

    private fun startCreate(tip: String) {
        step = Step.CREATE
        firstPattern = ""
        showTip(tip)
    }

    private fun showTip(tip: String) {
        findViewById<TextView>(R.id.tv_gesture_tip).text = tip
    }

    private companion object {
        const val MIN_DOTS = 4
        const val TIP_CHECK = "Draw your pattern, then tap Done"
        const val TIP_CREATE = "Draw a pattern of at least 4 dots, then tap Done"
        const val TIP_NEW = "Draw a new pattern of at least 4 dots, then tap Done"
        const val TIP_CONFIRM = "Draw the same pattern again to confirm"
        const val TIP_MISMATCH = "The patterns did not match. Draw a new pattern"
        const val TIP_TOO_SHORT = "Connect at least 4 dots"
        const val TIP_WRONG = "Wrong pattern, try again"
        const val TIP_SAVED = "Pattern saved"
    }
}
