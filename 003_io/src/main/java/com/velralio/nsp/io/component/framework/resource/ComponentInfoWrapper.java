/*
 * Localises a component description held as JSON by replacing quoted "$key" strings with message
 * texts. The constructor prepares the JSON once, and parseJson records each distinct placeholder
 * with its trimmed key. getComponentInfo then picks message properties for a locale, rewrites the
 * JSON through changeLanguage, parses it back and caches the result per locale. When option
 * locales are requested, a clone of that result gets per-parameter display names in each of those
 * languages, found through the untranslated rawComponentInfo.
 */
package com.velralio.nsp.io.component.framework.resource;

import com.velralio.nsp.io.component.framework.IOComponentLogger;
import com.velralio.nsp.io.util.component.OperationParameterInfoUpdater;
import com.velralio.nsp.io.util.exception.InternalSystemErrorException;
import com.velralio.nsp.io.util.json.JsonConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

public class ComponentInfoWrapper {

	private String rawJson;
	private final Map<String, Properties> messages;
	private final IOComponentLogger logger;

	/**
	 * Results are keyed by resolved locale and handed to every caller as the same object, so any
	 * change must be made on a clone.
	 */
	private final Map<Locale, ComponentInfo> localeComponentInfoCache = new ConcurrentHashMap<>();

	private PropertyKeyHolder propertyKeyHolder;
	private ComponentInfo rawComponentInfo;
	private Map<Locale, Locale> localeMapping = new ConcurrentHashMap<>();

	public ComponentInfoWrapper(String rawJson, Map<String, Properties> messages) {
		logger = IOComponentLogger.getLogger(getClass());

		// If the parameter update or the re-serialisation throws, the plain parse of the given
		// JSON is kept together with the given text, so placeholders are still read from the text
		// that info came from.
		try {
			/**
			 * Update parameter's information which has attribute at first.
			 */
			this.rawComponentInfo = OperationParameterInfoUpdater
					.update(JsonConverter.readJson(rawJson, ComponentInfo.class));
			this.rawJson = JsonConverter.createJson(this.rawComponentInfo);
		} catch (Exception e) {
			logger.warn("Updating component information was failed.: " + rawJson);
			this.rawComponentInfo = JsonConverter.readJson(rawJson, ComponentInfo.class);
			this.rawJson = rawJson;
		}

		// Placeholders are taken from the stored text, which is the text every later
		// changeLanguage call rewrites.
		this.propertyKeyHolder = parseJson(this.rawJson);
		this.messages = messages;
	}

	/**
	 * Group 1 is a quoted value starting with "$", without the quotes, and group 2 is the text
	 * after "$". The lazy match stops at the next quote.
	 */
	private static final Pattern VALUE_PATTERN = Pattern.compile("\"(\\$(.*?))\"");

	public static PropertyKeyHolder parseJson(String rawJson) {
		PropertyKeyHolder propertyKeyHolder = new PropertyKeyHolder();

		Matcher matcher = VALUE_PATTERN.matcher(rawJson);
		// distinct
		Set<String> replaceWords = new HashSet<String>();

		List<String> changeValues = new ArrayList<String>();
		List<String> propertyKeys = new ArrayList<String>();
		// Example: two occurrences of "$ op.label" yield one entry, with change value "$ op.label"
		// and key "op.label". The two arrays stay index-aligned.
		while (matcher.find()) {
			String changeValue = matcher.group(1);
			// distinct
			if (replaceWords.contains(changeValue)) {
				continue;
			}
			String key = matcher.group(2);
			String trimedKey = StringUtils.trim(key);
			changeValues.add(changeValue);
			propertyKeys.add(trimedKey);
			replaceWords.add(changeValue);
		}
		propertyKeyHolder.setChangeValues(changeValues.toArray(new String[0]));
		propertyKeyHolder.setPropertyKeys(propertyKeys.toArray(new String[0]));

		return propertyKeyHolder;
	}

	@Data
	public static class PropertyKeyHolder {
		private String[] changeValues;
		private String[] propertyKeys;
	}

	public ComponentInfo getComponentInfo(Locale locale) {
		return this.getComponentInfo(locale, null);
	}

	public ComponentInfo getComponentInfo(Locale locale, List<String> optionLocales) {

		// A null locale resolves to English. The first request for a locale builds its result, and
		// later requests return the cached object. When no message properties are found, the
		// untouched rawComponentInfo is returned and nothing is cached.
		Locale mappingLocale;
		if (locale == null) {
			mappingLocale = this.getDefaultLocale();
		} else if (localeMapping.containsKey(locale)) {
			mappingLocale = localeMapping.get(locale);
		} else {
			mappingLocale = locale;
		}

		ComponentInfo componentInfo;
		if (localeComponentInfoCache.containsKey(mappingLocale)) {
			componentInfo = localeComponentInfoCache.get(mappingLocale);
		} else {

			Properties defaultMsgProp = getProperties(this.getDefaultLocale());
			Properties msgProp = getProperties(mappingLocale);

			// getProperties falls back to the "en" entry and then to any entry, so a locale with
			// no messages of its own, such as "fr", still gets texts and is cached under its own
			// key.
			if (Objects.nonNull(msgProp) || Objects.nonNull(defaultMsgProp)) {
				String detailJson = changeLanguage(rawJson, propertyKeyHolder, msgProp, defaultMsgProp);
				componentInfo = JsonConverter.readJson(detailJson, ComponentInfo.class);
				if (msgProp == null) {
					this.localeMapping.put(locale, this.getDefaultLocale());
					this.localeComponentInfoCache.putIfAbsent(this.getDefaultLocale(), componentInfo);
				} else {
					this.localeComponentInfoCache.put(mappingLocale, componentInfo);
				}
			} else {
				componentInfo = rawComponentInfo;
			}
		}
		
		if (Objects.isNull(optionLocales) || optionLocales.isEmpty()) {
			return componentInfo;
		} else {
			// Cloning first keeps the multilingual names out of the cached instance.
			ComponentInfo result = componentInfo.clone();
			return getMultilingualDisplayName(result, optionLocales, this.rawComponentInfo);
		}
	}

	private static Locale getDefaultLocale() {
		return Locale.ENGLISH;
	}

	private ComponentInfo getMultilingualDisplayName(ComponentInfo componentInfo, List<String> optionLocales,
			ComponentInfo rawComponentInfo) {
		// Duplicates are dropped and first-seen order is kept, and that order becomes the
		// insertion order of each parameter's map.
		Set<String> uniqueOptionLocales = new LinkedHashSet<>(optionLocales);

		for (String optionLocale : uniqueOptionLocales) {
			if (optionLocale != null) {
				// The option string is used as given, not lower-cased, with the same fallbacks as
				// any other locale.
				Properties properties = this.getProperties(optionLocale);
				if (properties != null) {
					componentInfo.getOperations().forEach(operationInfo -> {
						// The raw operation is needed because its parameter display names still
						// hold the "$key" text, while this copy may already carry translated text.
						OperationInfo rawOperationInfo = rawComponentInfo.getOperations().stream()
								.filter(o -> operationInfo.getName().equals(o.getName())).findFirst().orElse(null);
						if (rawOperationInfo != null) {
							List<OperationParameterInfo> operationParameterInfo = operationInfo.getParameters();
							if (operationParameterInfo != null) {
								operationParameterInfo.forEach(parameterInfo -> setMultilingualDisplayName(
										parameterInfo, properties, optionLocale, rawOperationInfo));
							}
						}
					});
				}
			}
		}

		return componentInfo;
	}

	private void setMultilingualDisplayName(OperationParameterInfo opeParamInfo, Properties properties,
			String optionLocale, OperationInfo rawOperationInfo) {
		String key = null;
		String parameterName = opeParamInfo.getName();
		if (rawOperationInfo.getParameters() != null) {
			// The first raw parameter with the same name and a non-empty display name supplies the
			// key. If there is none, or the key has no property, no entry is added.
			for (OperationParameterInfo parameterInfo : rawOperationInfo.getParameters()) {
				if (parameterInfo != null && parameterInfo.getName().equals(parameterName)
						&& StringUtils.isNotEmpty(parameterInfo.getDisplayName())) {
					// Drops the leading "$": "$param.label" becomes "param.label". This key is
					// trimmed, like keys from parseJson.
					key = StringUtils.trim(parameterInfo.getDisplayName().substring(1));
					break;
				}
			}
		}
		if (key != null) {
			String displayName = properties.getProperty(key);
			if (displayName != null) {
				if (opeParamInfo.getMultilingualDisplayName() == null) {
					opeParamInfo.setMultilingualDisplayName(new LinkedHashMap<String, String>());
				}
				opeParamInfo.getMultilingualDisplayName().put(optionLocale, displayName);
			}
		}
	}

	/** Internal method */

	private Properties getProperties(Locale locale) {
		return getProperties(locale.toString().toLowerCase());
	}

	/**
	 * Returns the exact match, else the "en" entry, else the first entry in the map's iteration
	 * order, and null when the map is empty. For example, Locale.JAPAN is looked up as "ja_jp".
	 */
	private Properties getProperties(String locale) {
		if (this.messages.containsKey(locale)) {
			return this.messages.get(locale);
		} else if (this.messages.containsKey(getDefaultLocale().getLanguage())) {
			return this.messages.get(getDefaultLocale().getLanguage());
		} else if (!this.messages.isEmpty()) {
			for (Map.Entry<String, Properties> msg : this.messages.entrySet()) {
				return msg.getValue();
			}
		}
		return null;
	}

	public static String changeLanguage(String json, Properties... properties) {
		return changeLanguage(json, parseJson(json), properties);
	}

	public static String changeLanguage(String json, PropertyKeyHolder propertyKeyHolder, Properties... properties) {

		// Properties are searched in the given order, so the first one that holds a key wins.
		// Nulls are skipped, and a repeated object is checked only once. A key absent from all of
		// them raises InternalSystemErrorException before any replacement is made.
		List<String> before = new ArrayList<String>();
		List<String> after = new ArrayList<String>();

		// distinct
		List<Properties> uniqueProperties = Arrays.stream(properties).filter(p -> p != null).distinct()
				.collect(Collectors.toList());

		// change value
		for (int i = 0; i < propertyKeyHolder.getChangeValues().length; i++) {
			String changeVal = propertyKeyHolder.getChangeValues()[i];
			String trimedKey = propertyKeyHolder.getPropertyKeys()[i];

			boolean find = false;
			for (Properties prop : uniqueProperties) {
				String propertiesVal = prop.getProperty(trimedKey);
				if (propertiesVal != null) {
					// Quotes are part of the search text, so only whole JSON string values are
					// replaced. replaceEach does everything in one pass, so inserted texts are
					// never searched again.
					before.add("\"" + changeVal + "\"");
					after.add("\"" + escape(propertiesVal) + "\"");
					find = true;
					break;
				}
			}

			// If the corresponding property does not exist.
			if (!find) {
				StringBuilder errMsg = new StringBuilder("properties( ").append(trimedKey).append(") is missing");
				throw new InternalSystemErrorException(errMsg.toString());
			}
		}

		return StringUtils.replaceEach(json, before.toArray(new String[0]), after.toArray(new String[0]));

	}

	/**
	 * Existing escape sequences are unescaped first so that they are not doubled. A literal
	 * backslash-n stays backslash-n, while a real newline becomes backslash-n.
	 */
	private static String escape(String value) {
		String unescaped = unescapeInternal(value);
		if (Objects.equals(value, unescaped)) {
			return escapeInternal(value);
		} else {
			return escapeInternal(unescaped);
		}
	}

	private static final String[] ESCAPE_REPLACE_BEFORE = new String[] { "\n", "\b", "\f", "\r", "\t", "\"", "\\" };
	private static final String[] ESCAPE_REPLACE_AFTER = new String[] { "\\n", "\\b", "\\f", "\\r", "\\t", "\\\"",
			"\\\\" };

	private static String escapeInternal(String value) {
		return StringUtils.replaceEach(value, ESCAPE_REPLACE_BEFORE, ESCAPE_REPLACE_AFTER);
	}

	private static String unescapeInternal(String value) {
		return StringUtils.replaceEach(value, ESCAPE_REPLACE_AFTER, ESCAPE_REPLACE_BEFORE);
	}

}
