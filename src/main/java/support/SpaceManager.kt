/*
 * Each space is stored as two preference keys, name_<id> and type_<id>; a space exists exactly
 * when its name key is set. Both methods synchronize on the one shared instance, so a lookup never
 * interleaves with an id being allocated.
 */
package support

import android.content.Context
import jallario.parallelspace.dualspace.clonewhatsapp.appcloner.base.MApp

/**
 * The clone spaces beyond the first one: a package's second clone goes into space 1, its third into
 * space 2 and so on, and every package shares them. Space 0 is where each package is first
 * installed; it always exists and is never created here. Spaces are kept in the app's preferences.
 */
class SpaceManager private constructor() {

    class Space(val id: Int, val name: String, val type: Int)

    private fun prefs() = MApp.context.getSharedPreferences("clone_spaces", Context.MODE_PRIVATE)

    @Synchronized
    fun getSpace(userId: Int): Space? {
        val prefs = prefs()
        val name = prefs.getString("name_$userId", null) ?: return null
        /**
         * The type defaults to 0 when only the name is stored.
         */
        return Space(userId, name, prefs.getInt("type_$userId", 0))
    }

    /** Creates the space with the lowest free id from 1 up. */
    @Synchronized
    fun createSpace(name: String, type: Int): Space {
        var id = 1
        // Ids fill gaps: with spaces 1 and 3 stored, the loop stops at 2. commit writes
        // synchronously before the id is returned.
        while (getSpace(id) != null) id++
        prefs().edit().putString("name_$id", name).putInt("type_$id", type).commit()
        return Space(id, name, type)
    }

    companion object {
        private val manager = SpaceManager()

        fun getInstance(): SpaceManager = manager
    }
}
