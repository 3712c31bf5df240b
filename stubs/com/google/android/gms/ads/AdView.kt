// Stand-in for the Google Mobile Ads banner: no ad service can be had here, so the banner is a
// plain view that the layouts size and colour, and loading an ad shows nothing more.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}
