/*
 * Plain holder for one shot entry's fields, with no defaults or behavior.
 */
package com.lorravio.omsdk.models.design;

public class DesignShotModel {

    public String shotID;
    public String shotURL;
    public String size;
    public String revise;
    public String ftype;
    public String fileName;
}
