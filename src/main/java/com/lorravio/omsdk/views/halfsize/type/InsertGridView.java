/*
 * Shows insert options in a vertical four-column RecyclerView grid backed by InsertAdapter. Item
 * taps are forwarded by handing the listener to that adapter. The adapter is created during
 * construction, so setItemClickListener can be called at any time afterwards.
 */
package com.lorravio.omsdk.views.halfsize.type;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.modules.adapters.InsertAdapter;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeBaseView;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

public class InsertGridView extends HalfSizeBaseView {

    private FragmentActivity activity;
    private View rootView;

    private InsertAdapter gridAdapter;


    public InsertGridView(FragmentActivity activity) {

        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.om_view_insert, null);
        initViews(rootView);
    }

    private void initViews(View rootView) {

        RecyclerView gridView = (RecyclerView)rootView.findViewById(R.id.rcv_insert);

        // With four columns and vertical orientation, items fill rows of four and the grid scrolls
        // downward; for example, nine items take three rows.
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 4);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gridView.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that changes to the adapter's contents do not change the view's own
        // size, so it can skip a full relayout on item changes.
        gridView.setHasFixedSize(true);

        // 插入
        gridAdapter = new InsertAdapter(activity);
        gridView.setAdapter(gridAdapter);


    }
    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setItemClickListener(OnItemClickListener2 listener) {
        // The adapter, not this view, holds the listener and calls it on item taps.
        gridAdapter.setOnItemClickListener(listener);
    }
}
