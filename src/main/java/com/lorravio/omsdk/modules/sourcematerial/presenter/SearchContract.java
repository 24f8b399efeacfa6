package com.lorravio.omsdk.modules.sourcematerial.presenter;

import android.view.View;

import com.lorravio.omsdk.net.beans.SearchScBean;

public class SearchContract {

    /**
     * Reports a search outcome: onDataReceived with the response's data, or onSearchFailed when
     * the request fails.
     */
    public interface SearchDataListener {

        /**
         * 得到数据
         *
         * @param data
         */
        void onDataReceived(SearchScBean.DataBean data);

        /**
         * 请求数据失败
         */
        void onSearchFailed();
    }

    /**
     * Search paging and per-item downloads (SourceMaterialPresenterImpl).
     */
    public interface SearchItemListener {

        /**
         * 搜索素材（分页）
         *
         * @param typeId  type id, or the role sc code
         * @param keyword search text, null for a plain type listing
         * @param scCode  "ptvip" or null
         * @param page    page to load, from 1
         */
        void search(String typeId, String keyword, String scCode, int page);

        /**
         * 下载item对应的素材
         *
         * @param view   the item view whose download icon shows progress
         * @param scBean the material to download
         * @param editor true when started from an editor picker
         */
        void download(View view, SearchScBean.DataListBean scBean, boolean editor);

        /**
         * @param showUse whether a finished download shows the item's "use" label
         */
        void setShowUse(boolean showUse);

    }
}
