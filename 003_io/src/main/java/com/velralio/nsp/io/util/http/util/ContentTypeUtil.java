package com.velralio.nsp.io.util.http.util;

import com.velralio.nsp.io.util.exception.InternalSystemErrorException;

import java.io.File;
import java.util.Objects;

import javax.activation.FileTypeMap;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class ContentTypeUtil.
 */
public class ContentTypeUtil {

	/**
	 * Compared exactly, and case-sensitively, against the part of a Content-Type value before the
	 * first ';'.
	 */
	public static final String MULTIPART_TYPE = "multipart/form-data";

	private ContentTypeUtil() {

	}

	/**
	 * Gets the binary type.
	 *
	 * @return the binary type
	 */
	public static String getBinaryType() {
		// Each fixed-type getter resolves through the same default FileTypeMap, so its result is
		// whatever that map registers for the extension.
		return getType(".bin");
	}

	/**
	 * Gets the content type.
	 *
	 * @param file the file
	 * @return the content type
	 */
	public static String getContentType(final File file) {
		return getType(file);
	}

	/**
	 * Gets the content type.
	 *
	 * @param filename the filename
	 * @return the content type
	 */
	public static String getContentType(final String filename) {
		return getType(filename);
	}

	/**
	 * Gets the csv type.
	 *
	 * @return the csv type
	 */
	public static String getCsvType() {
		return getType(".csv");
	}

	/**
	 * Gets the html type.
	 *
	 * @return the html type
	 */
	public static String getHtmlType() {
		return getType(".html");
	}

	/**
	 * Gets the json type.
	 *
	 * @return the json type
	 */
	public static String getJsonType() {
		return getType(".json");
	}

	/**
	 * Gets the text type.
	 *
	 * @return the text type
	 */
	public static String getTextType() {
		return getType(".txt");
	}

	/**
	 * Gets the type.
	 *
	 * @param file the file
	 * @return the type
	 */
	public static String getType(final File file) {
		if (file == null) {
			throw new InternalSystemErrorException("file is null.");
		}
		return getType(file.getName());
	}

	/**
	 * Gets the type.
	 *
	 * @param filename the filename
	 * @return the type
	 */
	public static String getType(final String filename) {
		if (filename == null) {
			// A null name is looked up as "", which yields the map's fallback type rather than
			// null.
			return FileTypeMap.getDefaultFileTypeMap().getContentType("");
		}

		// The file name is lower-cased before the lookup.

		return FileTypeMap.getDefaultFileTypeMap().getContentType(filename.toLowerCase());
	}

	/**
	 * Gets the xml type.
	 *
	 * @return the xml type
	 */
	public static String getXmlType() {
		return getType(".xml");
	}

	/**
	 * Checks if is multipart.
	 *
	 * @param contentType the content type
	 * @return true, if is multipart
	 */
	public static boolean isMultipart(final String contentType) {
		if (Objects.isNull(contentType)) {
			return false;
		} else {
			// Splitting drops parameters, e.g. "multipart/form-data; boundary=x" leaves
			// "multipart/form-data"; an empty string still gives one element, so index 0 is always
			// present.
			String[] mimeType = contentType.split(";");
			return StringUtils.equals(mimeType[0], MULTIPART_TYPE);
		}
	}

	/**
	 * Check text data.
	 *
	 * @param contentType the content type
	 * @return true, if is textData
	 */
	public static boolean isTextData(final String contentType) {
		if (Objects.isNull(contentType)) {
			return false;
		} else {
			String[] mimeType = contentType.split(";");
			// A value counts as text only if its bare type equals what the map reports for one of
			// these five extensions.
			return (StringUtils.equals(mimeType[0], getJsonType()))
					|| (StringUtils.equals(mimeType[0], getXmlType()))
					|| (StringUtils.equals(mimeType[0], getHtmlType()))
					|| (StringUtils.equals(mimeType[0], getCsvType()))
					|| (StringUtils.equals(mimeType[0], getTextType()));
		}
	}

	/**
	 * Check jsonType.
	 * 
	 * @param contentType the contentType
	 * @return true, if is jsonType
	 */
	public static boolean isJsonType(final String contentType) {
		if (Objects.isNull(contentType)) {
			return false;
		} else {
			String[] mimeType = contentType.split(";");
			return StringUtils.equals(mimeType[0], getJsonType());
		}
	}
}
