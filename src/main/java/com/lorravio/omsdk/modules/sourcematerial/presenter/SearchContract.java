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
     * Per-item events from search results; isSelectedBefore is the state before this click, so the
     * handler decides between selecting and deselecting.
     */
    public interface SearchItemListener {

        /**
         * 下载请求
         *
         * @param name
         * @param fileUrl
         * @param downloadPath
         * @param position
         */
        void onDownloadRequested(String name, String fileUrl, String downloadPath, int position);

        /**
         * item被点击(选中或取消)
         *
         * @param view
         * @param scBean
         * @param isSelectedBefore 是否已选中
         */
        void onItemClicked(View view, SearchScBean.DataListBean scBean, boolean isSelectedBefore);

        /**
         * 加载状态变化
         *
         * @param isLoading
         */
        void onLoadingChanged(boolean isLoading);

    }
}
