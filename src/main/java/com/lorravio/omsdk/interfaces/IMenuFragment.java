/*
 * Lets a menu fragment receive an IMainOpListener through one setter.
 */
package com.lorravio.omsdk.interfaces;

public interface IMenuFragment {
    void setIMainOpListener(IMainOpListener IMainOpListener);
}
