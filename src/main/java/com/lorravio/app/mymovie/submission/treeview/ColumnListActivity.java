/*
 * Shows the column tree of one radio station, lets the user pick a leaf column and returns that
 * choice to the calling activity. onCreate binds the views, then loadColumnTree reads the station
 * record and the stored user data, calls verifyToken and, on a 200 reply, fills columnItems and
 * attaches a ColumnTreeAdapter. A click on a leaf records columnId and submitFlag and enables
 * btnColumn. Pressing btnColumn returns columnId, radioId and url with RESULT_OK unless submitFlag
 * is "0". A 401 reply instead returns result code 0xb with radioId, radioName and localUrl.
 */
package com.lorravio.app.mymovie.submission.treeview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorravio.app.R;
import com.lorravio.app.activity.RadioStationDetailActivity;
import com.lorravio.app.mymovie.submission.treeview.column.ColumnTreeAdapter;
import com.lorravio.app.mymovie.submission.treeview.model.ColumnItem;
import com.lorravio.app.mymovie.submission.treeview.tree.TreeNode;
import com.lorravio.app.mymovie.submission.treeview.adapter.TreeAdapter;
import com.lorravio.app.net.ApiManager;
import com.lorravio.app.net.bean.ColumnListBean;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.RadioStationDao;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ColumnListActivity extends Activity {
    private ColumnTreeAdapter<ColumnItem> adapter;
    private List<ColumnItem> columnItems;
    /**
     * Flag of the last clicked leaf; it is null until a leaf is clicked, and only the value "0"
     * blocks the submit.
     */
    private String submitFlag;

    @Bind(R.id.lv_column)
    ListView lvColumn;
    @Bind(R.id.tv_back)
    TextView tvBack;
    @Bind(R.id.btn_column)
    Button btnColumn;
    /**
     * The choice returned on submit: columnId comes from the clicked leaf, radioId from the
     * launching intent and url from a 200 reply's redirectUrl.
     */
    private String columnId = null;
    private String radioId = null;
    private String url = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_column_tree);
        // Binding must come before loadColumnTree, which uses btnColumn. Binding also makes
        // btnColumn clickable through setOnClickListener, and loadColumnTree then turns that off
        // again.
        ButterKnife.bind(this);
        loadColumnTree();
    }


    @OnClick({R.id.tv_back, R.id.btn_column})
    void setClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_column:
                // With the literal first, a null flag is simply not "0", so a leaf without a flag
                // can still be submitted.
                if ("0".equalsIgnoreCase(submitFlag)) {
                    ToastUtils.shortShow(this, "该栏目不可投稿");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("columnId", columnId);
                    intent.putExtra("radioId", radioId);
                    intent.putExtra("url", url);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }


    /**
     * Must run after the adapter is created, since it sets the listener on it. Clicks on non-leaf
     * nodes change nothing here. The button state depends only on columnId, while submitFlag is
     * checked later in setClick.
     */
    private void bindItemClick() {
        adapter.setItemClickListener(new TreeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final TreeNode node, final AdapterView<?> parent, final View view, final int position) {
                //点击叶子节点后记录栏目id
                if (node.isLeaf()) {
                    columnId = node.getNodeId();
                    submitFlag = node.getSubmitFlag();
                    LogUtil.w("===mColumnId " + columnId);
                    // A leaf with an empty id disables the button again, even after an earlier
                    // valid leaf was picked.
                    if (StringUtils.isEmpty(columnId)) {
                        btnColumn.setBackgroundResource(R.drawable.round_borther_gray_bg);
                        btnColumn.setClickable(false);
                    } else {
                        btnColumn.setBackgroundResource(R.drawable.round_borther_login_btn);
                        btnColumn.setClickable(true);
                    }
                }
            }
        });
    }


    private void loadColumnTree() {
        columnItems = new ArrayList<>();
        // columnId is still null on the first call, so the screen always opens with the grey,
        // unclickable button.
        if (StringUtils.isEmpty(columnId)) {
            btnColumn.setBackgroundResource(R.drawable.round_borther_gray_bg);
            btnColumn.setClickable(false);
        }
        radioId = getIntent().getStringExtra("radioId");
        //获取保存在SharedPreferences中的用户信息
        final Map map = SpUtils.readData(this, radioId);

        final MDLoadingDialog dialog = new MDLoadingDialog(ColumnListActivity.this, "数据处理中");
        LocalDataManager manager = LocalDataManager.getInstance();
        RadioStationDao dao = manager.getRadioStationDao();

        RadioStationModel model = dao.query(radioId);
        String type = model.getType();
        LogUtil.d("== type : " + type);
        String refId = null;
        // Only a station of type "2" sends its ref id; for any other type refId stays null.
        if (type.equalsIgnoreCase("2")) {
            refId = model.getRef_id();
        }
        // The column tree endpoint is looked up in the station's interface map under the key
        // getColumnTree.
        final String columnTreeUrl = dao.query(radioId).getInterfaceMap().get("getColumnTree");

        // onPre shows the loading dialog and onDone dismisses it before anything else, so each
        // outcome below runs with the dialog closed.
        ApiManager.getInstance().verifyToken(columnTreeUrl, refId, (String) map.get("user_id"), (String) map.get("token"), new NetTaskCallBack() {
            @Override
            public void onPre() {
                dialog.show();
            }

            @Override
            public void onDone(Object o, Throwable throwable) {
                dialog.dismiss();
                // A failed request shows a toast and closes the screen without setting a result.
                if (throwable != null) {
                    LogUtil.e("error : " + throwable.getMessage());
                    ToastUtils.shortShow(ColumnListActivity.this, "获取数据失败");
                    finish();
                } else {
                    ColumnListBean columnListBean = (ColumnListBean) o;
                    // An expired token returns the custom code 0xb and passes on the station
                    // extras from the launching intent, then closes.
                    if (columnListBean.code == 401) {
                        //token过期
                        Intent intent = new Intent();
                        intent.putExtra("radioId", radioId);
                        intent.putExtra("radioName", getIntent().getStringExtra("radioName"));
                        intent.putExtra("localUrl", getIntent().getStringExtra("localUrl"));
                        setResult(0xb, intent);
                        ToastUtils.shortShow(ColumnListActivity.this, "登录过期，请重新登录");
                        ColumnListActivity.this.finish();
                    } else {
                        // Appends "&token=" and the stored token to redirectUrl and opens it in
                        // RadioStationDetailActivity. Because 916 is not 200, the check below then
                        // also shows msg and finishes this activity.
                        if (columnListBean.code == 916) {
                            //HTML的跳转地址加上token信息
                            String url = columnListBean.redirectUrl + "&token=" + (String) map.get("token");
                            LogUtil.d("==" + columnListBean.redirectUrl);
                            Intent intent = new Intent(ColumnListActivity.this, RadioStationDetailActivity.class);
                            intent.putExtra("data_url", url);
                            intent.putExtra("radioName", getIntent().getStringExtra("radioName"));
                            startActivity(intent);
                        }
                        if (columnListBean.code != 200) {
                            ToastUtils.shortShow(ColumnListActivity.this, columnListBean.msg);
                            finish();
                        } else {
                            // Only a 200 reply sets the url returned on submit.
                            url = columnListBean.redirectUrl;
                            columnItems.addAll(columnListBean.toColumnItems());
                            try {
                                // The adapter gets default expand level 1. If its constructor
                                // throws, the error is only printed and the list stays without an
                                // adapter or click listener.
                                adapter = new ColumnTreeAdapter<ColumnItem>(ColumnListActivity.this,
                                        lvColumn, columnItems, 1);
                                lvColumn.setAdapter(adapter);
                                bindItemClick();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

}
