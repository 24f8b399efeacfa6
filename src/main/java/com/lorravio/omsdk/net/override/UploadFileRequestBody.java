/*
 * Decorates a RequestBody so that writing it reports upload progress. Length and content type are
 * forwarded to the wrapped body. writeTo places a counting sink between the wrapped body and
 * OkHttp's sink, and each chunk the wrapped body writes passes the running byte total and the body
 * length to ProgressListener.onProgress.
 */
package com.lorravio.omsdk.net.override;

import com.lorravio.omsdk.net.interfaces.ProgressListener;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class UploadFileRequestBody extends RequestBody {
    private RequestBody requestBody;                    //实际的待包装请求体
    private ProgressListener callback;
    private BufferedSink bufferedSink;                 //包装完成的BufferedSink

    public UploadFileRequestBody(RequestBody requestBody, ProgressListener callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    /**
     * 重写调用实际的的方法
     */
    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    /**
     * The final flush is required, because bytes still held in bufferedSink's buffer would
     * otherwise never reach the real sink or be counted.
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Wrapped again on every call, so a second write (a retry or a redirect) goes to its own
        // sink and counts its progress from 0.
        //包装
        bufferedSink = Okio.buffer(sink(sink));
        //写入
        requestBody.writeTo(bufferedSink);
        //刷新
        bufferedSink.flush();
    }

    private Sink sink(BufferedSink sink) {
        return new ForwardingSink(sink) {
            long bytesWritened = 0L;
            long contentLength = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // A chunk is counted only after super.write returns, so a failing write reports
                // nothing for that chunk.
                super.write(source, byteCount);
                // contentLength() here is the outer body's method, fetched on the first chunk and
                // fetched again only while it is 0, so -1 for an unknown length stays. Example: a
                // 20000-byte body in chunks of 8192, 8192 and 3616 reports 8192, 16384, then 20000
                // against 20000.
                if (contentLength == 0) {
                    contentLength = contentLength();
                }
                bytesWritened += byteCount;
                callback.onProgress(bytesWritened, contentLength);
            }
        };
    }
}
