package com.velralio.nsp.common.http;

/**
 * HTTP経由の呼出に関する定数のクラス。
 *
 */
public class HttpConstants {

	/** キャラクタセット */
	public final static String DEFAULT_CHARSET = "utf-8";

	/** MIMEタイプ : JSON */
	public final static String MIME_TYPE_JSON = "application/json; charset="
			+ DEFAULT_CHARSET;
	
	/** MIMEタイプ : OCTET STREAM */
	public final static String MIME_TYPE_OCTET_STREAM = "application/octet-stream";
	
	/** MIMEタイプ : ZIP */
	public final static String MIME_TYPE_ZIP = "application/zip";
	
	/** MIMEタイプ : GZIP */
	public final static String MIME_TYPE_GZIP = "application/gzip";

	/** HTTPヘッダ : 言語 */
	public final static String ACCEPT_LANGUAGE = "Accept-Language";

	/** HTTPヘッダ : 組織ID */
	public final static String X_ORGANIZATION_ID = "X-Organization-Id";

	/** HTTPヘッダ : Content-Type */
	public final static String CONTENT_TYPE = "content-type";
	
	/** HTTPヘッダ : User-Agent */
	public final static String User_Agent = "User-Agent";
	
	/** HTTPヘッダ : ユーザーID */
	public final static String X_USER_ID = "X-User-Id";
	
	/** HTTPヘッダ : デバイスID */
	public final static String X_DEVICE_ID = "X-Device-Id";
	
	/** HTTPヘッダ : デバイス シリアルナンバー */
	public final static String X_SERIAL_ID = "X-Serial-Id";
	
	/** ヘッダCookie : OpenAM */
	public final static String OPEN_AM_COOKIE = "iPlanetDirectoryPro";
	
	/** ヘッダCookie : JSESSIONID */
	public final static String JSESSIONID = "jsessionid";

	/** HTTPヘッダ : ユニークID */
	public final static String X_UNIQUE_ID = "X-Unique-Id";

	/** HTTPヘッダ : リクエストID */
	public final static String X_REQUEST_ID = "X-Request-Id";
	
	/** HTTPヘッダ : ジョブ照会コード */
	public final static String X_JOB_INQUIRY_CODE = "X-Job-Inquiry-Code";

	/** HTTPヘッダ : ゲートウェイ転送アドレス */
	public final static String X_FORWARDED_FOR = "X-Forwarded-For";

	/** HTTPヘッダ : ゲートウェイ転送ホスト名 */
	public final static String X_FORWARDED_HOST = "X-Forwarded-Host";

	/** HTTPヘッダ : ゲートウェイ転送プロトコル */
	public final static String X_FORWARDED_PROTO = "X-Forwarded-Proto";

	/** HTTPヘッダ : クライアント判別 */
	public final static String X_CLIENT = "X-Client";
	
	/** HTTPヘッダ : クライアントID */
	public final static String X_CLIENT_ID = "X-Client-Id";
	
	/** HTTPヘッダ : シークレット */
	public final static String X_SECRET = "X-Secret";
	
	/** HTTPヘッダ : 圧縮*/
	public final static String ACCEPT_ENCODING = "accept-encoding";
	
	/** HTTPヘッダ : 認証*/
	public final static String AUTHORIZATION = "Authorization";

}
