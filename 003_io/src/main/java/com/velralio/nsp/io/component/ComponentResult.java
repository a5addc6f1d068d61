package com.velralio.nsp.io.component;

import java.nio.charset.Charset;
import java.util.Objects;

/**
 * Function Componentで返却するデータ
 *
 */
public abstract class ComponentResult {

  /**
   * 結果のBLANK
   */
  public static final ComponentResult BLANK = new ComponentResult(null, "application/octet-stream") {
  };

  private final Object data;

  private final String contentType;

  private final Charset charset;

  /**
   * コンストラクタ
   * 
   * @param data 結果のデータ
   * @param contentType コンテントタイプ
   */
  public ComponentResult(Object data, String contentType) {
    // Defaults to UTF-8.
    this(data, contentType, "UTF-8");
  }

  /**
   * コンストラクタ
   * 
   * @param data 結果のデータ
   * @param contentType コンテントタイプ
   * @param charsetName 文字セット名
   */
  public ComponentResult(Object data, String contentType, String charsetName) {
    this.data = data;
    this.contentType = contentType;
    // Charset.forName throws for an unknown or null name, so a bad name fails at construction.
    charset = Charset.forName(charsetName);
  }

  /**
   * 実行結果であるデータを取得する。
   * 
   * @return データのオブジェクト
   */
  public final Object getData() {
    return data;
  }

  /**
   * データを文字列に変換する。
   * 
   * @return 文字列
   */
  public String getText() {
    // Strings come back as they are, null stays null, anything else uses toString.
    return data instanceof String ? String.class.cast(data)
        : Objects.nonNull(data) ? data.toString() : null;
  }

  /**
   * {@link ComponentResult}の文字セットを取得する。
   *
   * @return {@link ComponentResult}の文字セット
   */
  public final Charset getCharset() {
    return charset;
  }

  /**
   * {@link ComponentResult}のコンテントタイプを取得する。
   *
   * @return {@link ComponentResult}のコンテントタイプ
   */
  public final String getContentType() {
    return contentType;
  }

  /**
   * {@link ComponentResult}のコントンテントタイプ(文字セット付)を取得する。
   *
   * @return {@link ComponentResult}のコントンテントタイプ(文字セット付き)
   */
  public final String getContentTypeWithCharset() {
    // name() gives the canonical name; e.g. BLANK gives application/octet-stream; charset=UTF-8.
    return contentType + "; charset=" + charset.name();
  }
}
