/*
 * Thread-local holder for the exchange and operation being sent, so code further down the call on
 * the same thread can fetch them without extra parameters. RouteSpec.send sets both with init and
 * clears them with release.
 */
package com.velralio.nsp.io.test.context;

import com.velralio.nsp.io.component.framework.IComponentOperation;

import org.apache.camel.Exchange;

/**
 * テスト実行中のスレッドのコンテキスト。
 * 送信中のエクスチェンジとオペレーションをスレッド毎に保持する。
 */
public class IOThreadContext {

    /** 送信中のエクスチェンジ */
    private static final ThreadLocal<Exchange> EXCHANGE = new ThreadLocal<>();

    /** 送信中のオペレーション */
    private static final ThreadLocal<IComponentOperation> OPERATION = new ThreadLocal<>();

    /**
     * コンテキストの設定。
     * 
     * @param exchange エクスチェンジ
     * @param operation オペレーション
     */
    public static void init(Exchange exchange, IComponentOperation operation) {
        // Overwrites any earlier values on this thread; calls do not nest.
        EXCHANGE.set(exchange);
        OPERATION.set(operation);
    }

    /**
     * コンテキストの解放。
     */
    public static void release() {
        // remove drops this thread's entries, so both getters return null afterwards.
        EXCHANGE.remove();
        OPERATION.remove();
    }

    /**
     * 送信中のエクスチェンジ取得。
     * 
     * @return エクスチェンジ
     */
    public static Exchange getExchange() {
        // Null when called outside an init/release pair or from another thread.
        return EXCHANGE.get();
    }

    /**
     * 送信中のオペレーション取得。
     * 
     * @return オペレーション
     */
    public static IComponentOperation getOperation() {
        return OPERATION.get();
    }
}
