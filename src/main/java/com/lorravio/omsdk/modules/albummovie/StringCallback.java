/*
 * Callback that passes a message string to showMessage.
 */
package com.lorravio.omsdk.modules.albummovie;

public interface StringCallback<T> {

    void showMessage(String message);
}
