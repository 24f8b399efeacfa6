/*
 * Shows a three-column vertical grid of roles that are not custom and reloads it from the local
 * database on each resume. The fragment keeps one role list and refills it in place, and that same
 * list is handed to the adapter. The "type" argument is written by newInstance but is not read by
 * the code here. The adapter's item listener has empty click and long-click handlers.
 */
package com.lorravio.omsdk.modules.cartoonmovie.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.modules.cartoonmovie.adapter.FigureAdapter;

import java.util.ArrayList;
import java.util.List;

public class RoleBackgroundFragment extends Fragment{
    RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FigureAdapter adapter;
    public List<RoleScModel> roles = new ArrayList<>();

    public static RoleBackgroundFragment newInstance(String type) {
        RoleBackgroundFragment mFragment = new RoleBackgroundFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.om_fragment_background, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rlv_backgroud);
        // The field is declared with the linear type but holds a three-column grid manager, which
        // extends it.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new FigureAdapter(getActivity());
        adapter.setOnItemListener(new FigureAdapter.OnFigureItemListener() {
            @Override
            public void onItemClick(View v, int position) {
            }

            @Override
            public void onItemLongClick(View v, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than once in initViews picks up database changes made while the
        // fragment was paused.
        loadRoles();
    }

    /**
     * 加载所有非自定义角色
     */
    public void loadRoles() {
        List<RoleScModel> tdRoles = LocalDataManager.getInstance().getRoleDao().queryAllModel(false);
        // A null query result leaves the list and the adapter as they were.
        if(tdRoles != null){
            List<RoleScModel> list = new ArrayList<>();
            for(RoleScModel role : tdRoles){
                // Roles for which isCustome returns true are left out.
                if(!role.isCustome()){
                    list.add(role);
                }
            }
            // The list is cleared and refilled instead of replaced, so the adapter and any outside
            // holder of this public list see the same instance.
            this.roles.clear();
            this.roles.addAll(list);
            this.adapter.setRoles(this.roles);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
