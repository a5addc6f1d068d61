package com.velralio.nsp.io.component;

import com.velralio.nsp.io.util.http.util.ContentTypeUtil;

/**
 * Function Componentで返却するCSVデータ
 *
 */
public class ComponentCsvResult extends ComponentResult {

  /**
   * コンストラクタ
   * 
   * @param data CSVデータ
   */
  public ComponentCsvResult(String data) {
    // Uses the default UTF-8 charset of ComponentResult.
    super(data, ContentTypeUtil.getCsvType());
  }

  /**
   * コンストラクタ
   * 
   * @param data CSVデータ
   * @param charset 文字セット名
   */
  public ComponentCsvResult(String data, String charset) {
    // Charset.forName throws for an unknown or null name.
    super(data, ContentTypeUtil.getCsvType(), charset);
  }
}
