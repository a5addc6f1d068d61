/*
 * Tests typed results and files produced by the sample component. render maps the format parameter
 * to a result class and content type and writes the data to one result file; an echo step that
 * follows reports the previous result text and file names. The storage test starts a local storage
 * stub, points the nsp_api_url setting at it by reflection, and checks that publish uploads the
 * job's file and replaces it with a public URL.
 */
package com.velralio.nsp.io.example;

import static com.velralio.nsp.io.example.SampleComponent.operation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velralio.nsp.io.component.ComponentCsvResult;
import com.velralio.nsp.io.component.ComponentHtmlResult;
import com.velralio.nsp.io.component.ComponentJsonResult;
import com.velralio.nsp.io.component.ComponentResult;
import com.velralio.nsp.io.component.ComponentTextResult;
import com.velralio.nsp.io.component.ComponentXmlResult;
import com.velralio.nsp.io.component.IOBody;
import com.velralio.nsp.io.component.IOBodyElement;
import com.velralio.nsp.io.component.Job;
import com.velralio.nsp.io.component.RouteTestCase;
import com.velralio.nsp.io.component.framework.OperationParameter;
import com.velralio.nsp.io.util.Configure;
import com.velralio.nsp.stubs.StorageServiceStub;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

/**
 * Files and typed results between steps, and public URLs of stored files.
 */
public class FileResultRouteTest extends RouteTestCase {

    /**
     * Parameter list shared by every render call.
     */
    private static final OperationParameter[] RENDER = {
        new OperationParameter("format"), new OperationParameter("data") };

    private Job render(String format, String data) throws Exception {
        // Re-initialises on every call, so render can follow another operation within the same
        // test.
        init("sample", operation("render", RENDER));
        Job job = createJob();
        job.addParameter("format", format);
        job.addParameter("data", data);
        send(job);
        assertNull(job.getError());
        return job;
    }

    @Test
    public void passesTypedResultsAndFilesToTheNextStep() throws Exception {
        // Each row holds the format, the data, the expected result class and the expected content
        // type.
        Object[][] cases = {
            { "json", "{\"a\":1}", ComponentJsonResult.class, "application/json" },
            { "text", "hi", ComponentTextResult.class, "text/plain" },
            { "csv", "a,b", ComponentCsvResult.class, "text/csv" },
            { "html", "<p>hi</p>", ComponentHtmlResult.class, "text/html" },
            { "xml", "<a/>", ComponentXmlResult.class, "application/xml" } };
        for (Object[] c : cases) {
            Job job = render((String) c[0], (String) c[1]);
            ComponentResult result = job.getResultData();
            assertEquals(c[2], result.getClass());
            assertEquals(c[3], result.getContentType());
            assertEquals(c[1], result.getText());
            // Each render gives exactly one result file whose bytes equal the data.
            assertEquals(1, job.getResultFileSize());
            assertEquals(c[1], new String(Files.readAllBytes(job.getFirstResultFile().toPath()), StandardCharsets.UTF_8));
        }

        // the next step gets the previous result and the file
        Job job = render("csv", "a,b");
        // Reuses the csv job, so echo gets both its result and the file out.csv from the previous
        // step.
        init("sample", operation("echo"));
        send(job);
        Map<?, ?> echo = (Map<?, ?>) job.getResultData().getData();
        assertEquals("a,b", echo.get("previous"));
        assertEquals(Arrays.asList("out.csv"), echo.get("files"));
    }

    @Test
    public void storesFilesAndGivesTheirPublicUrls() throws Exception {
        File source = File.createTempFile("report", ".txt");
        source.deleteOnExit();
        byte[] content = "stored report".getBytes(StandardCharsets.UTF_8);
        Files.write(source.toPath(), content);

        // Port 0 gives a free port; the stub accepts the app id and password used below and stores
        // files in a temporary directory, and try-with-resources closes it.
        try (StorageServiceStub stub = new StorageServiceStub(0, "app", "secret", Files.createTempDirectory("storage"))) {
            // The old value is kept so the finally block can restore it, or remove the key if
            // there was none.
            String oldUrl = setting("nsp_api_url", stub.getBaseUrl());
            try {
                init("sample", operation("publish", new OperationParameter("appId"), new OperationParameter("appPassword")));
                Job job = createJob();
                job.addParameter("appId", "app");
                job.addParameter("appPassword", "secret");
                job.addFile("report.txt", source);
                send(job);
                assertNull(job.getError());

                IOBodyElement element = job.getExchange().getIn().getBody(IOBody.class).getElement(0);
                // After publishing, the element holds a URL instead of a local result file and
                // keeps the original file size.
                assertNull(job.getResultFile(0));
                assertTrue(element.hasUrl());
                assertEquals(content.length, element.getFileSize());
                // The public URL is the stub's base URL followed by /v1/dos/files/ and the file
                // name.
                assertEquals(stub.getBaseUrl() + "/v1/dos/files/report.txt", element.getPublicUrl());
            } finally {
                setting("nsp_api_url", oldUrl);
            }
        }
    }

    /** Sets a setting of Configure.BASE_CONF, null to remove it, and returns the one it had. */
    private static String setting(String key, String value) throws Exception {
        // Reaches the private prop field, so the change is seen by all code reading BASE_CONF in
        // this JVM until it is restored.
        Field field = Configure.class.getDeclaredField("prop");
        field.setAccessible(true);
        Properties prop = (Properties) field.get(Configure.BASE_CONF);
        // Both remove and setProperty return the previous value, which is null when the key was
        // absent.
        return (String) (value == null ? prop.remove(key) : prop.setProperty(key, value));
    }
}
