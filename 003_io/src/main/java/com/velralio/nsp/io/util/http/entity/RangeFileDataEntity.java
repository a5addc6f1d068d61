/*
 * Sends the bytes of a file as a request body, from offset start up to but not including offset
 * end. getEntity opens a new RangeFileInputStream on each call, buffers it and declares end -
 * start as the content length. The stream moves to start on its first read and reports end of data
 * once its position reaches end.
 */
package com.velralio.nsp.io.util.http.entity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;

/**
 * ファイルの指定範囲でのデータでのリクエストデータ
 *
 * <p><b>{@code RangeFileDataEntity} はrequestデータ用のhttp entity</b></p>
 * <p>リクエストのbodyのデータとしてファイルのstartからendまでの範囲をセットする。</p>
 */
public class RangeFileDataEntity implements IHttpEntity {
    private final long start;

    private final long end;

    private final File file;

    public RangeFileDataEntity(File file, long start, long end) {
        this.start = start;
        this.end = end;
        this.file = file;
    }

    @Override
    public HttpEntity getEntity() {
        try {
            // A file that cannot be opened comes out as an unchecked exception, because getEntity
            // declares no checked ones.
            return new InputStreamEntity(new BufferedInputStream(new RangeFileInputStream(file, start, end)), end - start);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static class RangeFileInputStream extends FileInputStream {
        private final long start;
        private final long end;
        /**
         * Set after the first read so the move to start happens once, on the first read rather
         * than when the stream is opened.
         */
        private boolean skip = false;
        /**
         * Absolute offset in the file of the next byte to be returned, compared against end on
         * every read.
         */
        private long position = 0;

        public RangeFileInputStream(File file, long start, long end) throws FileNotFoundException {
            super(file);
            this.start = start;
            this.end = end;
        }

        /**
         * Both read methods call this before anything else, so the first read of either kind lands
         * on start.
         */
        private void skipData() throws IOException {
            if (!skip) {
                skip(start);
                position = start;
                skip = true;
            }
        }

        @Override
        public int read() throws IOException {
            skipData();
            if (position >= end) {
                return -1;
            }
            int ret = super.read();
            position += 1;
            return ret;
        }

        @Override
        public int read(byte[] bytes, int offset, int limit) throws IOException {
            skipData();
            if (position >= end) {
                return -1;
            }
            int ret = super.read(bytes, offset, limit);
            if (ret != -1) {
                // A bulk read may run past end, so the count is cut back and the caller sees only
                // bytes before end. Example: end 10, position 8, and the file read returns 4: ret
                // becomes 2 and position becomes 10, so the next call returns -1.
                if (position + ret > end) {
                    ret = (int) (end - position);
                    position += ret;
                } else {
                    position += ret;
                }
            }
            return ret;
        }
    }
}
