/*
 * Builds the pooled connection manager used by Apache HttpClient, with one socket factory for
 * plain "http" and one for "https". The superclass flag isIgnoreSslVerify picks the TLS setup:
 * either the JVM's default SSL context with normal host name checks, or a context that trusts
 * self-signed certificates and skips host name checks. Both branches take the connection
 * time-to-live and its unit from the superclass getters and wrap checked security exceptions in
 * RuntimeException.
 */
package com.velralio.nsp.common.api.client;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustSelfSignedStrategy;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.ssl.TrustStrategy;

/**
 *
 * Obtains PoolingHttpClientConnectionManager.<br/>
 *
 */
@Deprecated
public class PoolingConnectionManager43Factory extends AbstractPoolingConnectionManagerFactory<PoolingHttpClientConnectionManager> {
    
    /**
     * Obtains PoolingHttpClientConnectionManager newly created.
     * 
     * @return PoolingHttpClientConnectionManager
     */
    @Override
    public PoolingHttpClientConnectionManager newInstance() {
        
        if (!isIgnoreSslVerify()) {
            try {
                // The three nulls make the manager use HttpClient's own default connection
                // factory, scheme port resolver and DNS resolver.
                return new PoolingHttpClientConnectionManager(getDefaultRegistry(new SSLConnectionSocketFactory(SSLContext.getDefault())), null, null,
                        null, this.getTimeToLive(), this.getTunit());
            } catch (NoSuchAlgorithmException e) {
                // Rethrown unchecked so newInstance can override without a throws clause.
                throw new RuntimeException(e);
            }
        } else {
            // SSL verification is ignored: self-signed certificates are trusted and host names are not verified
            
            try {
                TrustStrategy trustStrategy = new TrustSelfSignedStrategy();
                // A chain of a single certificate is accepted by the strategy; other chains still
                // go through the default trust check.
                SSLContext sslContext = SSLContexts.custom().loadTrustMaterial(trustStrategy).build();
                
                return new PoolingHttpClientConnectionManager(getDefaultRegistry(new SSLConnectionSocketFactory(sslContext, NoopHostnameVerifier.INSTANCE)),
                        null, null, null, this.getTimeToLive(), this.getTunit());
            } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
                throw new RuntimeException(e);
            }
            
        }
        
    }
    
    /**
     * Obtains the registry of ConnectionSocketFactory.
     * 
     * @param sslConnectionSocketFactory SSLConnectionSocketFactory
     * @return Registry The registry of ConnectionSocketFactory
     */
    private static Registry<ConnectionSocketFactory> getDefaultRegistry(SSLConnectionSocketFactory sslConnectionSocketFactory) {
        // Routes look up their socket factory by scheme name, so a URL with any other scheme finds
        // no factory here.
        return RegistryBuilder.<ConnectionSocketFactory> create().register("http", PlainConnectionSocketFactory.getSocketFactory())
                .register("https", sslConnectionSocketFactory).build();
    }
}
