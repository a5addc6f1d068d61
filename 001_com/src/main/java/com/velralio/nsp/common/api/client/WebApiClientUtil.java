/*
 * Helpers that read an Apache HttpClient response body into a String and write headers and cookies
 * onto an outgoing message. getInputStream picks a gzip or deflate decoding stream from the
 * entity's Content-Encoding. The two getResponseToString overloads then decode the bytes with the
 * charset from Content-Type and rejoin the lines with '\n'. copyHeaders uses createCookieValue to
 * build one Cookie header from a name/value map.
 */
package com.velralio.nsp.common.api.client;

import com.velralio.nsp.common.util.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.mail.internet.ContentType;
import javax.mail.internet.ParseException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;

/**
 * {@link WebApiClient}のユーティリティ処理を提供。<br>
 */
public class WebApiClientUtil {

    /**
     * HttpResponseから取得されたHttpEntityをString化します。<br>
     * 1行に複数行含む場合は、\nに変換されます。<br>
     * 
     * @param httpResponse HTTPレスポンス
     * @return String化された文字列
     * @throws IOException 入出力例外を通知します。
     * @throws ParseException {@link ContentType}への変換失敗例外を通知します。
     */
    public static String getResponseToString(HttpResponse httpResponse) 
            throws IOException, ParseException {
        
        // The stream is closed in finally even when decoding fails; for compressed bodies this
        // closes the decoding wrapper.
        InputStream inputStream = null;
        try {
            inputStream = getInputStream(httpResponse);
            return getResponseToString(httpResponse, inputStream);
        } finally {
            FileUtils.close(inputStream);
        }
    }

    /**
     * HttpResponseから取得されたInputStreamをString化します。<br>
     * 1行に複数行含む場合は、\nに変換されます。<br>
     *
     * @param httpResponse HTTPレスポンス
     * @param inputStream インプットストリーム ※nullの場合はnullを返却。
     * @return String化された文字列
     * @throws IOException 入出力例外を通知します。
     * @throws ParseException {@link ContentType}への変換失敗例外を通知します。
     */
    public static String getResponseToString(HttpResponse httpResponse, InputStream inputStream) 
            throws IOException, ParseException {

        // A null stream, as getInputStream returns when there is no entity or content, gives null
        // rather than an empty string.
        if (inputStream == null) {
            return null;
        }

        // UTF-8 is used when there is no response, no Content-Type header, or no charset parameter
        // in it.
        String charset = "utf-8";
        if (httpResponse != null) {
            Header contentLength = httpResponse.getFirstHeader("content-length");
            // Only a literal Content-Length of "0" returns null here, before any content is read;
            // a missing header does not.
            if (contentLength != null && contentLength.getValue().equals("0")) {
                return null;
            }
            HttpEntity entity = httpResponse.getEntity();
            Header ct = entity.getContentType();
            if (ct != null) {
                // For example, "application/json; charset=Shift_JIS" yields Shift_JIS. A malformed
                // header raises ParseException.
                String headerCharset = new ContentType(ct.getValue()).getParameter("charset");
                if (headerCharset != null) {
                    charset = headerCharset;
                }
            }
        }
        
        BufferedReader inner = new BufferedReader(new InputStreamReader(inputStream, charset));
        StringBuilder body = new StringBuilder(512);
        // readLine strips \n, \r and \r\n, and lines are rejoined with '\n' and no trailing
        // newline. For example, "a\r\nb\r\n" becomes "a\nb", and an empty body gives "".
        String line = inner.readLine();
        if (line != null) {
            body.append(line);
            while ((line = inner.readLine()) != null) {
                body.append('\n');
                body.append(line);
            }
        }
        return body.toString();
    }

    /**
     * HTTPレスポンスのContent-Encodingヘッダに応じたInputStreamを返却します。<br>
     * 
     * <ul>
     * <li> gzipならGZIPInputStream
     * <li> deflateならInflaterInputStream
     * <li> 上記以外は、EntityからgetContentしたInputStreamを返却。
     * <li> Contentが無い場合はnullを返却。
     * </ul>
     * 
     * @param httpResponse HTTPレスポンス
     * @return INPUTSTREAM or null
     * @throws IllegalStateException
     * @throws IOException
     */
    public static InputStream getInputStream(HttpResponse httpResponse) 
            throws IllegalStateException, IOException {
        
        // No entity means there is nothing to read, so the caller gets null.
        if (httpResponse.getEntity() == null) {
            return null;
        }
        HttpEntity entity = httpResponse.getEntity();
        InputStream is = entity.getContent();
        if (is == null) {
            return null;
        }
        
        Header ce = entity.getContentEncoding();
        if (ce != null) {
            // The match is exact and case-sensitive, so any other value, "GZIP" included, returns
            // the raw undecoded stream. The decoders wrap a second call to getContent.
            if ("gzip".equals(ce.getValue())) {
                return new GZIPInputStream(entity.getContent());
            } else if ("deflate".equals(ce.getValue())) {
                return new InflaterInputStream(entity.getContent());
            }
                
        }
        return is;
    }

    /**
     * HttpMessageにヘッダを設定します。<br>
     *
     * @param headers 追加対象となるヘッダ一覧
     * @param cookies 追加対象となるcookie一覧
     * @param httpMessage 追加先のHttpMessage
     */
    public static void copyHeaders(Map<String, String> headers, Map<String, String> cookies, HttpMessage httpMessage) {

        // addHeader appends rather than replaces, so a name already present on the message ends up
        // sent twice.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            httpMessage.addHeader(header.getKey(), header.getValue());
        }
        
        // The Cookie header is always added; with an empty map its value is the empty string.
        httpMessage.addHeader("Cookie", createCookieValue(cookies));
    }

    /**
     * COOKIE設定値を生成します。<br>
     * 
     * @param cookies cookieの名前と値のペア一覧
     * @return cookie設定値
     */
    protected static String createCookieValue(Map<String, String> cookies) {

        // Each pair is followed by ';' with no space, in the map's iteration order, and names and
        // values are written as they are. For example, {a=1, b=2} gives "a=1;b=2;".
        StringBuilder cookieValue = new StringBuilder();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            cookieValue.append(cookie.getKey()).append("=").append(cookie.getValue()).append(";");
        }
        return cookieValue.toString();
    }
}
