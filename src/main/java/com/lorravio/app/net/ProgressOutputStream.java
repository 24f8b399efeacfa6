/*
 * Passes writes on to a wrapped stream and reports upload progress. Array writes are cut into
 * chunks of at most 1024 bytes, and each goes to the three-argument write, which writes it and
 * gives the listener that chunk's length and the fixed total. The listener gets per-chunk
 * increments, not running totals, so it must add them up itself. Single-byte writes are passed on
 * without any report, and flush and close just delegate.
 */
package com.lorravio.app.net;

import com.lorravio.omsdk.net.interfaces.ProgressListener;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 报告写入流的进度
 */
public class ProgressOutputStream extends OutputStream {

    private final OutputStream out;
    private long bytesWritten = 0;
    private long totalBytes = 0;

    private int chunkSize = 1024;
    private ProgressListener progressListener;

    public ProgressOutputStream(OutputStream out, long totalSize, ProgressListener listener) {
        this.out = out;
        totalBytes = totalSize;
        this.progressListener = listener;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {

        int length = b.length;
        if (length <= chunkSize) {
            this.write(b, 0, b.length);
        } else {
            // Rounds up: 2500 bytes gives 2500 / 1024 = 2 with a remainder, so 3 chunks of 1024,
            // 1024 and 452 bytes.
            int loopTimes = length % chunkSize == 0 ? (length / chunkSize) : ((length / chunkSize) + 1);
            for (int index = 0; index < loopTimes; index++) {
                // the last chunk only covers the remaining bytes
                if (chunkSize * (index + 1) > length) {
                    this.write(b, chunkSize * index, length - (index * chunkSize));
                } else {
                    this.write(b, chunkSize * index, chunkSize);
                }
            }
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {

        out.write(b, off, len);
        // The listener must be non-null; otherwise the bytes are already written when the
        // NullPointerException is thrown.
        progressListener.onProgress(len, totalBytes);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

}
