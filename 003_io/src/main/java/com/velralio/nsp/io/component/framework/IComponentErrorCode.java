/*
 * Contract for an error code: its string value and its ErrorType.
 */
package com.velralio.nsp.io.component.framework;

public interface IComponentErrorCode {
	
	String getValue();
	
	OperationOutput.ErrorType getType();
}
