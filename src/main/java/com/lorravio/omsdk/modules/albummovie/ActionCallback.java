/*
 * Callback interface with a single request to show all photos.
 */
package com.lorravio.omsdk.modules.albummovie;

public interface ActionCallback {

    void showAllPhotos();
}
