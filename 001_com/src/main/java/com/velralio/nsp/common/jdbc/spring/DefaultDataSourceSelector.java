/*
 * Picks a data source by returning the key of the first entry the registry's info map yields, or
 * null when the map is empty; its arguments are ignored. It reports itself as not cacheable, and
 * DataSourceSelectorUtils hands one out to a thread that has no selector set.
 */
package com.velralio.nsp.common.jdbc.spring;

import java.util.Iterator;
import java.util.Map;

/**
 *
 * デフォルトデータベース接続情報セレクタ<br>
 *
 */
public class DefaultDataSourceSelector extends AbstractDataSourceSelector {

    /**
     *
     * [概  要] 　：データベース接続情報を選択する<br>
     * @param registry データベース接続情報レジストリ
     * @param args 引数
     * @return String データソース名
     */
    @Override
    public String select(DataSourceRegistry registry, Object... args) {
        Map<String, DataSourceInfo> infoMap = registry.getDataSourceInfo();
        Iterator<Map.Entry<String, DataSourceInfo>> iterator = infoMap.entrySet().iterator();
        if(iterator.hasNext()) {
            Map.Entry<String, DataSourceInfo> entry = iterator.next();
            return entry.getKey();
        }
        return null;
    }



    @Override
    public boolean isCachcable() {
        return false;
    }

}
