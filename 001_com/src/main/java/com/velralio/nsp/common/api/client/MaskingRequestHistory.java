/*
 * Extends RequestHistory so that its string form masks request and response headers and String
 * bodies, while URL, method, status, time and error appear as stored. The converter comes from the
 * constructor or the setter, or from DefaultMaskingConverter's instance, which getMaskingConverter
 * restores whenever the field is null.
 */
package com.velralio.nsp.common.api.client;

import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class MaskingRequestHistory extends RequestHistory {

    private static final long serialVersionUID = -5236310919819445463L;

    /** マスキング変換クラス */
    private MaskingConverter maskingConverter = DefaultMaskingConverter.getInstance();

    public MaskingRequestHistory() {
    }

    /**
     * A null argument is accepted; getMaskingConverter then falls back to the default instance.
     */
    public MaskingRequestHistory(MaskingConverter maskingConverter) {
        this.maskingConverter = maskingConverter;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void toString(ToStringBuilder builder) {
        builder.append("requestUrl", getRequestUrl());
        builder.append("requestMethod", getRequestMethod());
        builder.append("requestHeaders", maskHeader(getRequestHeaders()));
        builder.append("requestBody", mask(getRequestBody()));
        builder.append("responseStatus", getResponseStatus());
        builder.append("responseHeaders", maskHeader(getResponseHeaders()));
        builder.append("responseBody", mask(getResponseBody()));
        builder.append("processTime", getProcessTime());
        builder.append("innerError", getInnerError());
    }

    protected Map<String, String> maskHeader(Map<String, String> map) {
        return getMaskingConverter().convert(map);
    }

    /**
     * Non-String bodies, such as a bean or a list, are returned unchanged.
     */
    protected Object mask(Object object) {
        if (object instanceof String) {
            return getMaskingConverter().convert((String) object);
        }
        return object;
    }

    /**
     * MaskingConverterを取得します。
     * 
     * @return MaskingConverter
     */
    public MaskingConverter getMaskingConverter() {
        if (this.maskingConverter == null) {
            this.maskingConverter = DefaultMaskingConverter.getInstance();
        }
        return this.maskingConverter;
    }

    /**
     * MaskingConverterを設定します。
     * 
     * @param maskingConverter MaskingConverter
     */
    public void setMaskingConverter(MaskingConverter maskingConverter) {
        this.maskingConverter = maskingConverter;
    }

}
