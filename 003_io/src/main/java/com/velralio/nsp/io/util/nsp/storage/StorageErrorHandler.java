/*
 * Storage error handling keeps the default response checks and rethrows the final HTTP failure as
 * it is.
 */
package com.velralio.nsp.io.util.nsp.storage;

import com.velralio.nsp.io.util.exception.HttpExecFailureException;
import com.velralio.nsp.io.util.http.error.DefaultErrorHandler;
import com.velralio.nsp.io.util.http.response.ResponseContent;

final class StorageErrorHandler extends DefaultErrorHandler {
    @Override
    protected HttpExecFailureException checkResponseError(ResponseContent response) throws HttpExecFailureException {
        return super.checkResponseError(response);
    }

    @Override
    protected void throwFinalException(HttpExecFailureException e) {
        // No throws clause is needed here, so HttpExecFailureException is unchecked; getFile
        // catches it as a RuntimeException.
        throw e;
    }
}
