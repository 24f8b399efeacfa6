/*
 * Single callback that hands a list of ActorActionModel items to its implementer.
 */
package com.lorravio.omsdk.interfaces;

import com.lorravio.omsdk.models.ActorActionModel;

import java.util.List;

/**
 * Description: 动作列表界面，删除动作后刷新接口
 */

public interface ActionListRefreshCallBack {
     void onActionListRefreshCall(List<ActorActionModel> list);
}
