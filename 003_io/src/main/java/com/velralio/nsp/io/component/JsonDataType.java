package com.velralio.nsp.io.component;

/**
 * Json Data
 *
 */
public enum JsonDataType {
  /** JSON Object */OBJECT,
  /** JSON Array */ARRAY,
  /** JSON String */STRING,
  /** JSON Number */NUMBER,
  /** JSON Boolean */BOOLEAN,
  /** JSON Null */NULL;

  public String getValue() {
    // Lower-cased enum name, e.g. OBJECT gives "object".
    return name().toLowerCase();
  }
}
