package com.velralio.nsp.io.component;

import com.velralio.nsp.io.component.framework.ErrorCode;

import java.util.Map;

/**
 * Adds no state to ComponentException; callers tell it from ComponentExecFailureException only by
 * its type.
 */
public final class ComponentInvalidInputException extends ComponentException {

  /**
   * UID
   */
  private static final long serialVersionUID = -2333955727594843444L;

  /**
   * コンストラクタ
   *
   * @param errorCode エラーコード
   */
  public ComponentInvalidInputException(ErrorCode errorCode) {
    super(errorCode);
  }

  /**
   * コンストラクタ
   *
   * @param errorCode エラーコード
   * @param cause 原因の例外
   */
  public ComponentInvalidInputException(ErrorCode errorCode, Throwable cause) {
    super(errorCode, cause);
  }
  
  /**
   * コンストラクタ
   * 
   * @param errorCode エラーコード
   * @param options オプションのマップ
   * @param cause 原因の例外
   */
  public ComponentInvalidInputException(ErrorCode errorCode, Map<String, Object> options, Throwable cause) {
    super(errorCode, options, cause);
  }
}
