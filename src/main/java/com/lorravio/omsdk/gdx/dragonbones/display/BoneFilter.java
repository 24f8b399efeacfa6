package com.lorravio.omsdk.gdx.dragonbones.display;

/**
 * Twin of DisplayFilter for bones: every bone gets its display group.
 */
public class BoneFilter {
    public static boolean isDisplayable(String boneName) {
        return true;
    }
}
