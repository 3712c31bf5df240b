/*
 * Opens the app's default shared preferences first, then passes them to a persistent cache.
 */
package io

import android.preference.PreferenceManager
import app.App
import android.content.SharedPreferences

class IO(val app: App) {
    val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(app)
    val persistentCache = PersistentCache(preferences)
}
