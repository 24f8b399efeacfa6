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
	 * 缩小到消失，结束后恢复原缩放
	 */
	void zoomOut();

	/**
	 * 淡出，结束后恢复不透明
	 */
	void fadeOut();

	/**
	 * 从0弹跳放大出现
	 */
	void jumpIn();

	/**
	 * 弹跳缩小到消失，结束后恢复原缩放
	 */
	void jumpOut();

	/**
	 * 从透明淡入
	 */
	void fadeIn();

	/**
	 * 从0放大到原缩放
	 */
	void zoomIn();

	/**
	 * 从某一方向擦入
	 *
	 * @param direction 方向值
	 */
	void eraseIn(CommonActionDirection direction);


	/**
	 * 向某一方向擦出
	 *
	 * @param direction 方向值
	 */
	void eraseOut(CommonActionDirection direction);


	/**
	 * 从某一方向飞入
	 *
	 * @param direction 方向值
	 */
	void flyIn(CommonActionDirection direction);


	/**
	 * 向某一方向飞出
	 *
	 * @param direction 方向值
	 */
	void flyOut(CommonActionDirection direction);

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
	 * 获取动作数据模型，并写入元素id
	 */
	DesignActionModel getActionModel(String elementId);

	void setPosition(Vector2 actorPosition);

	/**
	 * Fills the action model from the values the last animation call recorded.
	 */
	void fillActionModel(SubCommonActionType type);

	/**
	 * Stores the sub type that getSubType returns.
	 */
	void setSubType(SubCommonActionType subType);

	void setCallback(ActionCallback callback);

	void destroy();
}
