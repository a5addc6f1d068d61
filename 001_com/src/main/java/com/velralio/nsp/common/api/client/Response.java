package com.velralio.nsp.common.api.client;

import com.velralio.nsp.common.util.CaseInsensitiveMap;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * The response of a web API call.
 * 
 * @param <T> The class of the converted body
 */
public class Response<T> {
    
    /** HTTP status. -1 until a response arrives. */
    private int status = -1;
    
    /** Response headers. Keys match ignoring case, e.g. "Content-type" is found as "Content-Type". */
    private Map<String, String> headers = new CaseInsensitiveMap<>(new LinkedHashMap<>());
    
    /** Cookies of the Set-Cookie headers */
    private List<HttpCookie> cookies = new ArrayList<>();
    
    /** The body converted into the response class */
    private T body;
    
    /** The response body as a string */
    private String responseBody;
    
    /**
     * Constructor
     */
    public Response() {
    }
    
    /**
     * Obtains the HTTP status.
     * 
     * @return HTTP status, -1 if no response arrived
     */
    public int getStatus() {
        return status;
    }
    
    /**
     * Sets the HTTP status.
     * 
     * @param status HTTP status
     */
    public void setStatus(int status) {
        this.status = status;
    }
    
    /**
     * Obtains the response headers.
     * 
     * @return Response headers
     */
    public Map<String, String> getHeaders() {
        return headers;
    }
    
    /**
     * Obtains the cookies.
     * 
     * @return Cookies
     */
    public List<HttpCookie> getCookies() {
        return cookies;
    }
    
    /**
     * Obtains the converted body.
     * 
     * @return The converted body
     */
    public T getBody() {
        return body;
    }
    
    /**
     * Sets the converted body.
     * 
     * @param body The converted body
     */
    public void setBody(T body) {
        this.body = body;
    }
    
    /**
     * Obtains the response body as a string.
     * 
     * @return The response body
     */
    public String getResponseBody() {
        return responseBody;
    }
    
    /**
     * Sets the response body as a string.
     * 
     * @param responseBody The response body
     */
    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
    
    /**
     * Converts to String.
     * 
     * @return String
     */
    @Override
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
        builder.append("status", status);
        builder.append("headers", headers);
        builder.append("cookies", cookies);
        builder.append("body", body);
        builder.append("responseBody", responseBody);
        return builder.toString();
    }
}
