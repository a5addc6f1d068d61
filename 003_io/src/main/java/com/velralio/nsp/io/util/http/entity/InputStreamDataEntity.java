/*
 * Passes an InputStream supplied by the caller through as a request body of unknown length.
 */
package com.velralio.nsp.io.util.http.entity;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;

public class InputStreamDataEntity implements IHttpEntity {
    private final InputStream stream;

    public InputStreamDataEntity(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public HttpEntity getEntity() {
        // All calls share the one stream, so an entity built later reads on from wherever earlier
        // reads stopped.
        return new InputStreamEntity(stream);
    }
}
