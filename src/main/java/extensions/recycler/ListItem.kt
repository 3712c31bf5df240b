/*
 * Pairs a layout resource id with a function that binds the inflated view.
 */
package extensions.recycler

import android.view.View

data class ListItem(val layout: Int, val show: View.() -> Unit)
