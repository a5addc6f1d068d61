package com.velralio.nsp.io.util.http.response;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Define the expected the response body type.
 */
public final class ExpectedResponseInfo {
	/**
	 * The response body type
	 *
	 */
    public static enum BodyType {
    	/**Content is a real file. 
    	 * <p>For example, CSV file or PDF file
    	 */
        FILE,
        
        /**
         * Multipart content type
         */
        MULTIPART,
        
        /**
         * Output as a string. 
         */
        STRING,
        
        /**
         * Confirmed by response header
         */
        UNKNOWN
    };

    /**
     * The simplest represent the expected response content type. 
     */
    public static final ExpectedResponseInfo STRING_TYPE = new ExpectedResponseInfo(BodyType.STRING);    
    
    /**
     * Body type may be null; ResponseContentBuilder treats a null type as UNKNOWN and replaces it
     * here through setExpBodyType.
     */
    private BodyType expBodyType = null;
    private String expPath = null;
    private HttpRequestBase httpReq = null;
    
    /**
     * Construction
     * @param bodyType The response body type
     */
    public ExpectedResponseInfo(BodyType bodyType) {
        expBodyType = bodyType;
    }
    
    /**
     * Construction
     * @param bodyType The response body type
     * @param path The path where to save the target file
     */
    public ExpectedResponseInfo(BodyType bodyType, String path) {
        expBodyType = bodyType;
        expPath = path;
    }
    
    /**
     * Construction
     * @param bodyType The response body type
     * @param path The path where to save the target file
     * @param req The HTTP request
     */
    public ExpectedResponseInfo(BodyType bodyType, String path, HttpRequestBase req) {
        expBodyType = bodyType;
        expPath = path;
        httpReq = req;
    }
    
    /**
     * the response body type
     * @return the body type
     */
    public BodyType getBodyType() { 
        return expBodyType; 
    }
    
    /**
     * the HTTP request
     * @return the HTTP request
     */
    public HttpRequestBase getHttpReq() { 
        return httpReq; 
    }
    
    /**
     * The output file path
     * @return The file path
     */
    public String getPath() { 
        return expPath; 
    }
    
    /**
     * set the HTTP request
     * @param req the HTTP request
     */
    protected void setHttpReq(HttpRequestBase req) {
        // Protected so that ResponseContentBuilder can attach its request to the info object the
        // caller passed in. The caller's object is changed, not a copy.
        httpReq = req;
    }
    
    /**
     * set the response body type
     * @param expBodyType response body type
     */
    protected void setExpBodyType(BodyType expBodyType) { 
        // ResponseContentBuilder calls this to replace UNKNOWN with the detected type, again on
        // the caller's object.
        this.expBodyType = expBodyType; 
    }
    
    @Override
    public String toString() {
        // The body type must be non-null here, or this throws NullPointerException. A null path
        // prints as "null", e.g. "STRING:null".
        StringBuilder sb = new StringBuilder(expBodyType.name());
        sb.append(":").append(expPath);
        return sb.toString();
    }
    
}
