/*
 * Tests EventLoop's task queue and use count through TestLoop, which counts shutdown calls instead
 * of shutting down. Tasks must run in enqueue order through wrap-around and growth, and an empty
 * loop must process nothing. Shutdown must run once when the last user leaves, but only if a
 * confined user took part.
 */
package eventloop

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class EventLoopTest {

    private class TestLoop : EventLoop() {
        var shutdowns = 0
        override fun shutdown() {
            shutdowns++
        }
    }

    private fun TestLoop.add(log: MutableList<Int>, n: Int) = enqueue(object : Task<Int>() {
        override fun run() {
            log.add(n)
        }
    })

    @Test
    fun tasksRunInOrderAcrossWrapAroundAndGrowth() {
        val loop = TestLoop()
        val log = ArrayList<Int>()
        for (i in 0 until 10) loop.add(log, i)
        // Each call runs one task and answers true; six runs leave tasks 6 to 9 pending with the
        // head at 6.
        repeat(6) { assertTrue(loop.processNextEvent()) }
        // Head is 6: the tail wraps past slot 15 and the buffer fills, and grows, with head not at 0;
        // the second growth (32 -> 64) starts from head 0.
        for (i in 10 until 40) loop.add(log, i)
        // 4 pending tasks plus 30 new ones make 34, more than 32 slots, so the buffer has grown
        // twice.
        assertEquals(64, loop.queue!!.elements.size)
        while (loop.processNextEvent()) Unit
        assertEquals((0 until 40).toList(), log)
        assertFalse(loop.processNextEvent())
    }

    @Test
    fun loopWithoutTasksProcessesNothing() {
        assertFalse(TestLoop().processNextEvent())
    }

    @Test
    fun lastUserLeavingShutsDownLoopWithConfinedUsers() {
        val loop = TestLoop()
        loop.incrementUseCount(false)
        loop.incrementUseCount(true)
        assertTrue(loop.isUnconfinedLoopActive)
        loop.decrementUseCount(false)
        assertEquals(0, loop.shutdowns)
        loop.decrementUseCount(true)
        assertFalse(loop.isUnconfinedLoopActive)
        assertEquals(1, loop.shutdowns)
    }

    @Test
    fun loopWithOnlyUnconfinedUsersIsNeverShutDown() {
        val loop = TestLoop()
        loop.incrementUseCount(true)
        loop.decrementUseCount(true)
        assertEquals(0L, loop.useCount)
        assertEquals(0, loop.shutdowns)
    }
}
