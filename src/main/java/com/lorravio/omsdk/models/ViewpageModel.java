/*
 * Pairs a page title with its support-library Fragment, both set through the constructor and kept
 * in public fields.
 */
package com.lorravio.omsdk.models;

import android.support.v4.app.Fragment;

public class ViewpageModel {
    public Fragment fragment;
    public String title;

    public ViewpageModel(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }
}
