/*
 * Activity extensions for hiding the soft keyboard, showing toasts, replacing a coordinator's
 * content with an inflated layout, and resolving colours.
 */
package extensions

import android.app.Activity
import android.content.Intent
import android.support.design.widget.CoordinatorLayout
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Toast

/**
 * A new View stands in when nothing has focus, so a null currentFocus is never dereferenced.
 */
fun Activity.hideKeyboard() = inputMethodManager.hideSoftInputFromWindow((currentFocus ?: View(this)).windowToken, 0)

fun Activity.showToast(text: String, showLong: Boolean = false) = Toast.makeText(this, text, if (showLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()

fun Activity.showToast(stringId: Int, showLong: Boolean = false) = Toast.makeText(this, getString(stringId), if (showLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()

/**
 * Clearing first leaves only the new layout; inflating with attachToRoot false means addView
 * performs the single attach.
 */
fun Activity.inflateLayout(coordinator: CoordinatorLayout, layout: Int) {
    coordinator.removeAllViews()
    coordinator.addView(layoutInflater.inflate(layout, coordinator, false))
}

private inline fun <reified T : Activity> Activity.startActivity() = startActivity(Intent(this, T::class.java))

fun Activity.color(id: Int): Int = ContextCompat.getColor(this, id)
