/*
 * Collects string names shared by the IO component. These are the app ID, standard HTTP header
 * names, and input header keys that carry HTTP headers, cookies, the client ID and the execution
 * environment. They also include the output header keys for the result JSON and the auth tokens.
 */
package com.velralio.nsp.io.component;

/**
 * コンポーネント定数
 *
 */
public final class ComponentConstants {

  /**
   * アプリID
   */
  public static final String APP_ID = "io-component";

  /**
   * Authorizationヘッダ名
   */
  public static final String HEADER_AUTHORIZATION = "Authorization";

  /**
   * Content-Typeヘッダ名
   */
  public static final String HEADER_CONTENT_TYPE = "Content-Type";
  
  /**
   * IOでのContent-Rangeヘッダ名
   */
  public static final String HEADER_CONTENT_RANGE = "Content-Range";

  /**
   * IOでのHTTPヘッダ取得用のヘッダ名
   */
  public static final String IN_HEADER_HTTP_HEADERS = "_httpHeaders_";
  
  /**
   * IOでのHTTPのクッキー取得用のヘッダ名
   */
  public static final String IN_HEADER_HTTP_COOKIES = "_httpCookies_";
  
  /**
   * クライアントID取得用のヘッダ名
   */
  public static final String IN_HEADER_X_CLIENT_ID = "X-Client-Id";

  /**
   * IOからの実行環境取得用のヘッダ名
   */
  public static final String IN_HEADER_OPERATION_EXEC_ENV = "_execEnv_";

  /**
   * IOの実行結果用のヘッダ名
   * {@link ComponentResult}のJSON
   */
  public static final String OUT_HEADER_RESULT = "IOResult";

  /**
   * IOでの認証トークン用のヘッダ名
   */
  public static final String OUT_HEADER_AUTH_TOKENS = "AuthTokens";

  /**
   * The private constructor blocks instantiation, so the class only holds static fields.
   */
  private ComponentConstants() {
  }

}
