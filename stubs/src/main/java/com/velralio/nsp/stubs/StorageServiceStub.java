/*
 * STAND-IN, not part of the product: a small working stand-in for the maker's storage service
 * that 003_io's StorageClient calls, which can't be had. It runs on loopback and keeps real files
 * in a directory:
 *
 *   PUT {base}/v1/dos/files/{name}  with "Authorization: Basic base64(appId:appPw)" and the file
 *                                   bytes as body; stores them and answers 200 with
 *                                   {"uri":"{base}/v1/dos/files/{name}"}
 *   GET {base}/v1/dos/files/{name}  with the same Authorization; answers 200 with the bytes,
 *                                   404 when no such file was stored
 *
 * A missing or wrong Authorization is answered 401, any other method 405. Tests start it on a
 * free port and point the setting nsp_api_url at getBaseUrl(). By hand:
 *   java -cp stubs/target/classes com.velralio.nsp.stubs.StorageServiceStub [port [appId appPw [dir]]]
 */
package com.velralio.nsp.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

public final class StorageServiceStub implements AutoCloseable {

    private static final String FILES_PATH = "/v1/dos/files/";

    private final HttpServer server;
    private final String authorization;
    private final Path dir;

    /**
     * Starts the stand-in on 127.0.0.1.
     *
     * @param port  the port, 0 for a free one
     * @param appId the app id the Basic credential must carry
     * @param appPw the app password the Basic credential must carry
     * @param dir   the directory the files are kept in
     */
    public StorageServiceStub(int port, String appId, String appPw, Path dir) throws IOException {
        this.authorization = "Basic " + Base64.getEncoder()
                .encodeToString((appId + ":" + appPw).getBytes(StandardCharsets.UTF_8));
        this.dir = Files.createDirectories(dir);
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(FILES_PATH, this::handle);
        server.start();
    }

    /** @return the base URL to set as nsp_api_url, e.g. http://127.0.0.1:18080 */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** @return the directory the files are kept in */
    public Path getDir() {
        return dir;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String name = URLDecoder.decode(ex.getRequestURI().getRawPath().substring(FILES_PATH.length()),
                    StandardCharsets.UTF_8.name());
            if (!authorization.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                reply(ex, 401, "application/json", "{\"error\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8));
            } else if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
                reply(ex, 400, "application/json", "{\"error\":\"invalid name\"}".getBytes(StandardCharsets.UTF_8));
            } else if ("PUT".equals(ex.getRequestMethod())) {
                Files.copy(in, dir.resolve(name), StandardCopyOption.REPLACE_EXISTING);
                String uri = getBaseUrl() + ex.getRequestURI().getRawPath();
                reply(ex, 200, "application/json",
                        ("{\"uri\":\"" + uri + "\"}").getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod())) {
                Path file = dir.resolve(name);
                if (Files.isRegularFile(file)) {
                    reply(ex, 200, "application/octet-stream", Files.readAllBytes(file));
                } else {
                    reply(ex, 404, "application/json", "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                reply(ex, 405, "application/json", "{\"error\":\"method not allowed\"}".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String appId = args.length > 2 ? args[1] : "app";
        String appPw = args.length > 2 ? args[2] : "secret";
        Path dir = args.length > 3 ? Paths.get(args[3]) : Files.createTempDirectory("storage-stub");
        StorageServiceStub stub = new StorageServiceStub(port, appId, appPw, dir);
        System.out.println("storage stand-in on " + stub.getBaseUrl() + ", files in " + dir);
    }
}
