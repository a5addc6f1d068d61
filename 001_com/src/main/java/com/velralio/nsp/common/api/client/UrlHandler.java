package com.velralio.nsp.common.api.client;

/**
 * The interface of a class for managing and replacing URLs.
 * 
 */
public interface UrlHandler {
    
    /**
     * Retrieves the URL after conversion.
     * 
     * @param url The URL before conversion
     * @return The URL before conversion if it is not the conversion target
     * @return The URL after conversion if it is the conversion target
     */
    public String convert(String url);
}
