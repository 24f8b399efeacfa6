package com.lorravio.omsdk.interfaces;

import com.lorravio.omsdk.gdx.model.filmdesign.FilmDesignSceneBiz;
import com.lorravio.omsdk.models.design.DesignDiDianModel;

/**
 * Works with ILorraVioFragmentOpListener: the fragment gets that listener and the scene business
 * object through setters.
 */
public interface ILorraVioFragment {
    void onRightViewShow();
    void onRightViewDismiss();

    /**
     * 获取当前控制的地点
     */
    DesignDiDianModel getmDidianModel();
    /**
     * 加载地点
     */
    String loadDidian(DesignDiDianModel model);

    void hideGuide();

    void showGuide();

    /**
     * 传入界面监听
     */
    void setFragmentOperationListener(ILorraVioFragmentOpListener opListener);

    void setFilmDesignSceneBiz(FilmDesignSceneBiz mFilmDesignSceneBiz);
}
