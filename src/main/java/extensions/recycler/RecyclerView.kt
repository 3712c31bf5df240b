/*
 * A RecyclerView that installs its own adapter and restoring layout manager when it is built, so
 * callers only pass ListItems to show. The instance state that the framework restores is kept, so
 * restoreScroll can apply it again later, for example after items arrive. The manager's listener
 * runs after every layout pass.
 */
package extensions.recycler

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet

open class RecyclerView(context: Context, attrs: AttributeSet) : android.support.v7.widget.RecyclerView(context, attrs) {
    val adapterKnazko: RecyclerAdapter = RecyclerAdapter()
    val manager: RestoreLinearLayoutManager = RestoreLinearLayoutManager(context)
    private var state: Parcelable? = null

    init {
        layoutManager = manager
        adapter = adapterKnazko
    }

    open fun show(items: List<ListItem>) {
        adapterKnazko.show(items)
    }

    fun setOnRestoreState(function: ()->Unit) {
        manager.setOnRestoreStateListener(function)
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
        this.state = state
    }

    // Applies the saved state once more, then forgets it
    fun restoreScroll() = state?.let {
        super.onRestoreInstanceState(state)
        state = null
    }
}
