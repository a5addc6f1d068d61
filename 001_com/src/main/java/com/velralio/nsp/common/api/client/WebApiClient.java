package com.velralio.nsp.common.api.client;

import com.velralio.nsp.common.util.AbstractJsonConverter;
import com.velralio.nsp.common.util.CaseInsensitiveMap;
import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.FileUtils;
import com.velralio.nsp.common.util.JsonUtils;
import com.velralio.nsp.common.util.RESTUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.mail.internet.ParseException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

/**
 * API client common class.
 * 
 */
public abstract class WebApiClient {
    
    /** Base URL */
    private String baseUrl;
    
    /** Http status handler */
    private HttpStatusHandler handler;
    
    /** Convert object from or to JSON. */
    private AbstractJsonConverter<?> jsonConverter = null;
    
    /** Whether to provide the "Connection:keep-alive" header. */
    private boolean keepAlive = true;
    
    /** Automatic connection release. Decide whether to use the connection application and release in this library. */
    private boolean autoReleaseConnection = true;
    
    /** Indicates whether to queue request history so that it can be output together with API calling errors. */
    protected boolean requestHistoryQueuing = true;
    
    /** Switch for whether to use the queued request history in case of an API calling error. */
    protected boolean requestHistoryOutputOnFail = true;
    
    /** HttpClientHandler */
    private HttpClientHandler httpClientHandler = new DefaultHttpClientHandler();
    
    /** Header list of http */
    protected Map<String, String> headers = new CaseInsensitiveMap<>(new LinkedHashMap<>());
    
    /** Cookie list of http */
    protected Map<String, String> cookies = new CaseInsensitiveMap<>(new LinkedHashMap<>());
    
    /** the content type header of requests */
    protected String requestContentTypeHeader = "application/json; charset=utf-8";
    
    /** Handler of the responses. */
    protected ResponseHandler responseHandler = new DefaultResponseHandler();
    
    /** Converter of request log masking. */
    protected MaskingConverter maskingConverter = DefaultMaskingConverter.getInstance();
    
    /** For the URL handler at the time of request, specify the URL converter. */
    protected UrlHandler urlHandler = DefaultUrlHandler.getInstance();
    
    /** The maximum number of characters of the request log to be included in a request API exception. */
    protected int errorRequestMaxLength = Integer.MAX_VALUE;
    
    /** Constructor */
    protected WebApiClient() {
        handler = new DefaultHttpStatusHandler();
    }
    
    /**
     * Setup {@link HttpStatusHandler}.
     * 
     * @param handler Handler
     */
    public void setHttpStatusHandler(HttpStatusHandler handler) {
        this.handler = handler;
    }
    
    /**
     * Sets the header.
     * 
     * @param headers The header
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
    
    /**
     * Obtains a flag for automatic release of connection.
     * 
     * @return boolean flag for automatic release of connection
     */
    public boolean isAutoReleaseConnection() {
        return autoReleaseConnection;
    }
    
    /**
     * Sets the flag for automatic release of connection.
     * 
     * @param autoReleaseConnection true if it automatically releases the connection.
     */
    public void setAutoReleaseConnection(boolean autoReleaseConnection) {
        this.autoReleaseConnection = autoReleaseConnection;
    }
    
    /**
     * Forcibly releases the connection.
     */
    public void forceReleaseConnection() {
        // do nothing
    }
    
    /**
     * Retrieves the header.
     * 
     * @return Header
     */
    public Map<String, String> getHeaders() {
        return headers;
    }
    
    /**
     * Adds the header.
     * 
     * @param httpHeaderName Name of the header
     * @param httpHeaderValue Value of the header
     */
    public void addHeader(String httpHeaderName, String httpHeaderValue) {
        this.headers.put(httpHeaderName, httpHeaderValue);
    }
    
    /**
     * Adds the authorization header.
     * 
     * @param value header value
     */
    public void addAuthorizationHeader(String value) {
        if (value != null) {
            String headerValue = null;
            String lower = value.toLowerCase();
            if (lower.startsWith("bearer") || lower.startsWith("basic")) {
                headerValue = value;
            } else {
                headerValue = "Bearer " + value;
            }
            headers.put("Authorization", headerValue);
        }
    }
    
    /**
     * Adds the authorization header.
     * 
     * @param username User name
     * @param password Password
     */
    public void addAuthorizationHeader(String username, String password) {
        StringBuilder secretBuilder = new StringBuilder();
        secretBuilder.append(username);
        secretBuilder.append(":");
        secretBuilder.append(password);
        StringBuilder builder = new StringBuilder("Basic ");
        Base64.Encoder encoder = Base64.getEncoder();
        String val = encoder.encodeToString(secretBuilder.toString().getBytes());
        builder.append(val);
        String headerValue = builder.toString();
        addAuthorizationHeader(headerValue);
    }
    
    /**
     * Deletes the header.
     * 
     * @param httpHeaderName Name of the header
     * @return Value of the header
     */
    public String removeHeader(String httpHeaderName) {
        return headers.remove(httpHeaderName);
    }
    
    /**
     * Clears the header.
     */
    public void clearHeaders() {
        headers.clear();
    }
    
    /**
     * Obtains a flag that indicates whether to use a keep-alive header.
     * 
     * @return boolean Flag that indicates whether to use a keep-alive header
     */
    public boolean isKeepAlive() {
        return keepAlive;
    }
    
    /**
     * Sets the flag for keep-alive header.
     * 
     * @param keepAlive true if it uses a keep-alive header.
     */
    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }
    
    /**
     * Adds cookies.
     * 
     * @param cookieName Name of the cookie
     * @param cookieValue Value of the cookie
     */
    public void addCookie(String cookieName, String cookieValue) {
        this.cookies.put(cookieName, cookieValue);
    }
    
    /**
     * Deletes cookies.
     * 
     * @param cookieName Name of the cookie
     * @return Value of cookies
     */
    public String removeCookie(String cookieName) {
        return cookies.remove(cookieName);
    }
    
    /**
     * Retrieves cookies.
     * 
     * @return cookies
     */
    public Map<String, String> getCookies() {
        return cookies;
    }
    
    /**
     * Clears cookies.
     */
    public void clearCookies() {
        cookies.clear();
    }
    
    /**
     * Sets JsonConverter.
     * 
     * @param jsonConverter A converter that converts a class into character string JSON.
     */
    public void setJsonConverter(AbstractJsonConverter<?> jsonConverter) {
        this.jsonConverter = jsonConverter;
    }
    
    /**
     * Sets the header for request content type.
     * 
     * @param requestContentTypeHeader The request content type header
     */
    public void setRequestContentTypeHeader(String requestContentTypeHeader) {
        this.requestContentTypeHeader = requestContentTypeHeader;
    }
    
    /**
     * Retrieves httpClientHandler.
     * 
     * @return httpClientHandler
     */
    public HttpClientHandler getHttpClientHandler() {
        return httpClientHandler;
    }
    
    /**
     * Sets HttpClientHandler.
     * 
     * @param httpClientHandler HttpClientHandler
     */
    public void setHttpClientHandler(HttpClientHandler httpClientHandler) {
        this.httpClientHandler = httpClientHandler;
    }
    
    /**
     * Switch of request history queuing setting.
     * 
     * @param requestHistoryQueuing If you want to queue the request history so that the history can be output together with
     *        the API error, set the value to true. Default: true
     */
    public void setRequestHistoryQueuing(boolean requestHistoryQueuing) {
        this.requestHistoryQueuing = requestHistoryQueuing;
    }
    
    /**
     * If the queued request history is output together with the API error, set the value to true.
     * 
     * @param requestHistoryOutputOnFail If you want to output the queued request history together with the API error, set the value to true. Default: true
     */
    public void setRequestHistoryOutputOnFail(boolean requestHistoryOutputOnFail) {
        this.requestHistoryOutputOnFail = requestHistoryOutputOnFail;
    }
    
    /**
     * Setup {@link DefaultResponseHandler}.
     * 
     * @param responseHandler Handler
     */
    public void setResponseHandler(DefaultResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }
    
    /**
     * Creates the client of HTTP.
     * 
     * @return The client of HTTP 
     */
    public HttpClient createHttpClient() {
        return httpClientHandler.createHttpClient();
    }
    
    /**
     * 
     * Sets a converter from the request string to a string for output to the log.
     * You can output a string to the log after masking or desensitizing the string.
     * 
     * @param maskingConverter Converter of request log masking
     */
    public void setMaskingConverter(MaskingConverter maskingConverter) {
        this.maskingConverter = maskingConverter;
    }
    
    /**
     * Setup a converter of the URL at the time of request.
     * 
     * @param urlHandler The Url handler. Convert one URL into another URL for the request.
     */
    public void setUrlHandler(UrlHandler urlHandler) {
        this.urlHandler = urlHandler;
    }
    
    /**
     * 
     * Closes the client of HTTP.
     * 
     * @param httpClient The client of HTTP
     */
    protected void close(HttpClient httpClient) {
        httpClientHandler.close(httpClient);
    }
    
    /**
     * Submits the HTTP requests of the head method.
     * 
     * @param url A requests URL
     * @param responseHandler The response handler
     * @return The response object
     */
    public Response<Void> head(String url, ResponseHandler responseHandler) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Submits the HTTP requests of the head method.
     * 
     * @param url A requests URL
     * @param clazz Class of error object
     * @return The response object
     */
    public abstract Response<Void> head(String url, Class<?> clazz);
    
    /**
     * Submits the HTTP requests of the get method.
     * 
     * @param url A requests URL
     * @param sClazz Class of successful object
     * @param eClazz Class of error object
     * @return The response object
     */
    public abstract <T> Response<T> get(String url, Class<T> sClazz, Class<?> eClazz);
    
    /**
     * Submits the HTTP requests of the get method.
     * 
     * @param url A requests URL
     * @param requestBody THe requested body
     * @param sClazz Class of successful object
     * @param eClazz Class of error object
     * @return The response object
     */
    public abstract <T> Response<T> get(String url, Object requestBody, Class<T> sClazz, Class<?> eClazz);
    
    /**
     * Submits the HTTP requests of the get method.
     * 
     * @param url A requests URL
     * @param responseHandler The response handler
     * @return The response object
     */
    public <T> Response<T> get(String url, ResponseHandler responseHandler) {
        return get(url, null, responseHandler);
    }
    
    /**
     * Submits the HTTP requests of the get method.
     * 
     * @param urlStr A requests URL
     * @param requestBody The requested body
     * @param responseHandler The response handler
     * @return The response object
     */
    public <T> Response<T> get(String urlStr, Object requestBody, ResponseHandler responseHandler) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Submits the HTTP requests of the post method.
     * 
     * @param url A requests URL
     * @param requestBody The requested body
     * @param sClazz The class of successful object
     * @param eClazz The class of error object
     * @return The response object
     */
    public abstract <T> Response<T> post(String url, Object requestBody, Class<T> sClazz, Class<?> eClazz);
    
    /**
     * Submits the HTTP requests of the post method.
     * 
     * @param urlStr A requests URL
     * @param requestBody The requested body
     * @param responseHandler The response handler
     * @return The response object
     */
    public <T> Response<T> post(String urlStr, Object requestBody, ResponseHandler responseHandler) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Submits the HTTP requests of the post method.
     * 
     * @param urlStr A requests URL
     * @param responseHandler The response handler
     * @return The response object
     */
    public <T> Response<T> post(String urlStr, ResponseHandler responseHandler) {
        return post(urlStr, null, responseHandler);
    }
    
    /**
     * Submits the HTTP requests of the put method.
     * 
     * @param url A requests URL
     * @param requestBody The requested body
     * @param sClazz The class of successful object
     * @param eClazz The class of error object
     * @return The response object
     */
    public abstract <T> Response<T> put(String url, Object requestBody, Class<T> sClazz, Class<?> eClazz);
    
    /**
     * Submits the HTTP requests of the put method.
     * 
     * @param urlStr A requests URL
     * @param requestBody The requested body
     * @param responseHandler The response handler
     * @return The response object
     */
    public <T> Response<T> put(String urlStr, Object requestBody, ResponseHandler responseHandler) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Submits the HTTP requests of the put method.
     * 
     * @param urlStr A requests URL
     * @param responseHandler The response handler
     * @return The response object
     */
    public <T> Response<T> put(String urlStr, ResponseHandler responseHandler) {
        return put(urlStr, null, responseHandler);
    }
    
    /**
     * Submits the HTTP requests of the patch method.
     * 
     * @param url A requests URL
     * @param requestBody The requested body
     * @param sClazz The class of successful object
     * @param eClazz The class of error object
     * @return The response object
     */
    public abstract <T> Response<T> patch(String url, Object requestBody, Class<T> sClazz, Class<?> eClazz);
    
    /**
     * Submits the HTTP requests of the patch method.
     * 
     * @param urlStr A requests URL
     * @param requestBody The requested body
     * @param responseHandler The response handler
     * @return The response object
     */
    public <T> Response<T> patch(String urlStr, Object requestBody, ResponseHandler responseHandler) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Submits the HTTP requests of the patch method.
     * 
     * @param urlStr A requests URL
     * @param responseHandler The response handler
     * @return The response object
     */
    public <T> Response<T> patch(String urlStr, ResponseHandler responseHandler) {
        return patch(urlStr, null, responseHandler);
    }
    
    /**
     * Submits the HTTP requests of the delete method.
     * 
     * @param url A requests URL
     * @param sClazz The class of successful object
     * @param eClazz The class of error object
     * @return The response object
     */
    public abstract <T> Response<T> delete(String url, Class<T> sClazz, Class<?> eClazz);
    
    /**
     * Submits the HTTP requests of the delete method.
     * 
     * @param url A requests URL
     * @param requestBody The requested body
     * @param sClazz The class of successful object
     * @param eClazz The class of error object
     * @return The response object
     */
    public abstract <T> Response<T> delete(String url, Object requestBody, Class<T> sClazz, Class<?> eClazz);
    
    /**
     * Submits the HTTP requests of the delete method.
     * 
     * @param url A requests URL
     * @param requestBody The requested body
     * @param responseHandler The response handler
     * @return The response object
     */
    public <T> Response<T> delete(String url, Object requestBody, ResponseHandler responseHandler) {
        throw new UnsupportedOperationException();
    }
    
    /**
     * Submits the HTTP requests of the delete method.
     * 
     * @param url A requests URL
     * @param responseHandler The response handler
     * @return The response object
     */
    public <T> Response<T> delete(String url, ResponseHandler responseHandler) {
        return delete(url, null, responseHandler);
    }
    
    /**
     * Converts HttpResponse into Response.
     * 
     * @param url A requests URL
     * @param httpMethod HttpMethod
     * @param httpResponse HttpResponse
     * @param sClazz The class of successful object
     * @param eClazz The class of error object
     * @return The response object
     */
    public <ST, ET> Response<ST> convertResponse(String url, HttpMethod httpMethod, HttpResponse httpResponse, Class<ST> sClazz, Class<ET> eClazz) {
        return convertResponse(url, null, httpMethod, httpResponse, sClazz, eClazz);
    }
    
    /**
     * Converts HttpResponse into Response.
     * 
     * @param url A requests URL
     * @param requestBody The requested object
     * @param httpMethod HttpMethod
     * @param httpResponse HttpResponse
     * @param sClazz The class of successful object
     * @param eClazz The class of error object
     * @return The response object
     */
    protected <ST, ET> Response<ST> convertResponse(String url, Object requestBody, HttpMethod httpMethod, HttpResponse httpResponse, Class<ST> sClazz,
            Class<ET> eClazz) {
        return convertResponse(url, requestBody, httpMethod, httpResponse, sClazz, eClazz, responseHandler);
    }
    
    /**
     * Converts HttpResponse into Response.
     * 
     * @param url A requests URL
     * @param requestBody The requested object
     * @param httpMethod HttpMethod
     * @param httpResponse HttpResponse
     * @param responseHandler The response handler
     * @return The response object
     */
    protected <ST, ET> Response<ST> convertResponse(String url, Object requestBody, HttpMethod httpMethod, HttpResponse httpResponse,
            ResponseHandler responseHandler) {
        return convertResponse(url, requestBody, httpMethod, httpResponse, (Class) Void.class, Void.class, responseHandler);
    }
    
    /**
     * Converts HttpResponse into Response.
     * 
     * @param url A requests URL
     * @param httpMethod HttpMethod
     * @param httpResponse HttpResponse
     * @param responseHandler The response handler
     * @return The response object
     */
    protected <ST, ET> Response<ST> convertResponse(String url, HttpMethod httpMethod, HttpResponse httpResponse, ResponseHandler responseHandler) {
        return convertResponse(url, null, httpMethod, httpResponse, (Class) Void.class, Void.class, responseHandler);
    }
    
    /**
     * Converts HttpResponse into Response.
     * 
     * @param url A requests URL
     * @param requestBody The requested object
     * @param httpMethod HttpMethod
     * @param httpResponse HttpResponse
     * @param sClazz Class of successful object
     * @param eClazz Class of error object
     * @param responseHandler The response handler
     * @return The response object
     */
    protected <ST, ET> Response<ST> convertResponse(String url, Object requestBody, HttpMethod httpMethod, HttpResponse httpResponse, Class<ST> sClazz,
            Class<ET> eClazz, ResponseHandler responseHandler) {
        int httpStatus = httpResponse.getStatusLine().getStatusCode();
        if (isDefaultResponseHandler(responseHandler)) {
            // For the standard case, if defined for the "processed status code", do the normal process. If the "processed status code" is not defined, do the error process.
            if (handler.handle(httpMethod, httpStatus)) {
                // Success
                Response<ST> response = new Response<ST>();
                response.setStatus(httpStatus);
                setHeaders(httpResponse, response);
                try {
                    // Let the handler read the response body.
                    responseHandler.handle(url, requestBody, httpResponse, sClazz, response);
                } catch (IOException e) {
                    throw wrapParseException(url, requestBody, response, e);
                } catch (ParseException e) {
                    throw wrapParseException(url, requestBody, response, e);
                }
                
                // Convert the body only if the class can be converted from JSON.
                if (isConvertable(sClazz)) {
                    response.setBody(convertResult(url, requestBody, response, sClazz));
                }
                return response;
            }
            
            // Error process
            Response<ET> response = createErrorResponse(url, requestBody, httpMethod, httpStatus, httpResponse, eClazz);
            throw requestFailed(url, requestBody, response, httpMethod, httpStatus);
        } else {
            // A custom responseHandler handles the response regardless of the HTTP status.
            Response<ST> response = new Response<ST>();
            response.setStatus(httpStatus);
            setHeaders(httpResponse, response);
            try {
                // Let the handler read the response body.
                responseHandler.handle(url, requestBody, httpResponse, sClazz, response);
            } catch (IOException e) {
                throw wrapParseException(url, requestBody, response, e);
            } catch (ParseException e) {
                throw wrapParseException(url, requestBody, response, e);
            }
            return response;
        }
        
    }
    
    /**
     * Creates Response at the time of an error.
     * 
     * @param url A requests URL
     * @param requestBody The requested object
     * @param httpMethod HttpMethod
     * @param httpStatus HttpStatus
     * @param httpResponse HttpResponse
     * @param eClazz The class of error object
     * @return Response object
     */
    protected <ET> Response<ET> createErrorResponse(String url, Object requestBody, HttpMethod httpMethod, int httpStatus, HttpResponse httpResponse,
            Class<ET> eClazz) {
        Response<ET> response = new Response<ET>();
        response.setStatus(httpStatus);
        setHeaders(httpResponse, response);
        try {
            // Update the response from server.
            response.setResponseBody(WebApiClientUtil.getResponseToString(httpResponse));
        } catch (IOException e) {
            throw wrapParseException(url, requestBody, response, e);
        } catch (ParseException e) {
            throw wrapParseException(url, requestBody, response, e);
        }
        // Convert the body only if the class can be converted from JSON.
        if (isConvertable(eClazz)) {
            response.setBody(convertResult(url, requestBody, response, eClazz));
        }
        if (isDefaultResponseHandler(responseHandler)) {
            // If responseHandler is the standard one, throw an exception.
            throw requestFailed(url, requestBody, response, httpMethod, httpStatus);
        } else {
            // With a custom responseHandler, the error response is returned.
            return response;
        }
    }
    
    /**
     * Checks whether responseHandler is null or a {@link DefaultResponseHandler}.
     * 
     * @param responseHandler The response handler
     * @return Whether responseHandler is null or a {@link DefaultResponseHandler}
     */
    private boolean isDefaultResponseHandler(ResponseHandler responseHandler) {
        if (responseHandler != null && responseHandler.getClass() != DefaultResponseHandler.class) {
            return false;
        }
        return true;
    }
    
    /**
     * Whether it is convertable to a Java property
     * 
     * @param clazz The property class
     * @return If it is convertable to a Java property
     */
    private static boolean isConvertable(Class<?> clazz) {
        // Binary data and Void.class cannot be converted from JSON.
        if (clazz != byte[].class && clazz != Void.class) {
            return true;
        }
        return false;
    }
    
    /**
     * Sets the header.
     * 
     * @param httpResponse HttpResponse
     * @param response Response 
     */
    protected void setHeaders(HttpResponse httpResponse, Response<?> response) {
        // Setup the response header.
        for (Header header : httpResponse.getAllHeaders()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getName())) {
                List<HttpCookie> cookies = HttpCookie.parse(header.getValue());
                response.getCookies().addAll(cookies);
            } else {
                response.getHeaders().put(header.getName(), header.getValue());
            }
        }
    }
    
    /**
     * Default linking class of the response handler.
     * 
     */
    public static class DefaultResponseHandler implements ResponseHandler {
        
        @Override
        public <ST> void handle(String url, Object requestBody, HttpResponse httpResponse, Class<ST> sClazz, Response<ST> response)
                throws IOException, ParseException {
            InputStream inputStream = null;
            try {
                inputStream = WebApiClientUtil.getInputStream(httpResponse);
                if (sClazz == byte[].class) {
                    response.setBody((ST) FileUtils.toBytes(inputStream));
                } else {
                    doHandle(httpResponse, inputStream, response);
                }
            } finally {
                FileUtils.close(inputStream);
            }
        }
        
        /**
         * Sets the response body read from the stream as a string.
         * 
         * @param httpResponse HttpResponse
         * @param inputStream Stream of input data
         * @param response Response 
         * @throws ParseException Parse exception
         * @throws IOException I/O exception
         */
        protected <ST> void doHandle(HttpResponse httpResponse, InputStream inputStream, Response<ST> response) throws ParseException, IOException {
            response.setResponseBody(WebApiClientUtil.getResponseToString(httpResponse, inputStream));
        }
    }
    
    /**
     * Interface of the response handler. Set it up with WebApiClient#setResponseHandler. If a handler other than
     * {@link DefaultResponseHandler} is used, the HTTP status is not checked by HttpStatusHandler#handle and no exception
     * is thrown for error statuses. Exceptions thrown while handling are wrapped and thrown.
     * 
     */
    public interface ResponseHandler {
        
        /**
         * Handles the response.
         * 
         * @param url URL
         * @param requestBody Object of body
         * @param httpResponse HttpResponse
         * @param sClazz The class at the time of success
         * @param response Response 
         * @throws IOException I/O exception
         * @throws ParseException Parse exception
         */
        public <ST> void handle(String url, Object requestBody, HttpResponse httpResponse, Class<ST> sClazz, Response<ST> response)
                throws IOException, ParseException;
    }
    
    /**
     * Retrieves JsonConverter.
     * 
     * @return JsonConverter or null
     */
    protected AbstractJsonConverter<?> getJsonConverter() {
        if (jsonConverter == null) {
            jsonConverter = JsonUtils.getJsonConverter();
        }
        return jsonConverter;
    }
    
    /**
     * Converts JSON of the response into the class object that can be automatically converted.
     * 
     * @param url URL
     * @param response Response
     * @param clazz Class
     * @return Converted object
     */
    protected <T> T convertResult(String url, Response<T> response, Class<T> clazz) {
        return convertResult(url, null, response, clazz);
    }
    
    /**
     * Converts JSON of the response into the class object that can be automatically converted.
     * 
     * @param url URL
     * @param requestBody Request body
     * @param response Response
     * @param clazz Class
     * @return Converted object
     */
    protected <T> T convertResult(String url, Object requestBody, Response<T> response, Class<T> clazz) {
        T returnObject = null;
        // Binary data and Void.class cannot be converted from JSON.
        if (!isConvertable(clazz)) {
            return null;
        }
        if (CommonUtils.isEmpty(response.getResponseBody())) {
            return null;
        }
        String contentType = response.getHeaders().get("Content-Type");
        if (contentType != null) {
            if (contentType.contains("application/json")) {
                try {
                    returnObject = getJsonConverter().fromJsonString(response.getResponseBody(), clazz);
                } catch (RuntimeException e) {
                    throw wrapParseException(url, requestBody, response, e);
                }
            } else if (contentType.contains("text/html")) {
                // Do nothing
            } else {
                throw wrapParseException(url, requestBody, response, new IllegalStateException("Unknown Content-Type : " + contentType));
            }
        } else {
            throw wrapParseException(url, requestBody, response, new IllegalStateException("Content-Type is null"));
        }
        return returnObject;
    }
    
    /**
     * Wraps the parse exception.
     * 
     * @param url URL
     * @param requestBody Request body
     * @param response Response
     * @param t Cause
     * @return WebApiClientException
     */
    protected abstract WebApiClientException wrapParseException(String url, Object requestBody, Response response, Throwable t);
    
    /**
     * Wraps a regular exception.
     * 
     * @param url URL
     * @param requestBody Request body
     * @param t Cause
     * @return WebApiClientException
     */
    protected abstract WebApiClientException wrapException(String url, Object requestBody, Throwable t);
    
    /**
     * Creates the exception of Request failed.
     * 
     * @param url URL
     * @param requestBody Request body
     * @param response Response
     * @param httpMethod HttpMethod
     * @param status HTTP status
     * @return WebApiClientException
     */
    protected abstract WebApiClientException requestFailed(String url, Object requestBody, Response response, HttpMethod httpMethod, int status);
    
    /**
     * Sets the basic URL.
     * 
     * @param baseUrl Base URL
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
    
    /**
     * Obtains the basic URL.
     * 
     * @return The basic URL
     */
    protected String getBaseUrl() {
        return baseUrl;
    }
    
    /**
     * Obtains the maximum number of characters of the request log for API exception.
     *
     * @return The maximum number of characters of the request log for API exception
     */
    public int getErrorRequestMaxLength() {
        return errorRequestMaxLength;
    }
    
    /**
     * 
     * Sets the maximum number of characters of the request log for API exception.
     * 
     *
     * @param errorRequestMaxLength The maximum number of characters of the request log for API exception
     */
    public void setErrorRequestMaxLength(int errorRequestMaxLength) {
        this.errorRequestMaxLength = errorRequestMaxLength;
    }
    
    /**
     * Creates URL from the basic URL and URL.
     * 
     * @param url URL
     * @return URL
     */
    protected String getUrl(String url) {
        String urlStr = null;
        if (CommonUtils.isEmpty(getBaseUrl())) {
            urlStr = url;
        } else if (CommonUtils.isEmpty(url)) {
            urlStr = getBaseUrl();
        } else if (url.startsWith(getBaseUrl())) {
            // When the base Url is already included in url, keep it as it is.
            urlStr = url;
        } else {
            urlStr = RESTUtils.buildURL(getBaseUrl(), url);
        }
        return urlStr;
    }
}
