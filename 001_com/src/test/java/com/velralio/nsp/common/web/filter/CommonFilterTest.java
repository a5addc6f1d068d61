/*
 * Runs CommonFilter and CommonSpringFilter over one mock POST request to a servlet that reads back
 * what the filter put into ThreadContext. The checks cover those values, the release of the
 * context after the call, the header line logged by RequestHeaderLoggingContextHandler, and what
 * happens when a filter context handler throws. The handler's log output is captured by a
 * ListAppender, attached to its logback logger before each test and detached after.
 */
package com.velralio.nsp.common.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.velralio.nsp.common.util.context.ThreadContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.slf4j.LoggerFactory;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * CommonFilter and CommonSpringFilter on spring-test's mocks. destroy() is never called: it stops
 * logback for the whole JVM.
 */
public class CommonFilterTest {

    /**
     * Keeps logged events in memory and in order, so a test can read the first formatted message.
     */
    private final ListAppender<ILoggingEvent> appender = new ListAppender<ILoggingEvent>();

    /**
     * Cast to the logback Logger because the SLF4J interface cannot take an appender.
     */
    private final Logger headerLogger = (Logger) LoggerFactory.getLogger(RequestHeaderLoggingContextHandler.class);

    /** what the filter left in ThreadContext just before releasing it */
    private final List<String> released = new ArrayList<String>();

    @Before
    public void attach() {
        appender.start();
        headerLogger.addAppender(appender);
    }

    @After
    public void detach() {
        // JUnit builds a new instance per test, each with its own appender, so detaching keeps an
        // old appender from collecting later tests' events.
        headerLogger.detachAppender(appender);
    }

    private static MockHttpServletRequest request() {
        // The URI carries an encoded space and the query an encoded plus, both expected decoded in
        // ThreadContext. Authorization and cookie are the headers masked in the log.
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/app/users/a%20b");
        request.setContextPath("/app");
        request.setQueryString("q=x%2By&n=1");
        request.addHeader("User-Agent", "JUnit");
        request.addHeader("Authorization", "Basic dXNlcjpwYXNz");
        request.addHeader("cookie", "sid=1");
        request.addHeader("Accept-Language", "ja-JP");
        return request;
    }

    /** Runs the request through the filter; the servlet answers with what it sees in ThreadContext. */
    private String run(Filter filter, List<FilterContextHandler> handlers) throws Exception {
        MockHttpServletRequest request = request();
        MockHttpServletResponse response = new MockHttpServletResponse();
        // A one-element array lets the anonymous servlet hand its reading back; it stays null when
        // the servlet is never called.
        String[] seen = new String[1];
        HttpServlet servlet = new HttpServlet() {
            private static final long serialVersionUID = 1L;

            @Override
            protected void service(HttpServletRequest req, HttpServletResponse resp) {
                // The filter stores the very request and response objects the servlet receives.
                assertSame(req, ThreadContext.getObject(HttpServletRequest.class));
                assertSame(resp, ThreadContext.getObject(HttpServletResponse.class));
                seen[0] = ThreadContext.getRequestMethod() + " " + ThreadContext.getRequestURI() + " ? "
                        + ThreadContext.getRequestQuery() + " | " + ThreadContext.getContextPath() + " "
                        + ThreadContext.getPathInfo() + " | " + ThreadContext.getUserAgent() + " | "
                        + ThreadContext.getAuthorization() + " | " + ThreadContext.getObject(Locale.class);
                // This status is what beforeContextRelease later reads from ThreadContext.
                resp.setStatus(404);
            }
        };
        // Handlers are set after init, on whichever of the two filter classes was passed in.
        filter.init(new MockFilterConfig());
        if (filter instanceof CommonFilter) {
            ((CommonFilter) filter).setFilterContextHandlers(handlers);
        } else {
            ((CommonSpringFilter) filter).setFilterContextHandlers(handlers);
        }
        filter.doFilter(request, response, new MockFilterChain(servlet));
        // released afterwards
        assertNull(ThreadContext.getRequestURI());
        assertNull(ThreadContext.getObject(HttpServletRequest.class));
        return seen[0];
    }

    /**
     * The URI and query appear decoded, and the path info is the URI without the /app context
     * path. The locale ja_JP comes from the Accept-Language value ja-JP.
     */
    private static final String SEEN = "POST /app/users/a b ? q=x+y&n=1 | /app /users/a b | JUnit | Basic dXNlcjpwYXNz | ja_JP";

    /**
     * Headers are logged in the order added, with their names as given; the Authorization and
     * cookie values become four asterisks.
     */
    private static final String HEADERS =
            "HTTP Header[{User-Agent=JUnit, Authorization=****, cookie=****, Accept-Language=ja-JP}]";

    @Test
    public void commonFilter() throws Exception {
        CommonFilter filter = new CommonFilter() {
            @Override
            protected void beforeContextRelease() {
                // Called just before release, so the 404 status and a process time are still in
                // ThreadContext.
                released.add(ThreadContext.getHttpStatus() + " " + (ThreadContext.getProcessTime() != null));
            }
        };
        List<FilterContextHandler> handlers = new ArrayList<FilterContextHandler>();
        handlers.add(new DummyFilterContextHandler());
        handlers.add(new RequestHeaderLoggingContextHandler());
        assertEquals(SEEN, run(filter, handlers));
        assertEquals("[404 true]", released.toString());
        // The header logger's first event is the masked header line.
        assertEquals(HEADERS, appender.list.get(0).getFormattedMessage());
    }

    @Test
    public void commonSpringFilter() throws Exception {
        CommonSpringFilter filter = new CommonSpringFilter() {
            @Override
            protected void beforeContextRelease() {
                released.add(ThreadContext.getHttpStatus());
            }
        };
        assertEquals(SEEN, run(filter, Arrays.<FilterContextHandler>asList(new RequestHeaderLoggingContextHandler())));
        assertEquals("[404]", released.toString());
        assertEquals(HEADERS, appender.list.get(0).getFormattedMessage());
    }

    @Test
    public void failingHandlerSkipsTheRestButNotTheRequest() throws Exception {
        List<String> handled = new ArrayList<String>();
        // A throwing handler stops the handlers after it. The request still reaches the servlet
        // with the full context, for both filter classes.
        FilterContextHandler failing = request -> {
            throw new IllegalStateException("handler failed");
        };
        FilterContextHandler after = request -> handled.add("after");
        assertEquals(SEEN, run(new CommonFilter(), Arrays.asList(failing, after)));
        assertEquals(SEEN, run(new CommonSpringFilter(), Arrays.asList(failing, after)));
        // "after" never ran in either filter.
        assertEquals("[]", handled.toString());
    }

    @Test
    public void hookThatStopsKeepsTheRequestFromTheServlet() throws Exception {
        List<FilterContextHandler> failing = Arrays.<FilterContextHandler>asList(request -> {
            throw new IllegalStateException("handler failed");
        });
        // A handleFilterContextException that returns false keeps the request from the servlet, so
        // run returns null. run's own checks show the context is still released.
        assertNull(run(new CommonFilter() {
            @Override
            protected boolean handleFilterContextException(HttpServletRequest req, HttpServletResponse resp,
                    RuntimeException e) {
                return false;
            }
        }, failing));
        assertNull(run(new CommonSpringFilter() {
            @Override
            protected boolean handleFilterContextException(HttpServletRequest req, HttpServletResponse resp,
                    RuntimeException e) {
                return false;
            }
        }, failing));
    }
}
