package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.io.component.framework.resource.ComponentInfo;
import com.velralio.nsp.io.component.framework.resource.ComponentInfoWrapper;
import com.velralio.nsp.io.component.framework.resource.ErrorMessage;
import com.velralio.nsp.io.util.FileUtil;
import com.velralio.nsp.io.util.exception.InternalSystemErrorException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.camel.CamelContext;
import org.apache.camel.impl.DefaultComponent;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Base Camel component that reads its details JSON and its per-locale message and error properties
 * from resources under "details". Each path is resolved against the file system before the class
 * loaders.
 */
public abstract class AbstractBaseComponent extends DefaultComponent {

	private final IOComponentLogger logger;

	private static final String RESOURCE_HOME = "details";
	private static final String PROPERTY_EXT = ".properties";
	/**
	 * Appended to the component name. Group 1 is the locale, e.g. "ja", "ja_JP" or "en-US".
	 * Matching uses find(), so the pattern is not anchored to the start of the file name.
	 */
	private static final String MSG_FILENAME_PATTERN = "_([a-zA-Z]{2}(_|-)?[a-zA-Z]{0,2})\\.properties";
	protected static final String DEFAULT_LOCALE_EN = "en";
	private static final String ERROR_CODE = ".error.";
	private static final String ERROR_CODE_OPERATION = "operation.";
	private static final String ERROR_MESSAGE_SERVICE = "{Service}";
	private static final String COMMON_ERROR_CODE = "internal_error";
	private static final String COMMON_PROPERTY = "common";
	private static final String DISPLAY_NAME = "component.displayName";

	public AbstractBaseComponent() {
		logger = IOComponentLogger.getLogger(this.getClass());
	}

	public AbstractBaseComponent(CamelContext context) {
		super(context);
		logger = IOComponentLogger.getLogger(this.getClass());
	}

	/**
	 * Loaded once per instance, from the first component name used. Afterwards the same map is
	 * returned whatever name is passed. Volatile publishes the map, but concurrent first calls may
	 * each load it, with the last write winning.
	 */
	private volatile Map<String, Properties> MESSAGE_PROPERTIES = null;

	/**
	 * Same rule: once built, this wrapper is returned for every non-empty component name.
	 */
	private volatile ComponentInfoWrapper componentInfoWrapper = null;

	/**
	 * Maps basePath to fileName to lower-cased language tag to Properties. A null value records a
	 * lookup that found nothing.
	 */
	private final Map<String, Map<String, Map<String, Properties>>> propertiesCache = new ConcurrentHashMap<>();

	/**
	 * Get the camel component name.
	 * 
	 * @return Camel component name.
	 */
	public String getName() {
		return null;
	}

	/**
	 * Picks the first of locales that has a map entry, else "en", and returns null if "en" is
	 * absent too. Example: locales {"fr","ja"} with keys {en, ja} give the ja properties.
	 */
	Properties getComponentMessageProperties(String lowerCaseComponentName, String... locales) {
		Map<String, Properties> propertiesMap;
		if (MESSAGE_PROPERTIES == null) {
			propertiesMap = getMessageProperties(lowerCaseComponentName);
		} else {
			propertiesMap = MESSAGE_PROPERTIES;
		}
		Properties properties = null;
		if (CommonUtils.isNotEmpty(locales)) {
			properties = propertiesMap.get(Arrays.asList(locales).stream()
					.filter(locale -> propertiesMap.containsKey(locale)).findFirst().orElse(DEFAULT_LOCALE_EN));
		} else {
			properties = propertiesMap.get(DEFAULT_LOCALE_EN);
		}
		return properties;
	}

	/**
	 * Gets the models definition and action endpoints for the component with the
	 * specified name.
	 *
	 * @param componentName the name of the component.
	 * @param locale        specify language of message want to get. if locale not in
	 *                      Support then select default language(en).
	 *
	 * @return component definition and actions. If the component information is not
	 *         found then null is returned.
	 */
	public ComponentInfo getComponentInfo(String componentName, Locale locale) {
		return getComponentInfo(componentName, locale, null);
	}

	/**
	 * Gets the component definition and action endpoints for the component with the
	 * specified name.
	 *
	 * @param componentName the name of the component.
	 * @param locale        specify default language of message want to get. if
	 *                      locale not in Support then select default language(en).
	 * @param optionLocales specify another language list of message want to get. if
	 *                      not null then get message base on optionLocales first.
	 *
	 * @return component definition and actions. If the component information is not
	 *         found then null is returned.
	 */
	public ComponentInfo getComponentInfo(String componentName, Locale locale, List<String> optionLocales) {
		ComponentInfoWrapper wrapper = getComponentInfoWrapper(componentName);
		if (Objects.isNull(wrapper)) {
			return null;
		}
		return wrapper.getComponentInfo(locale, optionLocales);
	}

	/**
	 * Gets the component definition and action endpoints for the component with the
	 * specified name.
	 *
	 * @param componentName the name of the component.
	 *
	 * @return component definition and actions. If the component information is not
	 *         found then null is returned.
	 */
	public ComponentInfoWrapper getComponentInfoWrapper(String componentName) {
		if (StringUtils.isEmpty(componentName)) {
			return null;
		}
		if (componentInfoWrapper != null) {
			return componentInfoWrapper;
		}

		String lowerComponentName = componentName.toLowerCase();

		String rawJson = getComponentDetailsJson(lowerComponentName);

		if (StringUtils.isEmpty(rawJson)) {
			// in case of no such a component
			return null;
		}

		componentInfoWrapper = new ComponentInfoWrapper(rawJson, getMessageProperties(lowerComponentName));
		return componentInfoWrapper;
	}

	/**
	 * Get component details(json) as string.
	 * 
	 * @param componentName Target component name which specify camel component.
	 * @return Content of details.json file.
	 */
	private String getComponentDetailsJson(String componentName) {

		// filePath : /details/componentxyz/componentxyz.json
		String filePath = new StringBuilder(RESOURCE_HOME).append("/").append(componentName)
				.append("/").append(componentName).append(".json")
				.toString();

		// Lookup order is details/{name}/{name}.json, then details/{name}.json. When neither
		// exists, null is returned and callers treat that as no such component.
		InputStream input = getResourceAsStream(filePath);
		if (input == null) {
			// filePath : /details/componentxyz.json
			filePath = new StringBuilder(RESOURCE_HOME).append("/").append(componentName)
					.append(".json").toString();
			input = getResourceAsStream(filePath);
			if (input == null) {
				return null;
			}
		}

		try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, Charset.forName("UTF-8")))) {
			StringBuilder details = new StringBuilder();
			// Line breaks are dropped, which JSON tolerates since they are only whitespace between
			// tokens.
			reader.lines().forEachOrdered(line -> details.append(line));
			String json = details.toString();
			return json;
		} catch (IOException e) {
			logger.error("A json file could not be read.: " + filePath);
			throw new InternalSystemErrorException("A json file could not be read.", e);
		}
	}

	private Map<String, Properties> getMessageProperties(String componentName) {
		if (MESSAGE_PROPERTIES != null) {
			return MESSAGE_PROPERTIES;
		}

		String basePath = new StringBuilder(RESOURCE_HOME).append("/").append(componentName)
				.toString();
		File baseDirectory = new File(basePath);

		// Tries the name as a path relative to the working directory first, then as a class-path
		// resource. A resource URL whose path is not a directory is taken to be inside a jar.
		if (!baseDirectory.exists() || !baseDirectory.isDirectory()) {
			URL dirUrl = getResource(basePath);
			// dirUrl.getPath() : "file:/path/to/component.jar!/RESOURCE_HOME"
			if (dirUrl != null) {
				String dirUrlPath = dirUrl.getPath();
				baseDirectory = toFile(dirUrl.toString(), dirUrlPath);
				if (!baseDirectory.exists() || !baseDirectory.isDirectory()) {
					// the resources are inside a jar.
					Map<String, Properties> msgProps = getMessageProperties(dirUrlPath, basePath, componentName);
					// An empty jar result falls through to the check below, which logs a warning
					// and caches an empty map.
					if (!msgProps.isEmpty()) {
						MESSAGE_PROPERTIES = msgProps;
						return msgProps;
					}
				}
			}
		}

		if (!baseDirectory.exists() || !baseDirectory.isDirectory()) {
			logger.warn("Property file not found: " + baseDirectory.getAbsolutePath());
			// The empty map is cached, so later calls never retry the load.
			MESSAGE_PROPERTIES = new HashMap<>();
			return MESSAGE_PROPERTIES;
		}

		Map<String, Properties> msgProps = new HashMap<>();

		File[] propertyFiles = baseDirectory.listFiles(file -> file.getName().endsWith(PROPERTY_EXT));
		if (ArrayUtils.isNotEmpty(propertyFiles)) {
			// componentNameXXXX_localeX.properties
			Pattern filenamePattern = Pattern
					.compile(new StringBuilder(componentName).append(MSG_FILENAME_PATTERN).toString());

			for (File propertyFile : propertyFiles) {
				if (Objects.nonNull(propertyFile) && propertyFile.exists()) {
					Matcher filenameMatcher = filenamePattern.matcher(propertyFile.getName());
					if (filenameMatcher.find()) {
						String locale = filenameMatcher.group(1);
						// Example: "abc_en-US.properties" yields group "en-US", stored as "en_us".
						locale = locale.replace("-", "_").toLowerCase();
						try (InputStreamReader isr = new InputStreamReader(
								new BufferedInputStream(new FileInputStream(propertyFile)),
								"UTF-8")) {
							Properties properties = new Properties();
							properties.load(isr);
							msgProps.put(locale, properties);
						} catch (IOException e) {
							String errorMsg = "A properties file could not be read: "
									+ componentName;
							logger.error(errorMsg, e);
							// One unreadable file aborts the whole load, and nothing is cached.
							throw new InternalSystemErrorException(errorMsg, e);
						}
					}
				}
			}
		}
		MESSAGE_PROPERTIES = msgProps;
		return msgProps;
	}

	/**
	 * Get properties files from jar.
	 *
	 * @param dirUrlPath    jar full path.
	 * @param basePath      base path.
	 * @param componentName componentName which specify camel component.
	 * @return Property map for each locale.
	 */
	private Map<String, Properties> getMessageProperties(String dirUrlPath, String basePath, String componentName) {
		Pattern filenamePattern = Pattern
				.compile(new StringBuilder(componentName).append(MSG_FILENAME_PATTERN).toString());
		Map<String, Properties> msgProps = new HashMap<>();

		String[] splitPath = dirUrlPath.split(":");
		// For a URL path "file:/tmp/component.jar!/details/abc", splitting on ":" keeps
		// "/tmp/component.jar!/details/abc", and splitting that on "!" gives "/tmp/component.jar".
		// Only the text after the last ":" is kept.
		String jarPath = splitPath[splitPath.length - 1].split("!")[0];

		// example jarPath: /tmp/component.jar
		try (JarFile compJarFile = new JarFile(toFile(dirUrlPath.split("!")[0], jarPath))) {
			for (Enumeration<JarEntry> entries = compJarFile.entries(); entries.hasMoreElements();) {
				JarEntry entry = entries.nextElement();
				String entryPath = entry.getName();
				// startsWith matches every entry under the prefix, including deeper directories
				// and names such as "details/abcd". The file-name pattern does the actual
				// filtering.
				if (StringUtils.isNotEmpty(entryPath) && entryPath.startsWith(basePath)) {
					// get file name which specify locale from entryPath.
					String fileName = FileUtil.getName(entryPath);
					Matcher filenameMatcher = filenamePattern.matcher(fileName);
					if (filenameMatcher.find()) {
						// Unlike the directory branch, the locale is kept as written in the file
						// name, so "abc_ja_JP.properties" is stored under "ja_JP", not "ja_jp".
						String locale = filenameMatcher.group(1);
						// The entry is read through getResourceAsStream, which tries the file
						// system and then the class loaders, not from compJarFile.
						try (InputStreamReader isr = new InputStreamReader(getResourceAsStream(entryPath),
								"UTF-8")) {
							Properties properties = new Properties();
							properties.load(isr);
							msgProps.put(locale, properties);
						}
					}
				}
			}
		} catch (IOException e) {
			String errorMsg = "A properties file could not be read: " + componentName;
			logger.error(errorMsg, e);
			throw new InternalSystemErrorException(errorMsg, e);
		}
		return msgProps;
	}

	/**
	 * Get error message from properties file.
	 * 
	 * @param errorCode     Specify error code which get next.
	 * @param locale        specify language of message.
	 * @param componentName Target component name which specify camel component.
	 * @param operationName Target operation name which specify camel route.
	 * 
	 * @return Error message as string.
	 */
	public String getErrorMessage(String errorCode, Locale locale, String componentName, String operationName) {
		// Get error description from {componentName}_error properties file.
		// If error code not exist there then search in {common}.properties file.
		try {
			// A null locale, or one with an empty language, is treated as English.
			if (Objects.isNull(locale) || StringUtils.isEmpty(locale.getLanguage())) {
				locale = Locale.ENGLISH;
			}
			if (StringUtils.isEmpty(errorCode) || StringUtils.isEmpty(componentName)
					|| StringUtils.isEmpty(operationName)) {
				String errorMsg = getInternalErrorMessage(locale);
				return errorMsg;
			}
			if (isCheckPrefix(errorCode)) {
				// Takes the text between the first "-" and the first "." as the component part, so
				// "IO-abc.not_found" gives "abc". With no "-" the start index is 0, so
				// "abc.not_found" also gives "abc". A "-" after the first "." makes substring
				// throw, and the catch below turns that into the internal error message.
				String errorCodeComponent = errorCode.substring(errorCode.indexOf("-") + 1, errorCode.indexOf("."));
				if (!componentName.equalsIgnoreCase(errorCodeComponent)) {
					String errorMsg = getInternalErrorMessage(locale);
					return errorMsg;
				}

				// Only the part after the first "." is looked up, e.g. "IO-abc.not_found" becomes
				// "not_found".
				errorCode = deletePrefix(errorCode);
			}

			// get from each component.
			Map<String, String> componentErrorProp = getPropertiesInfo(componentName.toLowerCase(), locale, true);
			if (componentErrorProp != null) {
				String errorCodeForComponent = ERROR_CODE_OPERATION + operationName + ERROR_CODE + errorCode;
				if (componentErrorProp.containsKey(errorCodeForComponent)) {
					String errorMessage = componentErrorProp.get(errorCodeForComponent);
					if (!StringUtils.isEmpty(errorMessage)) {
						return errorMessage;
					}
				}
				// Cutting just after the "." that starts ".error." leaves the key without the
				// operation, e.g. "operation.get.error.not_found" becomes "error.not_found".
				errorCodeForComponent = errorCodeForComponent.substring(errorCodeForComponent.indexOf(ERROR_CODE) + 1);
				if (componentErrorProp.containsKey(errorCodeForComponent)) {
					String errorMessage = componentErrorProp.get(errorCodeForComponent);
					if (!StringUtils.isEmpty(errorMessage)) {
						return errorMessage;
					}
				}
			}

			// get error message from commmon.properties
			String errorMessage;
			// Reached when the component file is missing or holds no non-empty entry for either
			// key.
			errorMessage = checkAndGetCommonErrorMessage(errorCode, componentName, locale);
			return errorMessage;
		} catch (Throwable e) {
			String errorMsg = getInternalErrorMessage(locale);
			logger.info(e.getMessage());
			return errorMsg;
		}
	}

	/**
	 * Get error message for common service from properties file.
	 * 
	 * @param errorCode     Specify error code which get next.
	 * @param locale        specify language of message.
	 * @param componentName Target component name which specify camel component.
	 * @param displayName   Display name of the component.
	 * 
	 * @return Error message as string.
	 */
	public String getCommonErrorMessage(String errorCode, Locale locale, String componentName, String displayName) {
		// Get error description from common{language}.properties file.
		// If there is {Service} in description then replace this with displayName,
		// or with componentName when displayName is empty.
		try {
			if (Objects.isNull(locale) || StringUtils.isEmpty(locale.getLanguage())) {
				locale = Locale.ENGLISH;
			}
			if (StringUtils.isEmpty(errorCode) || StringUtils.isEmpty(componentName)) {
				String errorMsg = getInternalErrorMessage(locale);
				return errorMsg;
			}
			// Unlike getErrorMessage, the component part of a prefixed code is not compared with
			// componentName.
			if (isCheckPrefix(errorCode)) {
				errorCode = deletePrefix(errorCode);
			}

			String errorMessage = checkAndGetCommonErrorMessageDisplayName(errorCode, componentName, locale,
					displayName);
			if (errorMessage != null) {
				return errorMessage;
			} else {
				String errorMsg = getInternalErrorMessage(locale);
				return errorMsg;
			}
		} catch (Throwable e) {
			String errorMsg = getInternalErrorMessage(locale);
			logger.info(e.getMessage());
			return errorMsg;
		}
	}

	/**
	 * Serach and get value of errorMessage in common properties file.
	 * 
	 * @param errorCode
	 *            Specify error code which get next.
	 * @param componentName
	 *            Target component name which specify camel component.
	 * @param locale
	 *            specify language of message.
	 * @param displayName
	 *            Display name of the component.
	 * @return errorMessage
	 */
	private String checkAndGetCommonErrorMessageDisplayName(String errorCode, String componentName, Locale locale,
			String displayName) {

		Map<String, String> commonErrorMsg = getPropertiesInfo(COMMON_PROPERTY, locale, false);
		if (commonErrorMsg == null) {
			String errorMsg = getInternalErrorMessage(locale);
			return errorMsg;
		}

		if (commonErrorMsg.containsKey(errorCode)) {
			String errorMessage = commonErrorMsg.get(errorCode);
			if (!StringUtils.isEmpty(errorMessage)) {
				if (errorMessage.contains(ERROR_MESSAGE_SERVICE)) {
					if (!StringUtils.isEmpty(displayName)) {
						errorMessage = errorMessage.replace(ERROR_MESSAGE_SERVICE, displayName);
					} else {
						errorMessage = errorMessage.replace(ERROR_MESSAGE_SERVICE, componentName);
					}

					return errorMessage;
				} else {
					return errorMessage;
				}
			}
		}

		// For an unknown code or an empty message this returns the internal_error value, which is
		// null if that key is absent.
		return commonErrorMsg.get(COMMON_ERROR_CODE);
	}

	/**
	 * Serach and get value of errorMessage in common properties file.
	 * 
	 * @param errorCode     Specify error code which get next.
	 * @param componentName Target component name which specify camel component.
	 * @param locale        specify language of message.
	 * @return errorMessage
	 */
	private String checkAndGetCommonErrorMessage(String errorCode, String componentName, Locale locale) {

		// get error common form common.properties file.
		Map<String, String> commonErrorMsg = getPropertiesInfo(COMMON_PROPERTY, locale, false);

		if (commonErrorMsg == null) {
			String errorMsg = getInternalErrorMessage(locale);
			return errorMsg;
		}

		if (commonErrorMsg.containsKey(errorCode)) {
			String errorMessage = commonErrorMsg.get(errorCode);
			if (!StringUtils.isEmpty(errorMessage)) {
				if (errorMessage.contains(ERROR_MESSAGE_SERVICE)) {
					// When the component has no properties file, this message is not used and the
					// internal_error value is returned instead.
					Map<String, String> componentProp = getPropertiesInfo(componentName.toLowerCase(), locale, false);
					if (componentProp != null) {
						String displayName = componentProp.get(DISPLAY_NAME);
						if (!StringUtils.isEmpty(displayName)) {
							errorMessage = errorMessage.replace(ERROR_MESSAGE_SERVICE, displayName);
						} else {
							errorMessage = errorMessage.replace(ERROR_MESSAGE_SERVICE, componentName);
						}

						return errorMessage;
					}
				} else {
					return errorMessage;
				}
			}
		}
		return commonErrorMsg.get(COMMON_ERROR_CODE);
	}

	/**
	 * Serach and get Internal Message in common properties file.
	 * 
	 * @param locale locale for search information.
	 * 
	 * @return Internal Message
	 */
	private String getInternalErrorMessage(Locale locale) {
		if (Objects.isNull(locale)) {
			locale = Locale.ENGLISH;
		}
		Map<String, String> commonErrorMsg = getPropertiesInfo(COMMON_PROPERTY, locale, false);
		// Requires common properties for the locale or for English. If neither exists,
		// commonErrorMsg is null and this line throws NullPointerException.
		return commonErrorMsg.get(COMMON_ERROR_CODE);
	}

	/**
	 * Get properties file of component which specify camel component.
	 * 
	 * @param locale        specify language of message.
	 * @param componentName Target component name which specify camel component.
	 * @return Property file as List[{propertyName1,message1},{propertyName2,message2}].
	 */
	public List<Object> getComponentsErrorAll(Locale locale, String componentName) {
		// Lod property from file and get each component property error
		// return: List[propertyName1] = property1+ description.
		// List[propertyName2] = property2+ description.
		if (Objects.isNull(locale) || StringUtils.isEmpty(componentName)) {
			return null;
		}

		List<Object> errorMsgAll = new ArrayList<Object>();
		getPropertiesErrorMessage(errorMsgAll, componentName.toLowerCase(), locale);
		return errorMsgAll;
	}

	/**
	 * Get properties file of component which specify camel component.
	 * 
	 * @param prop          componentName which specify camel component.
	 * @param locale        specify language of message.
	 * @param filenameError flag for add error text to file name.
	 * @return Properties / null
	 */
	private Map<String, String> getPropertiesInfo(String prop, Locale locale, boolean filenameError) {

		Map<String, String> msgProperties = getPropertiesInfoInternal(prop, locale, filenameError);
		// Only a missing file triggers the English retry. A file that lacks the wanted key does
		// not.
		if (msgProperties == null && !Locale.ENGLISH.equals(locale)) {
			// fall back to the English properties.
			msgProperties = getPropertiesInfoInternal(prop, Locale.ENGLISH, filenameError);
		}
		return msgProperties;
	}

	/**
	 * Get properties file of component which specify camel component.
	 * 
	 * @param prop          componentName which specify camel component.
	 * @param locale        specify language of message.
	 * @param filenameError flag for add error text to file name.
	 * @return Properties / null
	 */
	private Map<String, String> getPropertiesInfoInternal(String prop, Locale locale, boolean filenameError) {
		String path = new StringBuilder(RESOURCE_HOME).append("/").append(prop).toString();

		Map<String, String> msgProperties = new HashMap<>();

		String fileName;
		if (filenameError) {
			// /details/{component}/{component}_error_{lang}.properties
			fileName = new StringBuilder(prop).append("_error").toString();
		} else {
			// /details/{component}/{component}_{lang}.properties
			fileName = prop;
		}

		Properties properties = loadProperty(path, fileName, locale);
		if (properties == null) {
			// /details/{fileName}_{lang}.properties
			properties = loadProperty(RESOURCE_HOME, fileName, locale);
			if (properties == null) {
				return null;
			}

		}
		for (Map.Entry<Object, Object> e : properties.entrySet()) {
			String key = e.getKey().toString();
			// Keys lose everything up to their first ".", e.g. "E.internal_error" becomes
			// "internal_error". Keys without "." are kept as they are.
			if (prop.equals(COMMON_PROPERTY)) {
				// 共通のプロパティファイルも、
				// 個別のプロパティファイルも一律で扱えるようにするために
				// prefixはあれば削除する。
				key = deletePrefix(key);
			}
			msgProperties.put(key, e.getValue().toString());
		}

		return msgProperties;
	}

	/**
	 * @param targetCode
	 * @return true: include prefix , false: exclude prefix
	 */
	private boolean isCheckPrefix(String targetCode) {
		boolean isPrefix = false;

		// True exactly when the code contains ".": "a.b" is prefixed, "timeout" is not.
		int prefix = targetCode.indexOf(".") + 1;
		if (prefix > 0) {
			isPrefix = true;
		}

		return isPrefix;
	}

	/**
	 * @param targetCode
	 * @return after delete prefix.
	 */
	private String deletePrefix(String targetCode) {
		// Drops everything through the first "." only, so "x.y.z" becomes "y.z".
		int prefix = targetCode.indexOf(".") + 1;
		if (prefix > 0) {
			targetCode = targetCode.substring(prefix);
		}

		return targetCode;
	}

	/**
	 * Inject information of component_error.properties/component_error_{
	 * xx_XX}.properties into List.
	 * 
	 * @param errorMsgAll   List target for insert data.
	 * @param componentName componentName which specify camel component.
	 * @param locale        specify language of message.
	 */
	private void getPropertiesErrorMessage(List<Object> errorMsgAll, String componentName, Locale locale) {
		String path = new StringBuilder(RESOURCE_HOME).append("/").append(componentName)
				.toString();

		// /details/{component}/{component}_error_{lang}.properties
		String fileName = componentName + "_error";
		// Only the component directory is searched, not details itself, but the locale, English
		// and any-file fallbacks of loadProperty still apply.
		Properties properties = loadProperty(path, fileName, locale);

		if (Objects.nonNull(properties)) {
			for (Map.Entry<Object, Object> e : properties.entrySet()) {
				ErrorMessage errorMsgInfo = new ErrorMessage();
				errorMsgInfo.setKey(e.getKey().toString());
				errorMsgInfo.setValue(e.getValue().toString());
				errorMsgAll.add(errorMsgInfo);
			}
		}

	}

	/**
	 * Load property file, using the cache when possible.
	 * 
	 * @param basePath file path.
	 * @param fileName componentName which specify camel component.
	 * @param locale   specify language of message.
	 * @return properties
	 */
	private Properties loadProperty(String basePath, String fileName, Locale locale) {

		// In this method, if locale is "ja_JP", then
		// 1st search order will be fileName + "_ja_jp.properties".
		// 2nd search order will be fileName + "_ja.properties".
		// 3rd search order will be fileName + "_en.properties".

		if (containsProperties(basePath, fileName, locale.toString().toLowerCase())) {
			// A cached entry ends the lookup, including a null cached by an earlier miss. Keys are
			// the lower-cased Locale.toString(), e.g. Locale.JAPAN gives "ja_jp".
			return getProperties(basePath, fileName, locale.toString().toLowerCase());
		}

		// targetLang[0] 存在すれば「なし」、それ以外は見つかった言語
		String[] targetLang = new String[1];
		// targetLang[0] is set only when the file for the full tag or for the language was found.
		// It stays null when the English file or an arbitrary file in the directory was used.
		InputStream input = loadPropertyStream(basePath, fileName, locale, targetLang);

		if (input == null) {
			// A miss is cached as null under both keys, so later calls return null without
			// touching the file system or class loaders.
			putProperties(basePath, fileName, locale.toString().toLowerCase(), null);
			putProperties(basePath, fileName, locale.getLanguage(), null);
			return null;
		}

		try (InputStreamReader reader = new InputStreamReader(input, "UTF-8")) {

			Properties properties = new Properties();
			properties.load(reader);

			// Found through the English or any-file fallback, so both the full tag and the
			// language are cached and neither is searched again. A direct hit caches only the full
			// tag.
			if (StringUtils.isEmpty(targetLang[0])) {
				putProperties(basePath, fileName, locale.toString().toLowerCase(), properties);
				putProperties(basePath, fileName, locale.getLanguage(), properties);
			} else {
				putProperties(basePath, fileName, locale.toString().toLowerCase(), properties);
			}

			return properties;
		} catch (IOException e) {
			String errorMsg = "A properties file could not be read";
			logger.error(errorMsg, e);
			throw new InternalSystemErrorException(errorMsg, e);
		}
	}

	private void putProperties(String basePath, String fileName, String languageTag, Properties properties) {
		Map<String, Properties> langPropMap = getLanguagePropertiesMap(basePath, fileName);
		langPropMap.put(languageTag, properties);
	}

	private Properties getProperties(String basePath, String fileName, String languageTag) {
		Map<String, Properties> langPropMap = getLanguagePropertiesMap(basePath, fileName);
		return langPropMap.get(languageTag);
	}

	private boolean containsProperties(String basePath, String fileName, String languageTag) {
		Map<String, Properties> langPropMap = getLanguagePropertiesMap(basePath, fileName);
		return langPropMap.containsKey(languageTag);
	}

	/**
	 * putIfAbsent makes racing callers agree on a single map per basePath and fileName.
	 */
	private Map<String, Properties> getLanguagePropertiesMap(String basePath, String fileName) {
		Map<String, Map<String, Properties>> componentLangPropMap = propertiesCache.get(basePath);
		if (componentLangPropMap == null) {
			componentLangPropMap = new ConcurrentHashMap<>();
			Map<String, Map<String, Properties>> org = propertiesCache.putIfAbsent(basePath, componentLangPropMap);
			if (org != null) {
				componentLangPropMap = org;
			}
		}

		Map<String, Properties> langPropMap = componentLangPropMap.get(fileName);
		if (langPropMap == null) {
			langPropMap = Collections.synchronizedMap(new HashMap<>());
			Map<String, Properties> org = componentLangPropMap.putIfAbsent(fileName, langPropMap);
			if (org != null) {
				langPropMap = org;
			}
		}

		return langPropMap;
	}

	private InputStream loadPropertyStream(String basePath, String fileName, Locale locale, String[] targetLang) {

		// アプリのロケールを優先してpropertiesファイルを取得する。
		List<String> candidates = Arrays.asList(locale.toString().toLowerCase(), locale.getLanguage());
		InputStream input = null;
		// Candidates are the lower-cased full tag, then the language, e.g. "ja_jp" then "ja". A
		// file named with an upper-case country such as "_ja_JP" is therefore found only where the
		// lookup ignores case.
		for (String lang : candidates) {
			// /bundelPath/details/componentxyz_{lang}.properties
			String filePath = new StringBuilder(basePath).append("/").append(fileName)
					.append("_").append(lang)
					.append(PROPERTY_EXT).toString();
			input = getResourceAsStream(filePath);
			if (input != null) {
				targetLang[0] = lang;
				break;
			}
		}
		if (input == null) {
			// /bundelPath/details/componentxyz_en.properties
			String filePath = new StringBuilder(basePath).append("/").append(fileName)
					.append("_").append(Locale.ENGLISH.getLanguage())
					.append(PROPERTY_EXT).toString();
			input = getResourceAsStream(filePath);
		}
		if (input == null) {
			// use any properties file found in the directory.
			File baseDirectory = new File(basePath);
			// Inside a jar the resource URL path is not a real directory, so this fallback only
			// works for resources on the file system. Otherwise it just logs a warning and returns
			// null.
			if (!baseDirectory.exists() || !baseDirectory.isDirectory()) {
				URL dirUrl = this.getClass().getClassLoader().getResource(basePath);
				if (dirUrl != null) {
					baseDirectory = new File(dirUrl.getPath());
				}
			}
			if (baseDirectory.exists() && baseDirectory.isDirectory()) {
				// Any .properties file in the directory qualifies, not only those named after
				// fileName. File.listFiles gives no order guarantee, so the chosen file can differ
				// between systems.
				File[] propertyFiles = baseDirectory.listFiles(file -> file.getName().endsWith(PROPERTY_EXT));
				if (propertyFiles != null) {
					// propertiesのどの言語を読み込むかは特に優先度等なし
					File anyPropertyFile = Arrays.asList(propertyFiles).stream().findFirst().orElse(null);
					if (anyPropertyFile != null && anyPropertyFile.exists()) {
						try {
							input = new BufferedInputStream(new FileInputStream(anyPropertyFile));
						} catch (FileNotFoundException e) {
							throw new InternalSystemErrorException(e);
						}
					}
				}
			} else {
				logger.warn("Property file not found");
			}
		}
		return input;
	}

	/**
	 * Lookup order is a file path relative to the working directory, then this class's loader,
	 * then the thread context class loader.
	 */
	private InputStream getResourceAsStream(String path) {
		// 1. 渡されたpathをcomponentのjarからではなくfile pathとしてInputStream取得試行
		File file = new File(path);
		if (file.exists()) {
			try {
				return new BufferedInputStream(new FileInputStream(file));
			} catch (FileNotFoundException e) {
				throw new InternalSystemErrorException(e);
			}
		}

		// 2. componentのjar内のリソースとしてInputStream取得試行
		ClassLoader currentClsLoader = this.getClass().getClassLoader();
		InputStream tmpIn = getResourceAsStream(currentClsLoader, path);
		if (tmpIn == null) {
			// 3. context class loaderからのInputStream取得を試みる
			ClassLoader threadClsLoader = Thread.currentThread().getContextClassLoader();
			tmpIn = getResourceAsStream(threadClsLoader, path);
		}
		return Objects.nonNull(tmpIn) ? new BufferedInputStream(tmpIn) : null;
	}

	/**
	 * Tries the class loader up to five times, sleeping 0, 500, 1000, 1500 and 2000 ms before the
	 * attempts. A loader that keeps throwing IllegalStateException therefore delays the caller
	 * about 5 s before the last exception is rethrown. A null result is returned at once and is
	 * not retried. An interrupt during a wait keeps the thread's interrupt status and stops the
	 * retries, rethrowing the last exception.
	 */
	private InputStream getResourceAsStream(ClassLoader currentClsLoader, String path) {
		// retry up to 5 times while the class loader throws IllegalStateException.
		IllegalStateException ie = null;
		for (int i = 0; i < 5; i++) {
			try {
				Thread.sleep(i * 500);
			} catch (InterruptedException e1) {
				Thread.currentThread().interrupt();
				if (ie != null) {
					break;
				}
			}

			try {
				return currentClsLoader.getResourceAsStream(path);
			} catch (IllegalStateException e) {
				ie = e;
			}
		}
		throw ie;
	}

	/**
	 * Same order as getResourceAsStream, but without the retry.
	 */
	private URL getResource(String path) {
		File file = new File(path);
		if (file.exists()) {
			try {
				return file.toURI().toURL();
			} catch (MalformedURLException e) {
				throw new InternalSystemErrorException("getResource(" + path + ") failed.", e);
			}
		}
		ClassLoader currentClsLoader = this.getClass().getClassLoader();
		URL url = currentClsLoader.getResource(path);
		if (url == null) {
			ClassLoader threadClsLoader = Thread.currentThread().getContextClassLoader();
			url = threadClsLoader.getResource(path);
		}
		return url;
	}

	private static File toFile(String fileUrl, String path) {
		try {
			return new File(new URI(fileUrl));
		} catch (URISyntaxException | IllegalArgumentException e) {
			return new File(path);
		}
	}
}
