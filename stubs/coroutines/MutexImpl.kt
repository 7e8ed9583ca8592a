// Stand-in: kotlinx-coroutines' mutex and its waiter, as ThrowableHandler sees them. The real owner
// field is private, so MutexImpl keeps one of its own and hands unlocking on to a kotlinx Mutex.
package coroutines

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlinx.coroutines.sync.Mutex

/** A mutex: [unlock] unlocks it for an owner; [OWNER] updates its owner field. */
class MutexImpl(val mutex: Mutex) {
    @Volatile
    @JvmField
    var owner: Any? = null

    /**
     * Leaves owner as it is; the kotlinx MutexImpl's unlock resets it.
     */
    fun unlock(owner: Any?) = mutex.unlock(owner)

    companion object {
        @JvmField
        val OWNER: AtomicReferenceFieldUpdater<MutexImpl, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(MutexImpl::class.java, Any::class.java, "owner")
    }
}

/** A waiter for the mutex, and the [owner] it locks with. */
class CancellableContinuationWithOwner(val owner: Any?)
