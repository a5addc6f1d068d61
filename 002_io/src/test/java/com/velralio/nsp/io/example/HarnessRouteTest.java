/*
 * Tests the RouteTestCase harness against the sample echo operation, which returns what it
 * received. One test checks that string parameters are converted to their declared types, with
 * lists and maps parsed from JSON text. Another checks that HTTP headers, cookies, plain headers
 * and files reach the producer. The last checks the default when no parameters are given, and that
 * an operation without declared parameters ignores the ones it receives.
 */
package com.velralio.nsp.io.example;

import static com.velralio.nsp.io.example.SampleComponent.operation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velralio.nsp.io.component.Job;
import com.velralio.nsp.io.component.RouteTestCase;
import com.velralio.nsp.io.component.framework.OperationParameter;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The harness. Each test sends through the class's one Camel context.
 */
public class HarnessRouteTest extends RouteTestCase {

    /**
     * level is the only parameter with a default, info, which the tests expect whenever it is
     * absent or null.
     */
    private static final OperationParameter[] ECHO_PARAMS = {
        new OperationParameter("count", Integer.class), new OperationParameter("ratio", Double.class),
        new OperationParameter("flag", Boolean.class), new OperationParameter("tags", List.class),
        new OperationParameter("query", Map.class), new OperationParameter("level", String.class, "info") };

    @SuppressWarnings("unchecked")
    private static Map<String, Object> echo(Job job) {
        assertNull(job.getError());
        return (Map<String, Object>) job.getResultData().getData();
    }

    @Test
    public void convertsTypedParameters() throws Exception {
        init("sample", operation("echo", ECHO_PARAMS));
        Job job = createJob();
        job.addParameter("count", "5");
        job.addParameter("ratio", "2.5");
        job.addParameter("flag", "true");
        job.addParameter("tags", "[\"a\",\"b\"]");
        job.addParameter("query", "{\"k\":1}");
        send(job);

        Map<String, Object> echo = echo(job);
        // count and ratio arrive as Integer and Double, so they equal the boxed 5 and 2.5.
        assertEquals(5, echo.get("count"));
        assertEquals(2.5, echo.get("ratio"));
        assertEquals(true, echo.get("flag"));
        assertEquals(Arrays.asList("a", "b"), echo.get("tags"));
        // The JSON number 1 becomes Integer 1 inside the map.
        assertEquals(Collections.singletonMap("k", 1), echo.get("query"));
        assertEquals("info", echo.get("level"));
    }

    @Test
    public void passesHeadersCookiesAndFiles() throws Exception {
        init("sample", operation("echo", ECHO_PARAMS));
        File file = File.createTempFile("harness", ".txt");
        file.deleteOnExit();
        Job job = createJob();
        // A null value counts as absent, so level falls back to info.
        job.addParameter("level", null);
        job.addHttpHeader("User-Agent", "tester");
        // The cookie reaches the producer as a single name=value string.
        job.addCookieHeader("my-id", "42");
        job.addHeader("tenant", "t1");
        job.addFile("in.txt", file);
        send(job);

        Map<String, Object> echo = echo(job);
        assertEquals("tester", echo.get("agent"));
        assertEquals("my-id=42", echo.get("cookie"));
        assertEquals("t1", echo.get("tenant"));
        assertEquals(Arrays.asList("in.txt"), echo.get("files"));
        assertEquals("info", echo.get("level"));
    }

    @Test
    public void sendsWithoutParameters() throws Exception {
        init("sample", operation("echo", ECHO_PARAMS));
        Job job = createJob();
        send(job);
        assertEquals("info", echo(job).get("level"));

        // a component registered by class name runs a TestOperation, which declares no parameter
        init("plain", SampleComponent.class.getName(), "echo");
        job = createJob();
        job.addParameter("count", "5");
        send(job);
        // count is not declared by the operation, so it is not passed on and echo reports nothing
        // for it.
        assertNull(echo(job).get("count"));
    }
}
