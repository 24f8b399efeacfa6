/*
 * Loads the material types for an lx_code and hands the view only those that have material. Types
 * whose names match one of three fixed labels are dropped at once. Each other type starts a
 * one-page search, and its reply either counts the type as having material or adds it to
 * removeList. The counters and the list are fields shared by all these callbacks, and the view
 * gets the filtered list when the two counts together reach the number of types, whatever order
 * the replies come in.
 */
package com.lorravio.omsdk.modules.sourcematerial.presenter;

import com.lorravio.omsdk.net.ApiClient;
import com.lorravio.omsdk.net.beans.SearchScBean;
import com.lorravio.omsdk.net.beans.SearchScTypeBean;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchTypePresenterImpl implements SearchTypeContract.SearchTypePresenter {

    private SearchTypeContract.SearchTypeView view;

    public SearchTypePresenterImpl(SearchTypeContract.SearchTypeView view){
        this.view=view;
    }

    private List<SearchScTypeBean.DataBean> typeList;
    /**
     * 去掉没有素材的类型
     */
    private List<SearchScTypeBean.DataBean> removeList = new ArrayList<>();
    /**
     * Counts the types dropped, whether by name or for having no material; reset on each
     * successful loadTypes reply.
     */
    private int removeSize = 0;
    /**
     * Counts the types whose search reported at least one item.
     */
    private int hasScSize = 0;

    @Override
    public void loadTypes(String lx_code) {
        ApiClient.getInstance().getScType(lx_code, new NetTaskCallBack() {
            @Override
            public void onPre() {
                view.showLoading();
            }

            @Override
            public void onDone(Object result, Throwable e) {
                view.hideLoading();
                if (e == null) {
                    SearchScTypeBean scTypeBean = (SearchScTypeBean) result;
                    if (scTypeBean.data != null) {
                        // typeList holds the full list until filtering, so its size is the total
                        // that removeSize plus hasScSize must reach.
                        typeList = scTypeBean.data;
                        removeSize = 0;
                        hasScSize = 0;
                        removeList.clear();
                        for (SearchScTypeBean.DataBean dataBean : scTypeBean.data) {
                            // Types whose names contain any of these three labels count toward
                            // removeSize right away and never get a search.
                            if (dataBean.type_name.contains("可拖拉场景")
                                    || dataBean.type_name.contains("自定义")
                                    || dataBean.type_name.contains("特效道具")) {
                                removeSize++;
                                removeList.add(dataBean);
                                continue;
                            }
                            checkTypeHasScenes(dataBean);
                        }
                        // Reached only when every type was dropped by name, which includes an
                        // empty list where 0 equals 0. No search is pending in that case, so the
                        // list is shown here.
                        if (removeSize == typeList.size()) {
                            typeList.removeAll(removeList);
                            view.showTypes(typeList);
                        }

                    }

                } else {
                    view.showError();
                    LogUtil.e(e.getMessage());
                }
            }
        });
    }

    private void checkTypeHasScenes(final SearchScTypeBean.DataBean dataBean) {
        // Requests page 1 of this type's material with a fixed code and a null search term; only
        // the reply's total is used.
        ApiClient.getInstance().searchSc(dataBean.type_id, null,"ptvip",1, new NetTaskCallBack() {

            @Override
            public void onPre() {

            }

            @Override
            public void onDone(Object result, Throwable e) {
                if (e == null) {
                    SearchScBean scBean = (SearchScBean) result;
                    // A total above zero keeps the type. A null data or a zero total drops it.
                    if (scBean.data != null && scBean.data.total > 0) {
                        hasScSize++;
                    } else {
                        removeSize++;
                        removeList.add(dataBean);
                    }
                    LogUtil.e("==== " + dataBean.type_id + " " + dataBean.type_name + (scBean.data != null ? scBean.data.total : 0));
                    LogUtil.e("===" + "   " + typeList.size() + " hasScSize " + hasScSize + " removesSize " + " " + removeSize);
                    // the list is shown once every type has been counted
                    if (hasScSize + removeSize == typeList.size()) {
                        typeList.removeAll(removeList);
                        view.showTypes(typeList);
                    }

                } else {
                    LogUtil.e(e.getMessage());
                    view.showError();
                }
            }
        });
    }
}
