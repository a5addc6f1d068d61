/*
 * Runs route jobs against the greet operation of the example component and the fail operation of
 * the sample component, checking results, error types and error codes. Each test calls init with a
 * scheme and an operation before it creates jobs. greet builds, sends and returns a job, and
 * assertError checks that job's error afterwards. The on-premise case differs from the failing one
 * only by the _execEnv_ header.
 */
package com.velralio.nsp.io.example;

import static com.velralio.nsp.io.example.SampleComponent.operation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.velralio.nsp.io.component.ComponentException;
import com.velralio.nsp.io.component.ComponentExecFailureException;
import com.velralio.nsp.io.component.ComponentInvalidInputException;
import com.velralio.nsp.io.component.Job;
import com.velralio.nsp.io.component.RouteTestCase;

import java.io.File;

import org.junit.Test;

/**
 * Running an operation in a route, with its parameter checks, failures and on-premise mock.
 */
public class OperationRouteTest extends RouteTestCase {

    /**
     * Both parameters go in as strings, and a null name is added as it is, which the validation
     * test uses for its missing-name case.
     */
    private Job greet(String name, String times) {
        Job job = createJob();
        job.addParameter("name", name);
        job.addParameter("times", times);
        send(job);
        return job;
    }

    private static void assertError(Class<?> type, String code, Job job) {
        // The message is the error's text, so a failing check shows which error, or null, the job
        // really carried.
        assertTrue(String.valueOf(job.getError()), type.isInstance(job.getError()));
        assertEquals(code, ((ComponentException) job.getError()).getErrorCode());
    }

    @Test
    public void greetsAndCarriesFilesOn() throws Exception {
        init("example", ExampleComponent.GREET);
        File file = File.createTempFile("greet", ".txt");
        file.deleteOnExit();
        Job job = createJob();
        job.addParameter("name", "Ada");
        job.addParameter("times", "2");
        job.addFile("in.txt", file);
        send(job);

        assertNull(job.getError());
        // times 2 gives the greeting twice, joined by a space, and the same text is expected in
        // the IOResult header.
        assertEquals("Hello, Ada! Hello, Ada!", job.getResultData().getText());
        assertEquals("Hello, Ada! Hello, Ada!", job.getHeader("IOResult"));
        assertEquals(1, job.getResultFileSize());
        // The input file comes back as the only result file, and it is the same File object.
        assertSame(file, job.getResultFile(0));
    }

    @Test
    public void checksRequiredLengthAndPattern() throws Exception {
        init("example", ExampleComponent.GREET);
        Class<?> invalid = ComponentInvalidInputException.class;
        assertError(invalid, "example.invalid_params_name", greet(null, "1"));
        // This name is 21 characters and is rejected, the next is 20 characters and passes, and
        // Ada9 fails for its digit; times passes at 1 and 2 but fails at 0 and 4.
        assertError(invalid, "example.invalid_params_name", greet("Abcdefghij Abcdefghij", "1"));
        assertNull(greet("Abcdefghij Abcdefghi", "1").getError());
        assertError(invalid, "example.invalid_params_name", greet("Ada9", "1"));
        assertError(invalid, "example.invalid_params_times", greet("Ada", "4"));
        assertError(invalid, "example.invalid_params_times", greet("Ada", "0"));
    }

    @Test
    public void failsOrRunsTheOnPremiseMock() throws Exception {
        init("sample", operation("fail"));
        Job job = createJob();
        send(job);
        // Without the header the operation fails as an execution failure whose code has the
        // component name as a prefix, and it leaves no result data.
        assertError(ComponentExecFailureException.class, "sample.not_ready", job);
        assertNull(job.getResultData());

        job = createJob();
        // With _execEnv_ set to onpremise, the same operation answers from its mock instead of
        // failing.
        job.addHeader("_execEnv_", "onpremise");
        send(job);
        assertNull(job.getError());
        assertEquals("mock", job.getResultData().getText());
    }
}
