/*
 * Checks that the BasicThreadLocalHandler singleton resets the thread's ThreadContext and
 * DataSourceSelectorUtils schema on initThreadLocal and clears them on clearThreadLocal. A handler
 * added to it is called once per phase, after the singleton's own work.
 */
package com.velralio.nsp.common.util.thread;

import static org.junit.Assert.*;

import com.velralio.nsp.common.jdbc.spring.DataSourceSelectorUtils;
import com.velralio.nsp.common.util.context.ThreadContext;

import org.junit.Test;

public class BasicThreadLocalHandlerTest {

    @Test
    public void initAndClearEveryThreadLocal() {
        // Counts the anonymous handler's calls, index 0 for init and index 1 for clear. An array
        // is used because the inner class can only capture effectively final locals.
        final int[] calls = new int[2];
        ThreadLocalHandler added = new ThreadLocalHandler() {
            @Override
            public void initThreadLocal() {
                // Runs after the default handler, so the context already exists.
                assertNotNull(ThreadContext.getContextId());
                calls[0]++;
            }

            @Override
            public void clearThreadLocal() {
                calls[1]++;
            }
        };
        BasicThreadLocalHandler handler = BasicThreadLocalHandler.getInstance();
        handler.add(added);
        try {
            // Values left over from an earlier request on this thread, which init must wipe.
            ThreadContext.setRequestURI("/left/over");
            DataSourceSelectorUtils.setSchemaName("old_schema");

            // Init gives a fresh context id and drops both left-over values before the added
            // handler runs.
            handler.initThreadLocal();
            assertNotNull(ThreadContext.getContextId());
            assertNull(ThreadContext.getRequestURI());
            assertNull(DataSourceSelectorUtils.getSchemaName());
            ThreadContext.setRequestURI("/now");
            DataSourceSelectorUtils.setSchemaName("schema");

            handler.clearThreadLocal();
            assertNull(ThreadContext.getContextId());
            assertNull(ThreadContext.getRequestURI());
            assertNull(DataSourceSelectorUtils.getSchemaName());
            assertArrayEquals(new int[] { 1, 1 }, calls);
        } finally {
            // The singleton keeps the handler, so it is removed even when an assertion fails;
            // otherwise it would keep running in later tests.
            handler.remove(added);
        }
    }
}
