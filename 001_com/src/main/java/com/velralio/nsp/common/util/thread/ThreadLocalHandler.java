package com.velralio.nsp.common.util.thread;

/**
 * ThreadLocalのContextの初期化・クリア処理を一括して実施するインタフェースです。<br>
 *
 */
public interface ThreadLocalHandler {

    /**
     * ThreadLocalのContextを初期化します。<br>
     */
    public void initThreadLocal();

    /**
     * ThreadLocalのContextをクリアします。<br>
     */
    public void clearThreadLocal();

}
