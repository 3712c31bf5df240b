/*
 * Reaches the app-wide IO through the application context, which must be an App.
 */
@file:JvmName("IoKt")

package io

import android.content.Context
import app.App

val Context.io: IO get() = (applicationContext as App).io
