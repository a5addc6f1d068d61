/*
 * Base for data source info readers, giving them a helper that keys a list of infos by name in
 * list order.
 */
package com.velralio.nsp.common.jdbc.spring;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * データソース情報読込の基底クラス.
 * 
 */
public abstract class AbstractDataSourceInfoReader implements DataSourceInfoReader {

  /**
   * DataSourceInfoのリストをMapに変換します.
   * 
   * @param list DataSourceInfoのリスト
   * @return データソース情報
   */
  protected Map<String, DataSourceInfo> toMap(List<DataSourceInfo> list) {
    Map<String, DataSourceInfo> map = new LinkedHashMap<String, DataSourceInfo>();
    for (DataSourceInfo dataSourceInfo : list) {
      // A later entry with the same name replaces the earlier value but keeps the first entry's
      // position.
      map.put(dataSourceInfo.getName(), dataSourceInfo);
    }
    return map;
  }

}
