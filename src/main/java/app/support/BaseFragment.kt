/*
 * Subclasses supply only the layout id and initViews. The view is inflated with attachToRoot false
 * because the fragment manager adds it to the container itself. initViews runs again each time the
 * view is recreated, for example on return from the back stack, so it must not assume a first run.
 */
package app.support

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdSize

/**
 * Base of the home screen's tabs: inflates fragmentLayout, then runs initViews once the view
 * exists, so initViews may use requireView().
 */
abstract class BaseFragment : Fragment() {
    protected abstract val fragmentLayout: Int

    abstract fun initViews(view: View?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(fragmentLayout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * The size of the banner shown in the tab.
     */
    fun getAdSize(): AdSize = AdSize.BANNER
}
