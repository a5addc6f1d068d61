/*
 * Tests the categorised loggers that LoggerManager hands out by attaching an in-memory
 * ListAppender to the logback logger each one writes to, then comparing the level and formatted
 * message of each event. It also covers LTSVBuilder formatting and an ExSMTPAppender that mails to
 * a GreenMail SMTP server on a free port. capture and detach work as a pair: a test that captures
 * leaves its appender attached until the @After method removes it.
 */
package com.velralio.nsp.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.velralio.nsp.common.log.LoggerConstants.LoggerComponent;
import com.velralio.nsp.common.log.LoggerConstants.Operation;
import com.velralio.nsp.common.log.appender.ExSMTPAppender;
import com.velralio.nsp.common.log.format.LTSVBuilder;
import com.velralio.nsp.common.log.logger.ErrorNoticeLogger;
import com.velralio.nsp.common.log.logger.PerformanceEvaluationLogger;
import com.velralio.nsp.common.log.logger.UseStateLogger;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Test;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

/**
 * Categorised logs through LoggerManager, LTSV lines and e-mail alerts through ExSMTPAppender.
 * performanceEvaluationLogger.properties (test resources) sets the API thresholds and sampling.
 */
public class LoggerManagerTest {

    /**
     * Holds the logger from the last capture so detach can remove the appender it was given.
     */
    private Logger logger;

    private ListAppender<ILoggingEvent> appender;

    /**
     * The name is that of the logback logger a category writes to, such as "ErrorNoticeLogger".
     * The returned list is the appender's own, so it fills as events are logged.
     */
    private List<ILoggingEvent> capture(String name) {
        logger = (Logger) LoggerFactory.getLogger(name);
        appender = new ListAppender<>();
        // A ListAppender ignores events until it is started.
        appender.start();
        logger.addAppender(appender);
        return appender.list;
    }

    private static List<String> lines(List<ILoggingEvent> events) {
        // Renders each event as "LEVEL message", for example "INFO OP1001,a,,b".
        return events.stream().map(e -> e.getLevel() + " " + e.getFormattedMessage()).collect(Collectors.toList());
    }

    @After
    public void detach() {
        // logger stays null in tests that never call capture.
        if (logger != null) {
            logger.detachAppender(appender);
        }
    }

    @Test
    public void errorNoticeLoggerKeepsMessageAndException() {
        List<ILoggingEvent> events = capture("ErrorNoticeLogger");
        ErrorNoticeLogger notice = LoggerManager.getErrorNoticeLogger();
        notice.error("call failed", new IllegalStateException("boom"));
        notice.warn(new IllegalArgumentException("bad"));
        // An error with text gives "text,[Unknown exception(class)]message". A warn with only an
        // exception drops the leading text and comma.
        assertEquals(Arrays.asList("ERROR call failed,[Unknown exception(java.lang.IllegalStateException)]boom",
                "WARN [Unknown exception(java.lang.IllegalArgumentException)]bad"), lines(events));
        // The error event carries the ERROR marker itself, not just a marker equal to it.
        assertSame(LoggerConstants.ERROR, events.get(0).getMarker());
    }

    @Test
    public void performanceLogAppliesThresholdsAndSampling() {
        List<ILoggingEvent> events = capture("PerformanceEvaluationLogger_API");
        PerformanceEvaluationLogger performance = LoggerManager.getPerformanceEvaluationLogger(LoggerComponent.API);
        // Sampling 3: the first success only starts the counter, then every third is logged.
        for (int i = 0; i < 7; i++) {
            // Of the seven successes op0 to op6, only op3 and op6 appear in the expected lines.
            performance.log(10, true, "SYS2", "op" + i);
        }
        // Default threshold 100 ms; SYS1 has 500 ms. Failures are never sampled.
        performance.log(300, true, "SYS2");
        // 300 ms stays below SYS1's 500 ms threshold, so this failure is logged at INFO; the 300
        // ms success on SYS2 goes over the default 100 ms threshold and is logged at WARN.
        performance.log(300, false, "SYS1", "x");
        assertEquals(Arrays.asList("INFO 10,success,SYS2,op3", "INFO 10,success,SYS2,op6", "WARN 300,success,SYS2",
                "INFO 300,fail,SYS1,x"), lines(events));
    }

    @Test
    public void useStateAndManagedLoggers() {
        List<ILoggingEvent> events = capture("UseStateLogger_WEB");
        // WEB_REQUEST is written as OP1001, and the null argument leaves an empty field between
        // two commas.
        LoggerManager.getUseStateLogger(LoggerComponent.WEB).log(Operation.WEB_REQUEST, "a", null, "b");
        assertEquals(Arrays.asList("INFO OP1001,a,,b"), lines(events));

        UseStateLogger custom = (operation, message) -> {
        };
        // Managed loggers are registered by interface type, and lookup returns the very instance
        // that was added.
        LoggerManager.addManagedLogger(UseStateLogger.class, custom);
        assertSame(custom, LoggerManager.getManagedLogger(UseStateLogger.class));
    }

    @Test
    public void ltsvBuilderWritesLabeledFields() {
        // The label is trimmed and its inner space becomes '_'. The tab in the value shows as a
        // space and the trailing newline is dropped. The pair with a null value is left out
        // entirely.
        String line = new LTSVBuilder().put(" user id ", "u\t1\n").put("n", 5).put("none", (String) null)
                .put("amount", (Object) new BigDecimal("1.50")).toString();
        assertEquals("user_id:u 1\tn:5\tamount:1.50", line);
    }

    @Test
    public void smtpAppenderMailsEachRecipient() throws Exception {
        // A dynamic port keeps the server from clashing with anything already on the standard SMTP
        // test port.
        GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        greenMail.start();
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        PatternLayout layout = new PatternLayout();
        layout.setContext(context);
        layout.setPattern("%level %msg");
        layout.start();
        ExSMTPAppender smtp = new ExSMTPAppender();
        smtp.setContext(context);
        smtp.setSMTPHost("127.0.0.1");
        smtp.setSMTPPort(greenMail.getSmtp().getPort());
        smtp.setFrom("alert@example.com");
        // One string using both ';' and ',' as separators, with a trailing comma, yields three
        // addresses.
        smtp.addTo("a@example.com; b@example.com,c@example.com,");
        smtp.setSubject("alert %msg");
        smtp.setLayout(layout);
        // Synchronous sending means the mail has reached GreenMail before error() returns and the
        // assertions run.
        smtp.setAsynchronousSending(false);
        smtp.start();
        Logger alerts = (Logger) LoggerFactory.getLogger("ExSMTPAppenderTest");
        alerts.addAppender(smtp);
        try {
            alerts.error("disk full");
            MimeMessage[] received = greenMail.getReceivedMessages();
            // GreenMail keeps one copy per recipient, so one alert gives three messages, and each
            // copy lists all three addresses in To.
            assertEquals(3, received.length);
            assertEquals("alert disk full", received[0].getSubject());
            assertEquals(3, received[0].getRecipients(MimeMessage.RecipientType.TO).length);
        } finally {
            // Detaching in finally keeps later logging to this logger from trying to mail a
            // stopped server.
            alerts.detachAppender(smtp);
            smtp.stop();
            greenMail.stop();
        }
    }
}
