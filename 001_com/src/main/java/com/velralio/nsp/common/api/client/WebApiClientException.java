package com.velralio.nsp.common.api.client;

import com.velralio.nsp.common.exceptions.CommonException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * API communication exception.
 * 
 */
public class WebApiClientException extends CommonException {
    
    /** Serial Version ID */
    private static final long serialVersionUID = 4560418930309847L;

    /** Gets response.
     * @return response
     */
    public <T> Response<T> getResponse() {
        return (Response<T>) response;
    }

    /** Response */
    protected Response<?> response;
    
    /**
     * Constructor.
     *
     * @param response response
     * @param message Message
     */
    public WebApiClientException(Response<?> response, String... message) {
        super(StringUtils.join(message, ","));
        this.response = response;
    }
    
    /**
     * Constructor.
     *
     * @param response Response
     * @param t Cause
     * @param message Message
     */
    public WebApiClientException(Response<?> response, Throwable t, String message) {
        super(StringUtils.join(new String[] {message}, ","), t);
        this.response = response;
    }

    /**
     * Converts to String.
     * 
     * @return String
     */
    @Override
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
        toString(builder);
        return builder.toString();
    }
    
    /**
     * Converts to String.
     * 
     * @param builder String builder.
     */
    protected void toString(ToStringBuilder builder) {
        builder.append("message", getMessage());
        builder.append("response", response);
    }
}
