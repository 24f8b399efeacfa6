/*
 * Shows a complaint form with a text field and live character counter, an optional contact field,
 * a type picker, and a grid of picked photos ending in an add tile. The type picker is a checkbox
 * that shows or hides a list. On view creation the fragment binds its views, sets up the widgets,
 * and starts an asynchronous fetch of the report type record that submission needs. Submit checks
 * the content, the loaded type and the network, then sends contact, content and the fetched type
 * fields through ApiManager. Success, back and home all clear the form and ask the host listener
 * to switch to the index screen, so setIMainOpListener must be called before any of them.
 */
package com.lorravio.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorravio.app.R;
import com.lorravio.app.radio.ImageAddAdapter;
import com.lorravio.app.net.bean.BaseBean;
import com.lorravio.app.net.bean.ComplaintsReportTypeBean;
import com.lorravio.app.net.bean.GetComplaintsReportTypeBean;
import com.lorravio.app.net.ApiManager;
import com.lorravio.app.utils.GridDividerItemDecoration;
import com.lorravio.app.views.MyGridLayoutManager;
import com.lorravio.omsdk.interfaces.IMainOpListener;
import com.lorravio.omsdk.interfaces.IMenuFragment;
import com.lorravio.omsdk.net.BaseUrlManager;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.utils.LoadingManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.UriUtil;
import com.lorravio.omsdk.utils.email.MultiMailsender;
import com.lorravio.omsdk.service.NetworkMonitorService;
import com.lorravio.omsdk.utils.net.NetworkUtils;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.util.ArrayList;
import java.util.List;

public class ComplaintsReportFragment extends Fragment implements IMenuFragment {

    @Bind(R.id.ll_back)
    LinearLayout llBack;
    @Bind(R.id.et_feed_back)
    EditText etFeedBack;
    @Bind(R.id.tv_count)
    TextView tvCount;
    @Bind(R.id.et_contact)
    EditText etContact;
    @Bind(R.id.btn_submit)
    TextView btnSubmit;
    @Bind(R.id.tv_tel)
    TextView tvTel;
    @Bind(R.id.rl_feed_back)
    RelativeLayout rlFeedBack;
    @Bind(R.id.btn_to_home)
    TextView btnToHome;
    @Bind(R.id.rl_feed_back_suc)
    RelativeLayout rlFeedBackSuc;
    @Bind(R.id.cb_type)
    CheckBox cbType;
    @Bind(R.id.lv_feed_back_type)
    ListView lvFeedBackType;
    @Bind(R.id.rv_photo)
    RecyclerView rvPhoto;
    /**
     * Holds the host activity captured in onCreateView. Toasts, dialogs and adapters built in
     * initViews use it.
     */
    private Context context;
    private IMainOpListener mainOpListener;
    private Dialog loadingDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_complaints_report,container,false);
        // Binding must come before initViews, because initViews reads the @Bind fields that this
        // call fills.
        ButterKnife.bind(this,rootView);
        context = getActivity();
        initViews();
        // Runs once per view creation. Its result arrives later and lands in reportType.
        loadReportTypes();
        return rootView;
    }

    private void loadReportTypes() {
        ApiManager.getInstance().getPlatformConfig(new NetTaskCallBack() {
            @Override
            public void onPre() {

            }

            @Override
            public void onDone(Object o, Throwable e) {
                // A result that is neither an error nor a GetComplaintsReportTypeBean is ignored.
                // In that case reportType stays null and submit is refused.
                if (e!=null){
                    ToastUtils.shortShow(context,"获取投诉举报类型列表错误："+e.getMessage());
                }else if(o!=null&& o instanceof GetComplaintsReportTypeBean){
                    GetComplaintsReportTypeBean getComplaintsReportTypeBean = (GetComplaintsReportTypeBean) o;
                    if (getComplaintsReportTypeBean.getCode()!=200){
                        ToastUtils.shortShow(context,getComplaintsReportTypeBean.getMsg());
                    }else{
                        // A code of 200 means success, and only then is the type record stored for
                        // use by submit.
                        reportType = getComplaintsReportTypeBean.getData();
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private ArrayAdapter typeAdapter;
    /**
     * Holds the counter's original colours so it can go back to them after turning red at the
     * limit.
     */
    private ColorStateList countTextColors;
    /**
     * Shared with photoAdapter. The last entry is always an empty placeholder that renders as the
     * add tile, and picked paths are inserted before it.
     */
    private List<String> photoPaths;
    private ImageAddAdapter photoAdapter;
    private void initViews() {
        loadingDialog = new MDLoadingDialog(context, "提交建议反馈");
        countTextColors = tvCount.getTextColors();
        // The adapter and the click handler use the same array, so the clicked position indexes it
        // directly.
        final String [] feedBackItems = getResources().getStringArray(R.array.feed_back);
        typeAdapter = new ArrayAdapter(context,R.layout.om_spinner_item_layout,feedBackItems);
        lvFeedBackType.setAdapter(typeAdapter);
        lvFeedBackType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("====== "+feedBackItems[position]);
                // The chosen label becomes the checkbox text, so the checkbox acts as the picker's
                // header.
                cbType.setText(feedBackItems[position]);
                // Unchecking the box also hides the list through onTypeCheckedChanged.
                cbType.setChecked(false);
            }
        });
        tvTel.setText(Html.fromHtml("<font color=\"#999999\">联系我们:  </font><font color=\"#55be50\">4000-000-000</font>"));

        // Lays the photos out in a grid of three columns.
        MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(context,3);
        rvPhoto.setLayoutManager(gridLayoutManager);
        rvPhoto.addItemDecoration(new GridDividerItemDecoration(context, getResources().getDrawable(R.drawable.divider_bg_10_grid_no_color)));
        photoPaths = new ArrayList<>();
        photoPaths.add("");
        photoAdapter = new ImageAddAdapter(R.layout.item_photo_square,photoPaths);
        // Attaches the adapter to the RecyclerView in place of a separate setAdapter call.
        photoAdapter.bindToRecyclerView(rvPhoto);
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.sdv_add:
                        if (photoPaths.size()>0){
                            // Only the last cell, the placeholder, opens the picker. With
                            // ["a","b",""], taps at positions 0 and 1 do nothing and a tap at 2
                            // starts picking.
                            if (position==photoPaths.size()-1){
                                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // The chosen image returns through onActivityResult under this
                                // same request code.
                                startActivityForResult(pickIntent,pickRequestCode);
                            }
                        }
                        break;
                    case R.id.iv_del:
                        // Removes the entry at the tapped position and redraws the whole grid.
                        photoPaths.remove(position);
                        photoAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    @OnFocusChange({R.id.et_feed_back,R.id.et_contact})
    void setOnFocusChange(View v ,boolean hasFocus){
        // Focusing either text field closes the type list by unchecking the box.
        if (hasFocus){
            cbType.setChecked(false);
        }
    }
    @OnCheckedChanged(R.id.cb_type)
    void onTypeCheckedChanged(boolean isChecked){
        // The checkbox state is the list's open or closed state: checked shows the list, unchecked
        // hides it.
        if (isChecked){
            lvFeedBackType.setVisibility(View.VISIBLE);
        }else{
            lvFeedBackType.setVisibility(View.GONE);
        }
    }
    @OnTextChanged(R.id.et_feed_back)
    void setOnTextChanged(CharSequence str){
        // Trace: 37 characters shows "37/100" in the saved colours, and 100 characters shows
        // "100/100" in red. Above 100 neither the text nor the colour is updated.
        if (str.length()<=100){
            tvCount.setText(str.length()+"/100");
        }
        if (str.length()==100){
            tvCount.setTextColor(Color.parseColor("#ff0000"));
        } else if (str.length() < 100 && countTextColors != null){
            tvCount.setTextColor(countTextColors);
        }
    }

    /**
     * This is the request code used to launch the image picker and checked again in
     * onActivityResult.
     */
    public final int pickRequestCode = 2;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without data leave the photo list unchanged.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK
                && null != data){
            // 得到图片的全路径
            Uri uri = data.getData();
            // Inserting at size minus one keeps the placeholder last, so ["a",""] becomes
            // ["a","new",""].
            photoPaths.add(photoPaths.size()-1,UriUtil.getPath(context,uri));
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Every click-bound view arrives here through the ViewBinder, and the view id picks the
     * action.
     */
    @OnClick({R.id.ll_back, R.id.btn_submit, R.id.tv_tel,R.id.btn_to_home,R.id.rl_feed_back})
    void setOnClick(View v){
        switch (v.getId()){
            case R.id.ll_back:
                resetForm();
                // getCurrentFocus returns null when no view has focus. The focused view's window
                // token is needed to hide the keyboard.
                if (getActivity().getCurrentFocus()!=null){
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),0);
                }
                mainOpListener.changeFragment(IMainOpListener.FragementType.index);
                break;
            case R.id.btn_submit:
                // The text is trimmed first, so whitespace-only content counts as empty.
                if (StringUtils.isEmpty(etFeedBack.getText().toString().trim())){
                    Toast.makeText(context, "举报投诉内容不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // reportType stays null until loadReportTypes gets a 200 response.
                if (reportType==null){
                    Toast.makeText(context,"无法获取到投诉举报类型列表",Toast.LENGTH_SHORT).show();
                    return;
                }
                // With no network, an info dialog whose buttons do nothing is shown and nothing is
                // sent.
                if (NetworkUtils.getNetworkType(context)==NetworkMonitorService.OnNetworkListener.NETTYPE_NONE) {
                    TipsDialog tipsDialog = new TipsDialog(context, "温馨提示", "当前无可用网络，请检查网络连接", new TipsDialog.TipsDialogListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    tipsDialog.show();
                    return;
                }
                feedbackContent = etFeedBack.getText().toString().trim();
                contact = etContact.getText().toString().trim();

                // The type name and id sent come from the fetched reportType record, not from the
                // label shown on cbType.
                ApiManager.getInstance().reportComplaint(contact, feedbackContent, reportType.getJubao_type(), reportType.getJubao_type_id(), new NetTaskCallBack() {
                    @Override
                    public void onPre() {
                        LoadingManager.getInstance().showDialog(context,"举报投诉中");
                    }

                    @Override
                    public void onDone(Object o, Throwable e) {
                        // The loader is dismissed before any branching, so it closes on every
                        // outcome.
                        LoadingManager.getInstance().dismissDialog();
                        if (e!=null){
                            ToastUtils.shortShow(context,"举报投诉错误："+e.getMessage());
                        }else if(o!=null && o instanceof BaseBean){
                            BaseBean baseBean = (BaseBean) o;
                            // Any code other than 200 shows the server's message and keeps the
                            // form filled.
                            if (baseBean.getCode() != 200) {
                                ToastUtils.shortShow(context, baseBean.getMsg());
                            } else {
                                ToastUtils.shortShow(context, "举报投诉成功");
                                resetForm();
                                mainOpListener.changeFragment(IMainOpListener.FragementType.index);
                            }
                        }

                    }
                });
                break;

            case R.id.btn_to_home:
                resetForm();
                mainOpListener.changeFragment(IMainOpListener.FragementType.index);
                break;
            case R.id.tv_tel:
                // Asks for confirmation before dialing.
                TipsDialog tipsDialog = new TipsDialog(getContext(), "温馨提示", "是否拨打4000000000？", new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Without CALL_PHONE this tap only requests the permission (request code
                        // 1) and does not dial. Once the permission is granted, a later confirm
                        // dials.
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, 1);
                        } else {
                            callHotline();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                tipsDialog.show();
                break;
            case R.id.rl_feed_back:
                // Tapping the form background closes the type list.
                cbType.setChecked(false);
                break;
        }
    }

    /**
     * Clearing the feedback text fires the text watcher, which resets the counter to "0/100".
     * Unchecking the box hides the type list.
     */
    public void resetForm(){
        etFeedBack.setText("");
        etContact.setText("");
        cbType.setChecked(false);
    }

    @Override
    public void setIMainOpListener(IMainOpListener mainOpListener) {
        this.mainOpListener = mainOpListener;
    }



    private String feedbackContent;
    private String contact;
    private ComplaintsReportTypeBean reportType;



    private Runnable sendMailTask = new Runnable() {
        @Override
        public void run() {

            MultiMailsender.MultiMailSenderInfo mailInfo = new MultiMailsender.MultiMailSenderInfo();
            mailInfo.setMailServerHost(BaseUrlManager.MAIL_HOST);
            mailInfo.setMailServerPort(BaseUrlManager.MAIL_PORT);
            mailInfo.setValidate(true);
            mailInfo.setUserName("app@mail.example");
            mailInfo.setPassword("YOUR_MAIL_PASSWORD");// 您的邮箱密码
            mailInfo.setFromAddress("app@mail.example");
            mailInfo.setToAddress("app@mail.example");
            mailInfo.setSubject("lorraVio - android "+cbType.getText()+" 意见反馈");
            mailInfo.setContent(feedbackContent);
            String[] receivers = { "app@mail.example" };
            mailInfo.setReceivers(receivers);
            mailInfo.setCcs(receivers);
            //这个类主要来发送邮件
            boolean isSended = MultiMailsender.sendMailtoMultiCC(mailInfo);
            if (isSended)
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        rlFeedBack.setVisibility(View.GONE);
                        rlFeedBackSuc.setVisibility(View.VISIBLE);
                    }
                });
            else
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.shortShow(getContext(),"提交失败");
                        loadingDialog.dismiss();
                    }
                });

        }
    };

    /**
     * ACTION_CALL needs the CALL_PHONE permission. Any exception thrown while starting the call,
     * for example a SecurityException, is caught and shown as a failure toast.
     */
    private void callHotline() {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:4000000000"));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getContext(), "拨号失败", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the ViewBinder's unbind, which sets the view fields to null.
        ButterKnife.unbind(this);
    }
}
