/*
 * Keeps the given shared preferences privately; no other state or methods are declared.
 */
package io

import android.content.SharedPreferences

class PersistentCache(private val preferences: SharedPreferences)
