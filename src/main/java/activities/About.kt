/*
 * Shows the about layout with its toolbar set up through applyToolbar under the about title.
 * Choosing the toolbar's home item finishes the activity, and every other menu item is passed on
 * to the base class.
 */
package activities

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.MenuItem

import com.pfittech.android.mapsselector.R

import extensions.RxActivity
import extensions.applyToolbar

class About : RxActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.about)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        applyToolbar(toolbar, R.string.about, true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            android.R.id.home -> {
                this.finish()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
