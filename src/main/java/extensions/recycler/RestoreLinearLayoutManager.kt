/*
 * A LinearLayoutManager that calls a replaceable callback after each layout pass, once the
 * children are laid out. The callback starts as a no-op and is set through
 * setOnRestoreStateListener. RecyclerView uses this hook so callers can apply saved scroll state
 * again.
 */
package extensions.recycler

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

open class RestoreLinearLayoutManager(context: Context, orientation: Int = LinearLayoutManager.VERTICAL,
                                         reverse: Boolean = false) : LinearLayoutManager(context, orientation, reverse) {
    var restoreState = {}

    fun setOnRestoreStateListener(onRestoreStateListener: () -> Unit) {
        restoreState = onRestoreStateListener
    }

    override fun onLayoutChildren(recycler: android.support.v7.widget.RecyclerView.Recycler?,
                                  state: android.support.v7.widget.RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        restoreState()
    }
}
