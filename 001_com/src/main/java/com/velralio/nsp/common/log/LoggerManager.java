/*
 * Keeps one shared set of loggers in static fields. The static initialiser builds, for each
 * LoggerComponent, one performance logger and one usage logger, plus a single error-notice logger.
 * A map holds extra loggers that callers register at runtime. All members are static: the getters
 * hand back the prebuilt instance for a component, and managed loggers are found by the class key
 * they were registered under.
 */
package com.velralio.nsp.common.log;

import com.velralio.nsp.common.log.LoggerConstants.LoggerComponent;
import com.velralio.nsp.common.log.logger.ErrorNoticeLogger;
import com.velralio.nsp.common.log.logger.Logger;
import com.velralio.nsp.common.log.logger.PerformanceEvaluationLogger;
import com.velralio.nsp.common.log.logger.UseStateLogger;
import com.velralio.nsp.common.log.logger.impl.ErrorNoticeLoggerImpl;
import com.velralio.nsp.common.log.logger.impl.PerformanceEvaluationLoggerImpl;
import com.velralio.nsp.common.log.logger.impl.UseStateLoggerImpl;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * ロガー構成クラスのマネージャー。 利用の際は、以下の点に注意すること。
 * <h2>利用時の記載例</h2>以下の2種類のロガーの呼び出し例を記載する。
 * <h3>視点のロガーの呼び出し例</h3>
 * 視点に対応したロガーを呼び出す場合、視点を指定する getXxxxxLogger() のメソッドを呼び出すこと。
 * 視点に対応したロガーは、本クラス生成時にあらかじめ登録されている。 たとえば、パフォーマンスロガーを呼び出す場合、以下のように記載する。
 *
 * <pre>
 * PerformanceEvaluationLogger log = LoggerManager.getPerformanceEvaluationLogger(LoggerComponent.WEB);
 * </pre>
 *
 * <h3>独自のロガーの呼び出し例</h3>
 * 独自のロガーを呼び出す場合、getManagedLogger() を呼び出すこと。独自のロガーは、addManagedLogger() を通して追加しなければ、呼び出しが不可能。
 * たとえば、独自定義したロガーを呼び出す場合、以下のように記載する。
 *
 * <pre>
 * CustomLogger log = LoggerManager.getManagedLogger(CustomLogger.class);
 * </pre>
 *
 */
public final class LoggerManager {

    private static final Map<LoggerComponent, PerformanceEvaluationLogger> performanceEvaluationLoggerMap = new EnumMap<LoggerComponent, PerformanceEvaluationLogger>(
            LoggerComponent.class);

    private static final Map<LoggerComponent, UseStateLogger> useStateLoggerMap = new EnumMap<LoggerComponent, UseStateLogger>(
            LoggerComponent.class);

    private static final ErrorNoticeLogger errorNoticeLogger;

    /**
     * Keyed by class; registering again under the same key replaces the earlier logger.
     */
    private static final Map<Class<? extends Logger>, Logger> additinalLoggerMap = new HashMap<Class<? extends Logger>, Logger>();

    static {
        errorNoticeLogger = new ErrorNoticeLoggerImpl();
        // Runs once at class initialisation. Each map starts empty here, so every LoggerComponent
        // value ends up with its own instance, constructed with that component.
        for (LoggerComponent component : LoggerComponent.values()) {
            if (!performanceEvaluationLoggerMap.containsKey(component)) {
                performanceEvaluationLoggerMap.put(component, new PerformanceEvaluationLoggerImpl(component));
            }
            if (!useStateLoggerMap.containsKey(component)) {
                useStateLoggerMap.put(component, new UseStateLoggerImpl(component));
            }
        }
    }

    private LoggerManager() {
    }

    /**
     * Keys by the logger's runtime class, so a lookup must use that exact class. Registering a
     * CustomLoggerImpl this way and then calling getManagedLogger(CustomLogger.class) returns
     * null. A null logger throws NullPointerException from getClass.
     */
    public static void addManagedLogger(Logger logger) {
        additinalLoggerMap.put(logger.getClass(), logger);
    }

    /**
     * Lets the caller choose the key, such as an interface type, so a lookup by that type finds
     * this instance.
     */
    public static <T extends Logger> void addManagedLogger(Class<T> loggerClass, T logger) {
        additinalLoggerMap.put(loggerClass, logger);
    }

    /**
     * Returns null when nothing is registered under the class. Both registration paths store a
     * value that is an instance of its key class, so the unchecked cast holds.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Logger> T getManagedLogger(Class<T> loggerClass) {
        return (T) additinalLoggerMap.get(loggerClass);
    }

    /**
     * Returns null only for a null component, since every component was filled in at class
     * initialisation.
     */
    public static PerformanceEvaluationLogger getPerformanceEvaluationLogger(LoggerComponent component) {
        return performanceEvaluationLoggerMap.get(component);
    }

    public static UseStateLogger getUseStateLogger(LoggerComponent component) {
        return useStateLoggerMap.get(component);
    }

    public static ErrorNoticeLogger getErrorNoticeLogger() {
        return errorNoticeLogger;
    }
}
