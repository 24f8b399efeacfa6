/*
 * Lists the music items stored under type id "SFL012", lets the user pick rows and deletes them
 * after a confirmation dialog. onCreate binds the views and click handlers in initViews, then
 * initData builds a single-column MusicAdapter and asks ScListPresenter to load the list. The
 * presenter reports back through onListLoaded, onDeleteStart and onDeleteFinished. The adapter
 * reports the selection count, which shows or hides the cancel text and the delete bar. The
 * adapter also owns playback, so the activity stops it after a delete and when it is destroyed.
 */
package com.lorravio.omsdk.modules.sourcematerial.music;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.db.model.ScModel;
import com.lorravio.omsdk.modules.sourcematerial.GridSpacingDecoration;
import com.lorravio.omsdk.modules.sourcematerial.presenter.ListContract;
import com.lorravio.omsdk.modules.sourcematerial.presenter.ScListPresenter;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.List;

/**
 * 音乐管理界面
 */
public class ManageMusicActivity extends Activity implements ListContract.ListCallback {

    ImageView backButton;

    TextView cancelText;

    RecyclerView musicList;

    RelativeLayout titleLayout;

    LinearLayout deleteLayout;

    TextView countText;

    ImageButton deleteButton;

    TextView titleText;

    RelativeLayout failLayout;

    LinearLayout dataLayout;

    private MDLoadingDialog loadingDialog;
    private ScListPresenter presenter;
    private GridLayoutManager layoutManager;
    private MusicAdapter adapter;
    /**
     * The same type id is used both to load the list and to delete from it, so the two always act
     * on the same category.
     */
    private String currentTypeId = "SFL012";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView so the layout is laid out fullscreen from
        // the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_manage_renwu);
        // initViews must run first, because initData uses the views it looks up. The click
        // handlers wired there reach adapter and presenter, which are only assigned in initData;
        // that works because no click can arrive before onCreate returns.
        initViews();
        initData();
    }

    private void initViews() {
        backButton = (ImageView) this.findViewById(R.id.iv_back);
        cancelText = (TextView) this.findViewById(R.id.tv_cancel);
        musicList = (RecyclerView) this.findViewById(R.id.rlv_renwu);
        titleLayout = (RelativeLayout) this.findViewById(R.id.rl_title);
        deleteLayout = (LinearLayout) this.findViewById(R.id.ll_del);
        countText = (TextView) this.findViewById(R.id.tv_count);
        deleteButton = (ImageButton) this.findViewById(R.id.ibtn_del);
        titleText = (TextView) this.findViewById(R.id.tv_title);
        failLayout = (RelativeLayout) this.findViewById(R.id.rl_fail);
        dataLayout = (LinearLayout) this.findViewById(R.id.ll_data);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //取消按钮
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clearSelection does not call the selection listener, so the cancel text and the
                // delete bar are hidden here directly.
                cancelText.setVisibility(View.INVISIBLE);
                deleteLayout.setVisibility(View.GONE);
                adapter.clearSelection();
            }
        });
        // 删除按钮
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //创建一个提示Dialog
                TipsDialog tipsDialog = new TipsDialog(ManageMusicActivity.this, "温馨提示", "确认要删除选中的对象？", new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        //删除选中对象
                        presenter.deleteDownloads(currentTypeId, adapter.getSelectedMusics());
                        //删除后，停止当前的播放
                        adapter.stopPlayback();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                tipsDialog.show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is created in onCreate, so it is non-null here; this releases the player,
        // playing or not, and stops the progress timer.
        adapter.stopPlayback();
    }

    /**
     * 给控件赋值，绑定监听事件
     */
    private void initData() {
        titleText.setText("音乐管理");
        presenter = new ScListPresenter(this);
        // A span count of 1 makes the grid a vertical single-column list. The decoration adds
        // 15dp, converted to pixels, around each row.
        layoutManager = new GridLayoutManager(this, 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        musicList.setLayoutManager(layoutManager);
        musicList.addItemDecoration(new GridSpacingDecoration(1, DisplayUtil.dip2px(this, 15), true));
        musicList.setHasFixedSize(true);
        adapter = new MusicAdapter(this);
        musicList.setAdapter(adapter);
        presenter.loadList(currentTypeId);
//完场一些点击事件
        adapter.setSelectionListener(new MusicAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int count) {
                // Any count above zero shows the bar and formats the count into the tv_sc_del
                // string, for example 3 selected rows gives that text filled with 3. Zero hides
                // the bar again.
                if (count > 0) {
                    cancelText.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.VISIBLE);
                    countText.setText(String.format(getResources().getString(R.string.tv_sc_del), count));
                } else {
                    cancelText.setVisibility(View.INVISIBLE);
                    deleteLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDeleteStart() {
        // The loading dialog is created on the first delete and reused for every later one.
        if (loadingDialog == null) {
            loadingDialog = new MDLoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void onDeleteFinished() {
        if (null != loadingDialog) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onListLoaded(List<ScModel> downloadList) {
        // setMusicList clears the selection, so the cancel text and the delete bar are reset here
        // to match.
        adapter.setMusicList(downloadList);
        cancelText.setVisibility(View.INVISIBLE);
        deleteLayout.setVisibility(View.GONE);
        // An empty list swaps the list view for failLayout.
        if (downloadList.size() == 0) {
            failLayout.setVisibility(View.VISIBLE);
            musicList.setVisibility(View.GONE);
        }
    }
}
