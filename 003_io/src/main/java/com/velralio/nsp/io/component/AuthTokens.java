/*
 * Groups authentication tokens by service key, lowercasing the key on every write and read so
 * lookups ignore its case. Each key maps to a list kept in insertion order. Adding never replaces
 * an entry, so one name can appear several times under a key, and lookups return the earliest
 * match. An unknown key or name yields null rather than an exception.
 */
package com.velralio.nsp.io.component;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * IO共通コンポーネント内での認証トークン。<br>
 * サービスキーは小文字に変換して保持する。
 */
public final class AuthTokens {
  /**
   * Jackson serializes this map under the name tokens, and its keys are already lowercase.
   */
  @JsonProperty(value = "tokens")
  private final Map<String, List<AuthToken>> tokens;

  public AuthTokens() {
    tokens = new HashMap<>();
  }

  /**
   * トークンを追加する。
   * 
   * @param serviceKey サービス名+認証ID
   * @param tokenName トークン名
   * @param tokenValue トークン値
   */
  public void addToken(String serviceKey, String tokenName, String tokenValue) {
    addToken(serviceKey, new AuthToken(tokenName, tokenValue));
  }

  /**
   * トークンを追加する。
   * 
   * @param serviceKey サービス名+IDの形式の文字列
   * @param authToken 認証トークンのオブジェクト
   */
  public void addToken(String serviceKey, AuthToken authToken) {
    List<AuthToken> tokenList;
    // getToken and getFirstToken lowercase their key the same way, so writes and reads meet. For
    // example, "Svc1" and "SVC1" share one list.
    String tokenKey = serviceKey.toLowerCase();
    if (tokens.containsKey(tokenKey)) {
      tokenList = tokens.get(tokenKey);
    } else {
      tokenList = new ArrayList<>();
      tokens.put(tokenKey, tokenList);
    }
    tokenList.add(authToken);
  }

  /**
   * トークンを複数追加する。
   * 
   * @param serviceKey サービス名+認証ID
   * @param tokens  トークンのマップ、キーはトークン名、値はトークン値
   */
  public void addTokens(String serviceKey, Map<String, String> tokens) {
    // List order follows the given map's iteration order, and getFirstToken depends on that order.
    for (Map.Entry<String, String> entry: tokens.entrySet()) {
      addToken(serviceKey, entry.getKey(), entry.getValue());
    }
  }

  /**
   * 指定条件のトークンを取得する。
   * 
   * @param serviceKey サービス名+認証ID
   * @param tokenName トークン名
   * @return トークン値
   */
  public String getToken(String serviceKey, String tokenName) {
    List<AuthToken> tokenList = tokens.get(serviceKey.toLowerCase());
    // An earlier token with the same name shadows any later one.
    return Objects.isNull(tokenList) ? null
        : tokenList.stream()
        .filter(t -> t.equalsName(tokenName))
        .findFirst()
        .map(t -> t.getValue())
        .orElse(null);
  }

  /**
   * 最初に追加したトークンを取得する。
   * 
   * @param serviceKey サービス名+IDの形式の文字列
   * @return トークン値
   */
  public String getFirstToken(String serviceKey) {
    List<AuthToken> tokenList = tokens.get(serviceKey.toLowerCase());
    return Objects.isNull(tokenList)
        ? null
        : tokenList.stream()
            .findFirst()
            .map(t -> t.getValue())
            .orElse(null);
  }

  /**
   * IO共通コンポーネント内での認証トークンヘッダ名を取得
   * 
   * @return 認証トークンヘッダ名
   */
  public static String getHeaderName() {
    return ComponentConstants.OUT_HEADER_AUTH_TOKENS;
  }
}
