/*
 * Result that a component operation returns: either a success carrying a ComponentResult, body
 * elements and headers, or a failure carrying an ErrorCode, ErrorType and cause. Body elements
 * added through the add methods are totalled by file size, and an element that pushes the running
 * total past a configured cap is rejected. The canUpdateResult flag gates the add methods and
 * setResult, so on failure outputs and on the shared OUTPUT_SUCCESS_BLANK those calls silently do
 * nothing.
 */
package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.component.ComponentResult;
import com.velralio.nsp.io.component.IOBodyElement;
import com.velralio.nsp.io.util.Configure;
import com.velralio.nsp.io.util.exception.InternalSystemErrorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationOutput {
	public static enum ErrorType {
		INVALID_INPUT, EXEC_FAILURE;
	}
	/**
	 * Shared empty success whose collections are unmodifiable and whose update flag is false, so
	 * the add methods and setResult leave it unchanged.
	 */
	public static final OperationOutput OUTPUT_SUCCESS_BLANK = new OperationOutput(false);;
	
	/**
	 * Cap on the summed file sizes of body elements, read from configuration, with a default of
	 * 300*1024*1024 = 314,572,800.
	 */
	private static final int MAX_TOTAL_FILE_SIZE =  Configure.BASE_CONF.getInteger(Configure.DefConfKey.IO_MAX_TOTAL_FILE_SIZE, 300*1024*1024);
	
	private final boolean isSuccess;
	private ErrorCode errorCode;
	private Throwable cause;
	private ErrorType errorType;
    private final Map<String, Object> headers;
    private final List<IOBodyElement> bodyElements;
	private int bodySize;
	private ComponentResult result;
	private final boolean canUpdateResult;

	/** true:ファイル操作の場合、既存ファイルを削除してから処理 */
	private boolean clearFiles;

	/**
	 * Body elements are added and size-checked before the headers are copied in; a null list or a
	 * null map is simply skipped.
	 */
	public OperationOutput(ComponentResult result, List<IOBodyElement> elements, Map<String, Object> headers) {
		this(result, elements);
		if(headers != null){
			this.headers.putAll(headers);
		}
	}
	
	public OperationOutput(ComponentResult result, List<IOBodyElement> elements){
		this(result);
		if(elements != null){
			addAllBodyElements(elements);
		}
	}
	
	public OperationOutput(ComponentResult result) {
		this.result = result;
        this.isSuccess = true;
        this.canUpdateResult = true;
        this.headers = new HashMap<>();
        this.bodyElements = new ArrayList<>();
		this.bodySize = 0;
	}
	
	
	public OperationOutput() {
		this.result = ComponentResult.BLANK;
        this.isSuccess = true;
        this.canUpdateResult = true;
        this.headers = new HashMap<>();
        this.bodyElements = new ArrayList<>();
		this.bodySize = 0;
	}
	
	private OperationOutput(boolean canResultUpdate) {
		this.result = ComponentResult.BLANK;
        this.isSuccess = true;
        this.canUpdateResult = canResultUpdate;
        this.headers = canResultUpdate ? new HashMap<>() : Collections.unmodifiableMap(new HashMap<>());
        this.bodyElements = canResultUpdate ? new ArrayList<>() : Collections.unmodifiableList(new ArrayList<>());
		this.bodySize = 0;
	}

	/**
	 * Failure outputs have a null result and cannot be updated, so later add or set calls have no
	 * effect.
	 */
	public OperationOutput(ErrorCode errorCode, ErrorType errorType, Throwable cause) {
    	this.isSuccess = false;
    	this.errorCode = errorCode;
    	this.errorType = errorType;
    	this.cause = cause;
    	this.result = null;
    	this.canUpdateResult = false;
        this.headers = new HashMap<>();
        this.bodyElements = new ArrayList<>();
        this.bodySize = 0;
	}

	public final boolean isSuccess(){
    	return this.isSuccess;
    }
	
	public final boolean isBodyEmpty(){
		return this.bodyElements.isEmpty();
	}

	public final ErrorCode getErrorCode() {
		return errorCode;
	}

	public final Throwable getCause() {
		return cause;
	}

	public final ErrorType getErrorType() {
		return errorType;
	}

	/**
	 * Returns the internal list itself, not a copy.
	 */
	public final List<IOBodyElement> getBodyElements() {
		return bodyElements;
	}

	/**
	 * Adds the element's size to the running total before the check, counting -1 as 0. With
	 * 300,000,000 already counted and the default cap, a 20,000,000 element brings the total to
	 * 320,000,000. The call then throws InternalSystemErrorException without adding the element,
	 * and the total keeps the larger figure.
	 */
	public final OperationOutput addBodyElement(IOBodyElement element){
		if(this.canUpdateResult){
			bodySize += (element.getFileSize() == -1 ) ? 0 : element.getFileSize();
			if(bodySize <= MAX_TOTAL_FILE_SIZE){
				this.bodyElements.add(element);
			}else{
				throw new InternalSystemErrorException("Maximum body size exceeded error.");
			}
		}
		return this;
	}

	public final OperationOutput addAllBodyElements(Collection<IOBodyElement> elements){
		if(this.canUpdateResult){
			// Adds the elements in iteration order, so those before the first one over the cap are
			// kept when it throws.
			elements.stream().forEachOrdered(e -> addBodyElement(e));
		}
		return this;
	}
	
	protected final Map<String, Object> getHeaders(){
		return this.headers;
	}

	public final OperationOutput addHeader(String key, Object value){
		if(this.canUpdateResult){
			headers.put(key, value);
		}
		return this;
	}

	public final ComponentResult getResult() {
		return result;
	}

	public final void setResult(ComponentResult result) {
		if(this.canUpdateResult){
			this.result = result;
		}
	}

	/**
	 * 既存ファイルを削除するかどうか
	 * @return 既存ファイルを削除する場合に true
	 */
	protected final boolean isClearFiles() {
		return clearFiles;
	}

	/**
	 * 既存ファイルを削除するかどうかを設定
	 * @param clearFiles true:ファイル操作の場合、既存ファイルを削除してから処理
	 */
	protected final void setClearFiles(boolean clearFiles) {
		this.clearFiles = clearFiles;
	}
}
