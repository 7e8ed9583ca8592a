@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE")

// SemaphoreSegment is package-private in kotlinx-coroutines, so its factories live in its package.
package kotlinx.coroutines.sync

import kotlinx.coroutines.sync.SemaphoreSegment

/**
 * Builds a SemaphoreSegment with the given id and previous segment, passing 0 as the third
 * argument.
 */
object SegmentFactory : (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment = SemaphoreSegment(id, prev, 0)
}
