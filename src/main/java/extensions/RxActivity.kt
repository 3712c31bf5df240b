/*
 * Base activity that republishes each lifecycle callback as a Unit event on its own
 * PublishSubject, so Rx chains can stop with takeUntil. Events fire after the super call, and a
 * PublishSubject replays nothing, so a subscriber added after onCreate never sees created.
 */
package extensions

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import rx.subjects.PublishSubject

open class RxActivity : AppCompatActivity() {
    val created = PublishSubject.create<Unit>()
    val paused = PublishSubject.create<Unit>()
    val resumed = PublishSubject.create<Unit>()
    val stopped = PublishSubject.create<Unit>()
    val started = PublishSubject.create<Unit>()
    val destroyed = PublishSubject.create<Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        created.onNext(Unit)
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed.onNext(Unit)
    }

    override fun onStart() {
        super.onStart()
        started.onNext(Unit)
    }

    override fun onStop() {
        super.onStop()
        stopped.onNext(Unit)
    }

    /**
     * bindUntilPaused relies on this emission to end its subscriptions.
     */
    override fun onPause() {
        super.onPause()
        paused.onNext(Unit)
    }

    override fun onResume() {
        super.onResume()
        resumed.onNext(Unit)
    }

}
