/*
 * Converts between an eight-way direction enum and the model's integer codes 0 to 7. It also steps
 * a direction one code around the circle, picks that direction's icon file name and sorts an angle
 * given in radians into one of eight sectors. calDirection and toModelDirection undo each other,
 * and each code equals the constant's position in the enum.
 */
package com.lorravio.omsdk.gdx.utils;

import com.lorravio.omsdk.utils.LogUtil;

/**
 * 位置信息操作集合
 */

public class PositionDirectionHelper {

	public enum DIRECTION {
		/** 右下 */ RIGHT_DOWN,
		/** 下 */  DOWN,
		/** 左下 */ LEFT_DOWN,
		/** 左  */LEFT,
		/** 左上 */ LEFT_UP,
		/** 上  */UP,
		/** 右上  */ RIGHT_UP,
		/** 右  */RIGHT
	}

	/**
	 * 计算方向
	 */
	public static DIRECTION calDirection(String directVal) {
		// A string that fails to parse leaves 0 and gives RIGHT_DOWN; a parsed value outside 0 to
		// 7 keeps the DOWN default.
		int val = 0;
		try {
			val = Integer.parseInt(directVal);
		} catch (Exception e) {
			LogUtil.d("calDirection exception: directVal=" + directVal);
		}

		DIRECTION dir = DIRECTION.DOWN;
		switch (val) {
			case 0:
				dir = DIRECTION.RIGHT_DOWN;
				break;
			case 1:
				dir = DIRECTION.DOWN;
				break;
			case 2:
				dir = DIRECTION.LEFT_DOWN;
				break;
			case 3:
				dir = DIRECTION.LEFT;
				break;
			case 4:
				dir = DIRECTION.LEFT_UP;
				break;
			case 5:
				dir = DIRECTION.UP;
				break;
			case 6:
				dir = DIRECTION.RIGHT_UP;
				break;
			case 7:
				dir = DIRECTION.RIGHT;
				break;
			default:
				break;
		}
		return dir;
	}

	/**
	 * 旋转方向
	 *
	 * @param dir            方向
	 * @param isSetupRevolve 是否顺时针旋转
	 * @return 旋转后的方向
	 */
	public static DIRECTION turnDirection(DIRECTION dir, boolean isSetupRevolve) {
		// In codes, true adds one and false subtracts one, wrapping round eight: RIGHT (7) with
		// true becomes RIGHT_DOWN (0), and DOWN (1) with false becomes RIGHT_DOWN (0).
		DIRECTION turnDir = dir;
		// 根据原有方向和当前旋转方向换算出针对模型传回的是哪个数字
		switch (dir) {
			case DOWN:
				// 当前为正北
				turnDir = isSetupRevolve ? DIRECTION.LEFT_DOWN : DIRECTION.RIGHT_DOWN;// 逆时针
				break;
			case RIGHT_DOWN:
				// 当前为东北
				turnDir = isSetupRevolve ? DIRECTION.DOWN : DIRECTION.RIGHT; // 逆时针
				break;
			case RIGHT:
				// 当前为正东
				turnDir = isSetupRevolve ? DIRECTION.RIGHT_DOWN : DIRECTION.RIGHT_UP; // 逆时针
				break;
			case RIGHT_UP:
				// 当前位东南
				turnDir = isSetupRevolve ? DIRECTION.RIGHT : DIRECTION.UP; // 逆时针
				break;
			case UP:
				// 当前为正南
				turnDir = isSetupRevolve ? DIRECTION.RIGHT_UP : DIRECTION.LEFT_UP; // 逆时针
				break;
			case LEFT_UP:
				// 当前为西南
				turnDir = isSetupRevolve ? DIRECTION.UP : DIRECTION.LEFT; // 逆时针
				break;
			case LEFT:
				// 当前为正西
				turnDir = isSetupRevolve ? DIRECTION.LEFT_UP : DIRECTION.LEFT_DOWN; // 逆时针
				break;
			case LEFT_DOWN:
				// 当前位西北
				turnDir = isSetupRevolve ? DIRECTION.LEFT : DIRECTION.DOWN; // 逆时针
				break;
			default:
				break;
		}
		return turnDir;
	}

	/**
	 * 获取指向指示图标的名字
	 */
	public static String getImageName(DIRECTION dir) {
		String name = "";
		// Each of the eight constants has its own png name.
		switch (dir) {
			case DOWN:
				name = "d.png";
				break;
			case RIGHT_DOWN:
				name = "rd.png";
				break;
			case RIGHT:
				name = "r.png";
				break;
			case RIGHT_UP:
				name = "ru.png";
				break;
			case UP:
				name = "u.png";
				break;
			case LEFT_UP:
				name = "lu.png";
				break;
			case LEFT:
				name = "l.png";
				break;
			case LEFT_DOWN:
				name = "ld.png";
				break;
			default:
				break;
		}
		return name;
	}

	/**
	 * 转为模型方向（按八方位）
	 */
	public static int toModelDirection(DIRECTION dir) {
		// A null direction is treated as DOWN and gives 1.
		int _dir = 1;
		dir = dir == null ? DIRECTION.DOWN : dir;
		switch (dir) {
			case DOWN:
				_dir = 1;
				break;
			case RIGHT_DOWN:
				_dir = 0;
				break;
			case RIGHT:
				_dir = 7;
				break;
			case RIGHT_UP:
				_dir = 6;
				break;
			case UP:
				_dir = 5;
				break;
			case LEFT_UP:
				_dir = 4;
				break;
			case LEFT:
				_dir = 3;
				break;
			case LEFT_DOWN:
				_dir = 2;
				break;
			default:
				break;
		}
		return _dir;
	}

	/**
	 * 根据已知的角度计算动作方向
	 *
	 * @param angle 弧度
	 * @return 方向
	 */
	public static DIRECTION calActionDirection(float angle) {
		DIRECTION direction = DIRECTION.DOWN;
		// 角度转换到[0,360)
		double _angle = (Math.toDegrees(angle) + 360) % 360;
		LogUtil.d("calActionDirection: degree = " + _angle);
		// Shifting by 22.5 centres each 45° sector on its axis: 350° becomes 12.5 and maps to
		// RIGHT, and 90° becomes 112.5 and maps to UP.
		_angle = (_angle + 22.5) % 360;
		// Exactly one range matches any value in [0,360), so a later line never overrides an
		// earlier match.
		direction = _angle >= 0 && _angle < 45 ? DIRECTION.RIGHT : direction;
		direction = _angle >= 45 && _angle < 90 ? DIRECTION.RIGHT_UP : direction;
		direction = _angle >= 90 && _angle < 135 ? DIRECTION.UP : direction;
		direction = _angle >= 135 && _angle < 180 ? DIRECTION.LEFT_UP : direction;
		direction = _angle >= 180 && _angle < 225 ? DIRECTION.LEFT : direction;
		direction = _angle >= 225 && _angle < 270 ? DIRECTION.LEFT_DOWN : direction;
		direction = _angle >= 270 && _angle < 315 ? DIRECTION.DOWN : direction;
		direction = _angle >= 315 && _angle < 360 ? DIRECTION.RIGHT_DOWN : direction;
		return direction;
	}
}
