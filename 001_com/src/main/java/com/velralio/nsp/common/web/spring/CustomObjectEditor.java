/*
 * Property editor that turns form text into an object and back through a pluggable Converter.
 * Empty text and a null value are both treated as the empty case.
 */
package com.velralio.nsp.common.web.spring;

import com.velralio.nsp.common.converter.Converter;

import java.beans.PropertyEditorSupport;

public class CustomObjectEditor extends PropertyEditorSupport {

    private Converter converter = null;

    @Override
    public void setAsText(String text) throws IllegalArgumentException {
        // setConverter must be called before either conversion. Null or empty text becomes a null
        // value without touching the converter.
        if (text == null || text.length() == 0) {
            setValue(null);
        } else {

            Object value = converter.convertObject(text);
            setValue(value);
        }
    }

    @Override
    public String getAsText() {
        Object value = getValue();
        if (value == null) {
            return "";
        }

        return converter.convertString(value);
    }

    public CustomObjectEditor setConverter(Converter converter) {
        this.converter = converter;
        return this;
    }
}
