package com.velralio.nsp.io.util.http.response;

import com.velralio.nsp.io.util.FileUtil;
import com.velralio.nsp.io.util.exception.HttpExecFailureException;
import com.velralio.nsp.io.util.exception.InternalSystemErrorException;
import com.velralio.nsp.io.util.http.error.DefaultHttpErrorCode;
import com.velralio.nsp.io.util.http.response.ExpectedResponseInfo.BodyType;
import com.velralio.nsp.io.util.http.util.ContentTypeUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;

/**
 * The class is for saving the HTTP response information.
 */
public class ResponseContent {
	
    /**
     * Used when the Content-Type has no charset parameter, or there is no Content-Type at all.
     */
    private static final String DEFAULT_CHARSET = "UTF-8";
    private String body;
    private Header[] headers;
    private String statusLine;
    private int statusCode;
    private BodyType bodyType;
    private boolean isRedirect;
    private ContentType contentType;
    private String name;
    private String formName;
	
	/**
	 * Construction. Make the MULTIPART parts
	 * @param statusCode The HTTP status code in the HTTP response
	 * @param body The HTTP response body
	 * @param statusLine The HTTP request status line
	 * @param headers The HTTP response headers
	 */
	public ResponseContent(int statusCode, String body, String statusLine, final Header[] headers) {
	    // Always labels the body FILE with a binary content type, so getFile treats the given body
	    // string as a file path.
	    setContent(statusCode, body, statusLine, headers, ContentType.DEFAULT_BINARY, BodyType.FILE);
	}
	
	/**
	 * Construction. The object is created with {@code setContent()}.
	 * <p>Can't be used outside the Package.
	 */
	protected ResponseContent() {}
	
	/**
	 * Construction
	 * @param resp The response from webserver
	 * @param expResp The expected information about the response. For example, the expected response body type.
     */
	protected ResponseContent(final HttpResponse resp, final ExpectedResponseInfo expResp) {
        final int statusCode = resp.getStatusLine().getStatusCode(); // read the server http status code before rewrite file.
        String statusLine = resp.getStatusLine().toString();
        HttpEntity entity = resp.getEntity();
        // ContentType.get returns null for a null entity or a missing header. setContent then
        // falls back to application/octet-stream.
        ContentType contentType = ContentType.get(entity);
        
	    InputStream is = null;
	    try {
	        is = Objects.nonNull(entity) ? entity.getContent() : null;
	        
	        // With no entity (for example a 204 reply), both the stream and the encoding are null.
	        final Header encode = Objects.nonNull(entity) ? entity.getContentEncoding() : null;
	        readAndSetContent(statusCode, is, encode, statusLine, resp.getAllHeaders(), contentType, expResp);
	    } catch (IllegalStateException | IOException e) {
	        throw new InternalSystemErrorException(e);
	    } catch (HttpExecFailureException e) {
	        // Before trying to read response or file, abort the connection, if response is not legal, such as file size exceeded
	        if (DefaultHttpErrorCode.INVALID_FILESIZE_EXCEEDED.equals(e.getErrorCode()) && expResp.getHttpReq() != null) {
	            // Aborting before the finally block closes the stream keeps close() from reading
	            // the rest of an oversized body. The abort only happens when a request is known.
	            expResp.getHttpReq().abort();
	        }
	        // Rethrown unchanged after the abort so the caller still sees the size error.
	        throw e;
	    } finally {
	        if( is != null) {
	            try {
	                is.close();
	            } catch (IOException e) {
	                // Thrown from finally, so this replaces any exception already in flight.
	                throw new InternalSystemErrorException(e);
	            }
	        }
	    }
	}

	/**
	 * Construction. 
	 * <p>Read the http response from {@code bodyStream} and save it to the ResponseContent.
     * @param statusCode the http status code in the http response
     * @param bodyStream the input stream from server response.
     * @param encoding the content encoding header
     * @param statusLine the http request status line
     * @param headers the http response header
     * @param contentType the content type of the response
     * @param expResp the expected response information. For example, the response body type.
     */
    protected ResponseContent(int statusCode, InputStream bodyStream, Header encoding, String statusLine, Header[] headers,
            ContentType contentType, ExpectedResponseInfo expResp) {
        try {
            readAndSetContent(statusCode, bodyStream, encoding, statusLine, headers, contentType, expResp);
        } catch(HttpExecFailureException e) {
            // Before try to read response or file, abort the connection, if response is not legal, such as file size exceeded
            if( DefaultHttpErrorCode.INVALID_FILESIZE_EXCEEDED.equals(e.getErrorCode())){                
                expResp.getHttpReq().abort();
            }
            throw e;
        }finally{            
            // The stream is closed here even though the caller passed it in; callers must not read
            // it afterwards.
            if( bodyStream != null) {
                try {
                    bodyStream.close();
                } catch (IOException e) {
                    throw new InternalSystemErrorException(e);
                }
            }            
        }
    }	

	/**
	 * Get all the http response headers.
	 * @return http header
	 */
	public Header[] getAllHeaders() {
		return headers;
	}
	
    /**
     * Get all the HTTP response header as a Map object.
     * @return The HTTP header as a Map object
     */
    public Map<String, String> getHeaderMap() {
        // Returns null, not an empty map, when there are no headers.
        if (null == headers || headers.length == 0) {
            return null;
        }
        
        // Keys are case-sensitive. With repeated header names, the last value wins, e.g. two
        // Set-Cookie headers leave only the second.
        return Arrays.asList(headers).stream().collect(HashMap::new, (m, h) -> m.put(h.getName(), h.getValue()), HashMap::putAll);
    }	
	

    /**
     * The list to save the response when HTTP response is complex such as multipart. <br>
     * Default return the self, please override for your needs
     * @return the body or bodies(multipart) of http response 
     */
    public List<ResponseContent> getBodies() {
        // A fixed-size, single-element list; adding to it throws UnsupportedOperationException.
        return Arrays.asList(this);
    }	
	
	/**
	 * The response body and string.
	 * @return the response content body
	 */
	public String getBody() {
        return body;
	} 
	
	/**
	 * The HTTP response body type
	 * @return the response type
	 */
	public BodyType getBodyType(){
		return bodyType;		
	}

	
	/**
	 * The http response header <code>content-type</code> value of the response header
	 * @return the http header <code>content-type</code> value
	 */
	public String getContentType() {
        // contentType is null only when setContent has not run, because setContent replaces null
        // with a default.
        return Objects.nonNull(contentType) ?  contentType.toString() : ContentTypeUtil.getType("");
	}	
	
	/**
	 * Get file from response body
	 * @return the real file it fail return null
	 */
	public File getFile() {
		// For FILE the body holds the absolute path of the saved file. The method returns null if
		// that file no longer exists.
		if (bodyType == BodyType.FILE) {
			File f = new File(body); 
			return f.exists() ? f : null;
		} else {
	        throw new InternalSystemErrorException("Body type of the response is not FILE");
	    }
	}
	
	/**
	 * Get response header
	 * @param key the key of the response header
	 * @return the header value
	 * @see org.apache.http.HttpResponse#getFirstHeader(java.lang.String)
	 */
	public String getHeaderValue(String key) {
		// headers must be non-null here. Matching is case-sensitive, and the first match wins.
		for (Header h : headers) {
			if (key.equals(h.getName())) {
				return h.getValue();
			}
		}		
		return null;
	}	
	
	/**
	 * The name of HTTP response
	 * @return the name of HTTP response
	 */
	public String getName() {
		return this.name;
	}
	
	/**
	 * Get status code in the response from webserver.
	 * @return the status code in the http response
	 */
	public int getStatusCode() {
		return statusCode;
	}	

    /**
     * Get status line in the response from webserver.
     * @return the status line in http response
     */
	public String getStatusLine() {
		return statusLine;
	}	
	
	/**
	 * Get the response body if it's a string type
	 * @return the body text
	 */
	public String getText() {
	    // Only STRING bodies are text; FILE bodies are paths and are refused.
	    if (bodyType == BodyType.STRING) {
	        return body;
	    } else {
	        throw new InternalSystemErrorException("Body type of the response is not STRING.");
	    }
	}	
	
	/**
	 * The HTTP multipart Content-Disposition name parameter value.
	 * @return The HTTP multipart Content-Disposition name parameter value
	 */
	public String getFormName() {
	    return this.formName;
	}	
	
	/**
	 * Is redirect response.
     * @return Whether response is 301, 302, 303, 305, 307  
	 */
	public boolean isRedirect() {
        return isRedirect;
	}		
	
	/**
	 * Set the HTTP response body content.
	 * @param body The HTTP response body content.
	 */
	public void setBody(String body) {
        this.body = body;
	}
	
	/**
	 * Set the HTTP response body name.
	 * @param name The HTTP response body name.
	 */
	public void setName(String name) {
        this.name = name;
	}	
	
	/**
	 * Set the HTTP multipart Content-Disposition name parameter value.
	 * @param formName The HTTP multipart Content-Disposition name parameter value.
	 */
	public void setFormName(String formName) {
	    this.formName = formName;
	}	
	
	@Override
	public String toString() {
		StringBuilder info = new StringBuilder("code: ").append(statusCode);
		// For FILE responses this prints the saved file path, not the content.
		info.append(", body: ").append(body);
		info.append(", header: ");
		if (null != headers) {
			for (Header h : headers) {
				info.append(h);
			}
		}
		return info.toString();
	}	
	

    /**
     * Read and set the HTTP response content according the data of InputStream
     * @param statusCode the HTTP status code in the HTTP response
     * @param bodyStream the input stream from server response.
     * @param encoding the content encoding header
     * @param statusLine the status line in the HTTP response
     * @param headers the HTTP response header
     * @param contentType the content type of the response
     * @param respType the type of response the output response body
     */
	protected void readAndSetContent(int statusCode, InputStream bodyStream, Header encoding,
            String statusLine, Header[] headers, ContentType contentType, ExpectedResponseInfo respType) {
        // Only FILE and STRING can be read here. UNKNOWN must be resolved first, and MULTIPART is
        // handled by MultipartResponseContent, so both end in the default branch.
        switch (respType.getBodyType()) {
            case FILE:
                try {
                    // A null path is passed on when none was given. The stored body is the
                    // resulting file's absolute path.
                    final File file = FileUtil.isToFile(bodyStream, (respType.getPath() != null) ? new File(respType.getPath()) : null);
                    setContent(statusCode, file.getAbsolutePath(), statusLine, headers, contentType, respType.getBodyType());
                } catch (IOException e) {
                    throw new InternalSystemErrorException("Read response body to file failed.", e);
                }

                break;
            case STRING:
                try {
                    // The charset comes from the Content-Type when it has one, otherwise UTF-8.
                    // "text/html; charset=ISO-8859-1" gives ISO-8859-1, and "application/json"
                    // gives UTF-8.
                    final String charSet  = (null != contentType && null != contentType.getCharset()) ? contentType.getCharset().name() : DEFAULT_CHARSET;
                    // The Content-Encoding value (for example gzip) is passed along with the
                    // stream, or null when there is no such header.
                    final String body =  FileUtil.isToStr(bodyStream, charSet, (Objects.nonNull(encoding)) ? encoding.getValue() : null);
                    setContent(statusCode, body, statusLine, headers, contentType, respType.getBodyType());
                } catch (IOException e) {
                    throw new InternalSystemErrorException("Read response body to string failed.", e);
                }
                break;  
            default :
                throw new InternalSystemErrorException(respType.toString() + " is unsupported.");
         }
    }	

    /**
     * Set the HTTP response content. 
     * @param statusCode the HTTP status code in the HTTP response
     * @param body the HTTP response body
     * @param statusLine HTTP reponse status line  
     * @param headers the HTTP response header
     * @param contentType the content type of the response
     * @param type the type of response
     */
    protected void setContent(int statusCode, String body, String statusLine, Header[] headers, 
            ContentType contentType, BodyType type) {
        this.statusCode = statusCode;
        this.body = body;
        this.statusLine = statusLine;
        this.headers = headers;
        bodyType = type;
        // Only these five codes count; 304 and 308 do not set isRedirect.
        isRedirect = 301 == statusCode || 302 == statusCode || 303 == statusCode || 305 == statusCode || 307 == statusCode;
        // A null content type is stored as application/octet-stream, so contentType is non-null
        // after this.
        this.contentType = (Objects.nonNull(contentType)) ? contentType : ContentType.DEFAULT_BINARY;
    }  	
}
