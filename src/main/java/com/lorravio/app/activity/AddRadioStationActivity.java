/*
 * A search screen for radio stations: typed or submitted keywords go to a FavoritePresenterImpl,
 * which calls back through the RadioListView methods to show grouped results, an empty-result
 * panel, a loading dialog, or one of two single-item follow panels. The result list, the
 * viewCodeCipher panel and noDataView are toggled so that each display callback leaves exactly one
 * of them visible. onCreate must bind views before initViews, because initViews attaches listeners
 * and the adapter to the bound fields. Follow state lives in BaseApplication, SpUtils and the
 * local RadioStationDao, and each follow panel redraws itself after changing it.
 */
package com.lorravio.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorravio.app.BaseApplication;
import com.lorravio.app.R;
import com.lorravio.app.radio.RadioStationAdapter;
import com.lorravio.app.favorite.contract.FavoritePresenter;
import com.lorravio.app.favorite.contract.RadioListView;
import com.lorravio.app.favorite.presenter.FavoritePresenterImpl;
import com.lorravio.omsdk.db.LocalDataManager;
import com.lorravio.omsdk.db.dao.RadioStationDao;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.FrescoLoader;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.ArrayList;
import java.util.List;

public class AddRadioStationActivity extends Activity implements RadioListView
{
    /**
     * Created in initViews and also handed to the adapter; every search from this screen goes
     * through it.
     */
    private FavoritePresenter presenter;
    /**
     * Receives the ordered list with section entries built by showStations.
     */
    private RadioStationAdapter adapter;

    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.iv_clear)
    ImageView ivClear;
    @Bind(R.id.rlv_search_result)
    RecyclerView mRlvSearchResult;
    /**
     * Made visible only by showNoResult; every other display callback hides it.
     */
    @Bind(R.id.ll_nodata)//无数据
            View noDataView;
    /**
     * Holds the single-item follow panel filled by showHiddenMenu and showSiteStation, whose child
     * views are looked up by id on every redraw.
     */
    @Bind(R.id.code_cipher)
    View viewCodeCipher;

    @OnClick({R.id.iv_back, R.id.iv_clear, R.id.tv_do_search})
    void onBtnClick(View view)
    {
        // These three ids are the ones the view binder attaches to this method.
        switch (view.getId())
        {
            case R.id.tv_do_search://搜索
                // Passes the raw text, whereas the keyboard action trims it first.
                doSearch(etSearch.getText().toString());
                break;

            case R.id.iv_clear:
                // Emptying the field also fires the TextWatcher, which hides the clear icon and
                // calls clearStations before the empty search is sent.
                etSearch.setText("");
                doSearch("");
                break;

            case R.id.iv_back:
                finish();
                break;
        }

    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the addActivity call in onCreate.
        ActivityManager.getInstance().killActivity(this);
        super.onDestroy();
    }

    private void doSearch(String keyworld)
    {
        LogUtil.d("doSearch===keyworld:" + keyworld);
        presenter.search(keyworld);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_radio_station);
        ActivityManager.getInstance().addActivity(this);
        // Must follow setContentView, since the binder looks views up in the inflated layout, and
        // precede initViews, which dereferences the bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews()
    {
        etSearch.addTextChangedListener(new TextWatcher()
                                        {
                                            @Override
                                            public void beforeTextChanged(CharSequence s, int start, int before, int count)
                                            {

                                            }

                                            @Override
                                            public void onTextChanged(CharSequence s, int start, int before, int count)
                                            {
                                                // Reads the field and trims it, so whitespace-only
                                                // input counts as empty; clearStations only switches
                                                // panel visibility and leaves the adapter's current
                                                // list in place.
                                                if (StringUtils.isEmpty(etSearch.getText().toString().trim()))
                                                {
                                                    ivClear.setVisibility(View.INVISIBLE);
                                                    clearStations();
                                                }
                                                else
                                                {
                                                    ivClear.setVisibility(View.VISIBLE);
                                                }
                                            }

                                            @Override
                                            public void afterTextChanged(Editable s)
                                            {

                                            }
                                        }
        );
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Triggers on the keyboard's send action, or on any key event carrying the Enter
                // key code.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                {
                    String key = etSearch.getText().toString().trim();
                    doSearch(key);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        // Starts hidden because the field begins empty and onTextChanged runs only after an edit.
        ivClear.setVisibility(View.INVISIBLE);
        // The presenter is built before the adapter because the adapter's constructor takes it.
        presenter = new FavoritePresenterImpl(this);
        adapter = new RadioStationAdapter(this, presenter);
        mRlvSearchResult.setLayoutManager(new LinearLayoutManager(this));
        mRlvSearchResult.setAdapter(adapter);
    }

    @Override
    public void hideProgress()
    {
        // Dismisses and clears the reference only when the dialog is still showing.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showStations(List<RadioStationModel> stations)
    {
        // Buckets stations by trimmed type string. For types "1", "x", "0", "1" the final list is
        // the "x" station, a 平台 entry, the "0" station, a 微课 entry, then both "1" stations; 赛事
        // gets no entry because its bucket is empty.
        List<RadioStationModel> pings = new ArrayList<RadioStationModel>();
        List<RadioStationModel> train = new ArrayList<RadioStationModel>();
        List<RadioStationModel> sport = new ArrayList<RadioStationModel>();
        List<RadioStationModel> others = new ArrayList<RadioStationModel>();

        for (RadioStationModel station : stations)
        {
            String type = station.getType();
            if (type.trim().equalsIgnoreCase("0"))
            {
                pings.add(station);
            }
            else if (type.trim().equalsIgnoreCase("1"))
            {
                train.add(station);
            }
            else if (type.trim().equalsIgnoreCase("2"))
            {
                sport.add(station);
            }
            else
            {
                others.add(station);
            }

        }

        List<RadioStationModel> temp = new ArrayList<RadioStationModel>();

        // Unmatched types go first and get no title entry before them.
        if (others.size() != 0)
        {
            temp.addAll(others);
        }

        if (pings.size() != 0)
        {
            // A synthetic entry with type "-1", outside the three grouped values, is placed before
            // its group as the section title.
            RadioStationModel title = new RadioStationModel();
            title.setType("-1");
            title.setName("平台");
            temp.add(title);
            temp.addAll(pings);
        }

        if (train.size() != 0)
        {
            RadioStationModel title = new RadioStationModel();
            title.setType("-1");
            title.setName("微课");
            temp.add(title);
            temp.addAll(train);
        }

        if (sport.size() != 0)
        {
            RadioStationModel title = new RadioStationModel();
            title.setType("-1");
            title.setName("赛事");
            temp.add(title);
            temp.addAll(sport);
        }
        // Called even when every bucket is empty, in which case the adapter receives an empty
        // list.
        adapter.setStations(temp);
    }

    @Override
    public void onStationRemoved(RadioStationModel station, int position)
    {
        // Removes the SpUtils data stored under the removed station's id.
        SpUtils.destroyData(this, station.getId());
    }

    /**
     * Kept so a later showLoadingMessage or hideProgress can dismiss the dialog opened here.
     */
    private Dialog loadingDialog;

    @Override
    public void showLoadingMessage(String condition)
    {
        // A dialog still on screen is dismissed first, so only one loading dialog shows at a time.
        if (loadingDialog != null && loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
        loadingDialog = new MDLoadingDialog(this, condition);
        loadingDialog.show();
    }

    @Override
    public void showNoResult()
    {
        mRlvSearchResult.setVisibility(View.GONE);
        viewCodeCipher.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearStations()
    {
        mRlvSearchResult.setVisibility(View.VISIBLE);
        viewCodeCipher.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    @Override
    public void notifyDataChanged()
    {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showHiddenMenu()
    {
        // Each redraw looks the child views up again and replaces the click listener, so calling
        // this after a state change fully refreshes the button.
        mRlvSearchResult.setVisibility(View.GONE);
        viewCodeCipher.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        SimpleDraweeView ivIcon = (SimpleDraweeView) findViewById(R.id.iv_icon);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvIntro = (TextView) findViewById(R.id.tv_intro);
        TextView tvFollow = (TextView) findViewById(R.id.tv_follow);
        FrescoLoader.loadImage(AddRadioStationActivity.this, "res:///" + R.mipmap.ic_code_cipher, ivIcon, null);
        tvTitle.setText("分享彩蛋");
        tvIntro.setText("关注我有彩蛋哟");
        // The follow state is read from BaseApplication; the buttons below change it there and
        // also persist the choice through SpUtils.
        if (BaseApplication.getInstance().isCodeCipherFollowed())
        {
            tvFollow.setBackgroundResource(R.drawable.round_borther_bg_more_confirm_btn_red);
            tvFollow.setText("取消关注");
            tvFollow.setTextColor(Color.parseColor("#ee4b4b"));
            tvFollow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Unfollowing asks for confirmation first; onCancel does nothing, leaving the
                    // panel unchanged.
                    new TipsDialog(AddRadioStationActivity.this, "温馨提示", "确定取消关注？",
                            new TipsDialog.TipsDialogListener()
                            {
                                @Override
                                public void onConfirm()
                                {
                                    // Stores "cancel" where following stores "code_cipher", then
                                    // clears the in-memory flag and redraws, which swaps the
                                    // button to its follow form.
                                    SpUtils.writeData(AddRadioStationActivity.this, "cache", "code_cipher", "cancel");
                                    BaseApplication.getInstance().setCodeCipherFollowed(false);
                                    showHiddenMenu();
                                }

                                @Override
                                public void onCancel()
                                {

                                }
                            }
                    ).show();
                }
            });
        }
        else
        {
            tvFollow.setBackgroundResource(R.drawable.round_borther_bg_more_confirm_btn_press);
            tvFollow.setText("关注");
            tvFollow.setTextColor(Color.parseColor("#ffffff"));
            tvFollow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Following needs no confirmation: the stored value and the flag change, then
                    // the redraw switches the button to its unfollow form.
                    SpUtils.writeData(AddRadioStationActivity.this, "cache", "code_cipher", "code_cipher");
                    BaseApplication.getInstance().setCodeCipherFollowed(true);
                    showHiddenMenu();
                }
            });
        }
    }

    @Override
    public void showSiteStation()
    {
        mRlvSearchResult.setVisibility(View.GONE);
        viewCodeCipher.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        SimpleDraweeView ivIcon = (SimpleDraweeView) findViewById(R.id.iv_icon);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvIntro = (TextView) findViewById(R.id.tv_intro);
        TextView tvFollow = (TextView) findViewById(R.id.tv_follow);
        FrescoLoader.loadImage(AddRadioStationActivity.this, "res:///" + R.mipmap.ic_code_cipher, ivIcon, null);
        tvTitle.setText("星河网");
        tvIntro.setText("星河网个人中心电台");
        final RadioStationDao dao = LocalDataManager.getInstance().getRadioStationDao();
        // Here the follow state is whether the local dao holds a station under this fixed key, not
        // a flag.
        final RadioStationModel model = dao.query("yoya_radio_station");
        if (model != null)
        {
            tvFollow.setBackgroundResource(R.drawable.round_borther_bg_more_confirm_btn_red);
            tvFollow.setText("取消关注");
            tvFollow.setTextColor(Color.parseColor("#ee4b4b"));
            tvFollow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    new TipsDialog(AddRadioStationActivity.this, "温馨提示", "确定取消关注？",
                            new TipsDialog.TipsDialogListener()
                            {
                                @Override
                                public void onConfirm()
                                {
                                    // Deletes the model captured when the panel was drawn; the
                                    // redraw then queries the dao again to choose the button
                                    // state.
                                    dao.delete(model, null);
                                    showSiteStation();
                                }

                                @Override
                                public void onCancel()
                                {

                                }
                            }
                    ).show();
                }
            });
        }
        else
        {
            tvFollow.setBackgroundResource(R.drawable.round_borther_bg_more_confirm_btn_press);
            tvFollow.setText("关注");
            tvFollow.setTextColor(Color.parseColor("#ffffff"));
            tvFollow.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // BaseApplication performs the follow, and showSiteStation then re-queries the
                    // dao to pick the button state.
                    BaseApplication.getInstance().followSiteStation();
                    showSiteStation();
                }
            });
        }
    }
}
