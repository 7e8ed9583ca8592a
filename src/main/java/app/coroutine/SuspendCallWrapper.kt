package app.coroutine

import A3.h
import G3.p
import O2.v0_2
import P3.A_2
import v3.j_2
import y3.d_2
import z3.a_2

/**
 * 包装一个 suspend 调用：以 [argument] 和自身作为续体调用 [block]，并返回其结果。
 * @param block 原始的 suspend 调用
 * @param argument 传给 [block] 的参数
 * @param completion 用于恢复的 [d_2]
 */
class SuspendCallWrapper(
    val block: p,
    val argument: Any?,
    completion: d_2
) : h(2, completion), p {
    /** 0：尚未调用 [block]；1：[block] 已挂起，等待恢复。 */
    var label: Int = 0

    /**
     * Makes a fresh wrapper bound to the new completion, reusing block and argument; value is
     * ignored.
     */
    override fun create(value: Any?, completion: d_2): d_2 = SuspendCallWrapper(block, argument, completion)

    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1 as A_2, p2 as d_2) as SuspendCallWrapper).invokeSuspend(j_2.a)

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = a_2.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                v0_2.I(result)
                label = 1
                // Label is set to 1 before calling block, so if block suspends and later resumes
                // this continuation, invokeSuspend takes the resume branch instead of calling
                // block again.
                val value = block.invoke(argument, this)
                if (value === suspended) {
                    return suspended
                }
                return value
            }
            1 -> {
                // Resumed after suspension: result is checked first, then returned as the block's
                // final value.
                v0_2.I(result)
                return result
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
