/*
 * Declares one no-argument refresh method for implementers to reload their data.
 */
package com.lorravio.omsdk.modules.videomovie;

public interface Refreshable {

    /**
     * 刷新数据
     */
    void refresh();
}
