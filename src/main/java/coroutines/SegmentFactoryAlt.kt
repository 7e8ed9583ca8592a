package coroutines

import kotlinx.coroutines.sync.SemaphoreSegment

/**
 * Same construction as SegmentFactory, as a separate object.
 */
object SegmentFactoryAlt : (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment = SemaphoreSegment(id, prev, 0)
}
