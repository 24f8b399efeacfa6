/*
 * Holds an AR item's thumbnail and an id that the constructor takes from Uuid.getUuid().
 */
package com.lorravio.omsdk.models;

import com.lorravio.omsdk.utils.Uuid;

public class ARModel {
    public String id;
    public String thumbnail;

    public ARModel() {
        id = Uuid.getUuid();
    }
}
