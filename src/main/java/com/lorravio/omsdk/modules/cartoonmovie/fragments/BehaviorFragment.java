/*
 * Shows the behaviors of one type in a three-column grid, using one of two adapters chosen by the
 * isNew argument. When isNew is set, text actions come from the ActionTypeModel entry whose type
 * name matches. Otherwise motion pairs come from Constants.getBehaviorDatas. The role, actor and
 * click callback are supplied from outside, before or after the view exists. setCallback forwards
 * the callback to whichever adapter exists, and onCreateView calls it again so an earlier callback
 * is still attached. refresh fills the adapter and then hides the progress view.
 */
package com.lorravio.omsdk.modules.cartoonmovie.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.Constants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.ActionTypeModel;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.gdx.base.BaseActorFO;
import com.lorravio.omsdk.modules.cartoonmovie.adapter.MotionBehaviorAdapter;
import com.lorravio.omsdk.modules.cartoonmovie.adapter.TextBehaviorAdapter;
import com.lorravio.omsdk.views.halfsize.common.OnItemClickListener2;

import java.util.ArrayList;
import java.util.List;

public class BehaviorFragment extends Fragment {
    private MotionBehaviorAdapter behaviorAdapter;
    private TextBehaviorAdapter actionAdapter;
    private String type;
    private boolean isNew;
    private View view;
    private View progressView;
    private RoleScModel role;
    private BaseActorFO actor;

    private OnItemClickListener2 callback;

    /**
     * Both values are read back from the arguments in the overridden setArguments.
     */
    public static BehaviorFragment newInstance(String type, boolean isNew){
        BehaviorFragment fragment = new BehaviorFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putBoolean("isNew", isNew);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Defaults isNew to false, which selects the motion adapter.
     */
    public static BehaviorFragment newInstance(String type){
        return newInstance(type, false);
    }

    /**
     * Only stores the pair; the adapters receive them on the next refresh, so set them before the
     * view is created or call refresh afterwards.
     */
    public void setRoleAndActor(RoleScModel role, BaseActorFO actor){
        this.role = role;
        this.actor = actor;
    }

    /**
     * Only one of the two adapters is ever created, so each is null-checked. Before onCreateView
     * neither exists and the callback is only stored.
     */
    public void setCallback(OnItemClickListener2 callback){
        this.callback = callback;
        if (behaviorAdapter != null){
            behaviorAdapter.setOnItemClickListener(callback);
        }
        if (actionAdapter != null){
            actionAdapter.setOnItemClickListener(callback);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        if (args != null && args.containsKey("type")) {
            type = args.getString("type");
        }
        if (args != null && args.containsKey("isNew")) {
            isNew = args.getBoolean("isNew");
        }
        super.setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root gets no layout params from the
        // container.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.om_view_behavior, null);
        progressView = view.findViewById(R.id.rl_progress);

        RecyclerView behaviorList = (RecyclerView) view.findViewById(R.id.lv_behavior);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        behaviorList.setLayoutManager(layoutManager);
        behaviorList.setHasFixedSize(true);

        int space = getResources().getDimensionPixelSize(R.dimen.space);
        // ItemSpaceDecoration is a non-static inner class and needs an enclosing instance, so a
        // throwaway BackgroundRightFragment is built just to create it. The spacing comes from the
        // space dimension.
        behaviorList.addItemDecoration(new BackgroundRightFragment().new ItemSpaceDecoration(space));

        if (isNew) {
            actionAdapter = new TextBehaviorAdapter(getActivity());
            behaviorList.setAdapter(actionAdapter);
        } else {
            behaviorAdapter = new MotionBehaviorAdapter(getActivity());
            behaviorList.setAdapter(behaviorAdapter);
        }

        refresh();

        // Reapplies a callback that was set before the adapter existed; at that time setCallback
        // could only store it.
        setCallback(callback);
        return view;
    }

    public void refresh() {
        if (isNew) {
            // Needs both a non-empty type and the adapter, so a call before onCreateView does
            // nothing except hide the progress view, if it exists.
            if (!TextUtils.isEmpty(type) && actionAdapter != null) {
                ActionTypeModel typeModel = LocalDataManager.getInstance().getmActionTypeModel();
                List actions = null;
                // The loop does not stop at a match, so if several entries share the type name the
                // last one wins.
                for (ActionTypeModel.TypesBean typesBean : typeModel.getTypes()) {
                    if (type.equals(typesBean.getTypeName())) {
                        actions = typesBean.getValue();
                    }
                }
                // With no matching entry, an empty list is passed so the adapter shows nothing
                // instead of keeping old items.
                if (actions == null) {
                    actions = new ArrayList<>();
                }
                actionAdapter.setRoleAndActor(role, actor);
                actionAdapter.setItems(actions, -1);
            }
        } else {
            if (!TextUtils.isEmpty(type) && behaviorAdapter != null) {
                Pair[] motions = Constants.getBehaviorDatas(type);
                behaviorAdapter.setRoleAndActor(role, actor);
                behaviorAdapter.setMotions(motions, -1);
            }
        }
        // The progress view is hidden in either branch, even when nothing was loaded.
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
