/*
 * Default IError that prints every error message to standard output.
 */
package com.lorravio.omsdk;

/**
 * 系统默认的错误处理器
 */

public class ConsoleErrorHandler implements IError{
    @Override
    public void error(String errorMessage) {
        System.out.println(errorMessage);
    }
}
