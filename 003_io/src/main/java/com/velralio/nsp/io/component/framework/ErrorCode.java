/*
 * Builds a dotted code string from a prefix and an error string, adding a dot to the prefix when
 * it lacks one. The prefix is skipped when it is empty, null or already present: prefix "svc" with
 * "forbidden" gives "svc.forbidden", and "svc.forbidden" stays unchanged.
 */
package com.velralio.nsp.io.component.framework;

import org.apache.commons.lang3.StringUtils;

public final class ErrorCode {
	private final String code;
	
	ErrorCode(String prefix, IComponentErrorCode errorCode){
		String errorStr = errorCode.getValue();
		String dotPrefix = (StringUtils.isEmpty(prefix) || prefix.endsWith(".")) ? prefix : prefix + ".";
		if(dotPrefix == null
				|| errorStr.startsWith(dotPrefix)){
			this.code = errorStr;
		} else {
			this.code = dotPrefix + errorStr;
		}
	}
	ErrorCode(String prefix, String errorStr){
		String dotPrefix = (StringUtils.isEmpty(prefix) || prefix.endsWith(".")) ? prefix : prefix + ".";
		if(dotPrefix == null
				|| errorStr.startsWith(dotPrefix)){
			this.code = errorStr;
		} else {
			this.code = dotPrefix + errorStr;
		}
	}
	
	public String getCode(){
		return this.code;
	}
	
}
