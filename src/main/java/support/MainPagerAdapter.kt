/*
 * Feeds a fixed fragment list to a FragmentPagerAdapter: page n is fragments[n], the page count is
 * the list's size, and behavior is passed to the base adapter unchanged.
 */
package support

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * The home screen's pages (home grid, tools, settings), in the order of the given list.
 */
class MainPagerAdapter(fm: FragmentManager, behavior: Int, private val fragments: List<Fragment>) :
    FragmentPagerAdapter(fm, behavior) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
