/*
 * Unchecked exception that carries an ErrorCode, whose string becomes the exception message, and
 * an optional options map. The Jackson annotations drop the standard Throwable properties, so
 * serializing it yields only errorCode and options. The options field stays null until a
 * constructor gets a non-null map or addOption is first called.
 */
package com.velralio.nsp.io.component;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velralio.nsp.io.component.framework.ErrorCode;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * コンポーネントでのエラー
 *
 */
@JsonIgnoreProperties({ "message", "cause", "stackTrace", "localizedMessage", "suppressed", "errorMessage" })
public class ComponentException extends RuntimeException {

  /**
   * UID
   */
  private static final long serialVersionUID = -2611329116960932877L;

  // Every constructor dereferences errorCode to build the message, so a null code throws
  // NullPointerException.
  @JsonProperty("errorCode")
  private final ErrorCode errorCode;

  @JsonProperty("options")
  private Map<String, Object> options;

  /**
   * コンストラクタ
   *
   * @param errorCode エラーコード
   */
  public ComponentException(ErrorCode errorCode) {
    super(errorCode.getCode());
    this.errorCode = errorCode;
  }

  /**
   * コンストラクタ
   *
   * @param errorCode エラーコード
   * @param cause 原因の例外
   */
  public ComponentException(ErrorCode errorCode, Throwable cause) {
    super(errorCode.getCode(), cause);
    this.errorCode = errorCode;
  }
  
  /**
   * コンストラクタ
   * 
   * @param errorCode エラーコード
   * @param options オプションのマップ
   * @param cause 原因の例外
   */
  public ComponentException(ErrorCode errorCode, Map<String, Object> options, Throwable cause) {
    super(errorCode.getCode(), cause);
    this.errorCode = errorCode;
    if (Objects.nonNull(options)) {
      // The map is copied, so later changes to the caller's map do not reach this exception.
      this.options = new HashMap<>();
      this.options.putAll(options);
    }
  }

  /**
   * このエラーのエラーコードを返す。
   *
   * @return このエラーのエラーコード
   */
  public String getErrorCode() {
    return errorCode.getCode();
  }
  
  /**
   * このエラーのオプションを取得する。
   * 
   * @return オプションのマップ
   */
  public Map<String, Object> getOptions() {
    // This returns the internal map itself, or null if no option was ever set.
    return this.options;
  }
  
  /**
   * オプションを追加する。
   * 
   * @param key オプションのキー
   * @param value オプションの値
   */
  public void addOption(String key, Object value) {
    if (Objects.isNull(this.options)) {
      this.options = new HashMap<>();
    }
    this.options.put(key, value);
  }
}
