/*
 * Covers the io.util helpers. Configure is read from the test settings and from temporary property
 * files, and JsonConverter is checked for parsing, writing, formatting and validity. Further tests
 * cover FileUtil's path and stream helpers, ContentTypeUtil's type lookups, LogUtils masking and
 * AuthHeader's choice between cookie, tenant key and token. Each test builds plain inputs and
 * compares the results directly.
 */
package com.velralio.nsp.io.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.velralio.nsp.io.component.framework.OperationParameter;
import com.velralio.nsp.io.util.exception.InvalidParameterException;
import com.velralio.nsp.io.util.exception.JsonProcessingException;
import com.velralio.nsp.io.util.http.util.ContentTypeUtil;
import com.velralio.nsp.io.util.json.JsonConverter;
import com.velralio.nsp.io.util.logger.LogUtils;
import com.velralio.nsp.io.util.nsp.auth.AuthHeader;
import com.velralio.nsp.io.util.nsp.auth.ProxyInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

/**
 * Settings, JSON and the helpers of io.util.
 */
public class UtilitiesTest {

    @Test
    public void settingsComeFromTheFileWithDefaults() {
        // The test properties set the retry count to 1, so the fallback 9 is ignored; a key that
        // is not present returns its fallback, 7.
        assertEquals(1, Configure.BASE_CONF.getInteger(Configure.DefConfKey.HTTP_RETRY_TIMES, 9));
        assertEquals(7, Configure.BASE_CONF.getInteger("no_such_key", 7));
        // Empty items between commas and the trailing empty item are dropped, while spaces are
        // kept: "a,,b, c," gives a, b and " c".
        assertEquals(Arrays.asList("a", "b", " c"), load("list=a,,b, c,").getStrings("list"));
        assertTrue(load("flag=true").getBoolean("flag", false));
        // "TRUE" gives whatever default it is passed, true here and false on the next line, while
        // lowercase "true" above gives true.
        assertTrue(load("flag=TRUE").getBoolean("flag", true));
        assertFalse(load("flag=TRUE").getBoolean("flag", false));

    }

    private static Configure load(String content) {
        try {
            // The content is written to a temporary file that is deleted when the JVM exits, and
            // then loaded by path.
            java.io.File file = java.io.File.createTempFile("conf", ".properties");
            file.deleteOnExit();
            java.nio.file.Files.write(file.toPath(), content.getBytes(StandardCharsets.ISO_8859_1));
            return Configure.load(file.getPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void jsonIsReadWrittenFormattedAndChecked() {
        Map<String, Object> map = JsonConverter.readJsonObject("{\"a\":1,\"b\":[true,null]}");
        // Whole numbers are read as Integer, so 1 equals the boxed int, and null inside an array
        // is kept.
        assertEquals(1, map.get("a"));
        assertEquals(Arrays.asList(true, null), map.get("b"));
        // A null input gives an empty map, not an exception.
        assertTrue(JsonConverter.readJsonObject(null).isEmpty());

        // unknown keys are ignored (json_fail_on_unknonw_properties=false)
        ProxyInfo info = JsonConverter.readJson("{\"app_user_id\":\"u1\",\"unknown\":1}", ProxyInfo.class);
        assertEquals("u1", info.getAppUserId());
        try {
            // The text "null" yields no object, so reading fails, and the exception message is the
            // input text.
            JsonConverter.readJson("null", Map.class);
            fail();
        } catch (JsonProcessingException e) {
            assertEquals("null", e.getMessage());
        }

        // The cast selects the Object overload; the output is compact, with no spaces.
        assertEquals("{\"k\":\"v\"}", JsonConverter.createJson((Object) java.util.Collections.singletonMap("k", "v")));
        String indented = "{" + System.lineSeparator() + "  \"k\" : \"v\"" + System.lineSeparator() + "}";
        // Formatting indents by two spaces, puts a space on each side of the colon and uses the
        // platform line separator.
        assertEquals(indented, JsonConverter.formatJson("{\"k\":\"v\"}"));

        assertTrue(JsonConverter.isArray("[1]"));
        assertFalse(JsonConverter.isObject("[1]"));
        assertFalse(JsonConverter.isJsonValid("{a:"));
        // A bare key-value fragment counts as a JSON part, but a whole object with a trailing
        // space does not.
        assertTrue(JsonConverter.isJsonPart("\"a\":1"));
        assertFalse(JsonConverter.isJsonPart("{\"a\":1} "));
    }

    @Test
    public void fileUtilBuildsPathsAndReadsStreams() throws Exception {
        assertEquals("https://h/v1/files", FileUtil.combinePath("https://h/", "/v1", null, "files"));
        // Only the last extension is returned, with its dot; a name without one gives "".
        assertEquals(".gz", FileUtil.getDotExt("a.tar.gz"));
        assertEquals("", FileUtil.getDotExt("noext"));
        // A leading slash becomes its own "/" element, and getPathStr rebuilds the same string
        // from the list.
        assertEquals(Arrays.asList("/", "a", "b"), FileUtil.splitPath("/a/b"));
        assertEquals("/a/b", FileUtil.getPathStr(FileUtil.splitPath("/a/b")));
        // Returns the parent folder's name, not its path: "a/b/c" gives "b".
        assertEquals("b", FileUtil.getParent("a/b/c"));
        // The temporary file keeps the given name's extension.
        java.io.File temp = FileUtil.createTempFile("report.pdf");
        temp.deleteOnExit();
        assertTrue(temp.getName().endsWith(".pdf"));

        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
            gz.write("zipped text".getBytes(StandardCharsets.UTF_8));
        }
        // The "gzip" encoding makes isToStr decompress the stream before decoding it as UTF-8.
        assertEquals("zipped text", FileUtil.isToStr(new ByteArrayInputStream(zipped.toByteArray()), "UTF-8", "gzip"));
    }

    @Test
    public void contentTypesIncludeJsonXmlAndCsv() {
        assertEquals("application/json", ContentTypeUtil.getJsonType());
        assertEquals("application/xml", ContentTypeUtil.getXmlType());
        assertEquals("text/csv", ContentTypeUtil.getCsvType());
        assertEquals("application/octet-stream", ContentTypeUtil.getBinaryType());
        // The extension is matched regardless of case: "READ.TXT" gives text/plain.
        assertEquals("text/plain", ContentTypeUtil.getContentType("READ.TXT"));
        // Parameters after the semicolon do not stop JSON from counting as text.
        assertTrue(ContentTypeUtil.isTextData("application/json; charset=UTF-8"));
        assertTrue(ContentTypeUtil.isTextData("text/csv"));
        assertFalse(ContentTypeUtil.isTextData("application/octet-stream"));
        assertTrue(ContentTypeUtil.isMultipart("multipart/form-data; boundary=x"));
    }

    @Test
    public void logUtilsMasksFilteredParameters() {
        Map<String, Object> params = new HashMap<>();
        params.put("user", "alice");
        params.put("password", "s3cret");
        // The listed password parameter is replaced by LogUtils.FILTERED in the returned map. Keys
        // not listed pass through unchanged, and the input map keeps the real value.
        Map<String, Object> logged = LogUtils.filterParameters(params,
                Arrays.asList(new OperationParameter("password", String.class, null, false, true)));
        assertEquals("alice", logged.get("user"));
        assertEquals(LogUtils.FILTERED, logged.get("password"));
        assertEquals("s3cret", params.get("password"));
    }

    @Test
    public void authHeaderTakesTheFirstGivenCredential() {
        // Given a cookie value, it wins over the key and the token and is sent as a Cookie header.
        AuthHeader cookie = new AuthHeader("abc", "key", "token");
        assertEquals("Cookie", cookie.getKey());
        assertEquals("APISID=abc", cookie.getValue());
        // An empty first value is skipped, so the key is used and the header becomes the tenant
        // access key.
        AuthHeader tenant = new AuthHeader("", "key");
        assertTrue(tenant.isTenant());
        assertEquals("X-Tenant-Access-Key", tenant.getKey());
        // With the first two values null, the token is used and sent as Authorization.
        AuthHeader token = new AuthHeader(null, null, "Bearer t");
        assertEquals("Authorization", token.getKey());
        try {
            // With nothing usable (null, empty, null), the constructor throws
            // InvalidParameterException with the message "Invalid auth header.".
            new AuthHeader(null, "", null);
            fail();
        } catch (InvalidParameterException e) {
            assertEquals("Invalid auth header.", e.getMessage());
        }
    }
}
