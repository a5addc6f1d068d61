/*
 * Serves data source entries from an in-memory map. The no-argument constructor starts with an
 * empty LinkedHashMap, which keeps insertion order; the list constructor builds the map with
 * toMap. readAll returns the map itself rather than a copy, so callers' changes show up here. read
 * gives null for an unknown name, and getDefault returns the first entry, or null when the map is
 * empty.
 */
package com.velralio.nsp.common.jdbc.spring;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * データベース接続情報Mapリーダ<br>
 *
 */
public class MapDataSourceInfoReader extends AbstractDataSourceInfoReader{


    /** データベース接続情報Map */
    private Map<String, DataSourceInfo> map;


    public MapDataSourceInfoReader() {
        map = new LinkedHashMap<String, DataSourceInfo>();
    }


    public MapDataSourceInfoReader(List<DataSourceInfo> list) {
        this.map = toMap(list);
    }


    @Override
    public Map<String, DataSourceInfo> readAll() {
        return map;
    }

    @Override
    public DataSourceInfo read(String name) {
        return map.get(name);
    }


    @Override
    public DataSourceInfo getDefault() {
        Iterator<Map.Entry<String, DataSourceInfo>> iterator = map.entrySet().iterator();
        if(iterator.hasNext()) {
            Map.Entry<String, DataSourceInfo> entry = iterator.next();
            return entry.getValue();
        }
        return null;
    }



}
