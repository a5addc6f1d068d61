package com.velralio.nsp.common.util;

import java.util.Set;

/**
 * リソースを探索するための共通インタフェースを定義します。<br>
 * <br>
 */
public interface ResourceSearcher extends Searcher<ResourceFinder.ResourceInfo> {

    /**
     * 拡張子のセットを設定します。<br>
     * <br>
     *
     * @param extensions 拡張子のセット。小文字で指定すること。
     */
    void setExtensionSets(Set<String> extensions);
}
