package com.velralio.nsp.common.api.client;

import java.util.Map;

/**
 * マスキング変換インターフェース
 */
public interface MaskingConverter {

    /**
     * 文字列をマスキング変換します。
     * 
     * @param str 変換文字列
     * @return 変換文字列
     */
    String convert(String str);

    /**
     * ヘッダ情報のマスキング変換を実行します。
     * 
     * @param headers ヘッダ情報
     * @return 変換後のヘッダ情報
     */
    Map<String, String> convert(Map<String, String> headers);

}
