/*
 * Drives the client from HttpConnectionClientBuilder.create against an in-process HttpServer on a
 * free loopback port, started once for the whole class. Each context plays one server behaviour:
 * echoing the method, query and body, or mirroring a body with its content type. Others fail with
 * 500 or 404 while counting hits, answer 401 until a fresh bearer token arrives, or send more
 * bytes than the download cap. Further tests start their own HTTPS server and an authenticating
 * proxy, changing the proxy settings at run time through TestSettings and restoring them
 * afterwards. Failures are checked as the HttpExecFailureException found as the cause of the
 * ExternalSystemErrorException.
 */
package com.velralio.nsp.io.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.velralio.nsp.io.util.FileUtil;
import com.velralio.nsp.io.util.TestSettings;
import com.velralio.nsp.io.util.exception.ExternalSystemErrorException;
import com.velralio.nsp.io.util.exception.HttpExecFailureException;
import com.velralio.nsp.io.util.http.HttpConnectionClient.Method;
import com.velralio.nsp.io.util.http.entity.ByteArrayDataEntity;
import com.velralio.nsp.io.util.http.entity.FileDataEntity;
import com.velralio.nsp.io.util.http.entity.InputStreamDataEntity;
import com.velralio.nsp.io.util.http.entity.RangeFileDataEntity;
import com.velralio.nsp.io.util.http.entity.StringDataEntity;
import com.velralio.nsp.io.util.http.error.DefaultHttpErrorCode;
import com.velralio.nsp.io.util.http.request.MultipartRequestContent;
import com.velralio.nsp.io.util.http.request.RequestContent;
import com.velralio.nsp.io.util.http.response.ExpectedResponseInfo.BodyType;
import com.velralio.nsp.io.util.http.response.MultipartResponseContent;
import com.velralio.nsp.io.util.http.response.ResponseContent;
import com.velralio.nsp.io.util.http.util.AuthRefresher;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.entity.ContentType;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * HttpConnectionClient against a loopback server. The test settings cap downloads at 65536 bytes,
 * retry once and trust all SSL hosts.
 */
public class HttpConnectionClientTest {

    /**
     * Equals the download cap in the test settings; the large replies send CAP + 1000 = 66536
     * bytes, exceeding it by 1000.
     */
    private static final int CAP = 65536;
    private static HttpServer server;
    private static String base;
    /**
     * Handlers run on the server's threads while tests read on their own, hence a thread-safe
     * list. It is static and never cleared, so the exact-list assertion depends on only one test
     * calling /fail.
     */
    private static final List<String> failQueries = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Also never reset; the 404 test expects exactly one hit across the class.
     */
    private static final AtomicInteger notFoundHits = new AtomicInteger();

    /**
     * Each test instance gets its own client, and all of them share the default configuration.
     */
    private final HttpConnectionClient client = HttpConnectionClientBuilder.create();

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // "METHOD?query:body" as text
        server.createContext("/echo", ex -> {
            // The raw query is kept exactly as sent, so the client's encoding of "a b" shows up as
            // "a+b".
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            // The reply is "METHOD?query:body", leaving out "?query" when there is none, for
            // example "GET?q=a+b:".
            reply(ex, 200, "text/plain; charset=UTF-8",
                    (ex.getRequestMethod() + (query == null ? "" : "?" + query) + ":" + body).getBytes(StandardCharsets.UTF_8));
        });
        // the request body back, with its own Content-Type (a multipart request gives a multipart reply)
        server.createContext("/mirror", ex -> reply(ex, 200, ex.getRequestHeaders().getFirst("Content-Type"),
                readAll(ex.getRequestBody())));
        server.createContext("/fail", ex -> {
            // String.valueOf records a missing query as "null".
            failQueries.add(String.valueOf(ex.getRequestURI().getRawQuery()));
            reply(ex, 500, "application/json", "{\"error\":\"boom\"}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/missing", ex -> {
            notFoundHits.incrementAndGet();
            reply(ex, 404, "application/json", "{\"error\":\"none\"}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/refresh", ex -> {
            // Only the exact value "Bearer fresh" passes; any other value gets 401 with "expired".
            boolean fresh = "Bearer fresh".equals(ex.getRequestHeaders().getFirst("Authorization"));
            // The request body is read fully before replying in both cases.
            readAll(ex.getRequestBody());
            reply(ex, fresh ? 200 : 401, "text/plain", (fresh ? "patched" : "expired").getBytes(StandardCharsets.UTF_8));
        });
        // A zero-filled body that is 1000 bytes over the cap.
        server.createContext("/big", ex -> reply(ex, 200, "application/octet-stream", new byte[CAP + 1000]));
        server.createContext("/bigpart", ex -> {
            // Builds a multipart reply by hand with boundary b1: the part's header block, CAP +
            // 1000 zero bytes as the file content, then the closing boundary.
            String part = "--b1\r\nContent-Disposition: form-data; name=\"doc\"; filename=\"big.bin\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n";
            byte[] head = part.getBytes(StandardCharsets.US_ASCII);
            byte[] tail = "\r\n--b1--\r\n".getBytes(StandardCharsets.US_ASCII);
            // Only head and tail are copied in; the 66536 bytes between them stay zero.
            byte[] body = new byte[head.length + CAP + 1000 + tail.length];
            System.arraycopy(head, 0, body, 0, head.length);
            System.arraycopy(tail, 0, body, body.length - tail.length, tail.length);
            reply(ex, 200, "multipart/form-data; boundary=b1", body);
        });
        server.start();
        // Every test builds its URLs from this prefix with the chosen port.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void sendsEachMethodWithEachEntity() throws IOException {
        File file = File.createTempFile("entity", ".txt");
        file.deleteOnExit();
        // Ten bytes, used whole by FileDataEntity and in part by RangeFileDataEntity below.
        Files.write(file.toPath(), "0123456789".getBytes(StandardCharsets.UTF_8));

        RequestContent get = new RequestContent(base + "/echo", Method.GET);
        // The echo shows the client form-encodes the space as "+".
        get.addParam("q", "a b");
        assertEquals("GET?q=a+b:", client.sendRequest(get).getText());
        // A query already in the URL is sent unchanged, even when it has no value.
        assertEquals("GET?flag:", client.sendRequest(new RequestContent(base + "/echo?flag", Method.GET)).getText());
        assertEquals("POST:hello", send(Method.POST, new StringDataEntity("hello", ContentType.TEXT_PLAIN)));
        // CRLF and LF in the body reach the server exactly as given.
        assertEquals("POST:a\r\nb\n", send(Method.POST, new StringDataEntity("a\r\nb\n", ContentType.TEXT_PLAIN)));
        assertEquals("PUT:0123456789", send(Method.PUT, new FileDataEntity(file)));
        assertEquals("PATCH:bytes", send(Method.PATCH, new ByteArrayDataEntity("bytes".getBytes(StandardCharsets.UTF_8))));
        assertEquals("POST:stream", send(Method.POST,
                new InputStreamDataEntity(new ByteArrayInputStream("stream".getBytes(StandardCharsets.UTF_8)))));
        // The range 2 to 5 sends bytes 2, 3 and 4 of "0123456789", giving "234": the start is
        // included and the end is not.
        assertEquals("PUT:234", send(Method.PUT, new RangeFileDataEntity(file, 2, 5)));
        // A DELETE without an entity reaches the server with an empty body.
        assertEquals("DELETE:", client.sendRequest(new RequestContent(base + "/echo", Method.DELETE)).getText());
    }

    private String send(Method method, com.velralio.nsp.io.util.http.entity.IHttpEntity entity) {
        // Besides returning the text, each send checks the status is 200 and that the text/plain
        // reply was read as a string body.
        ResponseContent response = client.sendRequest(new RequestContent(base + "/echo", method, entity));
        assertEquals(200, response.getStatusCode());
        assertEquals(BodyType.STRING, response.getBodyType());
        return response.getText();
    }

    @Test
    public void sendsMultipartAndReadsMultipartReply() throws IOException {
        File file = File.createTempFile("part", ".bin");
        file.deleteOnExit();
        Files.write(file.toPath(), new byte[] { 1, 2, 3, 4 });
        MultipartRequestContent request = new MultipartRequestContent(base + "/mirror", Method.POST);
        // The cast selects the overload that writes the value as JSON, so the part holds
        // {"title":"report"}.
        request.addJsonBody("meta", (Object) Collections.singletonMap("title", "report"));
        request.addFileBody("doc", file, "doc.bin");

        // /mirror sends the body back under the request's own multipart content type, so the
        // client returns a MultipartResponseContent; hence the cast below.
        ResponseContent response = client.sendRequest(request);

        List<ResponseContent> parts = ((MultipartResponseContent) response).getMultiparts();
        assertEquals(2, parts.size());
        assertEquals("meta", parts.get(0).getFormName());
        assertEquals("{\"title\":\"report\"}", parts.get(0).getText());
        assertEquals("doc", parts.get(1).getFormName());
        assertEquals("doc.bin", parts.get(1).getName());
        // The file part comes back saved to a file whose bytes match the upload.
        assertTrue(java.util.Arrays.equals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(parts.get(1).getFile().toPath())));
    }

    @Test
    public void errorStatusIsMappedAndRetriedOnlyWhenRetryable() {
        // /fail always answers 500. Two hits are expected, the first try and the one retry the
        // test settings allow, and each carries the URL's query "lang=ja" exactly once.
        HttpExecFailureException error = sendFailing(new RequestContent(base + "/fail?lang=ja", Method.GET));
        assertEquals(DefaultHttpErrorCode.INTERNAL_SERVER_ERROR, error.getErrorCode());
        assertEquals(500, error.getStatusCode());
        assertEquals("{\"error\":\"boom\"}", error.getResponseBody());
        // sent twice, with the URL's own query once each time
        assertEquals(java.util.Arrays.asList("lang=ja", "lang=ja"), failQueries);

        // 404 is not retried, so the server is hit once.
        error = sendFailing(new RequestContent(base + "/missing", Method.GET));
        assertEquals(DefaultHttpErrorCode.NOT_FOUND, error.getErrorCode());
        assertEquals(1, notFoundHits.get());
    }

    @Test
    public void unauthorizedPatchIsRefreshedAndSentAgain() {
        RequestContent request = new RequestContent(base + "/refresh", Method.PATCH,
                new StringDataEntity("x", ContentType.TEXT_PLAIN));
        request.addHeader("Authorization", "Bearer stale");
        // Every refresh method except refreshPatch fails the test, so the client must call the one
        // matching the request's method. refreshPatch adds the token the server accepts.
        AuthRefresher refresher = new AuthRefresher("org", "fed", null, null) {
            @Override
            public void refreshPost(RequestContent content) {
                fail("POST refreshed");
            }

            @Override
            public void refreshGet(RequestContent httpGet) {
                fail("GET refreshed");
            }

            @Override
            public void refreshDelete(RequestContent httpDelete) {
                fail("DELETE refreshed");
            }

            @Override
            public void refreshPut(RequestContent content) {
                fail("PUT refreshed");
            }

            @Override
            public void refreshPatch(RequestContent httpPatch) {
                httpPatch.addHeader("Authorization", "Bearer fresh");
            }
        };

        // The first PATCH with "Bearer stale" gets 401; after refreshPatch, the resent request
        // returns "patched".
        assertEquals("patched", client.sendRequest(request, refresher).getText());
    }

    @Test
    public void downloadOverTheCapFails() throws IOException {
        File target = File.createTempFile("download", ".bin");
        target.deleteOnExit();
        // The three-argument overload saves to a file; the 66536-byte reply is over the 65536 cap
        // and fails with INVALID_FILESIZE_EXCEEDED.
        HttpExecFailureException error = sendFailing(new RequestContent(base + "/big", Method.GET), target.getPath());
        assertEquals(DefaultHttpErrorCode.INVALID_FILESIZE_EXCEEDED, error.getErrorCode());

        // a multipart part over the cap fails the same way instead of coming back without a body
        error = sendFailing(new RequestContent(base + "/bigpart", Method.GET));
        assertEquals(DefaultHttpErrorCode.INVALID_FILESIZE_EXCEEDED, error.getErrorCode());
    }

    @Test
    public void trustAllSslHostConnectsToSelfSignedServer() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // The server's key store comes from the test resources. The request below succeeds only
        // because the test settings turn on trusting all SSL hosts.
        try (InputStream in = getClass().getResourceAsStream("/selfsigned.p12")) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and null randomness take the defaults; only the key managers matter
        // to the server side.
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/echo", echoHandler());
        https.start();
        try {
            RequestContent request = new RequestContent("https://127.0.0.1:" + https.getAddress().getPort() + "/echo", Method.GET);
            // The echo handler answers with just the method, giving "GET:".
            assertEquals("GET:", client.sendRequest(request).getText());
        } finally {
            https.stop(0);
        }
    }

    @Test
    public void authenticatingProxyIsSentProxyCredentialsUpFront() throws IOException {
        // The Basic value the proxy expects, built from the user and password set below.
        String expected = "Basic " + Base64.getEncoder().encodeToString("puser:ppass".getBytes(StandardCharsets.UTF_8));
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers 200 with the requested absolute URI only when Proxy-Authorization matches, else
        // 407 with an empty body. Passing therefore shows the credentials went with the request
        // itself.
        proxy.createContext("/", ex -> {
            boolean ok = expected.equals(ex.getRequestHeaders().getFirst("Proxy-Authorization"));
            reply(ex, ok ? 200 : 407, "text/plain", (ok ? "via proxy " + ex.getRequestURI() : "").getBytes(StandardCharsets.UTF_8));
        });
        proxy.start();
        // These settings are written into BASE_CONF at run time. The test depends on the client
        // reading them for each request, unlike the values fixed in HttpConnectionClientConfig.
        TestSettings.set("proxy_host", "127.0.0.1");
        TestSettings.set("proxy_port", String.valueOf(proxy.getAddress().getPort()));
        TestSettings.set("proxy_user", "puser");
        TestSettings.set("proxy_pass", "ppass");
        try {
            // Names under .invalid never resolve, so the only possible answer is the proxy's.
            RequestContent request = new RequestContent("http://target.invalid/page", Method.GET, true);
            assertEquals("via proxy http://target.invalid/page", client.sendRequest(request).getText());
        } finally {
            proxy.stop(0);
            TestSettings.set("proxy_host", null);
            // Restores the port to "8080" and removes the other proxy settings so that later tests
            // connect directly.
            TestSettings.set("proxy_port", "8080");
            TestSettings.set("proxy_user", null);
            TestSettings.set("proxy_pass", null);
        }
    }

    private HttpExecFailureException sendFailing(RequestContent request) {
        return sendFailing(request, null);
    }

    private HttpExecFailureException sendFailing(RequestContent request, String path) {
        try {
            // The file-saving overload, with no refresher, is used only when a path is given.
            ResponseContent response = path == null ? client.sendRequest(request) : client.sendRequest(request, null, path);
            // fail throws, so the return below is never reached; it only satisfies the compiler.
            fail("no error: " + response);
            return null;
        } catch (ExternalSystemErrorException e) {
            assertNotNull(e.getCause());
            // The cast makes the test fail if the cause is not the single-attempt exception.
            return (HttpExecFailureException) e.getCause();
        }
    }

    private static HttpHandler echoHandler() {
        return ex -> reply(ex, 200, "text/plain", (ex.getRequestMethod() + ":").getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return FileUtil.isToBytes(in);
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // For an empty body, -1 tells HttpServer that no body follows; a length of 0 would mean a
        // chunked body.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        // Closing ends the exchange after the body stream is closed.
        ex.close();
    }
}
