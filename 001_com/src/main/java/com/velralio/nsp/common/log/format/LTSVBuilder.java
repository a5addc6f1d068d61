/*
 * Collects label/value pairs and renders them as one LTSV line of label:value fields joined by
 * tabs. The put overloads return this so calls chain. Values that are not String, Boolean or
 * Number are converted to strings with Converters when stored. toString cleans every label and
 * value so that no field can break the line.
 */
package com.velralio.nsp.common.log.format;

import com.velralio.nsp.common.converter.Converters;
import com.velralio.nsp.common.util.CommonUtils;

import java.io.Serializable;
import java.util.Map;

/**
 * Labeled tab-separated values フォーマットのログビルダ
 *
 *
 */
public class LTSVBuilder implements Serializable {
    private static final long serialVersionUID = 4852205719875478118L;
    private Map<String, Object> record = CommonUtils.linkedMap();
    private Converters converters = Converters.getDefault().toIsoDateFormat();

    /**
     * Map.put semantics apply, so putting the same label again replaces the earlier value.
     */
    public LTSVBuilder put(String key, String value) {
        record.put(key, value);
        return this;
    }

    public LTSVBuilder put(String key, Boolean value) {
        record.put(key, value);
        return this;
    }

    public LTSVBuilder put(String key, Number value) {
        record.put(key, value);
        return this;
    }

    /**
     * Only arguments whose static type is not String, Boolean or Number reach this overload and
     * are converted immediately.
     */
    public LTSVBuilder put(String key, Object value) {
        record.put(key, converters.convertString(value));
        return this;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : record.entrySet()) {
            // Labels are trimmed, and any character other than letters, digits, '_', '.' and '-'
            // becomes '_', so "user id" is written as "user_id".
            String key = entry.getKey().trim().replaceAll("[^0-9A-Za-z_.-]",
                    "_");
            // Pairs stored with a null value are left out of the line entirely.
            if (entry.getValue() == null) {
                continue;
            }

            String value = null;
            value = converters.convertString(entry.getValue());
            // Tabs and line breaks inside a value become spaces. For example, put("a", "1").put("b
            // c", "x\ty") renders "a:1", a tab, then "b_c:x y".
            value = value.trim().replaceAll("[\t\n\r]", " ");
            addParameter(builder, key, value);
        }
        // Every field ends with a tab, so the last tab is cut off; with no fields the result is
        // the empty string.
        if (builder.length() > 0) {
            return builder.substring(0, builder.length() - 1).toString();
        }
        return "";
    }

    private void addParameter(StringBuilder builder, String key, String value) {
        if (value == null)
            return;
        builder.append(key);
        builder.append(":");
        builder.append(value);
        builder.append("\t");
    }
}
