package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.component.ComponentResult;

import java.util.Map;

/**
 * This is the base class for producer that is required to delete an entry from
 * an external service
 */
public abstract class AbstractDeleteEntryProducer extends AbstractExternalServiceProducer {

    /**
     * Constructor
     *
     * @param endpoint the camel endpoint
     */
    public AbstractDeleteEntryProducer(final AbstractBaseEndpoint endpoint) {
        super(endpoint);
    }

    /**
     * Delete an entry from the external service
     * 
     * @param inputData the input data for operating
     * @return the operation output
     */
    @Override
    protected final OperationOutput operate(final OperationInput inputData) {
        // entryId is read without a presence check, so a missing parameter reaches deleteEntry as
        // null.
        final String entryId = getParameter("entryId");
        final String credential = getCredential(inputData);
        final Map<String, Object> option = getOption();
        // Headers from the input are put into the option map before deleteEntry receives it.
        setHttpHeaders(option, inputData);
        // Execute operation
        deleteEntry(entryId, credential, option);
        
        // Success always returns a blank result. Failures must surface as exceptions from
        // deleteEntry.
        return new OperationOutput(ComponentResult.BLANK);
    }
    
    /**
     * Delete an entry from the external service
     * 
     * @param entryId the entry ID to delete
     * @param credential the credential for connecting to the external service
     * @param option the options for connecting to the external service
     */
    protected abstract void deleteEntry(final String entryId, final String credential,
            final Map<String, Object> option);
}
