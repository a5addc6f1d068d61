/*
 * Thin wrapper over an SLF4J Logger, obtained through static factories keyed by class or by name;
 * each factory call returns a new wrapper. Every level offers a varargs form and a
 * message-plus-throwable form that forwards both to SLF4J.
 */
package com.velralio.nsp.io.component.framework;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IOComponentLogger {
	
	private final Logger logger;
	
	private IOComponentLogger(Class<?> cls){
		this.logger = LoggerFactory.getLogger(cls);
	}
	
	private IOComponentLogger(String name){
		this.logger = LoggerFactory.getLogger(name);
	}
	
	public static IOComponentLogger getLogger(Class<?> cls){
		return new IOComponentLogger(cls);
	}
	
	public static IOComponentLogger getLogger(String name){
		return new IOComponentLogger(name);
	}
	
	/**
	 * Logs each argument as its own entry, in argument order; calling it with no arguments logs
	 * nothing.
	 */
	public void debug(String... messages){
		for(String message : messages){
			logger.debug(message);
		}
	}

	/**
	 * A Throwable second argument selects this overload rather than the varargs one, so the stack
	 * trace is logged with the message.
	 */
	public void debug(String msg, Throwable exception){
		logger.debug(msg, exception);
	}

	public void error(String... messages){
		for(String message : messages){
			logger.error(message);
		}
	}

	public void error(String msg, Throwable exception){
		logger.error(msg, exception);
	}

	public void info(String... messages){
		for(String message : messages){
			logger.info(message);
		}
	}

	public void info(String msg, Throwable exception){
		logger.info(msg, exception);
	}

	public boolean isDebugEnabled(){
		return logger.isDebugEnabled();
	}

	public void trace(String... messages){
		for(String message : messages){
			logger.trace(message);
		}
	}

	public void trace(String msg, Throwable exception){
		logger.trace(msg, exception);
	}

	public void warn(String... messages){
		for(String message : messages){
			logger.warn(message);
		}
	}

	public void warn(String msg, Throwable exception){
		logger.warn(msg, exception);
	}
}
