/*
 * Names each concrete animation (fade, zoom, jump, fly and erase on four sides, move) and turns it
 * into the string codes of the design model. toModelMotionTypeString gives the motion type string,
 * and each is... instance check compares against that string. toModelDirValue gives the direction
 * code. The static checks take such a motion string directly and test it for substrings.
 */
package com.lorravio.omsdk.gdx.modules.commonactions.enums;

import android.text.TextUtils;

/**
 * 更加细分的动作类型
 */

public enum SubCommonActionType {
	fadeIn, fadeOut, zoomIn ,zoomOut, jumpIn ,jumpOut, flyInFromTop, flyInFromBottom, flyInFromLeft, flyInFromRight,
	flyOutFromTop, flyOutFromBottom , flyOutFromLeft, flyOutFromRight,
	eraseInFromTop, eraseInFromBottom, eraseInFromLeft, eraseInFromRight,
	eraseOutFromTop, eraseOutFromBottom , eraseOutFromLeft, eraseOutFromRight ,

	move;

	public String toModelDirValue(){

		// Fly and erase share one code per side: bottom 0, left 2, top 4, right 6, and fade, zoom,
		// jump and move get -1. When passed to PositionDirectionHelper.calDirection, 0 becomes
		// RIGHT_DOWN and -1 falls back to DOWN.
		String v = "-1";
		switch (this){
			case eraseInFromBottom:
			case eraseOutFromBottom:
			case flyInFromBottom:
			case flyOutFromBottom:
				v = "0";
				break;
			case eraseInFromTop:
			case eraseOutFromTop:
			case flyInFromTop:
			case flyOutFromTop:
				v = "4";
				break;
			case eraseInFromLeft:
			case eraseOutFromLeft:
			case flyInFromLeft:
			case flyOutFromLeft:
				v = "2";
				break;
			case eraseInFromRight:
			case eraseOutFromRight:
			case flyInFromRight:
			case flyOutFromRight:
				v = "6";
				break;
			default:
				v = "-1";
		}
		return v;
	}

	/**
	 * Substring test: null or empty gives false, while out_fade or out_erase give true.
	 */
	public static boolean isDisappearMotion(String motionType){
		return !TextUtils.isEmpty(motionType) &&  motionType.contains("out");
	}

	/**
	 * Any string that contains in matches, such as in_fly or in_erase; null or empty gives false.
	 */
	public static boolean isAppearMotion(String motionType){
		return !TextUtils.isEmpty(motionType) &&  motionType.contains("in");
	}

	/**
	 * Needs the exact fragment in_fly, so in_erase and in_fade give false.
	 */
	public static boolean isFlyInMotion(String motionType){
		return !TextUtils.isEmpty(motionType) &&  motionType.contains("in_fly");
	}

	public boolean isFlyOutMotion(){
		return toModelMotionTypeString().equals("out_fly");
	}

	public boolean isFlyInMotion(){
		return toModelMotionTypeString().equals("in_fly");
	}

	/**
	 * True for the fly, erase and move constants; fade, zoom and jump give false.
	 */
	public boolean isMotionChangePosition(){
		String motionType = toModelMotionTypeString();
		return motionType.equals("in_fly") || "out_fly".equals(motionType) ||
				"in_erase".equals(motionType) || "out_erase".equals(motionType) || "move_ys".equals(motionType);
	}

	/**
	 * Only zoomIn and jumpIn map to these two strings.
	 */
	public boolean isMotionChangeOriScale(){
		String motionType = toModelMotionTypeString();
		return motionType.equals("in_scale") || "in_bomb".equals(motionType);
	}

	/**
	 * Only zoomOut and jumpOut map to these two strings.
	 */
	public boolean isMotionChangeTargetScale(){
		String motionType = toModelMotionTypeString();
		return motionType.equals("out_scale") || "out_bomb".equals(motionType);
	}

	/**
	 * Every current constant has a case, so the empty string is returned only for a constant that
	 * has none.
	 */
	public String toModelMotionTypeString(){

		//in_fade in_scale in_bomb in_fly in_erase out_fade out_scale out_bomb out_fly out_erase  move_ys

		String motionType = "";
		switch (this){
			case fadeIn:
				motionType = "in_fade";
				break;
			case fadeOut:
				motionType = "out_fade";
				break;
			case zoomIn:
				motionType = "in_scale";
				break;
			case zoomOut:
				motionType = "out_scale";
				break;
			case jumpIn:
				motionType = "in_bomb";
				break;
			case jumpOut:
				motionType = "out_bomb";
				break;
			case flyInFromTop:
			case flyInFromBottom:
			case flyInFromLeft:
			case flyInFromRight:
				motionType = "in_fly";
				break;
			case flyOutFromTop:
			case flyOutFromBottom:
			case flyOutFromLeft:
			case flyOutFromRight:
				motionType = "out_fly";
				break;

			case eraseInFromTop:
			case eraseInFromBottom:
			case eraseInFromLeft:
			case eraseInFromRight:
				motionType = "in_erase";
				break;
			case eraseOutFromTop:
			case eraseOutFromBottom:
			case eraseOutFromLeft:
			case eraseOutFromRight:
				motionType = "out_erase";
				break;
			case move:
				motionType = "move_ys";
				break;
			default:
				break;
		}
		return motionType;
	}
}
