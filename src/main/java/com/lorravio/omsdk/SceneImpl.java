package com.lorravio.omsdk;

public class SceneImpl implements ISc {
    /**
     * Holds no state; each LorraVioSDK instance creates one.
     */
    public SceneImpl() {

    }
}
