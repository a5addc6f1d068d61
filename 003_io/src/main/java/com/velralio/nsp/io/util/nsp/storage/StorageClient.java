/*
 * Wraps the storage REST API as static calls that upload a local file, or download a remote one
 * into a temporary file. Each public call builds a RequestContent with an Authorization header, a
 * binary Content-Type and the shared error handler, then sends it through one static HTTP client.
 * The overloads that take an app ID and password first turn them into a Basic header value and
 * delegate to the header-based versions.
 */
package com.velralio.nsp.io.util.nsp.storage;

import com.velralio.nsp.io.util.Configure;
import com.velralio.nsp.io.util.FileUtil;
import com.velralio.nsp.io.util.http.HttpConnectionClient;
import com.velralio.nsp.io.util.http.HttpConnectionClientBuilder;
import com.velralio.nsp.io.util.http.entity.FileDataEntity;
import com.velralio.nsp.io.util.http.error.ErrorHandler;
import com.velralio.nsp.io.util.http.request.RequestContent;
import com.velralio.nsp.io.util.http.response.ResponseContent;
import com.velralio.nsp.io.util.http.util.ContentTypeUtil;
import com.velralio.nsp.io.util.json.JsonConverter;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Base64;
import java.util.Map;

/**
 * @Description: Storage Service REST APIクライアント
 * 
 */
public class StorageClient {
    /**
     * Every request gets this handler, so failures surface through StorageErrorHandler, which
     * rethrows the final HTTP failure unchanged.
     */
    private static final ErrorHandler ERR_HANDLER = new StorageErrorHandler();

    /**
     * One client instance serves all calls; the class holds no other state.
     */
    private static final HttpConnectionClient client = HttpConnectionClientBuilder.create();

    /**
     * Only static methods are offered, so instances are not meant to be created.
     */
    private StorageClient() {

    }

    /**
     * ファイルアップロード
     * 
     * @param filename
     * @param filePath
     * @param authHeaderValue
     * @return
     */
    public static String putFile(String filename, String filePath, String authHeaderValue) {
        // The target URL is the configured base plus /dos/files/ and the given name, so the name
        // chooses where the file is stored.
        final String url = createFileUrl(filename);
        FileDataEntity entity = new FileDataEntity(new File(filePath));
        RequestContent request = new RequestContent(url, HttpConnectionClient.Method.PUT, false, entity);
        request.addHeader("Authorization", authHeaderValue);
        request.addHeader("Content-Type", ContentTypeUtil.getBinaryType());
        request.setErrorHandler(ERR_HANDLER);
        ResponseContent response = client.sendRequest(request);

        // The reply body is read as a JSON object, and its uri field is returned as the stored
        // file's URI; this is null if the field is absent.
        Map<String, Object> body = JsonConverter.readJsonObject(response.getBody());
        return (String) body.get("uri");
    }

    /**
     * ファイルアップロード
     * 
     * @param filename
     * @param filePath
     * @param appId
     * @param appPw
     * @return ファイルURI
     */
    public static String putFile(String filename, String filePath, String appId, String appPw) {
        // Builds a Basic Authorization value from the credentials, then delegates to the
        // header-based overload.
        return putFile(filename, filePath, createAuthorizationTicket(appId, appPw));
    }

    /**
     * ファイルダウンロード
     * 
     * @param fileUrl
     * @param authHeaderValue
     * @return ファイル
     */
    public static File getFile(String fileUrl, String authHeaderValue) {
        RequestContent request = new RequestContent(fileUrl, HttpConnectionClient.Method.GET, false);
        request.addHeader("Authorization", authHeaderValue);
        request.addHeader("Content-Type", ContentTypeUtil.getBinaryType());
        request.setErrorHandler(ERR_HANDLER);
        // The temp file is created before sending and named through FileUtil.getName from the URL;
        // the caller owns the returned file.
        File tmpFile = FileUtil.createTempFile(FileUtil.getName(fileUrl));
        try {
            // The temp file's path is passed as the destination for the response body.
            client.sendRequest(request, null, tmpFile.getAbsolutePath());
        } catch (RuntimeException e) {
            // On any runtime failure the temp file is removed before rethrowing, so a failed
            // download leaves no stray file behind.
            tmpFile.delete();
            throw e;
        }
        return tmpFile;
    }

    /**
     * ファイルダウンロード
     * 
     * @param fileUrl
     * @param appId
     * @param appPw
     * @return ファイル
     */
    public static File getFile(String fileUrl, String appId, String appPw) {
        return getFile(fileUrl, createAuthorizationTicket(appId, appPw));
    }

    /**
     * ファイルURL生成
     * 
     * @param filename
     * @return
     */
    public static String createFileUrl(String filename) {
        // Example: filename report.bin gives the base URL followed by /dos/files/report.bin.
        return createBaseUrl().append("/dos/files/").append(filename).toString();
    }

    /**
     * ベースURL生成
     * 
     * @return
     */
    private static StringBuilder createBaseUrl() {
        return new StringBuilder(
                FileUtil.combinePath(Configure.BASE_CONF.getString(Configure.DefConfKey.NSP_API_URL,
                        FileUtil.combinePath("https://", Configure.BASE_CONF.getString(Configure.DefConfKey.NSP_API_HOST, null))), "v1"));
    }

    /**
     * 認証チケットを生成
     * 
     * @param appId
     * @param appPw
     * @return
     */
    private static String createAuthorizationTicket(String appId, String appPw) {
        // Example: appId a and appPw b give the string a:b, which encodes to YTpi, so the header
        // value is Basic YTpi.
        byte[] base = Base64.getEncoder().encode((appId + ":" + appPw).getBytes());
        try {
            return "Basic " + new String(base, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset that every Java platform must support, so this branch only
            // satisfies the checked exception.
            throw new IllegalArgumentException(String.format("Invalid: %s", appId));
        }
    }

}
