/*
 * Groups ThreadLocalHandler instances behind one process-wide singleton, so that initThreadLocal
 * and clearThreadLocal fan out to every registered handler in registration order. The constructor
 * registers the package's default handler first, and add and remove change the list afterwards.
 */
package com.velralio.nsp.common.util.thread;

import com.velralio.nsp.common.util.CommonUtils;

import java.util.List;

/**
 * ThreadLocalのContextの初期化・クリア処理を一括して実施するクラスです。
 *
 */
public class BasicThreadLocalHandler implements ThreadLocalHandler {

    /**
     * Instance field initializers run before this body, so handlers is already a list here even
     * though it is declared after the static instance field.
     */
    private BasicThreadLocalHandler() {
        ThreadLocalHandler defaultThreadLocalHandler = new DefaultThreadLocalHandler();
        handlers.add(defaultThreadLocalHandler);
    }

    /**
     * BasicThreadLocalHandlerのシングルトンインスタンスです。
     */
    private static BasicThreadLocalHandler instance = new BasicThreadLocalHandler();

    /**
     * ThreadLocalに関する処理を行うハンドラの一覧です。
     */
    private List<ThreadLocalHandler> handlers = CommonUtils.list();

    /**
     * ThreadLocalに関する処理を行うハンドラを追加します。
     *
     * @param threadLocalHandler ThreadLocalに関する処理を行うハンドラ
     */
    public void add(ThreadLocalHandler threadLocalHandler) {
        handlers.add(threadLocalHandler);
    }

    /**
     * ThreadLocalに関する処理を行うハンドラを削除します。
     *
     * @param threadLocalHandler ThreadLocalに関する処理を行うハンドラ
     */
    public void remove(ThreadLocalHandler threadLocalHandler) {
        // Removes only the first matching element, so a handler that was added twice stays
        // registered once.
        handlers.remove(threadLocalHandler);
    }

    /**
     * シングルトンなBasicThreadLocalHandlerのインスタンスを返します。
     *
     * @return BasicThreadLocalHandlerのインスタンス
     */
    public static BasicThreadLocalHandler getInstance() {
        return instance;
    }

    @Override
    public void initThreadLocal() {
        for (ThreadLocalHandler handler : handlers) {
            handler.initThreadLocal();
        }
    }

    @Override
    public void clearThreadLocal() {
        for (ThreadLocalHandler handler : handlers) {
            handler.clearThreadLocal();
        }
    }
}
