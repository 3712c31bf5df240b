/*
 * Plain holder that only keeps the row's inflated view.
 */
package extensions.recycler

import android.view.View

class ViewHolder(itemView: View) : android.support.v7.widget.RecyclerView.ViewHolder(itemView)
