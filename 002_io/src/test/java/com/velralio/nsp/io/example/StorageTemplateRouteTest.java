/*
 * Route tests for the storage-service templates of the sample component: entry listing, search and
 * paging a data source. Each test declares the operation and its parameter types through operation
 * before sending jobs. Tests then read SampleProducers.lastCall to see what the template passed to
 * the producer. json and errorCode read the outcome of a sent job, and json fails the test if the
 * job carried an error. The paging test wires its own direct route so that two jobs go through one
 * sample endpoint.
 */
package com.velralio.nsp.io.example;

import static com.velralio.nsp.io.example.SampleComponent.operation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velralio.nsp.io.component.ComponentException;
import com.velralio.nsp.io.component.Job;
import com.velralio.nsp.io.component.RouteTestCase;
import com.velralio.nsp.io.component.framework.OperationParameter;
import com.velralio.nsp.io.test.context.IOThreadContext;
import com.velralio.nsp.io.util.json.JsonConverter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.camel.builder.RouteBuilder;
import org.junit.Test;

/**
 * The storage-service templates.
 */
public class StorageTemplateRouteTest extends RouteTestCase {

    /**
     * Declared once and shared, since both the listing and the search operation take a plain
     * credential parameter.
     */
    private static final OperationParameter CREDENTIAL = new OperationParameter("credential");

    private static String json(Job job) {
        // Checking for no error first makes a failed job fail here, instead of as a null pointer
        // on the result.
        assertNull(job.getError());
        return job.getResultData().getText();
    }

    /**
     * Casts without a type check; it is used only where the test expects a ComponentException.
     */
    private static String errorCode(Job job) {
        return ((ComponentException) job.getError()).getErrorCode();
    }

    private Job entryList(Map<String, Object> option) {
        Job job = createJob();
        job.addParameter("folderId", "f1");
        job.addParameter("credential", "c1");
        // option goes in as a map, matching the Map type the listing test declares for it.
        job.addParameter("option", option);
        send(job);
        return job;
    }

    @Test
    public void listsEntriesPlainOrForTheSite() throws Exception {
        init("sample", operation("_getEntryList", new OperationParameter("folderId"), CREDENTIAL,
            new OperationParameter("option", Map.class)));
        // The template fills in what folder() leaves out: extension txt from a.txt, an empty
        // extension for docs, and editable true everywhere.
        assertEquals("{\"folderId\":\"f1\",\"folderName\":\"root\",\"parentId\":null,\"parentName\":null,"
            + "\"editable\":true,\"entries\":["
            + "{\"entryId\":\"1\",\"entryName\":\"a.txt\",\"extension\":\"txt\",\"type\":\"file\",\"parentId\":null,\"editable\":true},"
            + "{\"entryId\":\"2\",\"entryName\":\"docs\",\"extension\":\"\",\"type\":\"folder\",\"parentId\":null,\"editable\":true}]}",
            json(entryList(new HashMap<>())));
        // The option map reaching the producer has maxResults defaulted to 100.
        assertEquals(100, ((Map<?, ?>) SampleProducers.lastCall.get(2)).get("maxResults"));

        // With _outputformat site the same folder is wrapped in result, with name in place of
        // folderName and entryName, and with fewer fields.
        assertEquals("{\"result\":{\"folderId\":\"f1\",\"name\":\"root\",\"parentId\":null,\"parentName\":null,\"entries\":["
            + "{\"entryId\":\"1\",\"name\":\"a.txt\",\"type\":\"file\"},{\"entryId\":\"2\",\"name\":\"docs\",\"type\":\"folder\"}]}}",
            json(entryList(new HashMap<>(Collections.singletonMap("_outputformat", "site")))));

        // maxResults 101, one above the default of 100, is rejected.
        assertEquals("sample.invalid_params_maxResults",
            errorCode(entryList(new HashMap<>(Collections.singletonMap("maxResults", 101)))));
    }

    @Test
    public void searchesEntriesOfOneType() throws Exception {
        init("sample", operation("searchEntryList", new OperationParameter("query"),
            new OperationParameter("types", List.class), new OperationParameter("maxResults", Integer.class), CREDENTIAL));
        Job job = createJob();
        job.addParameter("query", "a  b");
        // The doubled space in the query still yields two keywords, and FOLDER limits the entries
        // to docs.
        job.addParameter("types", "[\"FOLDER\"]");
        job.addParameter("credential", "c1");
        send(job);
        Map<String, Object> folder = JsonConverter.readJsonObject(json(job));
        // The producer returned a null folder id, which comes out as an empty string.
        assertEquals("", folder.get("folderId"));
        List<?> entries = (List<?>) folder.get("entries");
        assertEquals(1, entries.size());
        assertEquals("docs", ((Map<?, ?>) entries.get(0)).get("entryName"));
        assertEquals(Arrays.asList("a", "b"), SampleProducers.lastCall.get(0));

        job = createJob();
        job.addParameter("query", "a");
        // The unknown type name link is rejected with the types code; this job also carries no
        // credential.
        job.addParameter("types", "[\"link\"]");
        send(job);
        assertEquals("sample.invalid_params_types", errorCode(job));

        job = createJob();
        job.addParameter("query", "a");
        // maxResults 0 is rejected, as 101 is in the listing test.
        job.addParameter("maxResults", "0");
        job.addParameter("credential", "c1");
        send(job);
        assertEquals("sample.invalid_params_maxResults", errorCode(job));
    }

    @Test
    public void readsPagesOfADataSourceThroughOneEndpoint() throws Exception {
        // a route resolves sample:getDataSource once, so both exchanges go through one endpoint
        init("direct", operation("pages"));
        Job job = createJob();
        job.addParameter("limit", "3");
        job.addParameter("offset", "8");
        // The thread context holds the getDataSource operation while addRoutes runs, so the sample
        // endpoint made for the route gets limit and offset declared as Integer; release in
        // finally clears it even if adding the route fails.
        IOThreadContext.init(job.getExchange(), operation("getDataSource",
            new OperationParameter("limit", Integer.class), new OperationParameter("offset", Integer.class)));
        try {
            job.getExchange().getContext().addRoutes(new RouteBuilder() {
                @Override
                public void configure() {
                    from("direct:pages").to("sample:getDataSource");
                }
            });
        } finally {
            IOThreadContext.release();
        }

        // limit 3 from offset 8 gives only records 9 and 10, since the data source stops at 10.
        String page = "{\"data\":[{\"n\":9},{\"n\":10}],\"total\":10}";
        send(job);
        assertEquals(page, json(job));
        // The second job sets no limit or offset, yet the test expects the same page through the
        // shared endpoint.
        job = createJob();
        send(job);
        assertEquals(page, json(job));
    }
}
