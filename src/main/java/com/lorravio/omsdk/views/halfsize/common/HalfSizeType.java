/*
 * Panel kinds. HalfSizeManager.show() switches on these to choose which panel view to build.
 */
package com.lorravio.omsdk.views.halfsize.common;

public enum HalfSizeType {
    bg, figure,thumbail,behavior, insert, img, prop, propAppear,propDismiss,videoEdit,albumEdit,
    insertBtnMenu,propBtnMenu,actorBtnMenu,albumBtnMenu,actionBtnMenu,videoBtnMenu,fmBtnMenu,
    filmTitleAndTrailerMenu,videoVSCutout,videoVSProp
}
