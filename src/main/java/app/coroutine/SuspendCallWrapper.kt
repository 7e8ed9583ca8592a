/*
 * Adapts a function taking an argument and a continuation into a coroutine state machine. invoke
 * builds a fresh wrapper for the given continuation and starts it. invokeSuspend then calls block
 * once with the wrapper itself as continuation, and a later resume returns the delivered value.
 * The suppressions let it extend the internal SuspendLambda.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * 包装一个 suspend 调用：以 [argument] 和自身作为续体调用 [block]，并返回其结果。
 * @param block 原始的 suspend 调用
 * @param argument 传给 [block] 的参数
 * @param completion 用于恢复的 [Continuation]
 */
class SuspendCallWrapper(
    val block: (Any?, Any?) -> Any?,
    val argument: Any?,
    completion: Continuation<Any?>
) : SuspendLambda(2, completion), (Any?, Any?) -> Any? {
    /** 0：尚未调用 [block]；1：[block] 已挂起，等待恢复。 */
    var label: Int = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        SuspendCallWrapper(block, argument, completion as Continuation<Any?>)

    /**
     * p1 must be a CoroutineScope or the cast throws; each call gets its own wrapper, so label
     * starts at 0.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1 as CoroutineScope, p2 as Continuation<*>) as SuspendCallWrapper).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                result.getOrThrow()
                // Set before calling block so a resume, even one arriving during the call, takes
                // branch 1 instead of rerunning block.
                label = 1
                val value = block.invoke(argument, this)
                if (value === suspended) {
                    return suspended
                }
                return value
            }
            1 -> {
                // Returns the resumed value or rethrows the failure it carries.
                return result.getOrThrow()
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
