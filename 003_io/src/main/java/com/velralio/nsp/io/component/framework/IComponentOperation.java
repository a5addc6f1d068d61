/*
 * Describes an operation by name, producer and parameters; by default it has no service provider
 * id, scopes or attached parameter types, runs in "cloud" and uses no cookies.
 */
package com.velralio.nsp.io.component.framework;

import com.velralio.nsp.io.component.JsonDataType;

import java.util.List;
import java.util.Map;

public interface IComponentOperation {
	String operation();

	String producer();
	
	List<OperationParameter> parameters();
	
	default String getServiceProviderId(){
		return null;
	}
	
	default List<String> getScopes() {
		return null;
	}
	
	default Map<String, JsonDataType> getAttachedParamsType() {
		return null;
		
		}
	
	default String getExecEnv() {
		
		return "cloud";
		
	}
	
	default boolean useCookie() {
		return false;
	}
}
