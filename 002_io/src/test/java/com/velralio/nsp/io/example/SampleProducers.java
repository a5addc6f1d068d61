/*
 * Test producers for the sample component, one nested class per operation, each overriding only
 * the hook its framework base class calls. The entry-list, search, delete and metadata producers
 * write their arguments into the shared static lastCall. Tests read it right after send to see
 * what the base class passed down, such as defaulted options or split keywords. EntryList and
 * Search both return the fixed folder built by folder, so their results differ only by what the
 * base class adds or filters. The other producers answer from their parameters, the body files, a
 * Camel direct route or the storage service.
 */
package com.velralio.nsp.io.example;

import com.velralio.nsp.io.component.ComponentCsvResult;
import com.velralio.nsp.io.component.ComponentHtmlResult;
import com.velralio.nsp.io.component.ComponentJsonResult;
import com.velralio.nsp.io.component.ComponentResult;
import com.velralio.nsp.io.component.ComponentTextResult;
import com.velralio.nsp.io.component.ComponentXmlResult;
import com.velralio.nsp.io.component.IOBodyElement;
import com.velralio.nsp.io.component.framework.AbstractBaseEndpoint;
import com.velralio.nsp.io.component.framework.AbstractBaseProducer;
import com.velralio.nsp.io.component.framework.AbstractDeleteEntryProducer;
import com.velralio.nsp.io.component.framework.AbstractGetDataSourceProducer;
import com.velralio.nsp.io.component.framework.AbstractGetEntryListProducer;
import com.velralio.nsp.io.component.framework.AbstractGetMetadataProducer;
import com.velralio.nsp.io.component.framework.AbstractGetTokenProducer;
import com.velralio.nsp.io.component.framework.AbstractSearchEntryListProducer;
import com.velralio.nsp.io.component.framework.AbstractVerifyCredentialProducer;
import com.velralio.nsp.io.component.framework.DefaultErrorCode;
import com.velralio.nsp.io.component.framework.OperationInput;
import com.velralio.nsp.io.component.framework.OperationOutput;
import com.velralio.nsp.io.component.framework.resource.DataSourceResource;
import com.velralio.nsp.io.component.framework.resource.EntryResource;
import com.velralio.nsp.io.component.framework.resource.FolderResource;
import com.velralio.nsp.io.component.framework.resource.MetadataInfo;
import com.velralio.nsp.io.component.framework.resource.MetadataResource;
import com.velralio.nsp.io.util.nsp.auth.ProxyInfo;
import com.velralio.nsp.io.util.nsp.storage.StorageClient;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.camel.Exchange;

/**
 * The producers of the sample component, one per operation of details/sample/sample.json.
 */
public final class SampleProducers {

    /** What the last external-service call received: entry or folder id, credential, option. */
    public static volatile List<Object> lastCall;

    /**
     * Holder of nested classes only; it is never instantiated.
     */
    private SampleProducers() {
    }

    /**
     * echo: returns the parameters as the endpoint holds them, an HTTP header, a cookie, a header,
     * the previous result and the names of the files.
     */
    public static class Echo extends AbstractBaseProducer {
        public Echo(AbstractBaseEndpoint endpoint) {
            super(endpoint);
        }

        @Override
        protected OperationOutput operate(OperationInput input) {
            // A LinkedHashMap keeps the keys in insertion order, so the result lists them in the
            // order written here.
            Map<String, Object> echo = new LinkedHashMap<>();
            for (String key : Arrays.asList("count", "ratio", "flag", "tags", "query", "level")) {
                // Object.class asks for each value as the endpoint already converted it, so a test
                // can see the type each parameter was turned into.
                echo.put(key, getParameter(key, Object.class));
            }
            echo.put("agent", input.getHttpHeader("User-Agent"));
            echo.put("cookie", input.getHttpCookie("my-id"));
            echo.put("tenant", input.getHeader("tenant", String.class));
            echo.put("previous", input.getPreviousResult().getText());
            // Only the file names are echoed, in body order, not the files' content.
            echo.put("files", input.getBodyStream().map(IOBodyElement::getFilename).collect(Collectors.toList()));
            return new OperationOutput(new ComponentJsonResult(echo));
        }
    }

    /** fail: fails with sample.not_ready; on premise it answers "mock" instead. */
    public static class Fail extends AbstractBaseProducer {
        public Fail(AbstractBaseEndpoint endpoint) {
            super(endpoint);
        }

        @Override
        protected OperationOutput operate(OperationInput input) {
            // createErrorCode adds the component prefix, giving sample.not_ready as the route test
            // expects, and EXEC_FAILURE makes it surface as an execution failure with no result
            // data.
            return new OperationOutput(createErrorCode("not_ready"), OperationOutput.ErrorType.EXEC_FAILURE, null);
        }

        @Override
        protected OperationOutput operateMock(OperationInput input) {
            // Used instead of operate when the job's _execEnv_ header is onpremise, as the route
            // test shows.
            return new OperationOutput(new ComponentTextResult("mock"));
        }
    }

    /** getToken: the token is the app user id and the decrypted password. */
    public static class Token extends AbstractGetTokenProducer {
        public Token(AbstractBaseEndpoint endpoint) {
            super(endpoint);
        }

        @Override
        protected String getAuthToken(ProxyInfo proxyInfo) {
            // For app user u1 and password pw the token is token-u1-pw.
            return "token-" + proxyInfo.getAppUserId() + "-" + proxyInfo.getAppPassword();
        }
    }

    /** verifyCredential: only the password "secret" is right. */
    public static class Verify extends AbstractVerifyCredentialProducer {
        public Verify(AbstractBaseEndpoint endpoint) {
            super(endpoint);
        }

        @Override
        protected boolean verify(ProxyInfo proxyInfo) {
            // The constant comes first, so a null password gives false instead of throwing.
            return "secret".equals(proxyInfo.getAppPassword());
        }
    }

    /** getEntryList: a file "a.txt" and a folder "docs", without extension or editable flag. */
    public static class EntryList extends AbstractGetEntryListProducer {
        public EntryList(AbstractBaseEndpoint endpoint) {
            super(endpoint);
        }

        @Override
        protected FolderResource getFolderInfo(String folderId, String credential, Map<String, Object> option) {
            // Records the arguments as the base class prepared them; the route test finds
            // maxResults 100 already in the option map.
            lastCall = Arrays.asList(folderId, credential, option);
            return folder(folderId);
        }
    }

    /** searchEntryList: the same folder, whatever the keywords. */
    public static class Search extends AbstractSearchEntryListProducer {
        public Search(AbstractBaseEndpoint endpoint) {
            super(endpoint);
        }

        @Override
        protected FolderResource searchFolderInfo(String folderId, List<String> keywords, List<String> extensions,
            Set<Type> types, String credential, Map<String, Object> option) {
            // keywords are recorded as the base class split them, so the query "a  b" arrives as
            // [a, b]; folderId is ignored and folder(null) is returned.
            lastCall = Arrays.asList(keywords, credential, option);
            return folder(null);
        }
    }

    /** deleteEntry: only records the call. */
    public static class Delete extends AbstractDeleteEntryProducer {
        public Delete(AbstractBaseEndpoint endpoint) {
            super(endpoint);
        }

        @Override
        protected List<String> getCredentialHeaders() {
            // Replaces the list of credential header names with the single name X-Api-Key.
            return Arrays.asList("X-Api-Key");
        }

        @Override
        protected void deleteEntry(String entryId, String credential, Map<String, Object> option) {
            // Nothing is deleted; recording the arguments is the only effect.
            lastCall = Arrays.asList(entryId, credential, option);
        }
    }

    /** getMetadata: one metadata item "title". */
    public static class Metadata extends AbstractGetMetadataProducer {
        public Metadata(AbstractBaseEndpoint endpoint) {
            super(endpoint);
        }

        @Override
        protected MetadataResource getMetadataInfo(String credential, Map<String, Object> option) {
            // Records the call, then returns one item with key title, type string and no
            // validation.
            lastCall = Arrays.asList(credential, option);
            MetadataInfo title = new MetadataInfo();
            title.setKey("title");
            title.setType("string");
            MetadataResource metadata = new MetadataResource();
            metadata.setMetadata(Arrays.asList(title));
            return metadata;
        }
    }

    /** getDataSource: the numbers 1 to 10, one record each, paged. */
    public static class DataSource extends AbstractGetDataSourceProducer {
        public DataSource(AbstractBaseEndpoint endpoint) {
            super(endpoint);
        }

        @Override
        protected DataSourceResource getDataSource(File file, int limit, int offset, Map<String, Object> option) {
            List<Map<String, Object>> data = new ArrayList<>();
            // The upper bound stops at 10, the fixed total; with offset 8 and limit 3, i runs over
            // 9 and 10 only, and with offset 10 or more the page is empty.
            for (int i = offset + 1; i <= Math.min(10, offset + limit); i++) {
                data.add(Collections.singletonMap("n", i));
            }
            DataSourceResource resource = new DataSourceResource();
            resource.setData(data);
            // total stays 10 on every page, whatever the offset and limit.
            resource.setTotal(10);
            return resource;
        }
    }

    /** call: sends the text parameter to the Camel endpoint direct:{route} and returns its reply. */
    public static class Call extends AbstractBaseProducer {
        public Call(AbstractBaseEndpoint endpoint) {
            super(endpoint);
        }

        @Override
        protected OperationOutput operate(OperationInput input) {
            // route must be non-empty and names the direct endpoint; the text parameter becomes
            // the body sent there, and the reply body, read as a String, becomes the text result.
            Exchange reply = executeCamelComponent("direct", getNonEmptyParameter("route"), null, null, null,
                getParameter("text"));
            // A failure inside the called route comes back on the reply exchange instead of being
            // thrown, so it is rethrown here as an external error.
            if (reply.getException() != null) {
                throw createException(DefaultErrorCode.EC_EXTERNAL_ERROR,
                    reply.getException());
            }
            return new OperationOutput(new ComponentTextResult(reply.getIn().getBody(String.class)));
        }
    }

    /**
     * render: returns the data parameter as a result of the type named by format (json, text, csv,
     * html, xml) and as the file "out.{format}".
     */
    public static class Render extends AbstractBaseProducer {
        public Render(AbstractBaseEndpoint endpoint) {
            super(endpoint);
        }

        @Override
        protected OperationOutput operate(OperationInput input) {
            String format = getNonEmptyParameter("format");
            String data = getParameter("data", "");
            ComponentResult result;
            // Any other format, including text or an unknown name, falls to a plain text result.
            switch (format) {
            case "json":
                result = new ComponentJsonResult(data);
                break;
            case "csv":
                result = new ComponentCsvResult(data);
                break;
            case "html":
                result = new ComponentHtmlResult(data);
                break;
            case "xml":
                result = new ComponentXmlResult(data);
                break;
            default:
                result = new ComponentTextResult(data);
            }
            try {
                // The temporary file takes the format as its suffix, and its body element is named
                // out plus that suffix, for example out.csv; deleteOnExit removes it when the JVM
                // ends.
                File file = File.createTempFile("render", "." + format);
                file.deleteOnExit();
                // Written as UTF-8 bytes, so a missing data parameter, defaulted to "", gives an
                // empty file.
                Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
                return new OperationOutput(result).addBodyElement(new IOBodyElement("out." + format, file));
            } catch (Exception e) {
                // Any failure creating or writing the file becomes an internal error.
                throw createException(DefaultErrorCode.EC_INTERNAL_ERROR, e);
            }
        }
    }

    /** publish: stores each input file in the storage service and passes on its URL instead. */
    public static class Publish extends AbstractBaseProducer {
        public Publish(AbstractBaseEndpoint endpoint) {
            super(endpoint);
        }

        @Override
        protected OperationOutput operate(OperationInput input) {
            // The BLANK result means the output carries only body elements.
            OperationOutput output = new OperationOutput(ComponentResult.BLANK);
            // With no input files the loop does not run and the output has no body elements.
            for (IOBodyElement element : input) {
                // appId and appPassword are read once per file, so a missing one fails on the
                // first file; putFile returns the URL that stands in place of the local path.
                String uri = StorageClient.putFile(element.getFilename(), element.getFile().getPath(),
                    getNonEmptyParameter("appId"), getNonEmptyParameter("appPassword"));
                // The new element keeps the input's filename and size but points to the stored
                // URL, not the local file.
                output.addBodyElement(new IOBodyElement(element.getFilename(), uri, element.getFileSize()));
            }
            return output;
        }
    }

    /**
     * Builds a new folder named root on each call, with a file a.txt (id 1) and a folder docs (id
     * 2), so no call sees changes made to another call's result.
     */
    private static FolderResource folder(String folderId) {
        EntryResource file = new EntryResource();
        file.setEntryId("1");
        file.setEntryName("a.txt");
        file.setType("file");
        EntryResource folder = new EntryResource();
        folder.setEntryId("2");
        folder.setEntryName("docs");
        folder.setType("folder");
        FolderResource resource = new FolderResource();
        resource.setFolderId(folderId);
        resource.setFolderName("root");
        // Arrays.asList is fixed-size, so the entries are copied into an ArrayList that can grow
        // or shrink; only ids, names and types are set here, though the route test expects
        // extension and editable in the output.
        resource.setEntries(new ArrayList<>(Arrays.asList(file, folder)));
        return resource;
    }
}
