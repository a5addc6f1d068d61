/*
 * Keeps one Deflater and one Inflater per thread and reuses them across calls by overriding the
 * parent's hooks. The get hooks return the thread's own codec, and release resets it instead of
 * ending it. clearThreadLocal must be called on a thread to end its native codecs and drop them.
 */
package com.velralio.nsp.common.util.compressor;

import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * ThreadLocal に対応した {@link DeflaterCompressor}<br>
 * 同一スレッドで複数回実行する場合、{@link Deflater} / {@link Inflater} をスレッド毎に使い回す。
 */
public class ThreadLocalDeflaterCompressor extends DeflaterCompressor {
    
    private static ThreadLocalDeflaterCompressor instance = new ThreadLocalDeflaterCompressor();
    
    public static ThreadLocalDeflaterCompressor getInstance() {
        return instance;
    }
    
    /**
     * Each thread's Deflater is built on first use via newDeflater, so it keeps the level in
     * effect at that moment; later setLevel calls do not reach it.
     */
    private ThreadLocal<Deflater> DEFLATER_THREAD_LOCAL = new ThreadLocal<Deflater>() {
        @Override
        protected Deflater initialValue() {
            return newDeflater();
        }
    };
    
    private ThreadLocal<Inflater> INFLATER_THREAD_LOCAL = new ThreadLocal<Inflater>() {
        @Override
        protected Inflater initialValue() {
            return newInflater();
        }
    };
    
    @Override
    protected Deflater getDeflater() {
        return DEFLATER_THREAD_LOCAL.get();
    }
    
    /**
     * スレッド内で使い回すため、リソースの開放はせず次回利用に備えてリセットする。
     */
    @Override
    protected void release(Deflater deflater) {
        // reset clears the stream state but keeps the level, ready for the next compress on this
        // thread.
        deflater.reset();
    }
    
    @Override
    protected Inflater getInflater() {
        return INFLATER_THREAD_LOCAL.get();
    }
    
    /**
     * スレッド内で使い回すため、リソースの開放はせず次回利用に備えてリセットする.
     */
    protected void release(Inflater inflater) {
        inflater.reset();
    }
    
    /**
     * ThreadLocal のクリア.
     */
    public void clearThreadLocal() {
        // The get calls create codecs if this thread has none, so clearing a thread that never
        // compressed builds and then ends a fresh pair.
        Deflater compresser = getDeflater();
        Inflater decompresser = getInflater();
        compresser.end();
        decompresser.end();
        // Removing the ended codecs makes the next call on this thread build new ones instead of
        // reusing an ended one.
        DEFLATER_THREAD_LOCAL.remove();
        INFLATER_THREAD_LOCAL.remove();
    }
}
