// Stand-in for Fabric's start-up of its kits: no crash-reporting service can be had here, so
// starting the kits does nothing.
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    fun with(context: Context, vararg kits: Any) {}
}
