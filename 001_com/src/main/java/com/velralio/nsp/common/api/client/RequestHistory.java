package com.velralio.nsp.common.api.client;

import com.velralio.nsp.common.dto.AbstractDto;

import java.util.Map;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Record of one web API request: the request, the response that arrived, the time it took and any
 * error raised. JsonWebApiClient queues it on the ThreadContext.
 */
public class RequestHistory extends AbstractDto {

    private static final long serialVersionUID = -2618027263145081257L;

    private String requestUrl;

    private String requestMethod;

    private Map<String, String> requestHeaders;

    private Object requestBody;

    /** -1 while no response has arrived. */
    private int responseStatus = -1;

    private Map<String, String> responseHeaders;

    private Object responseBody;

    private Long processTime;

    private Throwable innerError;

    /**
     * コンストラクタ
     */
    public RequestHistory() {
        super();
    }

    /**
     * リクエスト情報を設定します。
     * 
     * @param url URL
     * @param method HTTPメソッド
     * @param headers リクエストヘッダ
     * @param body リクエストボディ
     */
    public void setRequestInfo(String url, String method, Map<String, String> headers, Object body) {
        this.requestUrl = url;
        this.requestMethod = method;
        this.requestHeaders = headers;
        this.requestBody = body;
    }

    /**
     * レスポンス情報を設定します。null の場合は何も設定しません。
     * 
     * @param response レスポンス
     */
    public void setResponseInfo(Response<?> response) {
        setResponseInfo(response, Integer.MAX_VALUE);
    }

    /**
     * レスポンス情報を設定します。null の場合は何も設定しません。
     * 
     * @param response レスポンス
     * @param maxLength レスポンスボディの最大文字数
     */
    public void setResponseInfo(Response<?> response, int maxLength) {
        if (response == null) {
            return;
        }
        this.responseStatus = response.getStatus();
        this.responseHeaders = response.getHeaders();
        String body = response.getResponseBody();
        // Bodies longer than maxLength are cut to their first maxLength characters.
        if (body != null && body.length() > maxLength) {
            body = body.substring(0, maxLength);
        }
        this.responseBody = body;
    }

    /**
     * @return requestUrl
     */
    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * @return requestMethod
     */
    public String getRequestMethod() {
        return requestMethod;
    }

    /**
     * @return requestHeaders
     */
    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    /**
     * @return requestBody
     */
    public Object getRequestBody() {
        return requestBody;
    }

    /**
     * @return responseStatus, -1 if no response arrived
     */
    public int getResponseStatus() {
        return responseStatus;
    }

    /**
     * @return responseHeaders
     */
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    /**
     * @return responseBody
     */
    public Object getResponseBody() {
        return responseBody;
    }

    /**
     * @return processTime
     */
    public Long getProcessTime() {
        return processTime;
    }

    /**
     * @param processTime セットする processTime
     */
    public void setProcessTime(long processTime) {
        this.processTime = processTime;
    }

    /**
     * @return innerError
     */
    public Throwable getInnerError() {
        return innerError;
    }

    /**
     * @param innerError セットする innerError
     */
    public void setInnerError(Throwable innerError) {
        this.innerError = innerError;
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.velralio.nsp.common.dto.AbstractDto#toString(org.apache.commons.lang3.builder .ToStringBuilder)
     */
    @Override
    protected void toString(ToStringBuilder builder) {
        builder.append("requestUrl", requestUrl);
        builder.append("requestMethod", requestMethod);
        builder.append("requestHeaders", requestHeaders);
        builder.append("requestBody", requestBody);
        builder.append("responseStatus", responseStatus);
        builder.append("responseHeaders", responseHeaders);
        builder.append("responseBody", responseBody);
        builder.append("processTime", processTime);
        builder.append("innerError", innerError);
    }

    /*
     * (非 Javadoc)
     * 
     * @see com.velralio.nsp.common.dto.AbstractDto#hashCode(org.apache.commons.lang3.builder.HashCodeBuilder)
     */
    @Override
    protected void hashCode(HashCodeBuilder builder) {
        builder.append(this.requestUrl);
        builder.append(this.requestMethod);
        builder.append(this.requestHeaders);
        builder.append(this.requestBody);
        builder.append(this.responseStatus);
        builder.append(this.responseHeaders);
        builder.append(this.responseBody);
        builder.append(this.processTime);
        builder.append(this.innerError);
    }

}
