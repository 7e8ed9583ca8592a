// Stand-in: the minified completer that ThrowableHandler completes. Its real fields are private, so
// this one holds its own and hands completion on to java.util.concurrent.
package t

import java.util.concurrent.CompletableFuture

/** A completer: [a] its tag, [b] its future, [c] its cancellation future, [d] whether it was attempted. */
class h {
    var a: Any? = null
    var b: SafeFuture? = null
    var c: CompletableFuture<Any?>? = null
    var d: Boolean = false
}

class SafeFuture(val r: ResolvableFuture)

/** [i] sets the value and [j] the exception; each is true only when it completed the future. */
class ResolvableFuture : CompletableFuture<Any?>() {
    fun i(value: Any?) = complete(value)

    fun j(e: Throwable) = completeExceptionally(e)
}
