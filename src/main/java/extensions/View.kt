/*
 * Kotlin extensions that shorten common Android view chores: click and text-change callbacks,
 * snackbars, visibility switches, finding the host activity and loading a banner ad. Each function
 * stands alone, and none of them share state.
 */
package extensions

import android.content.ContextWrapper
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

fun View.onClick(action: () -> Unit) {
    setOnClickListener { action() }
}

fun CoordinatorLayout.showSnackBar(messageText: String, showLong: Boolean = false) {
    Snackbar.make(this, messageText, if (showLong) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT).show()
}

fun View.beVisible() {
    visibility = View.VISIBLE // View.VISIBLE is 0
}

fun View.beInvisible() {
    visibility = View.INVISIBLE // View.INVISIBLE is 4
}

fun View.beGone() {
    visibility = View.GONE // View.GONE is 8
}

/**
 * Uses the context directly when it is an AppCompatActivity. Otherwise it unwraps one
 * ContextWrapper level and throws ClassCastException if neither cast fits.
 */
val View.activity: AppCompatActivity
    get() = context as? AppCompatActivity ?: (context as ContextWrapper).baseContext as AppCompatActivity

fun AdView.startAd() {
    // Any exception from loadAd is printed and swallowed, so a failed ad request never reaches the
    // caller.
    try {
        loadAd(AdRequest.Builder().build())
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun EditText.onTextChanged(action: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        // Only this callback forwards text, so action gets the whole current text once per edit.
        override fun afterTextChanged(s: Editable) {
            action(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })
}
