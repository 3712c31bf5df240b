// Stand-in for the Play billing service's AIDL interface: the service can't be had here, so a bound
// binder becomes a local stand-in service with no calls of its own.
package com.android.vending.billing

import android.os.Binder
import android.os.IBinder

interface IInAppBillingService {
    class Stub : Binder(), IInAppBillingService {
        companion object {
            fun asInterface(binder: IBinder?): IInAppBillingService? =
                binder?.let { it as? IInAppBillingService ?: Stub() }
        }
    }
}
