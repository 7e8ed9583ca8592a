// Stand-in: the future's completer that ThrowableHandler completes. Its real fields are private, so
// this one holds its own and hands completion on to java.util.concurrent.
package coroutines

import java.util.concurrent.CompletableFuture

/** A completer: its [tag], its [future], its [cancellationFuture] and whether setting was attempted. */
class Completer {
    var tag: Any? = null
    var future: SafeFuture? = null
    var cancellationFuture: CompletableFuture<Any?>? = null
    var attemptedSetting: Boolean = false
}

class SafeFuture(val delegate: ResolvableFuture)

/** [set] sets the value and [setException] the exception; each is true only when it completed the future. */
class ResolvableFuture : CompletableFuture<Any?>() {
    fun set(value: Any?) = complete(value)

    fun setException(e: Throwable) = completeExceptionally(e)
}
