/*
 * Jackson-mapped entry of a folder listing, optionally carrying rows of key/value properties. Each
 * Property holds a raw value that is not serialized. setLocalizedValue turns that value into the
 * text written as "value", looking up message properties keyed by the property key.
 */
package com.velralio.nsp.io.component.framework.resource;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Properties;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.apache.commons.lang3.StringUtils;

@NoArgsConstructor
@Getter
@Setter
public final class EntryResource implements Cloneable {

    @JsonProperty("entryId")
    private String entryId;

    @JsonProperty("entryName")
    private String entryName;

    @JsonProperty("extension")
    private String extension;

    @JsonProperty("type")
    private String type;

    @JsonProperty("parentId")
    private String parentId;

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("editable")
    private Boolean editable;

    @JsonInclude(value = Include.NON_NULL)
    @JsonProperty("properties")
    private List<List<Property>> properties;

    /**
     * Field copy only: the copy shares the same properties list and the same Property objects.
     */
    @Override
    protected EntryResource clone() {
        try {
            return (EntryResource) super.clone();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Getter
    @Setter
    public static class Property {

		private static final String COMPONENT_ENTRY_PROPERTY_PREFIX = "component.entry.property.";

        @JsonProperty("key")
        private String key;

        @JsonIgnore
        private Object value;

        @JsonProperty("value")
        private String localizedValue;

        /**
         * Lookups use "component.entry.property.<key>.<value>". For example, key "status" with
         * value "open" reads component.entry.property.status.open and falls back to "open". A null
         * value leaves localizedValue unchanged.
         */
        public void setLocalizedValue(Properties properties) {
			String prefix = COMPONENT_ENTRY_PROPERTY_PREFIX + key + ".";
			if (this.value instanceof String) {
				if (properties != null) {
					localizedValue = properties.getProperty(prefix + this.value, (String) this.value);
				} else {
					localizedValue = (String) this.value;
				}
			} else if (this.value instanceof Number) {
				if (properties != null) {
					String unit = properties.getProperty(prefix + "unit");
					if (StringUtils.isNotEmpty(unit)) {
						localizedValue = String.valueOf(this.value) + " " + unit;
					} else {
						localizedValue = properties.getProperty(prefix + String.valueOf(this.value),
								String.valueOf(this.value));
					}
				} else {
					localizedValue = String.valueOf(this.value);
				}
			} else if (this.value != null) {
				localizedValue = this.value.toString();
			}
		}

    }
}
