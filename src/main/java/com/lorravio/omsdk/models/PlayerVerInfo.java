/*
 * Holds player version info as an int code plus version, description and update time strings.
 */
package com.lorravio.omsdk.models;

public class PlayerVerInfo {
    public int vercode;
    public String ver;
    public String describe;
    public String updateTime;
}
