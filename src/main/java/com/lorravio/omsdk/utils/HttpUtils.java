/*
 * Prefixes protocol-relative URLs starting with '//' with 'http:' and returns anything else,
 * including null or empty, unchanged.
 */
package com.lorravio.omsdk.utils;

import android.text.TextUtils;

public class HttpUtils {

    public static String checkUrl(String url){
        if (!TextUtils.isEmpty(url)){
            if (url.startsWith("//")){
                return "http:"+url;
            }
        }

        return url;
    }


}
