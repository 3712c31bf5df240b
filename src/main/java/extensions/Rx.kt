/*
 * RxJava helpers: caches that replay their latest value, and activity bindings delivered on the
 * main thread until the next pause.
 */
package extensions

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.BehaviorSubject
import rx.subjects.PublishSubject
import rx.subjects.Subject

private fun <T> event() = PublishSubject.create<T>()

fun <A> cache(initial: A) = BehaviorSubject.create<A>(initial)
fun <A> cache() = BehaviorSubject.create<A>()

/**
 * Nulls are filtered before the !! so action never sees null.
 */
fun <A> RxActivity.bindUntilPaused(source: Observable<A>, action: (A) -> Unit) = source
        .filter { it != null }
        .map { it!! }
        .takeUntil(paused)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { action(it) }

fun <A> RxActivity.bindUntilPausedNullable(source: Observable<A>, action: (A?) -> Unit) = source
        .takeUntil(paused)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { action(it) }

/**
 * Takes one value; on an empty cache f waits for the next emission.
 */
fun <A : Any> Subject<A, A>.value(f: (A) -> Unit) = take(1).subscribe { f(it) }
