/*
 * Callback that receives a loaded list of untyped beans.
 */
package com.lorravio.omsdk.modules.albummovie;

import java.util.List;

public interface ListCallback {

    void onListLoaded(List beans);
}
