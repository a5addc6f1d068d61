package com.velralio.nsp.io.component;

import com.velralio.nsp.io.util.http.util.ContentTypeUtil;

/**
 * Function Componentで返却するHTMLデータ
 *
 */
public class ComponentHtmlResult extends ComponentResult {

  /**
   * コンストラクタ
   * 
   * @param data HTMLデータ
   */
  public ComponentHtmlResult(String data) {
    // Uses the default UTF-8 charset of ComponentResult.
    super(data, ContentTypeUtil.getHtmlType());
  }

  /**
   * コンストラクタ
   * 
   * @param data HTMLデータ
   * @param charset 文字セット名
   */
  public ComponentHtmlResult(String data, String charset) {
    // Charset.forName throws for an unknown or null name.
    super(data, ContentTypeUtil.getHtmlType(), charset);
  }
}
