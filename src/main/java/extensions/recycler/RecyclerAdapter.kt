/*
 * A RecyclerView adapter in which each ListItem brings its own layout and binder. getItemViewType
 * returns the item's layout id, onCreateViewHolder inflates that id as the view type, and
 * onBindViewHolder runs the item's show lambda on the holder's view.
 */
package extensions.recycler

import android.view.LayoutInflater
import android.view.ViewGroup

class RecyclerAdapter: android.support.v7.widget.RecyclerView.Adapter<ViewHolder>() {
    private val items = mutableListOf<ListItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].layout

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val show = items[position].show
        show(holder.itemView)
    }

    /**
     * Replaces the whole list and redraws every row.
     */
    fun show(items: List<ListItem>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }
}
