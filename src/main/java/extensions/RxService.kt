/*
 * Unbound service base that emits on destroyed after onDestroy, so Rx work can stop with the
 * service.
 */
package extensions

import android.app.Service
import android.content.Intent
import android.os.IBinder
import rx.subjects.PublishSubject

open class RxService : Service() {
    val destroyed = PublishSubject.create<Unit>()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        destroyed.onNext(Unit)
    }
}
