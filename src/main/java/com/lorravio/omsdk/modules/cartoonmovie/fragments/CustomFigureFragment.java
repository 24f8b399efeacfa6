/*
 * Manages the user's custom roles behind an unlock gate. If the "lock_role" value in the "cache"
 * preferences is empty, only the unlock panel shows. Otherwise the custom roles from the role DAO
 * fill a three-column grid, or an empty panel shows when there are none. Adding a role is handed
 * to the activity through IYoyaActorEvent. The lock button goes to the SDK's share listener. A
 * delete toggle switches the adapter into delete mode; a delete request shows a tip dialog and
 * then removes the database row and the role's folder in the background before updating the list.
 * refresh runs on every onResume.
 */
package com.lorravio.omsdk.modules.cartoonmovie.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravio.omsdk.OnShareWechatMomentsListener;
import com.lorravio.omsdk.LorraVioSDK;
import com.lorravio.omsdk.R;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.model.RoleScModel;
import com.lorravio.omsdk.interfaces.IYoyaActorEvent;
import com.lorravio.omsdk.modules.cartoonmovie.adapter.CustomFigureAdapter;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.FileUtil;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.RxAndroidUtils;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomFigureFragment extends Fragment {
    RecyclerView recyclerView;
    RelativeLayout contentLayout, emptyLayout;
    TextView deleteText;
    Button lockButton;
    RelativeLayout unlockLayout;
    private LinearLayoutManager layoutManager;
    private CustomFigureAdapter adapter;

    /**
     * Holds the roles shown in the grid. refresh clears and refills it, and deleteRole removes
     * entries from it by adapter position.
     */
    public List<RoleScModel> roles = new ArrayList<>();
    /**
     * Filled in from the activity on the first add tap, so the hosting activity must implement
     * IYoyaActorEvent.
     */
    private IYoyaActorEvent actorListener;

    public static CustomFigureFragment newInstance(String type) {
        CustomFigureFragment fragment = new CustomFigureFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.om_fragment_custom_figure, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    /**
     * Shared by the add tile and the new-role text, so both start the same flow.
     */
    View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (actorListener == null) {
                actorListener = (IYoyaActorEvent) getActivity();
            }
            actorListener.onAddCustomActor();
        }
    };

    /**
     * The position indexes roles, so roles must still match what the adapter shows when the task
     * runs. The entry is read on the background side, but removed from the list only in onDone, on
     * success.
     */
    public void deleteRole(final int position) {
        RxAndroidUtils.asyncRun(new RxAndroidUtils.Task() {
            @Override
            public Object run() {
                RoleScModel model = roles.get(position);
                LocalDataManager.getInstance().getRoleDao().delete(model.getHeadID());

                // Each custom role's files sit in a folder named after its head ID under
                // CUSTOM_ROLE_PATH. The folder is deleted only if it exists.
                String path = FilePathManager.CUSTOM_ROLE_PATH + File.separator + model.getHeadID();
                File file = new File(path);
                if (file.exists()) {
                    FileUtil.deleteDir(file);
                }
                return null;
            }
        }, new RxAndroidUtils.AsyncTaskCallBack() {
            @Override
            public void onPreRun() {
                LoadingManager.getInstance().showDialog(getActivity(), "删除中");
            }

            @Override
            public void onDone(Object o) {
                // Removal happens only after the database and file work succeed. On error the list
                // and grid stay as they were and only a toast appears.
                roles.remove(position);
                LoadingManager.getInstance().dismissDialog();
                adapter.setRoles(roles);
                // When the last role is deleted the grid is replaced by the empty panel.
                if (roles.size() == 0) {
                    contentLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    contentLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                LoadingManager.getInstance().dismissDialog();
                ToastUtils.shortShow(getActivity(), "删除失败");
            }
        });
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rlv_body);
        contentLayout = view.findViewById(R.id.rl_body);
        emptyLayout = view.findViewById(R.id.rl_empty);
        deleteText = view.findViewById(R.id.tv_del_role);
        lockButton = view.findViewById(R.id.btn_lock);
        unlockLayout = view.findViewById(R.id.rl_unlock);

        view.findViewById(R.id.ll_add).setOnClickListener(addClickListener);
        view.findViewById(R.id.tv_new_role).setOnClickListener(addClickListener);
        deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the adapter's delete mode and swaps the button label to match.
                if (adapter.isDeleteMode()) {
                    adapter.setDeleteMode(false);
                    deleteText.setText("删除人物");
                } else {
                    adapter.setDeleteMode(true);
                    deleteText.setText("取消删除");
                }
            }
        });
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnShareWechatMomentsListener wechatListener = LorraVioSDK.newInstance().setting.getOnShareWechatMomentsListener();
                // If no share listener is registered in the SDK settings, the tap does nothing and
                // no analytics event is sent.
                if (wechatListener != null) {
                    TalkingDataConstants.onEvent(getActivity(), "动画场景自定义人物点击分享解锁", "");
                    wechatListener.onShareWechatMoments();
                }
            }
        });

        // The field is typed LinearLayoutManager, which GridLayoutManager extends.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new CustomFigureAdapter(getActivity());

        adapter.setOnDeleteListener(new CustomFigureAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Both the confirm and cancel handlers call deleteRole, so the dialog only
                // informs. Once the adapter reports a delete, the role is removed either way.
                TipsDialog tipsDialog = new TipsDialog(getActivity(), "温馨提示", "影片内部分素材已失效", false, new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        deleteRole(position);
                    }

                    @Override
                    public void onCancel() {
                        deleteRole(position);
                    }
                });
                tipsDialog.setConfirmBtnText("我知道了");
                tipsDialog.show();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses the views found in initViews, so it must not run before onCreateView; onResume always
     * comes later. roles is cleared first even when locked, but the adapter is only told when
     * roles were found.
     */
    public void refresh() {
        roles.clear();
        String isLock = SpUtils.readData(getContext(), "cache", "lock_role");
        if (StringUtils.isEmpty(isLock)){
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            unlockLayout.setVisibility(View.VISIBLE);
        } else {
            unlockLayout.setVisibility(View.GONE);
            List<RoleScModel> customRoles = LocalDataManager.getInstance().getRoleDao().queryAllModel(true);
            if (customRoles == null || customRoles.size() == 0) {
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                roles.addAll(customRoles);
                adapter.setRoles(roles);
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
