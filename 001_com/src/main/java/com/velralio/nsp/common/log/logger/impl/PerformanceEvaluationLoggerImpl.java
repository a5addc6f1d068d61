/*
 * Logs call durations per component, at INFO when within a threshold and at WARN when over it.
 * performanceEvaluationLogger.properties is read once into the static prop when the class loads.
 * Each instance takes from it, under its component's prefix, a sampling interval, a default
 * threshold and per-system thresholds. log picks the threshold by the first externalSysInfo
 * element and thins fast successful calls with a per-key counter in SAMPLING_MAP.
 */
package com.velralio.nsp.common.log.logger.impl;

import com.velralio.nsp.common.log.LoggerConstants;
import com.velralio.nsp.common.log.format.PerformanceEvaluationLogFormatter;
import com.velralio.nsp.common.log.logger.PerformanceEvaluationLogger;
import com.velralio.nsp.common.util.PropertiesLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerformanceEvaluationLoggerImpl implements PerformanceEvaluationLogger {

	// ---------------------------------------------------------------------------------------------------
	// member
	// ---------------------------------------------------------------------------------------------------

	private static final Logger applicationLogger = LoggerFactory.getLogger(PerformanceEvaluationLoggerImpl.class);

	private static Properties prop;

	private static final PerformanceEvaluationLogFormatter FORMATTER;

	private Logger logger = null;

	private LoggerConstants.LoggerComponent component = null;

	private String propertyNamePrefix = null;

	private int SAMPLING_TIME;

	private int RESET_VALUE;

	private Long THRESHOLD_MS_DEFAULT;

	private final Map<String, Long> THRESHOLD_MS_MAP = new HashMap<String, Long>();

	private final ConcurrentHashMap<String, AtomicInteger> SAMPLING_MAP = new ConcurrentHashMap<String, AtomicInteger>();

	// ---------------------------------------------------------------------------------------------------
	// static
	// ---------------------------------------------------------------------------------------------------

	static {
		try {
			applicationLogger.info("[Start setting properties.]");
			prop = PropertiesLoader.getProperties("performanceEvaluationLogger.properties");
		} catch (Exception e) {
			// Any load failure leaves prop null, which sends initialize down its default branch.
			prop = null;
			applicationLogger.info("performanceEvaluationLogger.properties is not exists. Set default value.");
		}
		applicationLogger.info("[End of setting properties.]");

		FORMATTER = new PerformanceEvaluationLogFormatter();
	}

	// ---------------------------------------------------------------------------------------------------
	// public constructor
	// ---------------------------------------------------------------------------------------------------

	public PerformanceEvaluationLoggerImpl(LoggerConstants.LoggerComponent component) {
		this.component = component;
		this.propertyNamePrefix = component.getPropertyPrefix();
		initialize();
	}

	// ---------------------------------------------------------------------------------------------------
	// method
	// ---------------------------------------------------------------------------------------------------

	private void initialize() {

		logger = LoggerFactory.getLogger(PerformanceEvaluationLogger.class.getSimpleName() + component.getId());

		if (prop != null) {
			// Keys are read as prefix plus name; a missing key yields null, and Integer.valueOf or
			// Long.valueOf then throws NumberFormatException.
			SAMPLING_TIME = Integer.valueOf(getProperty(prop, "sampling.time"));
			THRESHOLD_MS_DEFAULT = Long.valueOf(getProperty(prop, "threshold.ms.default"));
			// Counter ceiling: an interval of 5 gives 50000, a multiple of the interval, so log
			// can reset the counter right after a logged call.
			RESET_VALUE = SAMPLING_TIME * 10000;

			for (Map.Entry<Object, Object> property : prop.entrySet()) {
				String propKey = (String) property.getKey();

				// The two general settings are skipped. Every other key under this prefix becomes
				// a threshold keyed by the rest of the name, e.g. prefix P with P+"SYS01"=500 maps
				// SYS01 to 500 ms.
				if (propKey.contains("sampling.time") || propKey.contains("threshold.ms.default")) {
					continue;
				}

				if (propKey.startsWith(propertyNamePrefix)) {
					THRESHOLD_MS_MAP.put(propKey.substring(propertyNamePrefix.length()), Long.valueOf((String) property.getValue()));
				}
			}
		} else {
			// Without the file, every call is logged (interval 1) and the threshold is 3000 ms.
			SAMPLING_TIME = Integer.valueOf(1);
			THRESHOLD_MS_DEFAULT = 3000L;
		}
	}

	/**
	 * パフォーマンス評価ログ出力<br>
	 * 閾値以内ならinfo、閾値を超えた場合はwarnで出力する。成功時はサンプリング間隔に従って間引く。
	 */
	@Override
	public void log(long t, boolean result, String... externalSysInfo) {

		if (logger.isInfoEnabled()) {

			// externalSysInfo must hold at least one element; index 0 selects the per-system
			// threshold, falling back to the default.
			long thresholdTime = THRESHOLD_MS_MAP.containsKey(externalSysInfo[0]) ? THRESHOLD_MS_MAP.get(externalSysInfo[0]) : THRESHOLD_MS_DEFAULT;

			if (t <= thresholdTime) {

				// Failures within the threshold are always written; only successes are sampled,
				// and calls over the threshold always go to WARN.
				if (!result || SAMPLING_TIME <= 1) {
					logger.info(FORMATTER.format(t, result, externalSysInfo));
				} else {
					// The first call for a key only stores a counter at 1 and logs nothing. Later
					// calls log when the pre-increment value is a multiple of the interval: with
					// interval 3, the calls reading 3, 6 and 9 are written.
					AtomicInteger value = SAMPLING_MAP.putIfAbsent(externalSysInfo[0], new AtomicInteger(1));
					if (value != null && value.getAndIncrement() % SAMPLING_TIME == 0) {
						logger.info(FORMATTER.format(t, result, externalSysInfo));
						// Once the counter has read RESET_VALUE and moved past it, it is put back
						// to 1 so it stays bounded.
						value.compareAndSet(RESET_VALUE + 1, 1);
					}
				}
			} else {
				logger.warn(FORMATTER.format(t, result, externalSysInfo));
			}
		}
	}

	private String getProperty(Properties prop, String key) {
		return prop.getProperty(propertyNamePrefix + key);
	}

}
