/*
 * OkHttp interceptor that re-wraps each outgoing request body in UploadFileRequestBody so the
 * given listener sees upload progress, while requests without a body pass through unchanged.
 */
package com.lorravio.omsdk.net.override;

import com.lorravio.omsdk.net.interfaces.ProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UpLoadProgressInterceptor implements Interceptor {

    private ProgressListener progressListener;


    public UpLoadProgressInterceptor(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request.body() == null) {
            return chain.proceed(request);
        }
        // newBuilder keeps the URL and headers; only the body is swapped, and the method stays the
        // same.
        Request progressRequest = request.newBuilder().method(request.method(),
                new UploadFileRequestBody(request.body(), progressListener)).build();
        return chain.proceed(progressRequest);
    }


}
