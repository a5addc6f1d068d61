package com.velralio.nsp.io.util.json;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.velralio.nsp.io.util.Configure;
import com.velralio.nsp.io.util.exception.JsonProcessingException;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class JsonConverter.
 */
public class JsonConverter {

	/**
	 * The object type reference.
	 */
	private static final TypeReference<Map<String, Object>> OBJECT_TYPE = new TypeReference<Map<String, Object>>() {
	};

	/**
	 * The array type reference.
	 */
	private static final TypeReference<List<Object>> ARRAY_TYPE = new TypeReference<List<Object>>() {
	};

	/**
	 * Sets the mapper properties.
	 *
	 * @param mapper the new mapper properties
	 */
	private static void setMapperProperties(ObjectMapper mapper) {

		// Whether deserialization fails on unknown properties
		// is specified in the configuration.
		if (Configure.BASE_CONF.getBoolean(Configure.DefConfKey.JSON_FAIL_ON_UNKNOWN_PROPERTIES, false)) {
			// The configuration is read once per mapper when the class initializes, and both
			// mappers get the same setting; the default is to ignore unknown properties.
			mapper.enable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		} else {
			mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		}
	}

	/**
	 * Indent json create mapper.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper() {
		private static final long serialVersionUID = 1295749838666376063L;
		{
			// This mapper is used only where output should be indented; all reading goes through
			// UNINDENTED_MAPPER.
			setMapperProperties(this);

			// Enable pretty printed output with SerializationFeature.INDENT_OUTPUT
			enable(SerializationFeature.INDENT_OUTPUT);
		}
	};

	/**
	 *  Unindent json create mapper.
	 */
	private static final ObjectMapper UNINDENTED_MAPPER = new ObjectMapper() {
		private static final long serialVersionUID = 5582867865117106470L;
		{
			setMapperProperties(this);
			// Disable pretty printed output with SerializationFeature.INDENT_OUTPUT
			disable(SerializationFeature.INDENT_OUTPUT);
		}
	};

	/**
	 * Instantiates a new json converter.
	 */
	private JsonConverter() {
		// Do nothing.
	}

	/**
	 * Read json object.
	 *
	 * @param jsonObjectString the jsonObjectString
	 * @return the map
	 */
	public static Map<String, Object> readJsonObject(final String jsonObjectString) {
		if (StringUtils.isEmpty(jsonObjectString)) {
			// Null or "" gives a new, mutable empty map instead of a parse error.
			return new HashMap<String, Object>();
		}
		return readJson(jsonObjectString, OBJECT_TYPE);
	}

	/**
	 * Read json array.
	 *
	 * @param jsonObjectString the jsonObjectString
	 * @return the list
	 */
	public static List<Object> readJsonArray(final String jsonObjectString) {
		if (StringUtils.isEmpty(jsonObjectString)) {
			// Null or "" gives a fixed-size empty list, so adding to it throws
			// UnsupportedOperationException.
			return Arrays.asList();
		}
		return readJson(jsonObjectString, ARRAY_TYPE);
	}

	/**
	 * Read json into the given type.
	 * 
	 * @param jsonString in JSON format. 
	 * @param paramClass type of jsonString.
	 * @return the object read from jsonString.
	 * 		The Class var you transfer is the data type of return value.
	 */
	public static <T> T readJson(final String jsonString, final Class<T> paramClass) {
		try {
			final T ret = UNINDENTED_MAPPER.readValue(jsonString, paramClass);
			// The literal input "null" parses to null; it is turned into an exception so callers
			// never receive null.
			if (Objects.isNull(ret)) {
				throw new JsonProcessingException(jsonString);
			}
			return ret;
		} catch (IOException e) {
			throw new JsonProcessingException(jsonString, e);
		}
	}

	/**
	 * Read json into the given type.
	 * 
	 * @param objectString in JSON format.
	 * @param paramClass type of objectString.
	 * @return the object read from objectString.
	 * 		The generic parameterized type is the data type of return value.
	 */
	public static <T> T readJson(String objectString, TypeReference<T> paramClass) {
		try {
			final T ret = UNINDENTED_MAPPER.readValue(objectString, paramClass);
			if (Objects.isNull(ret)) {
				throw new JsonProcessingException(objectString);
			}
			return ret;
		} catch (IOException e) {
			throw new JsonProcessingException(objectString, e);
		}
	}

	/**
	 * Format json.
	 *
	 * @param jsonStr the json str
	 * @return the string
	 */
	public static String formatJson(String jsonStr) {
		try {
			JsonNode node = MAPPER.readTree(jsonStr);
			// Round-trips through a tree, so the output is the indented form of the same JSON,
			// e.g. {"a":1} becomes a multi-line object.
			return MAPPER.writeValueAsString(node);
		} catch (IOException e) {
			throw new JsonProcessingException(jsonStr, e);
		}
	}

	/**
	 * Create json.
	 *
	 * @param value the value
	 * @return the string
	 */
	public static String createJson(Map<String, Object> value) {
		return createJson(value, false);
	}

	/**
	 * Create json.
	 *
	 * @param value the value
	 * @return the string
	 */
	public static String createJson(Map<String, Object> value, boolean indent) {
		return createJson((Object) value, indent);
	}

	/**
	 * Create JSON.
	 *
	 * @param value the value
	 * @return the string
	 */
	public static String createJson(Object value) {
		return createJson(value, false);
	}

	/**
	 * Create JSON.
	 *
	 * @param value the value
	 * @return the string
	 */
	public static String createJson(Object value, boolean indent) {
		try {
			return (indent) ? MAPPER.writeValueAsString(value) : UNINDENTED_MAPPER.writeValueAsString(value);
		} catch (IOException e) {
			// If serializing fails, the exception carries the value's toString() rather than any
			// JSON.
			throw new JsonProcessingException(value.toString(), e);
		}
	}

	/**
	 * Checks if is array.
	 *
	 * @param contents the contents
	 * @return true, if is array
	 */
	public static boolean isArray(String contents) {
		// A string is parsed once here for validity and again to read its node type.
		if (isJsonValid(contents)) {
			try {
				JsonNode node = UNINDENTED_MAPPER.readTree(contents);
				return node.isArray();
			} catch (IOException e) {
				throw new JsonProcessingException(contents, e);
			}
		}
		return false;
	}

	/**
	 * Checks if is object.
	 *
	 * @param contents the contents
	 * @return true, if is object
	 */
	public static boolean isObject(String contents) {
		if (isJsonValid(contents)) {
			try {
				JsonNode node = UNINDENTED_MAPPER.readTree(contents);
				return node.isObject();
			} catch (IOException e) {
				throw new JsonProcessingException(contents, e);
			}
		}
		return false;
	}

	/**
	 * Check JSON format.
	 *
	 * @param jsonInString the json in string
	 * @return true, if is json valid
	 */
	public static boolean isJsonValid(String jsonInString) {
		if (StringUtils.isEmpty(jsonInString)) {
			return false;
		}

		try {
			UNINDENTED_MAPPER.readTree(jsonInString);
			return true;
		} catch (JsonParseException jpe) {
			// JsonParseException extends IOException, so this catch must stay before the broader
			// one or invalid JSON would throw instead of returning false.
			return false;
		} catch (IOException e) {
			// Other I/O errors are wrapped and rethrown.
			throw new JsonProcessingException(jsonInString, e);
		}
	}

	/**
	 * Check if fragment of JSON.
	 *
	 * @param str the JSONparts
	 * @return true if fragment of JSON
	 */
	public static boolean isJsonPart(String str) {
		if (StringUtils.isEmpty(str)) {
			return false;
		}
		try {
			// Only exact bracket matching is checked here; "{...} " with a trailing space fails
			// every branch and returns false.
			if (str.startsWith("{") && str.endsWith("}")) {
				return isObject(str);
			} else if (str.startsWith("[") && str.endsWith("]")) {

				return isArray(str);
			} else if (!str.startsWith("{") && !str.endsWith("}") && !str.startsWith("[") && !str.endsWith("]")) {

				// A bare member such as "a":1 is wrapped as {"a":1} and accepted, while "a"
				// without a colon is rejected.
				if (str.startsWith("\"") && str.contains(":")) {
					String jsonObjStr = new StringBuilder("{").append(str).append("}").toString();
					return isObject(jsonObjStr);
				}
			}
			return false;
		} catch (JsonProcessingException e) {
			// Errors rethrown by isObject or isArray become false, so this method never throws for
			// non-empty input.
			return false;
		}
	}
}
