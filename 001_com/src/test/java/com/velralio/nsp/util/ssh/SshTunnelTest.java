/*
 * Integration tests that open SSH tunnels to a loopback sshd and prove that traffic reaches an
 * in-process HTTP server through them. The static server answers /ping with "pong " plus the
 * query, so each test can tell which tunnel answered. run sets host, port, user and key from
 * system properties, swaps System.in for an idle pipe and installs an executer that polls the
 * tunnelled port until it gets a reply. The local and remote tests then use assertClosed to check
 * that the tunnel is gone once execute returns.
 */
package com.velralio.nsp.util.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.jcraft.jsch.JSchException;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Tunnels through the sshd on loopback (set up by .ci/sshd.sh) to a local HTTP server, used while
 * the SshExecutor runs.
 */
public class SshTunnelTest {

    /**
     * Each connection setting can be overridden with a -D system property; the defaults assume an
     * sshd on this machine at port 22.
     */
    private static final String HOST = System.getProperty("nsp.ssh.host", "127.0.0.1");

    private static final int PORT = Integer.getInteger("nsp.ssh.port", 22);

    private static final String USER = System.getProperty("nsp.ssh.user", "nspssh");

    private static final String KEY = System.getProperty("nsp.ssh.key", "/home/nspssh/.ssh/id_ed25519");

    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the OS choose a free port, which the tests read back with
        // getAddress().getPort() as the tunnel target.
        server = HttpServer.create(new InetSocketAddress(0), 0);
        server.createContext("/ping", exchange -> {
            byte[] body = ("pong " + exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Returns a port that was free at the time of the call; the socket is closed before returning,
     * so the port is bound later by whoever uses it.
     */
    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static String get(int port, String query) throws IOException {
        // A refused connection or a timeout surfaces as IOException, which run treats as "not up
        // yet" and assertClosed treats as "closed".
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/ping?" + query).openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the client with an executor that asks through the given port, retrying while the far end comes up. */
    private static String[] run(SshClient client, int port, String query) throws Exception {
        client.setHost(HOST);
        client.setPort(PORT);
        client.setUser(USER);
        client.setPrivateKey(KEY);
        // One-element array so the lambda can store the reply; it stays null if every attempt
        // failed.
        String[] result = new String[1];
        // SshCommandPortForwarder sends System.in to the remote command: keep surefire's stdin away
        InputStream stdin = System.in;
        // The pipe's writer never writes, so the remote command gets no input from the test
        // runner.
        System.setIn(new PipedInputStream(new PipedOutputStream()));
        client.setExecuter(sshClient -> {
            // Up to 40 attempts 250 ms apart, about ten seconds plus request time, stopping at the
            // first reply.
            for (int i = 0; i < 40 && result[0] == null; i++) {
                try {
                    result[0] = get(port, query);
                } catch (IOException e) {
                    sleep(250);
                }
            }
        });
        try {
            client.execute();
        } finally {
            // Restored in finally so that a failing execute does not leave later tests with the
            // idle pipe as stdin.
            System.setIn(stdin);
        }
        return result;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; any later sleep then throws at once, so the remaining
            // retries run without waiting.
            Thread.currentThread().interrupt();
        }
    }

    private static void assertClosed(int port) {
        try {
            get(port, "closed");
            // Reaching here means a request still succeeded after execute had returned.
            fail("port " + port + " is still forwarded");
        } catch (IOException expected) {
            // the tunnel is gone after execute
        }
    }

    @Test
    public void localForward() throws Exception {
        // Local forward: the client listens on localPort and carries each connection over SSH to
        // the HTTP server's port as seen from the sshd host, which is this same loopback.
        SshPortForwarderL forwarder = new SshPortForwarderL();
        int localPort = freePort();
        forwarder.setLocalPort(localPort);
        forwarder.setRemoteHost("127.0.0.1");
        forwarder.setRemotePort(server.getAddress().getPort());
        assertEquals("pong L", run(forwarder, localPort, "L")[0]);
        assertClosed(localPort);
    }

    @Test
    public void remoteForward() throws Exception {
        // Remote forward: the sshd listens on remotePort and sends each connection back to the
        // HTTP server here; because sshd runs on loopback, the test reaches remotePort directly.
        SshPortForwarderR forwarder = new SshPortForwarderR();
        int remotePort = freePort();
        forwarder.setRemotePort(remotePort);
        forwarder.setRemoteHost("127.0.0.1");
        forwarder.setLocalPort(server.getAddress().getPort());
        assertEquals("pong R", run(forwarder, remotePort, "R")[0]);
        assertClosed(remotePort);
    }

    /** The local tunnel leads to remotePort, where the SshCommandPortForwarder child's ssh -L listens. */
    private static SshMultiPortFowarder multiHop(int localPort) throws IOException {
        // Host, port, user and key are not set here; run or the calling test sets them.
        SshMultiPortFowarder forwarder = new SshMultiPortFowarder();
        forwarder.setLocalPort(localPort);
        forwarder.setRemoteHost("127.0.0.1");
        forwarder.setRemotePort(freePort());
        forwarder.setTargetUser(USER);
        forwarder.setTargetHost("127.0.0.1");
        forwarder.setTargetPort(server.getAddress().getPort());
        return forwarder;
    }

    @Test
    public void multiHopForward() throws Exception {
        int localPort = freePort();
        assertEquals("pong M", run(multiHop(localPort), localPort, "M")[0]);
    }

    /** Both children connect on the forwarder's own SSH port: with no sshd there, nothing runs. */
    @Test
    public void multiHopForwardConnectsOnTheGivenPort() throws Exception {
        SshMultiPortFowarder forwarder = multiHop(freePort());
        forwarder.setHost(HOST);
        // A port that was just released, so the first connection is refused and execute throws
        // before the executer can run.
        forwarder.setPort(freePort());
        forwarder.setUser(USER);
        forwarder.setPrivateKey(KEY);
        boolean[] ran = new boolean[1];
        forwarder.setExecuter(sshClient -> ran[0] = true);
        try {
            forwarder.execute();
            fail("connected although no sshd listens on port " + forwarder.getPort());
        } catch (JSchException expected) {
            // Shows that the executer was never reached when the first hop could not connect.
            assertFalse(ran[0]);
        }
    }
}
