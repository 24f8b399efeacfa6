/*
 * Full-screen search screen for downloadable material. The down_type intent extra sets the grid
 * width and the preferences key under which past keywords are kept. The presenter built in
 * setupList runs each search and reports back through onDataReceived or onSearchFailed. A search
 * starts from the keyboard action, a tapped history entry, the retry button or scrolling to the
 * last row; the first two reset page to 1, the other two send the current page, and each non-empty
 * response appends to dataList and advances page. The history panel, result count, result grid and
 * failure panel share the screen, and each of these paths switches their visibility.
 */
package com.lorravio.omsdk.modules.sourcematerial.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravio.omsdk.R;
import com.lorravio.omsdk.modules.sourcematerial.GridSpacingDecoration;
import com.lorravio.omsdk.modules.sourcematerial.presenter.SearchContract;
import com.lorravio.omsdk.modules.sourcematerial.presenter.SourceMaterialPresenterImpl;
import com.lorravio.omsdk.modules.sourcematerial.scene.SceneDownAdapter;
import com.lorravio.omsdk.net.beans.SearchScBean;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.utils.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * [in] intent<br>
 * : down_type - scene (SFL001), prop (SFL003)
 */
public class SearchScActivity extends Activity implements SearchContract.SearchDataListener{

    /**
     * View fields are bound once in initViews and are unusable before onCreate has run it.
     */
    ImageView backIcon;
    EditText searchEdit;
    TextView cancelText;
    TextView countText;
    RecyclerView resultList;
    ImageView clearIcon;
    LinearLayout countLayout;
    TextView nullText;
    Button retryButton;
    RelativeLayout failLayout;

    ImageButton clearHistoryButton;
    RecyclerView historyList;
    LinearLayout historyLayout;



    /**
     * Created in setupList with this activity as its listener, so results come back through
     * onDataReceived and onSearchFailed.
     */
    private SearchContract.SearchItemListener presenter;

    /**
     * Accumulates every page of the current search and stays null until the first response
     * arrives, which is why the reset paths check it before clearing. Item clicks index into it by
     * adapter position, so it must stay the same list handed to adapter.setData.
     */
    private List<SearchScBean.DataListBean> dataList;
    private SceneDownAdapter adapter;
    private SearchHistoryAdapter historyAdapter;
    private String downType;
    /**
     * Next page to request. A new search sets it to 1 and each non-empty response adds 1, so once
     * page 1 arrives it is 2 and the next scroll asks for page 2.
     */
    private int page = 0;
    /**
     * Gate for load-more: cleared when a request goes out and set again only when a response
     * carries items, so repeated scroll callbacks send one request at a time and an empty page
     * ends paging.
     */
    private boolean hasMore = true;
    private GridLayoutManager gridLayoutManager;

    /**
     * Grid columns: 2 for SFL001, 3 for SFL003, otherwise the default 2 stays; also the span given
     * to the last position.
     */
    private int spanCount = 2;

    /**
     * Preferences key for the keyword history; stays null when down_type matches neither known
     * value.
     */
    private String historyKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.om_activity_search_sc);

        // initViews must run first because setupList reads historyLayout and resultList and
        // attaches listeners to them.
        initViews();
        setupList();
    }

    private void initViews(){
        backIcon = (ImageView)findViewById(R.id.iv_back);
        searchEdit = (EditText)findViewById(R.id.edt_search);
        cancelText = (TextView)findViewById(R.id.tc_cancel);

        countText = (TextView)findViewById(R.id.tv_count);
        resultList = (RecyclerView)findViewById(R.id.rlv_search_result);
        clearIcon = (ImageView)findViewById(R.id.iv_clear);
        countLayout = (LinearLayout)findViewById(R.id.ll_count);
        nullText = (TextView)findViewById(R.id.tv_null);
        retryButton = (Button)findViewById(R.id.btn_again);
        failLayout = (RelativeLayout)findViewById(R.id.rl_fail);
        clearHistoryButton = (ImageButton)findViewById(R.id.ibtn_clear_history);
        historyList = (RecyclerView)findViewById(R.id.rcv_history);
        historyLayout = (LinearLayout)findViewById(R.id.ll_history);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field, by typing or through the clear icon, hides the clear icon
                // and brings the history panel back.
                if (StringUtils.isEmpty(s.toString())){
                    clearIcon.setVisibility(View.INVISIBLE);
                    loadHistory();
                }else {
                    clearIcon.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes through the text watcher above, which then reloads history.
                searchEdit.setText("");
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the search with the field's current keyword and the current page only
                // when the network check reports it can proceed; otherwise nothing is sent and the
                // failure panel stays up.
                NetworkUtils.checkNet(SearchScActivity.this, new NetworkUtils.canUpLoadListener(){

                    @Override
                    public void onCanUpLoad(boolean canUpLoad) {
                        if (canUpLoad){
                            String keyWord = searchEdit.getText().toString().trim();
                            // Reads down_type from the intent again into a local that shadows the
                            // field; both come from the same extra.
                            String downType = getIntent().getStringExtra("down_type");
                            presenter.search(downType,keyWord,"ptvip",page);
                        }
                    }
                });


            }
        });

        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the stored list is wiped, loadHistory finds it empty, hides the panel and
                // opens the keyboard.
                SpUtils.destroyData(SearchScActivity.this,historyKey);
                loadHistory();
            }
        });
    }

    private void setupList() {
        // down_type must be present, since equalsIgnoreCase is called on it directly.
        downType = getIntent().getStringExtra("down_type");
        int spacing = DisplayUtil.dip2px(this, 20.0F);
        if (downType.equalsIgnoreCase("SFL001")) {
            spanCount = 2;
            historyKey = "scene_history";
        }else if (downType.equalsIgnoreCase("SFL003")){
            spanCount = 3;
            historyLayout.setVisibility(View.GONE);
            historyKey = "prop_history";
        }
        // Runs only after historyKey is chosen, because it reads the list stored under that key
        // and sets the panel's visibility from it.
        loadHistory();

        gridLayoutManager = new GridLayoutManager(this,spanCount);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        resultList.setLayoutManager(gridLayoutManager);
        resultList.addItemDecoration(new GridSpacingDecoration(spanCount,spacing,true));
        resultList.setHasFixedSize(true);
        adapter = new SceneDownAdapter(this,downType);
        resultList.setAdapter(adapter);

        presenter = new SourceMaterialPresenterImpl(this);
        // Example with spanCount 2 and an adapter count of 5: positions 0 to 3 take one column
        // each, and position 4, being last, fills both columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // the last item takes the whole row
                return (position+1 == adapter.getItemCount()) ? spanCount : 1;
            }
        });
        adapter.setItemListener(new SceneDownAdapter.OnItemActionListener(){

            @Override
            public void onItemClick(View v, int position) {
                // The position maps straight into dataList because the adapter was given that same
                // list.
                presenter.download(v,dataList.get(position),false);
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        });

        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // GridLayoutManager extends LinearLayoutManager, so this cast holds for the grid
                // set above.
                int lastVisibleItemPosition = ((LinearLayoutManager) resultList.getLayoutManager()).findLastVisibleItemPosition();
                // Acts only while the last adapter item is on screen; onScrolled repeats during a
                // fling, and hasMore is what limits this to one request.
                if (lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    if (hasMore) {
                        // Cleared before the request so that later scroll callbacks take the else
                        // branch until a response sets it again.
                        hasMore = false;
                        // The footer stays visible while the page loads; onDataReceived hides it.
                        adapter.setShowFooter(true);
                        adapter.notifyDataSetChanged();
                        String keyWord = searchEdit.getText().toString().trim();
                        presenter.search(downType,keyWord,"ptvip", page);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the keyboard's send action or a hardware Enter key; returning false
                // below also leaves the event to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String keyWord = searchEdit.getText().toString().trim();
                    if (StringUtils.isEmpty(keyWord)){
                        showToast("请输入要搜索的内容");
                    }else {
                        // A new keyword starts over at page 1 and drops the old results before the
                        // request goes out.
                        page = 1;
                        if (dataList != null) {
                            dataList.clear();
                            // Load-more stays off until this search's response, or the redraw
                            // below would make the scroll listener request page 1 again.
                            hasMore = false;
                            adapter.notifyDataSetChanged();
                        }
                        presenter.search(downType,keyWord,"ptvip", page);

                        ((InputMethodManager)searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        // Saved under historyKey, so the keyword appears in the panel the next
                        // time history is loaded.
                        SpUtils.writeOneHistory(SearchScActivity.this,historyKey,keyWord);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds the history panel from storage. With no entries it hides the panel and posts a 100
     * ms delayed task that focuses the field and opens the keyboard. With entries it shows the
     * panel over the count and failure panels. The list adapter and its listener are built only on
     * the first call, and every call passes the fresh list to the adapter.
     */
    private void loadHistory(){
        List<String> list = SpUtils.readHistory(this,historyKey);
        if (list == null || list.size() == 0){
            historyLayout.setVisibility(View.GONE);
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        searchEdit.requestFocus();
                        inputManager.showSoftInput(searchEdit, 0);
                    }
                }
            }, 100);


        }else {
            historyLayout.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.GONE);
            // The adapter and its listener are created once; later calls only replace the items
            // through setItems below.
            if (historyList.getAdapter() == null){
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                historyList.setLayoutManager(layoutManager);
                historyAdapter = new SearchHistoryAdapter(this,list);
                historyList.setAdapter(historyAdapter);
                historyAdapter.setHistoryListener(new SearchHistoryAdapter.OnHistoryActionListener(){

                    @Override
                    public void onItemClick(String result) {
                        searchEdit.setText(result);
                        searchEdit.setSelection(result.length());

                        // Same reset as the keyboard search: page 1 and cleared results, then the
                        // request and a history write for this keyword.
                        page = 1;
                        if (dataList != null) {
                            dataList.clear();
                            // Load-more stays off until this search's response, or the redraw
                            // below would make the scroll listener request page 1 again.
                            hasMore = false;
                            adapter.notifyDataSetChanged();
                        }
                        presenter.search(downType, result, "ptvip", page);

                        SpUtils.writeOneHistory(SearchScActivity.this,historyKey,result);
                    }

                    @Override
                    public void onItemClear(String result) {
                        // Reloads so the panel hides itself when that was the last entry.
                        SpUtils.delOneHistory(SearchScActivity.this,historyKey,result);
                        loadHistory();
                    }
                });
            }
            historyLayout.requestFocus();
        }
        // Skipped until history has been shown once, because historyAdapter is still null before
        // then.
        if (historyList.getAdapter() != null) {
            historyAdapter.setItems(list);
        }
    }


    public void showToast(String msg){
        ToastUtils.shortShow(this,msg);
    }

    /**
     * Receives one page of results. bean.total fills the count label on every page. A non-empty
     * page is appended, handed to the adapter, and advances page. An empty page ends load-more,
     * and only on page 1 does it replace the grid with the no-results message without a retry
     * button. The loading footer is hidden in both cases.
     */
    @Override
    public void onDataReceived(SearchScBean.DataBean bean) {
        historyLayout.setVisibility(View.GONE);
        countLayout.setVisibility(View.VISIBLE);
        countText.setText("" + bean.total);
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        if (bean.list != null && bean.list.size() > 0) {
            resultList.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            dataList.addAll(bean.list);
            adapter.setData(dataList);
            page++;
            hasMore = true;
        } else {
            hasMore = false;
            if (page == 1) {
                resultList.setVisibility(View.GONE);
                failLayout.setVisibility(View.VISIBLE);
                nullText.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                nullText.setText("没有搜索到内容");
            }
        }
        adapter.setShowFooter(false);
    }

    @Override
    public void onSearchFailed() {
        historyLayout.setVisibility(View.GONE);
        countLayout.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
        nullText.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.VISIBLE);
        nullText.setText("加载不成功\n请检查网络设置");
    }
}
