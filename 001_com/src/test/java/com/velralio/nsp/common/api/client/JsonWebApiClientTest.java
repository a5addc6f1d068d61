/*
 * Exercises the JSON web API client end to end against a loopback server that reflects each
 * request back as JSON, so assertions read what the client actually sent. One server runs on a
 * free port for all tests. A ThreadContext is set up and released around each test, since request
 * histories are read back from that context's queue. The tests cover masking, error statuses,
 * custom response handlers, URL rewriting, timeouts, pooling, retries and proxy routing; the retry
 * test uses its own raw socket server.
 */
package com.velralio.nsp.common.api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velralio.nsp.common.util.context.ThreadContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * JsonWebApiClient, DefaultHttpClientHandler and the URL handlers against a JDK HttpServer on
 * loopback. Every reply echoes the request as JSON; /error answers 400, /nocontent 204 without a
 * body, /slow answers after 2 s, /cookie sets a cookie. The server sends "Content-type" (JDK spelling).
 */
public class JsonWebApiClientTest {

    private static HttpServer server;

    private static String base;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 asks the system for any free port, and a backlog of 0 leaves the queue length to
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single root context receives every path, so /api/items, /error, /slow and the rest all
        // reach echo.
        server.createContext("/", JsonWebApiClientTest::echo);
        // Without an executor the server handles exchanges on its dispatcher thread, so one slow
        // reply would hold up every other request.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void init() {
        // Paired with release() after each test; lastHistory reads the request histories kept in
        // this thread's context.
        ThreadContext.init();
    }

    @After
    public void release() {
        ThreadContext.release();
    }

    private static void echo(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // Insertion order fixes the JSON field order, with method first.
        Map<String, Object> echo = new LinkedHashMap<>();
        echo.put("method", ex.getRequestMethod());
        echo.put("uri", ex.getRequestURI().toString());
        // getFirst returns null for a missing header, which is written as JSON null and leaves the
        // matching Echo field null.
        echo.put("authorization", ex.getRequestHeaders().getFirst("Authorization"));
        echo.put("cookie", ex.getRequestHeaders().getFirst("Cookie"));
        echo.put("header", ex.getRequestHeaders().getFirst("X-Test"));
        echo.put("contentType", ex.getRequestHeaders().getFirst("Content-Type"));
        echo.put("body", new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // The client-side port of the connection; equal ports across two requests mean the same
        // TCP connection was reused.
        echo.put("port", ex.getRemoteAddress().getPort());
        if (path.endsWith("/slow")) {
            try {
                // 2 s, longer than the 1000 ms socket timeout the timeout test relies on.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (path.endsWith("/cookie")) {
            ex.getResponseHeaders().add("Set-Cookie", "sid=s1; Path=/");
        }
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        byte[] out = new ObjectMapper().writeValueAsBytes(echo);
        // A length of -1 tells the server there is no body, as HEAD and 204 replies must have
        // none.
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(200, -1);
        } else if (path.endsWith("/nocontent")) {
            ex.sendResponseHeaders(204, -1);
        } else {
            // Paths ending in /error get 400 but still carry the echo, so the error test can read
            // the parsed body from the exception.
            ex.sendResponseHeaders(path.endsWith("/error") ? 400 : 200, out.length);
            ex.getResponseBody().write(out);
        }
        ex.close();
    }

    /** The reply bean. */
    public static class Echo {
        public String method;
        public String uri;
        public String authorization;
        public String cookie;
        public String header;
        public String contentType;
        public String body;
        public int port;
    }

    /** Masks the Authorization header and the word "secret". */
    static class TestMaskingConverter implements MaskingConverter {
        @Override
        public String convert(String str) {
            // Null stays null; otherwise, for example, "secret-token" becomes "******-token",
            // which callsJsonApi looks for in the printed history.
            return str == null ? null : str.replace("secret", "******");
        }

        @Override
        public Map<String, String> convert(Map<String, String> headers) {
            Map<String, String> masked = new LinkedHashMap<>();
            // The Authorization value is replaced whatever the case of its key, other headers pass
            // through, and the copy keeps their order.
            headers.forEach((k, v) -> masked.put(k, "Authorization".equalsIgnoreCase(k) ? "****" : v));
            return masked;
        }
    }

    private static WebApiClientFactory<JsonWebApiClient> factory() {
        WebApiClientFactory<JsonWebApiClient> factory = new WebApiClientFactory<>();
        factory.setHttpClientHandler(new DefaultHttpClientHandler());
        return factory;
    }

    private static RequestHistory lastHistory() {
        List<RequestHistory> list = ThreadContext.getQueueHandler().getList(RequestHistory.class, false);
        // Index 0 is the first queued entry; the tests call this right after their first request,
        // when it is the only one.
        return list.get(0);
    }

    @Test
    public void callsJsonApi() {
        WebApiClientFactory<JsonWebApiClient> factory = factory();
        factory.setMaskingConverter(new TestMaskingConverter());
        JsonWebApiClient client = factory.newInstance();
        client.setBaseUrl(base + "/api");
        client.addHeader("X-Test", "h1");
        client.addCookie("sid", "c1");
        client.addAuthorizationHeader("secret-token");

        // Base URL /api, plus path /items, plus the map as a query string gives /api/items?q=1 on
        // the server.
        Response<Echo> get = client.get("/items", Map.of("q", "1"), Echo.class, Void.class);
        assertEquals(200, get.getStatus());
        assertEquals("GET", get.getBody().method);
        assertEquals("/api/items?q=1", get.getBody().uri);
        assertEquals("h1", get.getBody().header);
        assertEquals("sid=c1;", get.getBody().cookie);
        // A single-argument authorization header is expected with the Bearer scheme.
        assertEquals("Bearer secret-token", get.getBody().authorization);
        assertTrue(get.getHeaders().get("content-type").startsWith("application/json"));

        // The queued history is masked: header by the converter, body text when printed.
        RequestHistory history = lastHistory();
        assertTrue(history instanceof MaskingRequestHistory);
        assertEquals(base + "/api/items?q=1", history.getRequestUrl());
        assertTrue(history.getRequestHeaders().containsValue("****"));
        assertEquals(200, history.getResponseStatus());
        // The raw token text must not appear when the history is printed; the converter's masked
        // form does.
        assertFalse(history.toString().contains("secret"));
        assertTrue(history.toString().contains("******-token"));

        // Two arguments give Basic credentials. The first Authorization the server sees must now
        // be this one, so it is expected to take the place of the Bearer header.
        client.addAuthorizationHeader("user", "pass");
        Response<Echo> post = client.post("/items", Map.of("name", "n1"), Echo.class, Void.class);
        assertEquals("POST", post.getBody().method);
        assertEquals("{\"name\":\"n1\"}", post.getBody().body);
        assertEquals("Basic dXNlcjpwYXNz", post.getBody().authorization);

        assertEquals("PUT", client.put("/items/1", Map.of("a", 1), Echo.class, Void.class).getBody().method);
        assertEquals(204, client.put("/nocontent", Map.of("a", 1), Void.class, Void.class).getStatus());
        assertEquals("PATCH", client.patch("/items/1", Map.of("a", 1), Echo.class, Void.class).getBody().method);
        Response<Echo> delete = client.delete("/items/1", Echo.class, Void.class);
        assertEquals("DELETE", delete.getBody().method);
        Response<Void> head = client.head("/items/1", Void.class);
        assertEquals(200, head.getStatus());
        assertNull(head.getBody());

        // With a form content type the same Map is URL-encoded instead, so the space in "a b"
        // becomes +.
        client.setRequestContentTypeHeader("application/x-www-form-urlencoded");
        Response<Echo> form = client.post("/form", Map.of("name", "a b"), Echo.class, Void.class);
        assertEquals("name=a+b", form.getBody().body);
        assertTrue(form.getBody().contentType.startsWith("application/x-www-form-urlencoded"));

        Response<Echo> cookie = client.get("/cookie", Echo.class, Void.class);
        assertEquals("sid", cookie.getCookies().get(0).getName());
        assertEquals("s1", cookie.getCookies().get(0).getValue());
    }

    @Test
    public void errorStatusRaisesWithResponseAndQueuesIt() {
        WebApiClientFactory<JsonWebApiClient> factory = factory();
        // Ten characters of the response body are kept in the history, which, given the echo map's
        // key order, is exactly {"method":.
        factory.setErrorRequestMaxLength(10);
        factory.setRequestHistoryOutputOnFail(false);
        JsonWebApiClient client = factory.newInstance();
        try {
            // An absolute URL works with no base URL set; passing Echo as the error type lets the
            // 400 body be parsed too.
            client.post(base + "/error", Map.of("a", 1), Echo.class, Echo.class);
            fail();
        } catch (WebApiClientException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("HTTP Request is Failed. Method:POST Status:400"));
            Response<Echo> response = e.getResponse();
            assertEquals(400, response.getStatus());
            assertEquals("POST", response.getBody().method);
        }
        RequestHistory history = lastHistory();
        assertEquals(400, history.getResponseStatus());
        assertTrue(history.getResponseHeaders().get("Content-Type").startsWith("application/json"));
        assertEquals("{\"method\":", history.getResponseBody());
        // The failure itself is stored on the history as its inner error.
        assertTrue(history.getInnerError() instanceof WebApiClientException);
    }

    @Test
    public void responseHandlerCallsUseBaseUrlAndParameters() {
        JsonWebApiClient client = factory().newInstance();
        client.setBaseUrl(base + "/api");
        // A custom handler bypasses JSON binding and stores the raw entity text as the response
        // body.
        WebApiClient.ResponseHandler handler = new WebApiClient.ResponseHandler() {
            @Override
            public <ST> void handle(String url, Object requestBody, HttpResponse httpResponse, Class<ST> sClazz,
                    Response<ST> response) throws IOException {
                response.setResponseBody(new String(httpResponse.getEntity().getContent().readAllBytes(),
                        StandardCharsets.UTF_8));
            }
        };
        // The overloads that take parameters plus a handler must still apply the base URL and
        // query; GET is checked here and DELETE below.
        Response<String> response = client.get("/items", Map.of("q", "2"), handler);
        assertEquals(200, response.getStatus());
        assertTrue(response.getResponseBody(), response.getResponseBody().contains("\"uri\":\"/api/items?q=2\""));
        response = client.delete("/items", Map.of("q", "3"), handler);
        assertTrue(response.getResponseBody(), response.getResponseBody().contains("\"uri\":\"/api/items?q=3\""));
    }

    @Test
    public void urlHandlersRewriteRequestUrls() {
        UrlReplaceHandler single = new UrlReplaceHandler("/jobs/{jobid}/printjobs/{batchid}/pages",
                "aaa/docs/{batchid}/{jobid}/pages");
        // Placeholders capture segments by name, so jobid=79e59c19 and batchid=1101 swap places in
        // the target.
        assertEquals("aaa/docs/1101/79e59c19/pages", single.convert("/jobs/79e59c19/printjobs/1101/pages"));
        assertEquals("/jobs/1/pages", single.convert("/jobs/1/pages"));
        // One * can span several segments: here it takes x/y.
        assertEquals("http://b.example/v2/x/y.json", new UrlReplaceHandler("http://a.example/v1/*.json",
                "http://b.example/v2/*.json").convert("http://a.example/v1/x/y.json"));
        // "." is literal in the source URL.
        assertEquals("http://aXexample/v1/x.json", new UrlReplaceHandler("http://a.example/v1/*.json",
                "http://b.example/v2/*.json").convert("http://aXexample/v1/x.json"));
        // "?" is literal too
        assertEquals("/find/abc", new UrlReplaceHandler("/search?q={q}", "/find/{q}").convert("/search?q=abc"));
        // each * of the target takes the part that its own * matched
        assertEquals("/u1/f/a.txt", new UrlReplaceHandler("/*/files/*", "/*/f/*").convert("/u1/files/a.txt"));

        MultiUrlReplaceHandler multi = new MultiUrlReplaceHandler();
        // Rules are separated by ; and each holds a source and a target split by a comma, with
        // surrounding spaces ignored.
        multi.setUrls("http://old.invalid/users/{id} , " + base + "/v2/users/{id} ; http://old.invalid/*, " + base + "/v3/*");
        WebApiClientFactory<JsonWebApiClient> factory = factory();
        factory.setUrlHandler(multi);
        JsonWebApiClient client = factory.newInstance();
        // The users rule, listed first, is expected to win although the wildcard rule would match
        // too.
        assertEquals("/v2/users/7", client.get("http://old.invalid/users/7", Echo.class, Void.class).getBody().uri);
        assertEquals("/v3/a/b", client.get("http://old.invalid/a/b", Echo.class, Void.class).getBody().uri);
        try {
            // Three comma parts do not form a source-target pair and are rejected.
            multi.setUrls("a,b,c");
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    @Test
    public void handlerTimeoutsReachTheClient() {
        // webApiClient.properties (test resources) sets socket.timeout=1000: a 2 s reply times out.
        JsonWebApiClient client = factory().newInstance();
        try {
            client.get(base + "/slow", Echo.class, Void.class);
            fail();
        } catch (WebApiClientException e) {
            assertTrue(e.getCause() instanceof SocketTimeoutException);
        }
    }

    @Test
    public void handlerPoolsConnectionsAcrossClients() {
        DefaultHttpClientHandler handler = new DefaultHttpClientHandler();
        // One pooled connection in total, shared by every client that uses this handler.
        handler.setConnectionPool(true);
        handler.setConnectionPoolMaxTotal(1);
        // Runs after the settings and before any request; shutdown in finally releases the handler
        // even when an assertion fails.
        handler.init();
        try {
            JsonWebApiClient client = factory().newInstance();
            client.setHttpClientHandler(handler);
            int first = client.get(base + "/a", Echo.class, Void.class).getBody().port;
            JsonWebApiClient other = factory().newInstance();
            other.setHttpClientHandler(handler);
            // The same client port shows that the second client reused the first client's
            // connection.
            assertEquals(first, other.get(base + "/b", Echo.class, Void.class).getBody().port);
        } finally {
            handler.shutdown();
        }
    }

    @Test
    public void handlerRetriesDroppedRequests() throws Exception {
        // Drops the first two connections without a reply, then answers.
        AtomicInteger connections = new AtomicInteger();
        try (ServerSocket socket = new ServerSocket(0, 10, java.net.InetAddress.getLoopbackAddress())) {
            Thread thread = new Thread(() -> {
                try {
                    // Runs until accept throws, which happens once the server socket closes at the
                    // end of the try block.
                    while (true) {
                        // Each connection closes when its block exits, so the first two get
                        // nothing back.
                        try (Socket s = socket.accept()) {
                            InputStream in = s.getInputStream();
                            in.read(new byte[4096]);
                            // The third connection is the first to get an answer: one attempt plus
                            // two retries.
                            if (connections.incrementAndGet() > 2) {
                                OutputStream out = s.getOutputStream();
                                // A minimal reply: Content-Length 2 covers the {} body, and
                                // Connection: close stops reuse, so a later request would need a
                                // new connection.
                                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 2\r\n"
                                        + "Connection: close\r\n\r\n{}").getBytes(StandardCharsets.US_ASCII));
                                out.flush();
                            }
                        }
                    }
                } catch (IOException e) {
                    // closed
                }
            });
            thread.start();
            DefaultHttpClientHandler handler = new DefaultHttpClientHandler();
            // A retryCount of 2 allows up to 3 attempts, matching the 3 connections asserted
            // below.
            handler.setRetryCount(2);
            handler.init();
            JsonWebApiClient client = factory().newInstance();
            client.setHttpClientHandler(handler);
            assertEquals(200, client.get("http://127.0.0.1:" + socket.getLocalPort() + "/r", Map.class, Void.class)
                    .getStatus());
            assertEquals(3, connections.get());
        }
    }

    @Test
    public void factoryProxySettingsRouteThroughProxy() {
        WebApiClientFactory<JsonWebApiClient> factory = factory();
        factory.setProxyEnable(true);
        factory.setProxyHost("127.0.0.1");
        // The echo server doubles as the proxy.
        factory.setProxyPort(server.getAddress().getPort());
        factory.setProxyUser("pu");
        factory.setProxyPass("pp");
        JsonWebApiClient client = factory.newInstance();
        // Through a proxy the request line carries the absolute URL, which the echo reflects. The
        // .invalid host cannot resolve, so the call only succeeds via the proxy.
        assertEquals("http://api.invalid/items", client.get("http://api.invalid/items", Echo.class, Void.class)
                .getBody().uri);
        // a proxy without a user
        factory.setProxyUser(null);
        factory.setProxyPass(null);
        assertEquals("GET", factory.newInstance().get("http://api.invalid/items", Echo.class, Void.class).getBody().method);
    }
}
