package com.lorravio.omsdk.gdx.modules.commonactions.presentation;

import com.badlogic.gdx.math.Vector2;
import com.lorravio.omsdk.gdx.modules.commonactions.enums.CommonActionDirection;
import com.lorravio.omsdk.gdx.modules.commonactions.enums.SubCommonActionType;
import com.lorravio.omsdk.models.design.action.DesignActionModel;

/**
 * 公用动作管理类
 */

public interface CommonActionController {

	/**
	 * 初始化
	 */
	void show();

	/**
	 * 开始播放
	 */
	void play();

	/**
	 * 暂停播放
	 */
	void pause();

	/**
	 * 继续播放
	 */
	void resume();

	/**
	 * 停止播放
	 */
	void stop();

	/**
	 * 取消动画
	 */
	void cancel();

	/**
	 * 从某一方向出现
	 *
	 * @param direction 方向值
	 */
	void appearFrom(CommonActionDirection direction);


	/**
	 * 移动到某一方向消失
	 *
	 * @param direction 方向值
	 */
	void dismissTo(CommonActionDirection direction);


	/**
	 * 从某一方向移入
	 *
	 * @param direction 方向值
	 */
	void moveFrom(CommonActionDirection direction);


	/**
	 * 从某一方向擦入
	 *
	 * @param direction 方向值
	 */
	void eraseFrom(CommonActionDirection direction);

	/**
	 * 重置
	 */
	void refresh();

	/**
	 * 获取当前播放的具体动作类型
	 *
	 * @return 动作类型
	 */
	SubCommonActionType getSubType();

	/**
	 * 获取文件动作名称
	 */
	DesignActionModel getActionModel(String modelName);

	void setPosition(Vector2 actorPosition);

	/**
	 * Takes a sub type whose model string starts with "in_" for appear kinds.
	 */
	void setAppearType(SubCommonActionType appearType);

	/**
	 * Takes a sub type whose model string starts with "out_" for dismiss kinds.
	 */
	void setDismissType(SubCommonActionType dismissType);

	void setCallback(ActionCallback callback);

	void destroy();
}
