package coroutines

import kotlinx.coroutines.sync.SemaphoreSegment

/**
 * Builds a SemaphoreSegment with the given id and previous segment, passing 0 as the third
 * argument.
 */
object SegmentFactory : (Long, SemaphoreSegment?) -> SemaphoreSegment {
    override fun invoke(id: Long, prev: SemaphoreSegment?): SemaphoreSegment = SemaphoreSegment(id, prev, 0)
}
