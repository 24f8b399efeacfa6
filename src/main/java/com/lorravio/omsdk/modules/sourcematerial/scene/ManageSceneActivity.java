/*
 * Full-screen grid of locally downloaded resources of one kind, chosen by the "down_type" intent
 * extra, where the user can select entries and delete them. ScListPresenter loads the list and
 * performs deletions, and reports back through the ListCallback methods:
 * onDeleteStart/onDeleteFinished drive a loading dialog, and onListLoaded refills
 * SceneSelectAdapter. The adapter tracks the selection and reports the selected count. A count
 * above zero reveals the cancel button and the delete bar, and delete sends the adapter's selected
 * items, after confirmation, to the presenter together with the same down_type.
 */
package com.lorravio.omsdk.modules.sourcematerial.scene;

import android.app.Activity;
import android.graphics.Color;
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
 * Views are looked up in initViews, which has to run after setContentView and before initData,
 * because initData writes into titleText and dataView.
 */
public class ManageSceneActivity extends Activity implements ListContract.ListCallback {

    ImageView backButton;
    TextView cancelButton;
    RecyclerView recyclerView;
    RelativeLayout titleBar;
    LinearLayout deleteBar;
    TextView countText;
    ImageButton deleteButton;
    TextView titleText;
    RelativeLayout failView;
    LinearLayout dataView;

    private MDLoadingDialog loadingDialog;

    private ScListPresenter presenter;
    private GridLayoutManager layoutManager;
    private SceneSelectAdapter adapter;

    /**
     * Taken from the intent extra in initData and sent with every load and delete request, so the
     * presenter always works on the same kind of resource the screen was opened for.
     */
    private String downType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_manage_renwu);
        initViews();

        initData();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        recyclerView = (RecyclerView) findViewById(R.id.rlv_renwu);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title);
        deleteBar = (LinearLayout) findViewById(R.id.ll_del);
        countText = (TextView) findViewById(R.id.tv_count);
        deleteButton = (ImageButton) findViewById(R.id.ibtn_del);
        titleText = (TextView) findViewById(R.id.tv_title);
        failView = (RelativeLayout) findViewById(R.id.rl_fail);
        dataView = (LinearLayout) findViewById(R.id.ll_data);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelButton.setVisibility(View.INVISIBLE);
                deleteBar.setVisibility(View.GONE);
                // Hiding the bar alone would leave entries marked; clearing the adapter's
                // selection keeps the UI and the selected set in step.
                adapter.clearSelection();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TipsDialog(ManageSceneActivity.this,
                        "温馨提示",
                        "确认要删除选中的对象？",
                        new TipsDialog.TipsDialogListener() {
                            @Override
                            public void onConfirm() {
                                // Confirming hands the adapter's current selection to the
                                // presenter. The loading dialog is then shown and hidden through
                                // onDeleteStart/onDeleteFinished.
                                presenter.deleteDownloads(downType, adapter.getSelectedItems());
                            }

                            @Override
                            public void onCancel() {

                            }
                        })
                        .show();
            }
        });
    }

    private void initData() {
        dataView.setBackgroundColor(Color.parseColor("#ebebeb"));
        // The extra is required: a missing value makes equalsIgnoreCase below throw.
        downType = getIntent().getStringExtra("down_type");
        // Two columns unless the type is SFL003, which uses three. Types other than the two
        // checked keep the layout's own title text.
        int spanCount = 2;
        if (downType.equalsIgnoreCase("SFL001")) {
            titleText.setText("场景管理");
        } else if (downType.equalsIgnoreCase("SFL003")) {
            titleText.setText("道具管理");
            spanCount = 3;
        }
        presenter = new ScListPresenter(this);
        layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The 20 dp gap is converted to pixels for this screen's density before it is passed to
        // the decoration.
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, DisplayUtil.dip2px(this, 20), true));
        recyclerView.setHasFixedSize(true);

        adapter = new SceneSelectAdapter(this, downType);

        recyclerView.setAdapter(adapter);

        // The adapter is attached to the RecyclerView before the load starts, so onListLoaded
        // always has an adapter to fill.
        presenter.loadList(downType);

        adapter.setSelectListener(new SceneSelectAdapter.OnSelectCountListener() {
            @Override
            public void onSelectCountChanged(int count) {
                if (count > 0) {
                    cancelButton.setVisibility(View.VISIBLE);
                    deleteBar.setVisibility(View.VISIBLE);
                    // The selected count is inserted into the tv_sc_del format string, for example
                    // 3 selected entries fills that string with 3.
                    countText.setText(String.format(getResources().getString(R.string.tv_sc_del), count));
                } else {
                    cancelButton.setVisibility(View.INVISIBLE);
                    deleteBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDeleteStart() {
        // A single dialog is created on first use and reused for later deletions.
        if (loadingDialog == null) {
            loadingDialog = new MDLoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void onDeleteFinished() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onListLoaded(List<ScModel> list) {
        adapter.setData(list);
        // A fresh list starts with no selection, so the cancel button and delete bar are hidden
        // again, for example after a delete finishes.
        cancelButton.setVisibility(View.INVISIBLE);
        deleteBar.setVisibility(View.GONE);
        // list must not be null. An empty list replaces the grid with the fail view.
        if (list.size() == 0) {
            failView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
