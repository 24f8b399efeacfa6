package com.lorravio.omsdk;

/**
 * Has no members; LorraVioSDK.sc holds a SceneImpl for it.
 */
public interface ISc {
}
