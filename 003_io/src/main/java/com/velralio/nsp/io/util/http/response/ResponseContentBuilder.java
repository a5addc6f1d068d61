/*
 * Chooses which response class reads an HTTP response, based on the expected body type. A missing
 * info or type becomes UNKNOWN, which is resolved from the entity's content type and then
 * dispatched by a second call. FILE and STRING go to ResponseContent and MULTIPART to
 * MultipartResponseContent. The request is attached to the expected info so the readers can abort
 * it when they throw a file-size error.
 */
package com.velralio.nsp.io.util.http.response;

import com.velralio.nsp.io.util.exception.InternalSystemErrorException;
import com.velralio.nsp.io.util.http.response.ExpectedResponseInfo.BodyType;
import com.velralio.nsp.io.util.http.util.ContentTypeUtil;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;

/**
 * A builder to construct a HTTP response
 */
public final class ResponseContentBuilder {

    private ResponseContentBuilder(){}    
    
    /**
     * Construct a HTTP response from the HTTP response and expected {@link ExpectedResponseInfo}.
     * @param req The HTTP request to get HTTP response
     * @param resp The HTTP response
     * @param expResponse The expected response info.
     * @return A HTTP response
     */
    public static ResponseContent createResponseContent(final HttpRequestBase req, 
            final HttpResponse resp, ExpectedResponseInfo expResponse) {
        
        if (resp == null) {
            throw new IllegalArgumentException("Http response can't be null");
        }
        
        if (expResponse == null || expResponse.getBodyType() == null) {
            expResponse = new ExpectedResponseInfo(BodyType.UNKNOWN);
        } 
        
        // This changes the caller's info object in place, and a request it already holds wins over
        // req.
        if (expResponse.getHttpReq() == null && req != null) {
            expResponse.setHttpReq(req);
        }
        
        switch (expResponse.getBodyType()) {
        case UNKNOWN:
            final ContentType contentType = ContentType.get(resp.getEntity());
            // With no entity or no Content-Type header, the body is read as text.
            if (contentType == null) {
                expResponse.setExpBodyType(BodyType.STRING);
            } else {
                final String mimeType = contentType.getMimeType();
                if (ContentTypeUtil.isMultipart(mimeType)) {
                    expResponse.setExpBodyType(BodyType.MULTIPART);
                } else if (ContentTypeUtil.isTextData(mimeType)) {
                    expResponse.setExpBodyType(BodyType.STRING);
                } else {
                    expResponse.setExpBodyType(BodyType.FILE);
                }
            }
            // The recursion stops after one level, because the type is no longer UNKNOWN.
            return createResponseContent(req, resp, expResponse);
        case FILE: 
        case STRING: 
            return new ResponseContent(resp, expResponse);
        case MULTIPART:
            return new MultipartResponseContent(resp, expResponse);
        default:
            throw new InternalSystemErrorException(expResponse.toString() + " is unsupported.");
        }
    }    
}
