package org.wysaid.camera;

/** Stands in for CGE's camera device wrapper: there is no lens, so a focus mode has nothing to set. */
public class CameraInstance {
    public void a(String focusMode) {
    }
}
