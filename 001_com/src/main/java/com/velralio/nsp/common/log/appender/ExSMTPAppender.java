/*
 * Lets one recipient setting hold several recipients. The value is split on semicolons and commas,
 * each piece is trimmed, and each non-empty piece is passed to SMTPAppender.addTo. For example,
 * "a; b,,c" adds three recipients, and a null or empty value adds none.
 */
package com.velralio.nsp.common.log.appender;

import ch.qos.logback.classic.net.SMTPAppender;

import com.velralio.nsp.common.util.CommonUtils;

public class ExSMTPAppender extends SMTPAppender {
    @Override
    public void addTo(String to) {
        if (to == null || to.length() == 0) {
            return;
        }
        String[] tos = to.split("[;,]");
        for (String arg : tos) {
            String addr = CommonUtils.trim(arg);
            if (!CommonUtils.isEmpty(addr)) {
                super.addTo(addr);
            }
        }
    }
}
