/*
 * Holds a custom head's asset URL and an id that the constructor takes from Uuid.getUuid().
 */
package com.lorravio.omsdk.models;

import com.lorravio.omsdk.utils.Uuid;

public class CustomFigureHead {
    public String id;
    public String assetsUrl;

    public CustomFigureHead() {
        id = Uuid.getUuid();
    }
}
