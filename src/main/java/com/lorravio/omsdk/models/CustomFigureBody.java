/*
 * Picks one of two fixed body ids from the head asset URL: a URL containing "boy" gets one id, and
 * every other URL gets the other.
 */
package com.lorravio.omsdk.models;

public class CustomFigureBody {
    public CustomFigureBody(String url) {
        assetsUrl = url;
        // The match is case-sensitive and may fall anywhere in the URL, so "Boy" takes the else
        // branch, and a null url throws NullPointerException here.
        if (url.contains("boy")) {//男头对应男身体
            id = "5940f2e4e4b0606cfbf962ec00000000";
        } else {//女头对应女身体
            id = "59410a7ee4b0189a584f372200000000";
        }
    }

    public String id;
    public String assetsUrl;
}
