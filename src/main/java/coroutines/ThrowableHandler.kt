package coroutines

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * Callback whose behaviour is picked by mode: 0 and 1 forward the owner taken from source to
 * target, any other mode completes the waiter held in target.
 */
class ThrowableHandler(val target: Any?, val source: Any?, val mode: Int) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        when (mode) {
            0 -> {
                val owner = (source as CancellableContinuationWithOwner).owner
                (target as MutexImpl).unlock(owner)
            }
            1 -> {
                val waiter = source as CancellableContinuationWithOwner
                // Stores the owner through MutexImpl.OWNER before unlocking, so unlock already sees
                // the stored value.
                MutexImpl.OWNER.set(target as MutexImpl, waiter.owner)
                target.unlock(waiter.owner)
            }
            else -> {
                val waiter = target as Completer
                if (e != null) {
                    // Cancellation is passed on as cancel(true); any other throwable goes through
                    // setException, and a value goes through set.
                    if (e is CancellationException) {
                        // attemptedSetting is set before future is checked, so it is marked even
                        // when future is already null.
                        waiter.attemptedSetting = true
                        waiter.future?.let {
                            if (it.delegate.cancel(true)) {
                                // The references on the waiter are cleared only when the call
                                // returns true, so a waiter that did not complete keeps them.
                                waiter.tag = null
                                waiter.future = null
                                waiter.cancellationFuture = null
                            }
                        }
                    } else {
                        waiter.attemptedSetting = true
                        waiter.future?.let {
                            if (it.delegate.setException(e)) {
                                waiter.tag = null
                                waiter.future = null
                                waiter.cancellationFuture = null
                            }
                        }
                    }
                    // Once a failure has been handled, source is never read for a value.
                    return
                }
                @OptIn(ExperimentalCoroutinesApi::class)
                val value = (source as Deferred<*>).getCompleted()
                waiter.attemptedSetting = true
                waiter.future?.let {
                    if (it.delegate.set(value)) {
                        waiter.tag = null
                        waiter.future = null
                        waiter.cancellationFuture = null
                    }
                }
                return
            }
        }
    }
}
