package coroutines

import X3.c_2
import X3.d_2
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import t.h

/**
 * Callback whose behaviour is picked by mode: 0 and 1 forward the value r taken from source to
 * target, any other mode completes the waiter held in target.
 */
class ThrowableHandler(val target: Any?, val source: Any?, val mode: Int) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        when (mode) {
            0 -> {
                val owner = (source as c_2).r
                (target as d_2).e(owner)
            }
            1 -> {
                val owner = source as c_2
                // Stores r through d_2.h_2 before calling e, so e already sees the stored value.
                d_2.h_2.set(target as d_2, owner.r)
                (target as d_2).e(owner.r)
            }
            else -> {
                val waiter = target as h
                if (e != null) {
                    // Cancellation is passed on as cancel(true); any other throwable goes through
                    // j, and a value goes through i.
                    if (e is CancellationException) {
                        // d is set before b is checked, so it is marked even when b is already
                        // null.
                        waiter.d = true
                        waiter.b?.let {
                            if (it.r.cancel(true)) {
                                // The references on the waiter are cleared only when the call
                                // returns true, so a waiter that did not complete keeps them.
                                waiter.a = null
                                waiter.b = null
                                waiter.c = null
                            }
                        }
                    } else {
                        waiter.d = true
                        waiter.b?.let {
                            if (it.r.j(e)) {
                                waiter.a = null
                                waiter.b = null
                                waiter.c = null
                            }
                        }
                    }
                    // Once a failure has been handled, source is never read for a value.
                    return
                }
                @OptIn(ExperimentalCoroutinesApi::class)
                val value = (source as Deferred<*>).getCompleted()
                waiter.d = true
                waiter.b?.let {
                    if (it.r.i(value)) {
                        waiter.a = null
                        waiter.b = null
                        waiter.c = null
                    }
                }
                return
            }
        }
    }
}
