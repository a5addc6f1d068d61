package com.velralio.nsp.common.api.client;

import java.util.Map;

/**
 * マスキングヘッダー変換ユーティリティ
 */
public interface MaskingHeaderConverter {

    /**
     * ヘッダ情報のマスキング変換を実行します。
     * 
     * @param headers ヘッダ情報
     * @return 変換後のヘッダ情報
     */
    Map<String, String> convert(Map<String, String> headers);

}
