package com.velralio.nsp.io.component;

import com.velralio.nsp.io.util.http.util.ContentTypeUtil;

/**
 * Function BlockでXMLデータを返却するクラス
 */
public class ComponentXmlResult extends ComponentResult {

  /**
   * コンストラクタ
   * 
   * @param data XMLデータ
   */
  public ComponentXmlResult(String data) {
    // Uses the default UTF-8 charset of ComponentResult.
    super(data, ContentTypeUtil.getXmlType());
  }

  /**
   * コンストラクタ
   * 
   * @param data XMLデータ
   * @param charset 文字セット名
   */
  public ComponentXmlResult(String data, String charset) {
    // Charset.forName throws for an unknown or null name.
    super(data, ContentTypeUtil.getXmlType(), charset);
  }
}
