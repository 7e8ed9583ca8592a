/*
 * Checks that SegmentFactory and SegmentFactoryAlt each build a segment with the given id and
 * previous segment; the Suppress lets the test use internal kotlinx members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

// SemaphoreSegment is package-private, so its test lives in its package.
package kotlinx.coroutines.sync

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class SegmentFactoryTest {
    @Test
    fun segmentFactoriesBuildSegmentsWithTheirIdAndPrev() {
        val first = SegmentFactory(3L, null)
        val second = SegmentFactoryAlt(4L, first)
        assertEquals(3L, first.id)
        assertEquals(4L, second.id)
        assertSame(first, second.prev)
    }
}
