/*
 * Row helpers: inflate returns a layout inflated without attaching it, cast to T, and showAs pairs
 * a layout id with its binder.
 */
@file:JvmName("RecyclerViewKt")

package extensions.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

inline fun <reified T : View> ViewGroup.inflate(id: Int, parent: ViewGroup? = this): T {
    return LayoutInflater.from(context).inflate(id, parent, false) as T
}

fun Int.showAs(show: View.() -> Unit) = ListItem(this, show)
