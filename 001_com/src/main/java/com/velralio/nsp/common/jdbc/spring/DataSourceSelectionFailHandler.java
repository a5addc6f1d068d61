package com.velralio.nsp.common.jdbc.spring;

/**
 *
 * データベース接続情報セレクション失敗インタフェース
 *
 */
public interface DataSourceSelectionFailHandler {

    /**
     *
     * [概  要] 　：ハンドル<br>
     * @param dataSourceRegistry データベース接続情報レジストリ
     * @param args DataSourceSelectorに渡す引数
     * @return String DataSourceRegistryと紐づくキー<br>
     */
    String handle(DataSourceRegistry dataSourceRegistry, Object... args);

}
