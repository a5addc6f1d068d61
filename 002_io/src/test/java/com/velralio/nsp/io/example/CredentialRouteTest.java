/*
 * Tests the sample component's credential flow across chained operations. saveCredential returns
 * the service id and an encrypted password; getToken takes a ProxyInfo built from a map that
 * carries that encrypted password and puts an AuthTokens object into a job header; a later step on
 * the same job then uses that token as its credential. Other tests cover where a credential is
 * taken from and which error code each missing input gives. SampleProducers.lastCall holds the
 * arguments of the last producer call, so the tests can check what a step received.
 */
package com.velralio.nsp.io.example;

import static com.velralio.nsp.io.example.SampleComponent.operation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.velralio.nsp.io.component.AuthTokens;
import com.velralio.nsp.io.component.ComponentException;
import com.velralio.nsp.io.component.Job;
import com.velralio.nsp.io.component.RouteTestCase;
import com.velralio.nsp.io.component.framework.OperationParameter;
import com.velralio.nsp.io.util.nsp.auth.ProxyInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Credentials and tokens.
 */
public class CredentialRouteTest extends RouteTestCase {

    /**
     * Parameter definitions shared by the operations that take a user id and password.
     */
    private static final OperationParameter USER = new OperationParameter("appUserId");
    private static final OperationParameter PASSWORD = new OperationParameter("appPassword");

    @SuppressWarnings("unchecked")
    private static Map<String, Object> result(Job job) {
        assertNull(job.getError());
        return (Map<String, Object>) job.getResultData().getData();
    }

    private static String errorCode(Job job) {
        return ((ComponentException) job.getError()).getErrorCode();
    }

    @Test
    public void savesCredentialGetsTokenAndNextStepReadsIt() throws Exception {
        init("sample", operation("saveCredential", USER, PASSWORD));
        Job job = createJob();
        job.addParameter("appUserId", "u1");
        job.addParameter("appPassword", "secret");
        send(job);
        Map<String, Object> saved = result(job);
        assertEquals("sampleservice", saved.get("serviceProviderId"));
        String encrypted = (String) saved.get("encryptedPassword");
        // Only checks that the stored value differs from the input; its format is not asserted.
        assertNotEquals("secret", encrypted);

        // the proxy is given as a JSON object and converted to ProxyInfo
        init("sample", operation("getToken", new OperationParameter("proxyInfo", ProxyInfo.class)));
        Map<String, Object> proxy = new HashMap<>();
        proxy.put("app_user_id", "u1");
        // The encrypted password travels in the extension map under the same key that
        // saveCredential returned.
        proxy.put("extension", Collections.singletonMap("encryptedPassword", encrypted));
        job = createJob();
        job.addParameter("proxyInfo", proxy);
        send(job);
        assertNull(job.getError());
        AuthTokens tokens = job.getHeader(AuthTokens.getHeaderName(), AuthTokens.class);
        // The token contains the user id and the original password, which shows that getToken used
        // the decrypted stored value.
        assertEquals("token-u1-secret", tokens.getToken("SampleService", "access_token"));

        // the same job goes on to the next step, which takes the token as its credential
        init("sample", operation("getMetadata"));
        send(job);
        assertEquals("title", ((Map<?, ?>) ((List<?>) result(job).get("metadata")).get(0)).get("key"));
        // The first recorded argument is the credential the producer received.
        assertEquals("token-u1-secret", SampleProducers.lastCall.get(0));

        // without the encrypted password there is no token
        init("sample", operation("getToken", new OperationParameter("proxyInfo", ProxyInfo.class)));
        job = createJob();
        job.addParameter("proxyInfo", Collections.singletonMap("app_user_id", "u1"));
        send(job);
        // A missing encrypted password is reported as sample.unauthorized, not as a missing
        // parameter.
        assertEquals("sample.unauthorized", errorCode(job));
    }

    @Test
    public void takesTheCredentialFromParameterHeaderOrTokens() throws Exception {
        // The cases show that an explicit credential parameter wins over the X-Api-Key header,
        // that the header or an AuthTokens header each work alone, and that having none gives
        // sample.absent_auth_info.
        init("sample", operation("deleteEntry", new OperationParameter("entryId"), new OperationParameter("credential")));
        Job job = createJob();
        job.addParameter("entryId", "e1");
        job.addParameter("credential", "c1");
        job.addHttpHeader("X-Api-Key", "k1");
        send(job);
        assertNull(job.getError());
        // deleteEntry succeeds with a result that carries no data.
        assertNull(job.getResultData().getData());
        assertEquals("e1", SampleProducers.lastCall.get(0));
        assertEquals("c1", SampleProducers.lastCall.get(1));

        job = createJob();
        job.addHttpHeader("X-Api-Key", "k1");
        send(job);
        assertEquals("k1", SampleProducers.lastCall.get(1));
        // HTTP headers also reach the producer in a map under __httpHeaders__, with the dash in
        // the header name turned into an underscore.
        assertEquals("k1", ((Map<?, ?>) ((Map<?, ?>) SampleProducers.lastCall.get(2)).get("__httpHeaders__")).get("X_Api_Key"));

        AuthTokens tokens = new AuthTokens();
        // The token is stored under the lower-case provider id sampleservice.
        tokens.addToken("sampleservice", "access_token", "t1");
        job = createJob();
        job.addHeader(AuthTokens.getHeaderName(), tokens);
        send(job);
        assertEquals("t1", SampleProducers.lastCall.get(1));

        job = createJob();
        send(job);
        assertEquals("sample.absent_auth_info", errorCode(job));
    }

    @Test
    public void verifiesCredential() throws Exception {
        init("sample", operation("verifyCredential", USER, PASSWORD));
        Job job = createJob();
        job.addParameter("appUserId", "u1");
        job.addParameter("appPassword", "secret");
        send(job);
        // A matching pair gives true and a wrong password gives false; neither case is an error.
        assertEquals(true, result(job).get("verified"));

        job = createJob();
        job.addParameter("appUserId", "u1");
        job.addParameter("appPassword", "wrong");
        send(job);
        assertEquals(false, result(job).get("verified"));

        job = createJob();
        send(job);
        // The error code names the missing parameter, here appUserId.
        assertEquals("sample.absent_params_appUserId", errorCode(job));
    }
}
