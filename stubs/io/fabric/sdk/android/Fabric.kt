// Stand-in for Fabric's start-up of its kits: no crash-reporting service can be had here, so the
// kits are only kept.
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    private val kits = mutableListOf<Any>()

    fun with(context: Context, vararg kits: Any) {
        this.kits.addAll(kits)
    }
}
