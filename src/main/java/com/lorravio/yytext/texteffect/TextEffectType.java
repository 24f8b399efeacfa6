package com.lorravio.yytext.texteffect;

/**
 * 特效类型
 */
public enum TextEffectType {
    /**
     * NULL is an ordinary constant, not a Java null. TextEffectView colours STROKE yellow and
     * every other type white, so a new outlined type may need the same check there.
     */
    NULL,

    //缩放
    SCALE,

    //蒸发
    EVAPORATE,

    //下落
    FALL,

    //像素化
    PIXELATE,

    //Create a "Tron-hack" flavor of the evaporation effect using the same parameters as in the previous example. This effect mimics the className typical to those printed on impact dot-matrix printers.
    //另：铁砧
    ANVIL,

    //Flaring sparks fly off of the letters, slowly raining down.
    //另：闪烁
    SPARKLE,

    //Letters pop in from above and below the canvas.
    LINE,

    //The text literally types in character by character.
    TYPER,

    RAINBOW,

    //emulating burning flames where the text once written
    BURN,

    //绘制边框（填充）
    STROKE,

    //从左右中心线开始慢慢显示（由粗变细）
    BOTHSIDES,

    //动画es
    UP,
    DOWN,
    BLACKBOARD,

    //视频编辑中的通用colorBoard类型
    VIDEOCOLORBOARD,
    /**
     * 新版主标题动态文字
     */
    DYNAMIC_MAINTITLE,
    /**
     * 新版副标题动态文字
     */
    DYNAMIC_SUBTITLE,
    /**
     * 新版涂鸦动态文字
     */
    GRAFFITI,
    /**
     * 新版彩色动态文字（主标题）
     */
    COLORFUL_MAINTITLE,
    /**
     * 新版彩色动态文字（副标题）
     */
    COLORFUL_SUBTITLE,
}
