/*
 * Callback with a no-argument hook and a hook taking a result object and a Throwable.
 */
package com.lorravio.omsdk.net.interfaces;

public interface NetTaskCallBack {
    void onPre();

    void onDone(Object object, Throwable throwable);
}
