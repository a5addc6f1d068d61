/*
 * Lists the error codes for failed API requests. Each code carries a string key that getValue
 * returns, and equals compares two codes by that key, so a code from another IHttpErrorCode type
 * matches when its key is equal. Error handlers such as DefaultErrorHandler pick one of these
 * constants to build an HttpExecFailureException.
 */
package com.velralio.nsp.io.util.http.error;

/**
 * APIアクセスエラーコード
 *
 * <p><b>{@code DefaultHttpErrorCode} は、エラーコードの列挙型</b></br>
 * エラーコードごとの列挙型となる。</p>
 */
public enum DefaultHttpErrorCode implements IHttpErrorCode {


    /**
     * リクエスト処理ネットワークエラー
     *
     */
    NETWORK_ERROR("com.velralio.nsp.io.util.exception.network_error"),

    /**
     * リクエスト処理ネットワークタイムアウト
     *
     */
    NETWORK_TIMEOUT("com.velralio.nsp.io.util.exception.network_timeout"),

    /**
     * リクエストが正しくないとき。
     *
     */
    INVALID_REQUEST("com.velralio.nsp.io.util.exception.invalid_request"),

    /**
     * ユーザの認証情報が有効期限切れ/異常。
     *
     */
    UNAUTHORIZED("com.velralio.nsp.io.util.exception.unauthorized"),

    /**
     * ユーザに指定された権限がないとき。
     */
    FORBIDDEN("com.velralio.nsp.io.util.exception.forbidden"),

    /**
     * 対象のファイルが存在しないとき。
     */
    NOT_FOUND("com.velralio.nsp.io.util.exception.not_found"),

    /**
     * サーバエラーの時。
     */
    INTERNAL_SERVER_ERROR("com.velralio.nsp.io.util.exception.internal_server_error"),

    /**
     * テナントアクセスキーが無効な時。
     */
    INVALID_TENANT_ACCESS_KEY("com.velralio.nsp.io.util.exception.invalid_tenant_access_key"),

    /**
     * クライアントIDが無効な時。
     */
    INVALID_CLIENT_ID("com.velralio.nsp.io.util.exception.invalid_client_id"),

    /**
     * クッキーが無効な時。
     */
    INVALID_COOKIE("com.velralio.nsp.io.util.exception.invalid_cookie"),

    /**
     * 組織IDが無効な時。
     */
    INVALID_ORGANIZATION_ID("com.velralio.nsp.io.util.exception.invalid_organization_id"),

    /**
     * フェデレーションIDが無効な時。
     */
    INVALID_FEDERATION_ID("com.velralio.nsp.io.util.exception.invalid_federation_id"),

    /**
     * フォルダーIDが無効な時。
     */
    INVALID_FOLDER_ID("com.velralio.nsp.io.util.exception.invalid_folder_id"),

    /**
     * オプションが無効な時。
     */
    INVALID_OPTIONS("com.velralio.nsp.io.util.exception.invalid_options"),

    /**
     * URLが無効な時。
     */
    INVALID_URL("com.velralio.nsp.io.util.exception.invalid_url"),

    /**
     * ファイル名が長すぎる時。
     */
    INVALID_FILENAME_TOO_LONG("com.velralio.nsp.io.util.exception.invalid_filename_too_long"),

    /**
     * ファイル名が無効文字を含む時。
     */
    INVALID_FILENAME_CHARACTER("com.velralio.nsp.io.util.exception.invalid_filename_character"),

    /**
     * ファイル名が無効な時。
     */
    INVALID_FILENAME("com.velralio.nsp.io.util.exception.invalid_filename"),

    /**
     * ファイルのサフィクックス数が上限を超える時。
     */
    INVALID_FILENAME_SUFFIX_EXCEEDED("com.velralio.nsp.io.util.exception.invalid_filename_suffix_exceeded"),

    /**
     * アップロードファイルの容量が上限を超える時。
     */
    INVALID_FILESIZE_EXCEEDED("com.velralio.nsp.io.util.exception.invalid_filesize_exceeded"),

    /**
     * パラメータが重複している時。
     */
    DUPLICATED_PARAMS("com.velralio.nsp.io.util.exception.duplicated_params"),

    /**
     * APIレート数上限を超える時。
     */
    API_RATE_LIMIT_EXCEEDED("com.velralio.nsp.io.util.exception.api_rate_limit_exceeded"),

    /**
     * 格納する容量上限を超える時。
     */
    STORAGE_QUOTA_EXCEEDED("com.velralio.nsp.io.util.exception.storage_quota_exceeded"),

    /**
     * コネクタサービス自体のエラーの時。
     */
    CONNECTOR_SERVICE_ERROR("com.velralio.nsp.io.util.exception.connector_service_error");


    /**
     * Each constant has its own distinct dotted key, and equals relies on this to tell codes
     * apart.
     */
    private final String errorCode; // リソースのキー

    /**
     * Enum constructors run once per constant when the class loads, so each key is fixed for the
     * life of the program.
     */
    DefaultHttpErrorCode(final String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * 各エラーコードのgetter。
     *
     * @return エラーコードのメッセージキー
     */
    @Override
    public String getValue() {
        // Returns the key, not the constant's name; use name() to get the name.
        return errorCode;
    }

    /**
     * エラーコードの判断するため
     *
     * @param code エラーコード
     * @return 同じエラーコードの場合はtrue
     */
    @Override
    public boolean equals(IHttpErrorCode code) {
        // Takes an IHttpErrorCode, so it overloads Object.equals rather than overriding it. A call
        // made through an Object-typed reference still compares by identity. A null code throws
        // NullPointerException at code.getValue().
        return errorCode.equals(code.getValue());
    }
}
