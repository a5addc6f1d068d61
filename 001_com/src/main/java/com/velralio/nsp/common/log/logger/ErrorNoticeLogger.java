/*
 * Declares the error-notification logging calls: fatal, error and warn variants that take a
 * throwable, a message, or both.
 */
package com.velralio.nsp.common.log.logger;

/**
 * 障害通知用ロガーの意味でLoggerを継承しただけのインターフェース。
 * 
 * 
 */
public interface ErrorNoticeLogger extends Logger {

	public void fatal(Throwable t);

	public void error(Throwable t);

	public void error(String msg, Throwable t);

	public void error(String msg);

	public void warn(Throwable t);

	public void warn(String msg, Throwable t);

}
