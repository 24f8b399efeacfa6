/*
 * Declares the callbacks ScListPresenter uses to report a loaded material list and the start and
 * end of a delete.
 */
package com.lorravio.omsdk.modules.sourcematerial.presenter;

import com.lorravio.omsdk.db.model.ScModel;

import java.util.List;

public class ListContract {

    public interface ListCallback {

        void onListLoaded(List<ScModel> list); // 加载成功

        void onDeleteStart(); // 开始删除

        void onDeleteFinished(); //  删除完成
    }
}
