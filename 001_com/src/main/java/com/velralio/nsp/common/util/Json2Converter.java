/*
 * Converts between objects and JSON strings with one Jackson ObjectMapper handed to the
 * superclass. JSON properties with no matching Java property are skipped instead of failing.
 */
package com.velralio.nsp.common.util;

import java.io.IOException;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velralio.nsp.common.exceptions.CommonException;

/**
 * Jackson 2によるJSON文字列とObjectの変換
 */
public class Json2Converter extends AbstractJsonConverter<ObjectMapper> {

    /**
     * コンストラクタ。未知のプロパティは無視します。
     */
    public Json2Converter() {
        super(new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES));
    }

    @Override
    public String toJsonString(Object object) {
        try {
            // Jackson's checked IOException is wrapped in CommonException. These methods declare
            // no checked exceptions, so callers need no try block.
            return mapper.writeValueAsString(object);
        } catch (IOException e) {
            throw new CommonException(e);
        }
    }

    @Override
    public <S> S fromJsonString(String json, Class<S> clazz) {
        try {
            // json must fit clazz, or the Jackson error comes back wrapped in CommonException.
            return mapper.readValue(json, clazz);
        } catch (IOException e) {
            throw new CommonException(e);
        }
    }
}
