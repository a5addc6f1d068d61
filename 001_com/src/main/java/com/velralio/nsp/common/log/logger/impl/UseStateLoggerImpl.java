/*
 * Writes usage records at INFO to an SLF4J logger named "UseStateLogger" plus the component id, so
 * each component gets its own logger. log joins the message parts and hands them, with the
 * operation's id, to a shared UseStateLogFormatter.
 */
package com.velralio.nsp.common.log.logger.impl;

import com.velralio.nsp.common.log.LoggerConstants;
import com.velralio.nsp.common.log.format.UseStateLogFormatter;
import com.velralio.nsp.common.log.logger.UseStateLogger;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UseStateLoggerImpl implements UseStateLogger {

	// ---------------------------------------------------------------------------------------------------
	// static
	// ---------------------------------------------------------------------------------------------------

	private static final UseStateLogFormatter FORMATTER = new UseStateLogFormatter();

	// ---------------------------------------------------------------------------------------------------
	// member
	// ---------------------------------------------------------------------------------------------------

	private Logger logger = null;

	private LoggerConstants.LoggerComponent component = null;

	private String key = null;

	// ---------------------------------------------------------------------------------------------------
	// public constructor
	// ---------------------------------------------------------------------------------------------------

	public UseStateLoggerImpl(LoggerConstants.LoggerComponent component) {
		// component must be non-null, because initialize reads its id.
		this.component = component;
		initialize();
	}

	// ---------------------------------------------------------------------------------------------------
	// method
	// ---------------------------------------------------------------------------------------------------

	private void initialize() {

		// key holds the full logger name; for example, component id 01 gives UseStateLogger01.
		this.key = UseStateLogger.class.getSimpleName() + component.getId();
		this.logger = LoggerFactory.getLogger(key);
	}

	/**
	 * 利用状況ログ出力<br>
	 * メッセージはカンマ区切りで連結して出力される。
	 */
	@Override
	public void log(LoggerConstants.Operation operation, String... message) {
		// Joining and formatting happen only when INFO is enabled. Parts ("a", "b", "c") join to
		// "a,b,c", and StringUtils.join turns null elements into empty text.
		if (logger.isInfoEnabled()) {
			String formattedMessage = FORMATTER.format(operation.getId(), StringUtils.join(message, ","));
			logger.info(formattedMessage);
		}
	}

}
