/*
 * Describes one operation parameter: its name, Java type, default value, flow-only and filtered
 * flags, and optional checks (required, allowed values, length bounds, regex). The constructors
 * that take values directly set only the name, type, default and the two flags, leaving required
 * false and the checks null. The constructor taking an OperationParameterInfo also fills in the
 * checks and derives the type from the info. The class only holds these settings and applies none
 * of them itself.
 */
package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.component.JsonDataType;
import com.velralio.nsp.io.component.framework.resource.OperationParameterInfo;
import com.velralio.nsp.io.util.ObjectParser;
import com.velralio.nsp.io.util.exception.InternalSystemErrorException;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public final class OperationParameter {
	private final Object defaultValue;
	private boolean required;
	private List<String> optionValues;
	private Number maxLength;
	private Number minLength;
	private Pattern validationRegex;
	private final String name;
	private final boolean onlyFlowParameter;
	private boolean filtered;
	private final Class<?> type;
	
	public OperationParameter(String name){
		this(name, String.class, null, false, false);
	}

	public <T> OperationParameter(String name, Class<T> type){
		this(name, type, null, false, false);
	}

	public <T> OperationParameter(String name, Class<T> classType, Object defaultValue){
		this(name, classType, defaultValue, false, false);
	}

	public <T> OperationParameter(String name, Class<T> classType, Object defaultValue, boolean onlyFlowParameter){
		this(name, classType, defaultValue, onlyFlowParameter, false);
	}

	/**
	 * The type is resolved before the checks are copied. The option list is wrapped in an
	 * unmodifiable view, and the regex is compiled once here, so an invalid pattern fails at
	 * construction with PatternSyntaxException.
	 */
	public OperationParameter(OperationParameterInfo info) {
		this(info.getName(), toOperationParameter(info), info.getDefaultValue(), info.isOnlyFlowParameter(), false);
		
		this.required = info.isRequired();
		this.maxLength = info.getMaxLength();
		this.minLength = info.getMinLength();
		if(info.getOptionValues() != null) {
			this.optionValues = Collections.unmodifiableList(info.getOptionValues());
		}
		if(info.getValidationRegex() != null) {
			this.validationRegex = Pattern.compile(info.getValidationRegex());
		}
	}
	
	/**
	 * Picks the Java type. An explicit class name wins and is loaded through ObjectParser, with
	 * ClassNotFoundException rethrown as InternalSystemErrorException. Otherwise the JSON type
	 * maps boolean to Boolean, number to Integer, object to Map, and any type text starting with
	 * the array value to List. A null or unrecognised type falls back to String, since the
	 * StringUtils checks accept null.
	 */
	private static Class<?> toOperationParameter(OperationParameterInfo paramInfo) {
		try {
			String className = paramInfo.getParamClassName();
			String jsonType = paramInfo.getType();
			Class<?> clazz = null;

			if(StringUtils.isNotEmpty(className)){
				clazz = ObjectParser.loadClass(className);
			}else{
				if(StringUtils.equals(JsonDataType.BOOLEAN.getValue(), jsonType)){
					clazz = Boolean.class;
				} else if(StringUtils.equals(JsonDataType.NUMBER.getValue(), jsonType)){
					clazz = Integer.class;
				} else if(StringUtils.equals(JsonDataType.OBJECT.getValue(), jsonType)) {
					clazz = Map.class;
				} else if(StringUtils.startsWith(jsonType, JsonDataType.ARRAY.getValue())) {
					clazz = List.class;
				} else {
					clazz = String.class;
				}
			}
			
			return clazz;
		} catch (ClassNotFoundException e) {
			throw new InternalSystemErrorException(e);
		}
	}

	/**
	 * Main constructor that all the others delegate to; required and the checks keep their
	 * defaults unless the info constructor sets them afterwards.
	 */
	public <T> OperationParameter(String name, Class<T> classType, Object defaultValue, boolean onlyFlowParameter, boolean filtered){
		this.name = name;
		this.type = classType;
		this.defaultValue = defaultValue;
		this.onlyFlowParameter = onlyFlowParameter;
		this.filtered = filtered;
	}
	
	public <T> OperationParameter(String name, String defaultValue){
		this(name, String.class, defaultValue, false, false);
	}
	
	/**
	 * Fully qualified class name, e.g. java.lang.String for parameters made with the name-only
	 * constructor.
	 */
	public String getTypeName(){
		return this.type.getName();
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public boolean isRequired() {
		return required;
	}

	public List<String> getOptionValues() {
		return optionValues;
	}

	public Number getMaxLength() {
		return maxLength;
	}

	public Number getMinLength() {
		return minLength;
	}

	public Pattern getValidationRegex() {
		return validationRegex;
	}

	public String getName() {
		return name;
	}

	public boolean isOnlyFlowParameter() {
		return onlyFlowParameter;
	}

	public boolean isFiltered() {
		return filtered;
	}

	public Class<?> getType() {
		return type;
	}

	@Override
	public String toString() {
		return "OperationParameter(defaultValue=" + this.getDefaultValue() + ", required=" + this.isRequired() + ", optionValues=" + this.getOptionValues() + ", maxLength=" + this.getMaxLength() + ", minLength=" + this.getMinLength() + ", validationRegex=" + this.getValidationRegex() + ", name=" + this.getName() + ", onlyFlowParameter=" + this.isOnlyFlowParameter() + ", filtered=" + this.isFiltered() + ", type=" + this.getType() + ")";
	}
}
