/*
 * Holds one immutable authentication token as a name/value pair. The constructor rejects a null or
 * empty name or value, so every instance has both set.
 */
package com.velralio.nsp.io.component;

import com.velralio.nsp.io.util.exception.InternalSystemErrorException;

import org.apache.commons.lang3.StringUtils;

public final class AuthToken {
  private final String name;

  private final String value;

  /**
   * コンストラクタ
   * 
   * @param name トークン名
   * @param value トークン値
   */
  public AuthToken(String name, String value) {
    // The check fails when either argument is null or empty.
    if (StringUtils.isAnyEmpty(name, value)) {
      throw new InternalSystemErrorException(String.format("Invalid token. %s %s", name, value));
    }
    this.name = name;
    this.value = value;
  }

  public boolean equalsName(String name) {
    // The match is exact and case-sensitive, and a null argument gives false.
    return this.name.equals(name);
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

}
