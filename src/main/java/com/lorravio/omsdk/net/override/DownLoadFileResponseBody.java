/*
 * Wraps an OkHttp ResponseBody so that reading it reports download progress. Length and content
 * type come straight from the wrapped body. source() hands out a buffered source whose every read
 * passes the running byte total to RetrofitCallback.onLoading. That source is created once and
 * cached, so all reads share one counter.
 */
package com.lorravio.omsdk.net.override;

import com.lorravio.omsdk.net.interfaces.RetrofitCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public final class DownLoadFileResponseBody<T> extends ResponseBody {
    private ResponseBody responseBody;
    private BufferedSource bufferedSource;
    private RetrofitCallback<T> callback;

    public DownLoadFileResponseBody(ResponseBody responseBody, RetrofitCallback<T> callback) {
        this.responseBody = responseBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Reusing the cached source matters, because a second wrapper over responseBody.source()
        // would restart totalBytesRead at 0.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // onLoading gets its arguments as (length, bytes so far), the reverse of
                // ProgressListener. The length may be -1 if unknown. The end-of-stream read still
                // fires one call, so a 1000-byte body read as 600 then 400 reports 600, 1000,
                // 1000.
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                // 回调，方便APP调用者处理
                callback.onLoading(contentLength(), totalBytesRead);
                return bytesRead;
            }
        };
    }
}
