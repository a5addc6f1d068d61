/*
 * Sets up and tears down thread-bound state for the current thread. Clear also resets the
 * DateUtils and deflater compressor thread locals, which init does not touch.
 */
package com.velralio.nsp.common.util.thread;

import com.velralio.nsp.common.jdbc.spring.DataSourceSelectorUtils;
import com.velralio.nsp.common.util.DateUtils;
import com.velralio.nsp.common.util.compressor.ThreadLocalDeflaterCompressor;
import com.velralio.nsp.common.util.context.ThreadContext;

/**
 * ThreadLocalのContextの初期化・クリア処理を一括して実施するクラスです。
 *
 */
class DefaultThreadLocalHandler implements ThreadLocalHandler {

    @Override
    public void initThreadLocal() {
        ThreadContext.init();
        DataSourceSelectorUtils.init();
    }

    /**
     * Releases ThreadContext first, then the data source selection, the date state and the
     * compressor state.
     */
    @Override
    public void clearThreadLocal() {
        ThreadContext.release();
        DataSourceSelectorUtils.clear();
        DateUtils.clearThreadLocal();
        ThreadLocalDeflaterCompressor.getInstance().clearThreadLocal();
    }
}
