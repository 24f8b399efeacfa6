/*
 * Sends a byte array as an HTTP entity whose writeTo routes the body through a
 * ProgressOutputStream. The array is written in chunks, and each chunk reports to the listener
 * with the entity's content length as the total.
 */
package com.lorravio.app.net;

import com.lorravio.omsdk.net.interfaces.ProgressListener;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ByteArrayEntity;

/**
 * 通过封装ProgressOutputStream 为Apache的ByteArrayEntity
 * <p>
 * 用于监听上传进度
 */
public class ProgressByteArrayEntity extends ByteArrayEntity {

    private long writtenBytes = 0;
    private byte[] content;
    private ProgressListener progressListener;
    private ProgressOutputStream outputStream;

    public ProgressByteArrayEntity(byte[] b, ProgressListener listener) {
        super(b);
        this.content = b;
        this.progressListener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new wrapper is made for every write, so a repeated write reports its progress from the
        // start again.
        outputStream = new ProgressOutputStream(outstream, this.getContentLength(), progressListener);
        super.writeTo(outputStream);
    }
}
