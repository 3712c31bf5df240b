/*
 * Context extensions for the input method service, support toolbar setup and the default
 * SharedPreferences. Writes use apply(), so the disk write finishes in the background without
 * reporting success.
 */
package extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.preference.PreferenceManager
import android.support.v7.widget.Toolbar
import android.view.inputmethod.InputMethodManager

val Context.inputMethodManager: InputMethodManager get() = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

/**
 * Does nothing unless the context is an RxActivity, since only an AppCompatActivity can host a
 * support action bar; a null titleResId hides the title.
 */
fun Context.applyToolbar(toolbar: Toolbar, titleResId: Int? = null, homeEnabled: Boolean = false) {
    if (this is RxActivity) {
        setSupportActionBar(toolbar)
        if (homeEnabled) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
        } else {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            supportActionBar?.setDisplayShowHomeEnabled(false)
        }

        if (titleResId != null) {
            supportActionBar?.setDisplayShowTitleEnabled(true)
            supportActionBar?.setTitle(resources.getString(titleResId))
        } else {
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
    }
}
fun Context.preferencePutString(key: String, value: String) = PreferenceManager.getDefaultSharedPreferences(this).edit().putString(key, value).apply()

/**
 * Returns null when the key is absent and no default is passed.
 */
fun Context.preferenceGetString(key: String, defaultValue: String? = null): String? = PreferenceManager.getDefaultSharedPreferences(this).getString(key, defaultValue)

fun Context.preferencePutBoolean(key: String, value: Boolean) = PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(key, value).apply()

fun Context.preferenceGetBoolean(key: String, defaultValue: Boolean = false) :Boolean = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, defaultValue)

/**
 * Throws ActivityNotFoundException when no installed app can view the URL.
 */
fun Context.openUrl(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
