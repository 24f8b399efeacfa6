/*
 * Common animation action for an element. It holds motion type, repeat, original and target scale,
 * dot and alpha, a direction code and a play time. toSubCommonActionType turns motionType into a
 * SubCommonActionType; for the fly and erase kinds it also uses dir.
 */
package com.lorravio.omsdk.models.design.action;

import com.lorravio.omsdk.gdx.modules.commonactions.enums.SubCommonActionType;
import com.lorravio.omsdk.utils.StringUtils;

public class DesignActionPublicModel extends DesignActionModel {
    public String motionType;
    public String repeat;
    public String originalScale;
    public String originalDot;
    public String originalAlpha;
    public String targetScale;
    public String targetDot;
    public String targetAlpha;
    public String dir;
    public String playTime;



    /**
     * Compares motionType case-sensitively with fixed strings and returns the matching enum value.
     * For example, "in_fly" with dir "2" gives flyInFromLeft, and "out_erase" with dir "4" gives
     * eraseOutFromTop. For the four fly and erase types, dir must be non-null, since dir.equals is
     * called on it.
     */
    public SubCommonActionType toSubCommonActionType() {
        SubCommonActionType sub = null;
        // If StringUtils.isEmpty reports motionType as empty, no branch runs and the method
        // returns null.
        if(!StringUtils.isEmpty(motionType)){
            if(motionType.equals("in_fade")){
                //渐显
                sub = SubCommonActionType.fadeIn;
            }else if(motionType.equals("out_fade")){
                //渐隐
                sub = SubCommonActionType.fadeOut;
            }else if(motionType.equals("in_scale")){
                //放大显现
                sub = SubCommonActionType.zoomIn;
            }else if(motionType.equals("out_scale")){
                //缩小隐息
                sub = SubCommonActionType.zoomOut;
            }else if(motionType.equals("in_bomb")){
                //跳入
                sub = SubCommonActionType.jumpIn;
            }else if(motionType.equals("out_bomb")){
                //跳出
                sub = SubCommonActionType.jumpOut;
            }else if(motionType.equals("in_fly")){
                //\"4\": 上    \"0\": 下    \"2\": 左 \"6\": 右

                if(dir.equals("4")){
                    // Only dir values "4", "0", "2" and "6" match; any other value leaves sub null
                    // even though the motion type was recognized.
                    sub = SubCommonActionType.flyInFromTop;
                    //从上方飞入
                }else if(dir.equals("0")){
                    //从下方飞入
                    sub = SubCommonActionType.flyInFromBottom;
                }else if(dir.equals("2")){
                    //从左方飞入
                    sub = SubCommonActionType.flyInFromLeft;
                }else if(dir.equals("6")){
                    //从右方飞入
                    sub = SubCommonActionType.flyInFromRight;
                }
            }else if(motionType.equals("out_fly")){
                //\"4\": 上    \"0\": 下    \"2\": 左 \"6\": 右
                if(dir.equals("4")){
                    //从上方飞出
                    sub = SubCommonActionType.flyOutFromTop;
                }else if(dir.equals("0")){
                    //从下方飞出
                    sub = SubCommonActionType.flyOutFromBottom;
                }else if(dir.equals("2")){
                    //从左方飞出
                    sub = SubCommonActionType.flyOutFromLeft;
                }else if(dir.equals("6")){
                    //从右方飞出
                    sub = SubCommonActionType.flyOutFromRight;
                }
            }else if(motionType.equals("in_erase")){
                //\"4\": 上    \"0\": 下    \"2\": 左 \"6\": 右
                if(dir.equals("4")){
                    // Erase types use the same four dir codes as fly types, mapped to the matching
                    // top, bottom, left or right value.
                    sub = SubCommonActionType.eraseInFromTop;
                }else if(dir.equals("0")){
                    sub = SubCommonActionType.eraseInFromBottom;
                }else if(dir.equals("2")){
                    sub = SubCommonActionType.eraseInFromLeft;
                }else if(dir.equals("6")){
                    sub = SubCommonActionType.eraseInFromRight;
                }
            }else if(motionType.equals("out_erase")){
                //\"4\": 上    \"0\": 下    \"2\": 左 \"6\": 右
                if(dir.equals("4")){
                    // The out_erase mapping mirrors in_erase, choosing the erase-out values.
                    sub = SubCommonActionType.eraseOutFromTop;
                }else if(dir.equals("0")){
                    sub = SubCommonActionType.eraseOutFromBottom;
                }else if(dir.equals("2")){
                    sub = SubCommonActionType.eraseOutFromLeft;
                }else if(dir.equals("6")){
                    sub = SubCommonActionType.eraseOutFromRight;
                }
            }else if(motionType.equals("move_ys")){
                //悠闲移动
                sub = SubCommonActionType.move;
            }
        }

        // null means no mapping: the motion type is empty or unknown, or a fly or erase type came
        // with an unknown dir. Callers must handle this.
        return sub;
    }
}
