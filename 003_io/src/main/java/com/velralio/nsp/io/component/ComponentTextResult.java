/*
 * Plain-text result that uses the text content type with the base class's UTF-8 default.
 */
package com.velralio.nsp.io.component;

import com.velralio.nsp.io.util.http.util.ContentTypeUtil;

/**
 * Function Componentで返却するテキストデータ
 *
 */
public class ComponentTextResult extends ComponentResult {

  /**
   * コンストラクタ
   * 
   * @param data テキストデータ
   */
  public ComponentTextResult(String data) {
    super(data, ContentTypeUtil.getTextType());
  }

  /**
   * Lets the caller choose both the content type and the charset name.
   */
  public ComponentTextResult(String data, String contentType, String charset) {
    super(data, contentType, charset);
  }
}
