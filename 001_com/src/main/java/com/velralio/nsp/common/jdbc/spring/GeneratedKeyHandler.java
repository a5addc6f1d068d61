package com.velralio.nsp.common.jdbc.spring;

/**
 *
 * 自動採番値ハンドラインタフェース
 *
 */
public interface GeneratedKeyHandler {

    /**
     *
     * [概  要] 　：ハンドル<br>
     * @param name 名
     * @param key キー
     * @param number 番号
     */
    void handle(String name, Object key, int number);

}
