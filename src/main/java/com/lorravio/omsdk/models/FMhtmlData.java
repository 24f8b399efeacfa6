/*
 * Bundles a cover URL, assUrl and an int duration, all set once through the constructor but left
 * public and mutable afterwards.
 */
package com.lorravio.omsdk.models;

public class FMhtmlData {
    public String coverUrl;
    public String assUrl;
    public int duration;

    public FMhtmlData(String coverUrl, String assUrl, int duration) {
        this.coverUrl = coverUrl;
        this.assUrl = assUrl;
        this.duration = duration;
    }
}
