/*
 * Writes error-notification records through one SLF4J logger named after the ErrorNoticeLogger
 * interface. Each method first asks whether its level is enabled, so the shared formatter runs
 * only when the record will actually be written. It then passes a LoggerConstants level constant
 * ahead of the text. Throwable inputs go through ErrorNoticeLogFormatter, while the plain-message
 * error call skips it.
 */
package com.velralio.nsp.common.log.logger.impl;

import com.velralio.nsp.common.log.LoggerConstants;
import com.velralio.nsp.common.log.format.ErrorNoticeLogFormatter;
import com.velralio.nsp.common.log.logger.ErrorNoticeLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorNoticeLoggerImpl implements ErrorNoticeLogger {

	// ---------------------------------------------------------------------------------------------------
	// static
	// ---------------------------------------------------------------------------------------------------

	private static final ErrorNoticeLogFormatter ERROR_NOTICE_LOG_FORMATTER = new ErrorNoticeLogFormatter();

	/**
	 * Static, so every instance shares one logger; each constructor call reassigns it by the same
	 * name, and LoggerFactory hands back the logger registered for that name.
	 */
	private static Logger errorNoticeLogger = null;

	public ErrorNoticeLoggerImpl() {
		initialize();
	}

	// ---------------------------------------------------------------------------------------------------
	// private
	// ---------------------------------------------------------------------------------------------------

	private static void initialize() {
		errorNoticeLogger = LoggerFactory.getLogger(ErrorNoticeLogger.class.getSimpleName());
	}

	/**
	 * ---
	 * 
	 * <pre>
	 * FATALログ:（ログレベルはERROR）を出力する。
	 * </pre>
	 * 
	 * @param t
	 */
	@Override
	public void fatal(Throwable t) {
		// fatal and error both check isErrorEnabled and write at ERROR level; only the
		// LoggerConstants value passed first tells them apart.
		if (errorNoticeLogger.isErrorEnabled()) {
			String formattedMessage = ERROR_NOTICE_LOG_FORMATTER.format(t);
			errorNoticeLogger.error(LoggerConstants.FATAL, formattedMessage);
		}
	}

	/**
	 * ---
	 * 
	 * <pre>
	 * ERRORログ：（ログレベルはERROR）を出力する。
	 * </pre>
	 * 
	 * @param t
	 */
	@Override
	public void error(Throwable t) {
		if (errorNoticeLogger.isErrorEnabled()) {
			String formattedMessage = ERROR_NOTICE_LOG_FORMATTER.format(t);
			errorNoticeLogger.error(LoggerConstants.ERROR, formattedMessage);
		}
	}

	@Override
	public void error(String msg, Throwable t) {
		if (errorNoticeLogger.isErrorEnabled()) {
			// As in warn(String, Throwable), the formatter combines msg and the throwable.
			String formattedMessage = ERROR_NOTICE_LOG_FORMATTER.format(msg, t);
			errorNoticeLogger.error(LoggerConstants.ERROR, formattedMessage);
		}
	}

	@Override
	public void error(String msg) {
		if (errorNoticeLogger.isErrorEnabled()) {
			// The message goes out as given, with no formatter step.
			errorNoticeLogger.error(LoggerConstants.ERROR, msg);
		}
	}

	/**
	 * ---
	 * 
	 * <pre>
	 * WARNログ：（ログレベルはWARN）を出力する。
	 * </pre>
	 * 
	 * @param t
	 */
	@Override
	public void warn(Throwable t) {
		// Gated on isWarnEnabled, so raising the logger's level to ERROR drops these records while
		// fatal and error ones still appear.
		if (errorNoticeLogger.isWarnEnabled()) {
			String formattedMessage = ERROR_NOTICE_LOG_FORMATTER.format(t);
			errorNoticeLogger.warn(LoggerConstants.WARN, formattedMessage);
		}
	}

	@Override
	public void warn(String msg, Throwable t) {
		if (errorNoticeLogger.isWarnEnabled()) {
			String formattedMessage = ERROR_NOTICE_LOG_FORMATTER.format(msg, t);
			errorNoticeLogger.warn(LoggerConstants.WARN, formattedMessage);
		}
	}

}
