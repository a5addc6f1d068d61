/*
 * Collects written bytes in an in-memory ByteArrayOutputStream, and toString returns them decoded
 * as text. Decoding uses the charset given at construction, or the platform default when none was
 * given.
 */
package com.velralio.nsp.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Stringにバイナリ出力用
 */
public class StringOutputStream extends OutputStream {

    /** バッファ */
    protected StringBuilder buf = new StringBuilder();

    /** 本体 */
    private ByteArrayOutputStream stream = new ByteArrayOutputStream();

    /** 文字セット */
    private String charset = null;

    /**
     * データ出力先を初期化する。
     */
    public StringOutputStream() {
    }

    /**
     * データ出力先を初期化する。
     *
     * @param charset 文字セット
     */
    public StringOutputStream(String charset) {
        this.charset = charset;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        // OutputStream declares IOException on close, flush and write(byte[]). These overrides
        // drop it from their signatures and rethrow any such error as an unchecked
        // RuntimeException.
        try {
            stream.close();

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void flush() {
        try {
            stream.flush();

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(byte[] b) {
        try {
            stream.write(b);

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(byte[] b, int off, int len) {
        // ByteArrayOutputStream's own write(byte[], int, int) and write(int) declare no checked
        // exception, so no wrapping is needed.
        stream.write(b, off, len);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(int b) {
        stream.write(b);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // Each call decodes every byte written so far, so it can be called repeatedly while
        // writing continues.
        return toString(stream.toByteArray());
    }

    /**
     * バイナリを文字列にして取得します。
     *
     * @param bytes バイナリー
     * @return 文字列
     */
    private String toString(final byte[] bytes) {
        try {
            // An unknown charset name is only detected here, when decoding, and surfaces as a
            // RuntimeException.
            if (charset != null) {
                return new String(bytes, charset);
            } else {
                return new String(bytes);
            }

        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

}
