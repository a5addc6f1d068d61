package com.velralio.nsp.common.util;

import java.net.URL;
import java.util.List;

/**
 * 指定された場所のアーティファクトを検索するための共通インタフェースを定義します。<br>
 * <br>
 *
 * @param <T> 対象のリソース実装
 */
public interface Searcher<T> {

    /**
     * 対応するプロトコルを返します。<br>
     * <br>
     *
     * @return 対応するプロトコル一覧。nullは許可しません。
     */
    String[] supportProtocols();

    /**
     * 引数のリソース一覧を返します。<br>
     * <br>
     *
     * @param needDirPath ディレクトリパス
     * @param rootURL ルートURL
     * @param packageName パッケージ名
     * @return リソース一覧
     */
    <U> List<T> search(String needDirPath, final URL rootURL, boolean packageName);

    /**
     * フィルタ設定を行います。<br>
     * <br>
     *
     * @param filter フィルタ設定
     */
    void setFilter(Filter<T> filter);

    /**
     * クラスローダー設定を行います。
     *
     * @param classLoader クラスローダー
     */
    void setClassLoader(ClassLoader classLoader);
}
