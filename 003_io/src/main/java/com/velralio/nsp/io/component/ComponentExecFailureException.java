package com.velralio.nsp.io.component;

import com.velralio.nsp.io.component.framework.ErrorCode;

import java.util.Map;

/**
 * Adds no state to ComponentException; callers tell it from ComponentInvalidInputException only by
 * its type.
 */
public final class ComponentExecFailureException extends ComponentException {

  /**
   * UID
   */
  private static final long serialVersionUID = -3720451820959247156L;

  /**
   * コンストラクタ
   *
   * @param errorCode エラーコード
   */
  public ComponentExecFailureException(ErrorCode errorCode) {
    super(errorCode);
  }

  /**
   * コンストラクタ
   *
   * @param errorCode エラーコード
   * @param cause 原因の例外
   */
  public ComponentExecFailureException(ErrorCode errorCode, Throwable cause) {
    super(errorCode, cause);
  }
  
  /**
   * コンストラクタ
   * 
   * @param errorCode エラーコード
   * @param options オプションのマップ
   * @param cause 原因の例外
   */
  public ComponentExecFailureException(ErrorCode errorCode, Map<String, Object> options, Throwable cause) {
    super(errorCode, options, cause);
  }
}
