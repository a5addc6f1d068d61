/*
 * Base selector whose getCacheName returns null, leaving select and isCachcable to its subclasses.
 */
package com.velralio.nsp.common.jdbc.spring;

/**
 * 基底クラス
 * 
 */
public abstract class AbstractDataSourceSelector implements DataSourceSelector {

  /**
   * コンストラクタ
   */
  public AbstractDataSourceSelector() {}

  /*
   * (非 Javadoc)
   * 
   * @see com.velralio.nsp.common.jdbc.spring.DataSourceSelector#getCacheName()
   */
  @Override
  public String getCacheName() {
    return null;
  }

}
