/*
 * Finds the highest layer number among the elements that getElementListOfDidian returns for a
 * scene, and the next free layer above it, all through one shared instance.
 */
package com.lorravio.omsdk.gdx.utils;

import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.models.design.element.DesignElementModel;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;

/**
 * 层级
 */

public class LayerHelper {
	private static LayerHelper instance;
	private FilmDesignSceneBiz scene;

	private LayerHelper(){

	}

	public static LayerHelper getInstance(FilmDesignSceneBiz scene){
		if(instance == null){
			instance = new LayerHelper();
		}
		// Each call swaps in the given scene, so the shared instance works on whichever scene was
		// passed most recently.
		instance.scene = scene;
		return instance;
	}
	public int getMaxLayer(String didian){
		if(StringUtils.isEmpty(didian)){
			return -1;
		}
		// Starting from 0 means a didian with no elements gives 0, so the next layer is 1; an
		// empty didian gives -1, so the next layer is 0.
		int layer = 0;
		for (DesignElementModel elem : scene.getElementListOfDidian(didian)){
			layer = Integer.valueOf(elem.layer) > layer ? Integer.valueOf(elem.layer) : layer;

		}
		return layer;
	}

	public int getNextUsefulLayer(String didian){
		int layer =  getMaxLayer(didian) + 1 ;

        LogUtil.d("getNextUsefulLayer:" + layer);
		return layer;
	}
}
