// Stand-in: the minified names under which ThrowableHandler sees kotlinx-coroutines' mutex and its
// waiter. The real owner field is private, so d_2 keeps one of its own and hands unlocking on to a
// kotlinx Mutex.
package X3

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.sync.Mutex

/** A mutex: [e] unlocks it for an owner; [h_2] updates its owner field. */
class d_2(val mutex: Mutex) {
    @Volatile
    @JvmField
    var owner: Any? = null

    fun e(owner: Any?) = mutex.unlock(owner)

    companion object {
        @JvmField
        val h_2: AtomicReferenceFieldUpdater<d_2, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(d_2::class.java, Any::class.java, "owner")
    }
}

/** A waiter for the mutex, and the owner [r] it locks with. */
class c_2(val r: Any?)
