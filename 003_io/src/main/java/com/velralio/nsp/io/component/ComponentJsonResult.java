/*
 * Wraps JSON as a component result with the JSON content type. It stores the parsed object or
 * array rather than the source string, and getText renders that data back to JSON.
 */
package com.velralio.nsp.io.component;

import com.velralio.nsp.io.util.http.util.ContentTypeUtil;
import com.velralio.nsp.io.util.json.JsonConverter;

/**
 * Function Blockで返却するJSONデータ
 *
 */
public class ComponentJsonResult extends ComponentResult {

  /**
   * 空のJSON
   */
  public static final ComponentJsonResult BLANK = new ComponentJsonResult("{}");

  /**
   * コンストラクタ
   * 
   * @param data JSON文字列
   */
  public ComponentJsonResult(String data) {
    // Any input that is not recognized as an object is parsed as an array.
    super(JsonConverter.isObject(data) ? JsonConverter.readJsonObject(data) : JsonConverter.readJsonArray(data), ContentTypeUtil.getJsonType());
  }

  /**
   * コンストラクタ
   * 
   * @param data JSONを作り出すPOJO
   */
  public ComponentJsonResult(Object data) {
    this(JsonConverter.createJson(data));
  }

  @Override
  public String getText() {
    return JsonConverter.createJson(getData());
  }
}
