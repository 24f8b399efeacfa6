/*
 * Shows the solid-color backgrounds from SolidBgAdapter in a six-column grid. newInstance puts the
 * catalog under "type", but nothing in this fragment reads it. reload only clears the adapter's
 * selection.
 */
package com.lorravio.omsdk.modules.cartoonmovie.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.modules.cartoonmovie.adapter.SolidBgAdapter;

public class SolidColorFragment extends Fragment {

    private GridLayoutManager layoutManager;
    private SolidBgAdapter adapter;
    RecyclerView recyclerView;
    TextView emptyView;


    public static SolidColorFragment newInstance(String catalog) {
        SolidColorFragment fragment = new SolidColorFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", catalog);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.om_fragment_solidcolor_bg, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rlv_backgroud);
        emptyView = (TextView) rootView.findViewById(R.id.tv_no_data_view);
        int spacing = getResources().getDimensionPixelSize(R.dimen.hot_space);
        // Six swatches per row.
        int spanCount = 6;
        layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new SolidBgAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void reload() {
        // adapter exists only after onCreateView, so a reload before that does nothing.
        if (adapter != null) {
            adapter.clearSelection();
        }
    }
}
