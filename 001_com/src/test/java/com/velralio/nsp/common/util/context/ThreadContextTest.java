/*
 * Tests a per-thread context. init starts a fresh context with an id, server name and creation
 * time, string attributes are kept in the SLF4J MDC, objects can be stored by class or by key, and
 * a queue handler keeps recent entries per class. release clears all of it, and the @After hook
 * calls it so no test leaves state on the shared JUnit thread. The last test hands the MDC and
 * object maps to a new thread through init(mdc, context).
 */
package com.velralio.nsp.common.util.context;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.slf4j.MDC;

public class ThreadContextTest {

    @After
    public void release() {
        ThreadContext.release();
    }

    @Test
    public void initKeepsStringAttributesInTheMdcAndReleaseClearsThem() {
        ThreadContext.init();
        assertNotNull(ThreadContext.getContextId());
        assertNotNull(ThreadContext.getServerName());
        assertNotNull(ThreadContext.getCreationDateTime());

        ThreadContext.setRequestURI("/users/7");
        // The escaped form replaces the comma with an underscore, giving agent_1.
        ThreadContext.setUserAgent("agent,1");
        // The SQL time is stored as text and read back as a Long.
        ThreadContext.setSqlProcessTime("15");
        ThreadContext.setClientAbort(true);
        // Stored in the SLF4J MDC, which only a real binding (logback) keeps.
        assertEquals("/users/7", MDC.get("requestUri"));
        assertEquals("/users/7", ThreadContext.getRequestURI());
        assertEquals("agent_1", ThreadContext.getEscapeUserAgent());
        assertEquals(Long.valueOf(15), ThreadContext.getSqlProcessTime());
        assertTrue(ThreadContext.isClientAbort());
        // A null user agent gives a null escaped form, not an empty one.
        ThreadContext.setUserAgent(null);
        assertNull(ThreadContext.getEscapeUserAgent());

        ThreadContext.release();
        assertNull(ThreadContext.getRequestURI());
        assertNull(ThreadContext.getContextId());
        assertNull(ThreadContext.getSqlProcessTime());
    }

    @Test
    public void objectStoreAndHistoryQueue() {
        ThreadContext.init();
        StringBuilder value = new StringBuilder("v");
        // The one-argument form keys the object by its class, which is how
        // getObject(StringBuilder.class) finds it.
        ThreadContext.setObject(value);
        ThreadContext.setObject("key", 42);
        assertSame(value, ThreadContext.getObject(StringBuilder.class));
        // The cast selects the overload that takes an Object key.
        assertEquals(Integer.valueOf(42), ThreadContext.getObject((Object) "key"));
        ThreadContext.removeObject("key");
        assertNull(ThreadContext.getObject((Object) "key"));

        // The queue keeps the latest ten entries per class.
        for (int i = 1; i <= 11; i++) {
            ThreadContext.getQueueHandler().push("sql" + i);
        }
        List<String> fifo = ThreadContext.getQueueHandler().getList(String.class, true);
        // Eleven pushes with room for ten drop the first, so the oldest-first list starts at sql2
        // and the newest-first list at sql11.
        assertEquals(10, fifo.size());
        assertEquals("sql2", fifo.get(0));
        assertEquals("sql11", ThreadContext.getQueueHandler().getList(String.class, false).get(0));
        // A class that was never pushed gives an empty list, not null.
        assertTrue(ThreadContext.getQueueHandler().getList(Integer.class, true).isEmpty());

        // A second init without release still starts empty: the stored object and the queued
        // strings are gone.
        ThreadContext.init();
        assertNull(ThreadContext.getObject(StringBuilder.class));
        assertTrue(ThreadContext.getQueueHandler().getList(String.class, true).isEmpty());
    }

    @Test
    public void handOverToAnotherThread() throws Exception {
        ThreadContext.init();
        ThreadContext.setRemoteAddr("10.0.0.1");
        ThreadContext.setObject("user", "alice");
        final String contextId = ThreadContext.getContextId();
        // Both maps are captured on this thread, where the values are set, for the new thread to
        // take up.
        final Map mdc = ThreadContext.getMdcContext();
        final Map<Object, Object> context = ThreadContext.getContext();

        final AtomicReference<Object[]> seen = new AtomicReference<Object[]>();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Read before init: a new thread starts without this thread's values.
                Object[] before = { ThreadContext.getRemoteAddr(), ThreadContext.getObject((Object) "user") };
                // init with the captured maps gives the new thread the remote address and the
                // stored object, but a new context id, as the checks below show.
                ThreadContext.init(mdc, context);
                try {
                    seen.set(new Object[] { before[0], before[1], ThreadContext.getRemoteAddr(),
                            ThreadContext.getObject((Object) "user"), ThreadContext.getContextId() });
                } finally {
                    // release in finally clears the worker's context even if a read throws.
                    ThreadContext.release();
                }
            }
        });
        thread.start();
        // join makes the worker's write to seen visible here before the checks run.
        thread.join();

        assertNull(seen.get()[0]);
        assertNull(seen.get()[1]);
        assertEquals("10.0.0.1", seen.get()[2]);
        assertEquals("alice", seen.get()[3]);
        assertNotNull(seen.get()[4]);
        assertNotEquals(contextId, seen.get()[4]);
        // This thread's context is untouched.
        assertEquals("10.0.0.1", ThreadContext.getRemoteAddr());
    }
}
