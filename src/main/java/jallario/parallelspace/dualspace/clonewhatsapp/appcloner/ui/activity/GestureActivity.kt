/*
 * Works as a three-step state machine over one StringBuilder: dot taps append digits, and Done
 * hands the string to the current step and clears the grid. CHECK compares with the stored
 * pattern, CREATE keeps the first drawing and moves to CONFIRM, and CONFIRM saves or starts CREATE
 * over. Which exit onChecked takes depends only on the extras read in initViews.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.TextView

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity

import app.support.AppHolder
import app.support.ToastUtils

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
    /**
     * Only onDotClick appends and clearPattern empties it; since a selected dot is ignored, no
     * digit repeats and the length never passes 9.
     */
    private val pattern = StringBuilder()
    /**
     * CHECK suits only the case where a pattern is stored; initViews switches to CREATE or skips
     * checking otherwise.
     */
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
            // Opening the lock never asks for an old pattern, even when one is stored.
            openLock -> startCreate(R.string.gesture_tip_create)
            // With nothing stored, close and launch pass straight through onChecked, while modify
            // goes to creating since there is nothing to check.
            stored.isNullOrEmpty() -> if (modify) startCreate(R.string.gesture_tip_create) else onChecked()
            else -> showTip(R.string.gesture_tip_check)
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
        // The grid is cleared before any outcome, so every attempt, right or wrong, starts from
        // empty dots.
        clearPattern()
        // A short pattern is refused in every step without changing the step, e.g. "123" in
        // CONFIRM keeps the first drawing and asks again.
        if (entered.length < MIN_DOTS) {
            showTip(R.string.gesture_tip_too_short)
            return
        }
        when (step) {
            Step.CHECK -> if (entered == AppHolder.getGesturePassword()) onChecked() else showTip(R.string.gesture_tip_wrong)
            Step.CREATE -> {
                firstPattern = entered
                step = Step.CONFIRM
                showTip(R.string.gesture_tip_confirm)
            }
            // A mismatch drops the first drawing too, so both drawings have to be made again.
            Step.CONFIRM -> if (entered == firstPattern) onCreated(entered) else startCreate(R.string.gesture_tip_mismatch)
        }
    }

    /** The stored pattern was drawn (or there is none to ask for). */
    private fun onChecked() {
        when {
            closeLock -> {
                // Clears the pattern and the flag together, so a later launch finds nothing stored
                // and passes through onChecked to MainActivity.
                AppHolder.setGesturePassword(null)
                AppHolder.setGestureSet(false)
                setResult(Activity.RESULT_OK, Intent().putExtra("extra_close_lock", true))
                finish()
            }
            // Modify continues in this screen; the old pattern stays stored until the new one is
            // confirmed.
            modify -> startCreate(R.string.gesture_tip_new)
            else -> {
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        }
    }

    /** A new pattern was drawn twice alike. */
    private fun onCreated(newPattern: String) {
        AppHolder.setGesturePassword(newPattern)
        // Only opening the lock turns the flag on; a modified pattern leaves it as it was.
        if (openLock) {
            AppHolder.setGestureSet(true)
            setResult(Activity.RESULT_OK, Intent().putExtra("extra_open_lock", true))
        } else {
            ToastUtils.showToast(R.string.gesture_saved)
        }
        finish()
    }

    private fun startCreate(tip: Int) {
        step = Step.CREATE
        firstPattern = ""
        showTip(tip)
    }

    private fun showTip(tip: Int) {
        findViewById<TextView>(R.id.tv_gesture_tip).setText(tip)
    }

    private companion object {
        const val MIN_DOTS = 4
    }
}
