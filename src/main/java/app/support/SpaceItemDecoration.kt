/*
 * Applies one fixed pixel inset to all four sides of every item.
 */
package app.support

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing for grid items: every item gets half the dimension on each side, so two
 * neighbouring items are one whole dimension apart.
 */
class SpaceItemDecoration(context: Context, @DimenRes spaceRes: Int) : RecyclerView.ItemDecoration() {
    /**
     * Integer halving drops an odd pixel: a 9 px dimension gives 4 px per side, so items sit 8 px
     * apart and 4 px from the list edge.
     */
    private val halfSpace = context.resources.getDimensionPixelSize(spaceRes) / 2

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace)
    }
}
