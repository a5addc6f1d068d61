/*
 * Static helpers for file names, slash-separated paths and streams. getExtension and combinePath
 * work only on strings and never touch the file system. toBytes reads a stream to its end into
 * memory, and close forwards to CommonUtils.
 */
package com.velralio.nsp.common.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * ファイル操作に関するユーティリティクラス
 */
public final class FileUtils {

    /** パス分割文字 */
    private static final String PATH_SEPARATOR = "/";

    /**
     * ユーティリティクラスのため、コンストラクターは非公開
     */
    private FileUtils() {
    }

    /**
     * streamをclose。nullは無視し、closeのIOExceptionは握りつぶします。
     *
     * @param closeable close対象
     */
    public static void close(Closeable closeable) {
        CommonUtils.close(closeable);
    }

    /**
     * ファイル名の最後の「.」以降の文字から作られる拡張子を取得する
     *
     * @param filename ファイル名
     * @return 「.」を含まない拡張子、「.」なしの場合は空、nullの場合はnull
     */
    public static String getExtension(String filename) {
        if (null == filename) {
            return null;
        }

        // The last dot wins: "a.tar.gz" gives "gz", ".bashrc" gives "bashrc" and "a." gives "".
        int point = filename.lastIndexOf(".");
        // A dot inside a directory name is not an extension: "a.b/c" gives "".
        if (-1 != point && filename.indexOf(PATH_SEPARATOR, point) == -1) {
            return filename.substring(point + 1);
        }

        // Reached when there is no dot at all, or when every dot lies before a "/".
        return "";
    }

    /**
     * インプットストリームをバイトに変換する。ストリームはcloseしない。
     *
     * @param inputStream ストリーム
     * @return バイトデータ
     * @throws IOException 読み込みに失敗した場合
     */
    public static byte[] toBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];

        int length = 0;
        // read returns -1 only at end of stream, so each chunk is appended in order until then,
        // and the stream is left at its end.
        while ((length = inputStream.read(buffer)) >= 0) {
            bos.write(buffer, 0, length);
        }

        return bos.toByteArray();
    }

    /**
     * パスを「/」で連結する。null・空の要素は無視し、連結部分の「/」は1つにまとめる。
     *
     * @param paths パス文字リスト
     * @return 連結したパス
     */
    public static String combinePath(String... paths) {
        StringBuilder builder = new StringBuilder();
        // A null varargs array, for example combinePath((String[]) null), gives "" rather than a
        // failure.
        if (paths == null) {
            return "";
        }
        for (String path : paths) {
            if (CommonUtils.isEmpty(path)) {
                continue;
            }
            // The first non-empty element is appended as is, so ("", "/x") gives "/x". Only the
            // joint between two elements is adjusted.
            if (builder.length() > 0) {
                boolean endsWith = builder.charAt(builder.length() - 1) == '/';
                boolean startsWith = path.startsWith(PATH_SEPARATOR);
                if (endsWith && startsWith) {
                    // Only one leading slash is dropped: ("a/", "/b", "c") gives "a/b/c", but
                    // ("a/", "//b") gives "a//b".
                    path = path.substring(1);
                } else if (!endsWith && !startsWith) {
                    builder.append(PATH_SEPARATOR);
                }
            }
            builder.append(path);
        }
        return builder.toString();
    }
}
