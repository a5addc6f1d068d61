package com.velralio.nsp.common.util;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

/**
 * Stringからのバイナリ入出力用
 */
public class StringInputStream extends ByteArrayInputStream {

    /** 文字列のバッファ領域 */
    private String value = null;

    /**
     * {@link StringInputStream} インスタンスを構築します。
     *
     * @param value 文字列
     */
    public StringInputStream(final String value) {
        // "utf8" is a name accepted for UTF-8.
        super(getBytes(value, "utf8"));
        // Kept only for toString; the bytes are fixed at construction and do not follow this
        // field.
        this.value = value;
    }

    /**
     * {@link StringInputStream} インスタンスを構築します。
     *
     * @param value 文字列
     * @param charset 文字セット
     */
    public StringInputStream(final String value, final String charset) {
        super(getBytes(value, charset));
        this.value = value;
    }

    /**
     * Stringからのバイナリデータを取得します。
     *
     * @param value 文字列
     * @param charset 文字セット
     * @return バイナリデータ
     */
    private static byte[] getBytes(String value, String charset) {
        try {
            return value.getBytes(charset);

        } catch (UnsupportedEncodingException e) {
            // An unknown charset name fails the constructor with an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * このinputの元の文字列を返します。
     *
     * @return 文字列
     */
    @Override
    public String toString() {
        return value;
    }
}
