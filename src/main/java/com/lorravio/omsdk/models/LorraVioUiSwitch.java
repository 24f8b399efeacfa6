/*
 * Defines UI switches as bit flags: each single switch owns one power-of-two bit, and each
 * combined state is the sum of the switches it shows. Because no bit repeats within a sum, the sum
 * equals a bitwise OR, so a state includes a switch when state.value & switch.value is non-zero.
 * Top_Theme (bit 7) is declared before Left_CameraBtn (bit 6), so ordinal() does not follow bit
 * position.
 */
package com.lorravio.omsdk.models;

public enum LorraVioUiSwitch {
    /**
     * Value 0 sets no bit, so it matches no switch in an AND test.
     */
    Com_null(0),

    /**
     * 底部主列表栏(底下弹出的面板不算）
     */
    Bottom_ActionListBar(1),

    /**
     * 首页右侧的 插入按钮，
     */
    Right_InsertBtn(1 << 1),

    /**
     * 总的
     */
    Top_Bar(1 << 2),

    /**
     * id=top_visible
     */
    Top_Visible(1 << 3),

    /**
     * id=top_person
     */
    Top_PersonBtn(1 << 4),

    /**
     * id=top_bg
     */
    Top_BgBtn(1 << 5),

    /**
     * id=top_theme
     */
    Top_Theme(1 << 7),

    /**
     * id=left_camera
     */
    Left_CameraBtn(1 << 6),

    /**
     * id=top_guide_line
     */
     Top_Guide(1 << 8),


    /**
     * Bit 9, value 512, is the highest single bit, so every value fits in the low ten bits.
     */
    File_Title_Trailer(1 << 9),

    /*-----------------------------------------
     *       组合状态
     *-----------------------------------------*/
    Gdx_Normal_State(Bottom_ActionListBar.value + Right_InsertBtn.value + Top_Bar.value + Top_PersonBtn.value + Top_BgBtn.value + Top_Guide.value),
    /**
     * Gdx_Normal_State的下拉状态
     */
    Gdx_Camera_Action(Left_CameraBtn.value),

    /**
     * 4 + 128 + 256 = 388. Likewise, the normal state above is 1 + 2 + 4 + 16 + 32 + 256 = 311.
     */
    Album_Movie_State(Top_Bar.value + Top_Theme.value + Top_Guide.value),
    /**
     * 视频拖拽 剪辑 转场的状态
     */
    Video_Movie_State(Top_Bar.value + Top_Guide.value),

    /**
     * 4 + 32 + 128 = 164, which adds the theme bit to Gdx_End_State.
     */
    Gdx_Top_State(Top_Bar.value + Top_BgBtn.value + Top_Theme.value),

    /**
     * 4 + 32 = 36, while Fm_State below is Top_Bar alone, 4.
     */
    Gdx_End_State(Top_Bar.value + Top_BgBtn.value),
    Fm_State(Top_Bar.value);


    /**
     * The constructor always overwrites this initial 0.
     */
    public int value = 0x00000000;

    /**
     * The combined constants read value from constants declared above them, so declaration order
     * matters. A combined constant moved above its parts would read a constant that is still null
     * and fail while the class initializes.
     */
    LorraVioUiSwitch(int value) {
        this.value = value;
    }
}
