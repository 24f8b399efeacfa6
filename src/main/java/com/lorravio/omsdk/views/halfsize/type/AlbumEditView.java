/*
 * Builds a panel from the shared insert layout, with a fixed title and a four-column grid backed
 * by InsertAdapter. Item clicks are forwarded to that adapter.
 */
package com.lorravio.omsdk.views.halfsize.type;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.modules.albummovie.adapter.InsertAdapter;
import com.lorravio.omsdk.views.halfsize.common.HalfSizeBaseView;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

public class AlbumEditView extends HalfSizeBaseView {
    private FragmentActivity activity;
    private View rootView;
    private TextView titleView;
    private InsertAdapter albumAdapter;

    public AlbumEditView(FragmentActivity activity) {
        this.activity = activity;
        // Inflated without a parent. HalfSizeManager attaches the returned root view to its own
        // container.
        rootView = LayoutInflater.from(activity).inflate(R.layout.om_view_insert, null);
        titleView = rootView.findViewById(R.id.tv_title);
        titleView.setText("相册剪辑");
        initRecycler(rootView);
    }

    private void initRecycler(View view){
        RecyclerView recyclerView = view.findViewById(R.id.rcv_insert);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 4);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Tells the RecyclerView that its own size does not depend on adapter content, so item
        // changes do not trigger a full relayout.
        recyclerView.setHasFixedSize(true);

        albumAdapter = new InsertAdapter(activity);
        recyclerView.setAdapter(albumAdapter);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * The adapter exists from construction onward, so this can be called right after the
     * constructor.
     */
    @Override
    public void setItemClickListener(OnItemClickListener2 listener) {
        albumAdapter.setItemClickListener(listener);
    }
}
