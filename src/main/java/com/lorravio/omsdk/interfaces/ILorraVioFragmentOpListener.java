package com.lorravio.omsdk.interfaces;

import android.os.Handler;

import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.models.design.DesignDiDianModel;
import com.lorravio.omsdk.models.design.action.DesignActionModel;
import com.lorravio.omsdk.utils.gif.GifAction;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeType;

import java.util.List;

/**
 * Callbacks from editing fragments to their host. showUiSwitch takes a bit mask made by OR-ing
 * LorraVioUiSwitch values, for example Top_Bar | Top_BgBtn. OnCommonActionFloatBtnClickListener
 * calls showRightView with a null type.
 */
public interface ILorraVioFragmentOpListener {
	/**
	 * Android Handler the fragment can use to post work to the host.
	 */
	Handler getHandler();

	/**
	 * 弹出Toast提示
	 * @param tips
	 */
	void showToastTips(String tips);
	/**
	 * 展示右侧控制界面
	 * @param type
	 */
	void showRightView(HalfSizeType type);
	/**
	 * 展示右侧控制界面
	 * @param type
	 *            展示模式
	 * @param baseActor
	 *            展示角色
	 */
	void showRightView(HalfSizeType type, BaseActorFO baseActor);
	
	/**
	 * 设置UI元素可操作性和可见性
	 */
	void showUiSwitch(int binData);

	/**
	 * 播放动画
	 */
	void doPlay();

	/**
	 * 点击完成
	 */
	void doFinish();
	
	/**
	 * 点击保存
	 */
	void doSave();

	/**
	 * 显示放大控件状态
	 */
	public void showZoomBtn(boolean isShow);

	/**
	 * 显示关闭控件状态
	 */
	public void showCloseBtn(boolean isShow, BaseActorFO baseActor);

	/**
	 * 已经修改
	 */
	public void setIsChange(boolean isChange);

	/**
	 * 展示换背景按钮
	 */
	public void showChangeBgBtn();

	/**
	 * 隐藏换背景按钮
	 */
	public void dismissChangeBgBtn();

	/**
	 * 地点时长改变
	 */
	public void onDidianRuntimeChanged(long time);

	/**
	 * 改变地点回调
	 * 
	 * @param didianModel
	 */
	public void changeDidianFragment(DesignDiDianModel didianModel);

	/**
	 * 播放音乐
	 * 
	 * @param musicPath
	 */
	void playMusic(String musicPath, String assetMusic);

	/**
	 * 关闭音乐
	 */
	void stopMusic();

	/**
	 * 获取当前地点的所有动作
	 */
	List<DesignActionModel> getLstActionOfCurDidian();

	/**
	 * 保存所有地点
	 */
	void saveToSdAndDBThenFinish();

	/**
	 * 配音动作被点击时执行
	 * 
	 * @param actionModel
	 */
	void onEditeVoiceOver(DesignActionModel actionModel);

	FilmDesignSceneBiz getFilmDesignSceneBiz();

	/***
	 * 背景音乐动作被点击时执行
	 * 
	 * @param actionModel
	 */
	void onEditeBgMusic(DesignActionModel actionModel);

	void showWarnDialog(String msg);

	/**
	 * Delivers the named action together with the gif decoder for it.
	 */
	void getGifDecoder(String action, GifAction gifDecoder);

	public boolean isGuideShowing();

	/**
	 * 展示更换背景总开关
	 */
	void notifyChangeBgBtn();

	/**
	 * 显示处理中对话框
	 */
	void showProcessingDialog(String message);

	/**
	 * 隐藏处理中对话框
	 */
	void dismissProcessingDialog();

	/**
	 * 切换主页面context
	 *
	 * @param address
	 */
	void changeFragment(String address);

	public void onActorClick(BaseActorFO baseActor);

	String getMovieId();

	/**
	 * Add scene cutter
	 */
	void onAddScene(String scId);

	/**
	 * Called when the action list changes.
	 */
	void onActionListChanged();
}
