package com.velralio.nsp.common.jdbc.spring;

import java.sql.SQLException;

/**
 *
 * データベース接続情報セレクタインタフェース<br>
 *
 */
public interface DataSourceSelector {


    /**
     * A null return means no data source was chosen; the routing code then asks the fail handler.
     */
    String select(DataSourceRegistry dataSourceRegistry, Object... args) throws SQLException;


    /**
     *
     * [概  要] 　：キャッシュ化出来るかどうか<br>
     * @return boolean true:可 false:否<br>
     */
    boolean isCachcable();


    /**
     *
     * [概  要] 　：キャッシュ名を取得する<br>
     * @return String キャッシュ名<br>
     */

    String getCacheName();

}
