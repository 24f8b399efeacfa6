/*
 * Pairs the presenter and view interfaces for the material type list: loadTypes takes an lx_code,
 * and the view receives the types, the loading state and errors.
 */
package com.lorravio.omsdk.modules.sourcematerial.presenter;

import com.lorravio.omsdk.net.beans.SearchScTypeBean;

import java.util.List;

public class SearchTypeContract {

    public interface SearchTypePresenter {

        void loadTypes(String lx_code);

    }

    public interface SearchTypeView {
        /**
         * 显示所有分类
         *
         */
        void showTypes(List<SearchScTypeBean.DataBean> list);

        void showLoading();

        void hideLoading();

        void showError();
    }
}
