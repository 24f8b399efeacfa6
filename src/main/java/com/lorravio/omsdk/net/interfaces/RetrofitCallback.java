/*
 * Sends 2xx responses to onSuccess and turns every other status into the same onFailure path that
 * network errors take. Subclasses also receive byte progress through onLoading.
 */
package com.lorravio.omsdk.net.interfaces;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback with download progress (fed by DownLoadFileResponseBody).
 */
public abstract class RetrofitCallback<T> implements Callback<T> {
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(call, response);
        } else {
            // The error text is the status code and reason, for example "404 Not Found".
            onFailure(call, new Throwable(response.code() + " " + response.message()));
        }
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    @Override
    public abstract void onFailure(Call<T> call, Throwable t);

    public abstract void onLoading(long total, long current);
}
