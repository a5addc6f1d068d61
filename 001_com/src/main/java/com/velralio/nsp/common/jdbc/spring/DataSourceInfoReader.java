/*
 * Reads data source entries: all of them keyed by name, one by name, or a default.
 */
package com.velralio.nsp.common.jdbc.spring;

import java.util.Map;

/**
 *
 * 接続情報インタフェース
 *
 */
public interface DataSourceInfoReader {


    Map<String, DataSourceInfo> readAll();

    DataSourceInfo read(String name);
    DataSourceInfo getDefault();

}
