package com.lorravio.omsdk;

/**
 * SDK错误处理接口
 */

public interface IError {
    /**
     * Receives SDK error text; LorraVioSDK uses ConsoleErrorHandler unless its error field is
     * replaced.
     */
    void error(String errorMessage);
}
