/*
 * Defines the fixed set of error codes that components report, plus per-parameter codes created on
 * demand. Codes built with only a string get the INVALID_INPUT type, while codes given an explicit
 * type here are EXEC_FAILURE. Both constructors are private, so the constants and the two factory
 * methods are the only sources of instances. The factories cache each generated code by parameter
 * name, so repeated calls for one name return the same object.
 */
package com.velralio.nsp.io.component.framework;

import java.util.HashMap;
import java.util.Map;

public final class DefaultErrorCode extends AbstractBaseErrorCode {
	/**
	 * Cache for getAbsentParamsErrorCode, keyed by the raw parameter name. It is kept apart from
	 * INVALID_PARAMS_CODES, so one name yields distinct absent and invalid codes.
	 */
	private static final Map<String, DefaultErrorCode> ABSENT_PARAMS_CODES = new HashMap<>();;
	private static final Map<String, DefaultErrorCode> INVALID_PARAMS_CODES = new HashMap<>();;

	/**
	 * The constants from here to the blank line use the one-argument constructor and so are
	 * classed as INVALID_INPUT.
	 */
	public static final DefaultErrorCode EC_ABSENT_AUTH_INFO = new DefaultErrorCode("absent_auth_info");
	public static final DefaultErrorCode EC_INVALID_AUTH_INFO = new DefaultErrorCode("invalid_auth_info");
	public static final DefaultErrorCode EC_NO_INPUT_FILES = new DefaultErrorCode("no_input_files");
	public static final DefaultErrorCode EC_INVALID_INPUT_FILES = new DefaultErrorCode("invalid_input_files");
	public static final DefaultErrorCode EC_UNAUTHORIZED = new DefaultErrorCode("unauthorized");
	public static final DefaultErrorCode EC_FORBIDDEN = new DefaultErrorCode("forbidden");
	public static final DefaultErrorCode EC_OVER_FILES_COUNT = new DefaultErrorCode("over_files_count");
	public static final DefaultErrorCode EC_OVER_FILES_SIZE = new DefaultErrorCode("over_files_size");
	public static final DefaultErrorCode EC_OVER_FILES_PAGE = new DefaultErrorCode("over_files_page");
	public static final DefaultErrorCode EC_UNSUPPORTED_FILE_FORMAT = new DefaultErrorCode("unsupported_file_format");
	public static final DefaultErrorCode EC_FILENAME_TOO_LONG = new DefaultErrorCode("filename_too_long");
	public static final DefaultErrorCode EC_FILENAME_INVALID_CHARACTER = new DefaultErrorCode("filename_invalid_character");
	public static final DefaultErrorCode EC_FILENAME_CONFLICT = new DefaultErrorCode("filename_conflict");
	public static final DefaultErrorCode EC_FOLDER_NAME_TOO_LONG = new DefaultErrorCode("folder_name_too_long");
	public static final DefaultErrorCode EC_FOLDER_NAME_INVALID_CHARACTER = new DefaultErrorCode("folder_name_invalid_character");
	public static final DefaultErrorCode EC_FOLDER_NAME_CONFLICT = new DefaultErrorCode("folder_name_conflict");
	public static final DefaultErrorCode EC_ITEM_NAME_TOO_LONG = new DefaultErrorCode("item_name_too_long");
	public static final DefaultErrorCode EC_ITEM_NAME_INVALID_CHARACTER = new DefaultErrorCode("item_name_invalid_character");
	public static final DefaultErrorCode EC_ITEM_NAME_CONFLICT = new DefaultErrorCode("item_name_conflict");
	public static final DefaultErrorCode EC_RESULT_TOO_BIG = new DefaultErrorCode("result_too_big");
	public static final DefaultErrorCode EC_VIRUS_DETECTED = new DefaultErrorCode("virus_detected");
	public static final DefaultErrorCode EC_PASSWORD_REQUIRED = new DefaultErrorCode("password_required");
	
	/**
	 * The constants from here on pass EXEC_FAILURE explicitly.
	 */
	public static final DefaultErrorCode EC_RATE_LIMIT_EXCEEDED = new DefaultErrorCode("rate_limit_exceeded",OperationOutput.ErrorType.EXEC_FAILURE);
	public static final DefaultErrorCode EC_FILE_UPLOAD_UNCOMPLETED = new DefaultErrorCode("file_upload_uncompleted",OperationOutput.ErrorType.EXEC_FAILURE);
	public static final DefaultErrorCode EC_QUOTA_EXCEEDED = new DefaultErrorCode("quota_exceeded",OperationOutput.ErrorType.EXEC_FAILURE);
	public static final DefaultErrorCode EC_FILE_SIZE_EXCEEDED = new DefaultErrorCode("file_size_exceeded",OperationOutput.ErrorType.EXEC_FAILURE);
	public static final DefaultErrorCode EC_NETWORK_ERROR = new DefaultErrorCode("network_error",OperationOutput.ErrorType.EXEC_FAILURE);
	public static final DefaultErrorCode EC_NETWORK_TIMEOUT = new DefaultErrorCode("network_timeout",OperationOutput.ErrorType.EXEC_FAILURE);
	public static final DefaultErrorCode EC_PROCESS_TIMEOUT = new DefaultErrorCode("process_timeout",OperationOutput.ErrorType.EXEC_FAILURE);
	public static final DefaultErrorCode EC_INTERNAL_ERROR = new DefaultErrorCode("internal_error",OperationOutput.ErrorType.EXEC_FAILURE);
	public static final DefaultErrorCode EC_EXTERNAL_ERROR = new DefaultErrorCode("external_error",OperationOutput.ErrorType.EXEC_FAILURE);
	
	/**
	 * Defaults the type to INVALID_INPUT and hands the code string and type to the base class.
	 */
	private DefaultErrorCode(String code){
		super(code, OperationOutput.ErrorType.INVALID_INPUT);
	}
	
	private DefaultErrorCode(String code, OperationOutput.ErrorType type){
		super(code, type);
	}
	
	/**
	 * Returns the code "absent_params_" plus the name, creating it on the first request and
	 * returning the stored instance afterwards. For "fileId", the first call stores and returns
	 * "absent_params_fileId", and later calls return that same object. Because the method is
	 * static synchronized, it and getInvalidParamsErrorCode lock the class, so two threads cannot
	 * both create an entry for one name. A null name is accepted by HashMap and gives
	 * "absent_params_null".
	 */
	public static synchronized DefaultErrorCode getAbsentParamsErrorCode(String paramName){
		if(! ABSENT_PARAMS_CODES.containsKey(paramName)){
			DefaultErrorCode newCode = new DefaultErrorCode("absent_params_" + paramName);
			ABSENT_PARAMS_CODES.put(paramName, newCode);
		}
		return ABSENT_PARAMS_CODES.get(paramName);
	}
	
	/**
	 * Uses the same caching scheme with the "invalid_params_" prefix in its own map; the result is
	 * typed INVALID_INPUT, like the absent codes.
	 */
	public static synchronized DefaultErrorCode getInvalidParamsErrorCode(String paramName){
		if(! INVALID_PARAMS_CODES.containsKey(paramName)){
			DefaultErrorCode newCode = new DefaultErrorCode("invalid_params_" + paramName);
			INVALID_PARAMS_CODES.put(paramName, newCode);
		}
		return INVALID_PARAMS_CODES.get(paramName);
	}

	
	
}
