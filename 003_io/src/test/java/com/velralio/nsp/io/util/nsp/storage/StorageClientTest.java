/*
 * Tests StorageClient's upload, download and credential refusal against a local HTTP server that
 * keeps files in a temporary directory. The server is started once for the class, and the
 * nsp_api_url setting points at it until tear-down restores the previous value, so both tests
 * share one server and one directory.
 */
package com.velralio.nsp.io.util.nsp.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velralio.nsp.io.util.TestSettings;
import com.velralio.nsp.io.util.exception.HttpExecFailureException;
import com.velralio.nsp.stubs.StorageServiceStub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * StorageClient against the storage-service stand-in of stubs/.
 */
public class StorageClientTest {

    private static StorageServiceStub stub;
    private static String oldUrl;

    @BeforeClass
    public static void startStub() throws Exception {
        // Port 0 lets the system pick a free port. The "app"/"secret" pair must match what putFile
        // is given, or every request is answered 401.
        stub = new StorageServiceStub(0, "app", "secret", Files.createTempDirectory("storage"));
        oldUrl = TestSettings.set("nsp_api_url", stub.getBaseUrl());
    }

    @AfterClass
    public static void stopStub() {
        TestSettings.set("nsp_api_url", oldUrl);
        stub.close();
    }

    @Test
    public void uploadsAndDownloadsAFile() throws Exception {
        File source = File.createTempFile("upload", ".dat");
        source.deleteOnExit();
        byte[] content = "stored bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(source.toPath(), content);

        // a name without extension, on a dotted host
        String uri = StorageClient.putFile("report", source.getPath(), "app", "secret");
        // The server builds this URI from its base URL and the raw request path.
        assertEquals(stub.getBaseUrl() + "/v1/dos/files/report", uri);
        assertArrayEquals(content, Files.readAllBytes(stub.getDir().resolve("report")));

        File downloaded = StorageClient.getFile(uri, "app", "secret");
        downloaded.deleteOnExit();
        assertArrayEquals(content, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void wrongCredentialIsRefusedUnwrapped() throws Exception {
        File source = File.createTempFile("upload", ".dat");
        source.deleteOnExit();
        try {
            // Only the password differs, so the Basic header no longer matches and the server
            // answers 401 before it checks the name or the method.
            StorageClient.putFile("x.txt", source.getPath(), "app", "wrong");
            fail();
        } catch (HttpExecFailureException e) {
            assertEquals(401, e.getStatusCode());
        }
    }
}
