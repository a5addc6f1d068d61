/*
 * Logs every request header as one application log line. Before a value goes into the printed map,
 * the values of the Authorization, Proxy-Authorization and Cookie headers are replaced by a fixed
 * mask.
 */
package com.velralio.nsp.common.web.filter;

import com.velralio.nsp.common.util.CommonUtils;

import java.util.Enumeration;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RequestContext出力処理(HTTPヘッダー)
 */
public class RequestHeaderLoggingContextHandler implements FilterContextHandler {

    /** アプリケーション出力用ログ */
    protected static final Logger applicationLogger = LoggerFactory.getLogger(RequestHeaderLoggingContextHandler.class);

    @Override
    public void handle(HttpServletRequest request) {

        Map<String, String> map = CommonUtils.linkedMap();

        Enumeration<String> enm = request.getHeaderNames();
        while (enm.hasMoreElements()) {
            String key = enm.nextElement();
            String value = request.getHeader(key);
            // Names are matched ignoring case, so cookie and COOKIE are masked as well. A header
            // whose value is null is logged as null rather than masked.
            if (value != null && isCredentialHeader(key)) {
                value = "****";
            }
            map.put(key, value);
        }

        applicationLogger.info("HTTP Header[" + map + "]");
    }

    private static boolean isCredentialHeader(String name) {
        return "Authorization".equalsIgnoreCase(name)
                || "Proxy-Authorization".equalsIgnoreCase(name)
                || "Cookie".equalsIgnoreCase(name);
    }
}
