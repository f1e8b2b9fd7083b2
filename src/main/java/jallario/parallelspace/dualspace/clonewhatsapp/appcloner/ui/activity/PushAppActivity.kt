/*
 * Shows a screen of buttons that each pass a fixed package name and store page address to
 * StoreLauncher.openStore when tapped, and closes itself when the toolbar's home item is chosen.
 * The layoutId and initViews overrides give BaseActivity the layout resource and the view wiring.
 */
package jallario.parallelspace.dualspace.clonewhatsapp.appcloner.ui.activity

import android.view.MenuItem
import android.widget.Button

import androidx.appcompat.widget.Toolbar

import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.R
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.BaseActivity

import app.support.StoreLauncher

class PushAppActivity : BaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_push_app

    override fun initViews() {
        // Making the layout's toolbar the action bar sends its menu clicks, including home, to
        // onOptionsItemSelected below.
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Each button passes StoreLauncher a package name and a store page address.
        findViewById<Button>(R.id.installSs).setOnClickListener {
            // The activity itself is passed as the context, and every tap runs this lambda again,
            // so repeated taps call openStore repeatedly.
            StoreLauncher.openStore(
                this,
                "com.statussvaerforwa.savestatus.saver",
                "https://play.google.com/store/apps/details?id=com.statussvaerforwa.savestatus.save"
            )
        }
        findViewById<Button>(R.id.installCs).setOnClickListener {
            StoreLauncher.openStore(
                this,
                "tad.calculatorspace.hidephotos",
                "https://play.google.com/store/apps/details?id=tad.calculatorspace.hidephotos"
            )
        }

        // The two hide-apps buttons differ only by the trailing pro segment of the package name.
        findViewById<Button>(R.id.installhaPro).setOnClickListener {
            StoreLauncher.openStore(
                this,
                "tad.hideapps.hiddenspace.apphider.webapps.pro",
                "https://play.google.com/store/apps/details?id=tad.hideapps.hiddenspace.apphider.webapps.pro"
            )
        }

        findViewById<Button>(R.id.installha).setOnClickListener {
            StoreLauncher.openStore(
                this,
                "tad.hideapps.hiddenspace.apphider.webapps",
                "https://play.google.com/store/apps/details?id=tad.hideapps.hiddenspace.apphider.webapps"
            )
        }

    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Finishing does not return early: control still falls through to super, whose result
            // is what this method returns.
            finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
