@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE")

// SemaphoreSegment is package-private in kotlinx-coroutines, so its factories live in its package.
package kotlinx.coroutines.sync

import kotlinx.coroutines.sync.SemaphoreSegment

/**
 * Same construction as SegmentFactory, as a separate object.
 */
object SegmentFactoryAlt : (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment = SemaphoreSegment(id, prev, 0)
}
