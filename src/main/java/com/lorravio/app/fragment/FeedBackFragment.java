/*
 * Shows a feedback form, checks its input, and sends it as an email on a background thread, then
 * replaces the form with a success panel. ButterKnife binds views and handlers in onCreateView and
 * unbinds them in onDestroyView, and initView fills the type list and saves the counter's default
 * colors. setOnClick handles every click: submit validates both fields and the network, builds
 * content and starts mailSender. mailSender reads content and cbType's text, then posts its result
 * back to the UI thread. Navigation goes through the IMainOpListener the host sets, and back and
 * home use it.
 */
package com.lorravio.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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

import com.lorravio.app.R;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.interfaces.IMainOpListener;
import com.lorravio.omsdk.interfaces.IMenuFragment;
import com.lorravio.omsdk.net.BaseUrlManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.email.MultiMailsender;
import com.lorravio.omsdk.service.NetworkMonitorService;
import com.lorravio.omsdk.utils.net.NetworkUtils;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;
import com.lorravio.omsdk.views.dialog.TipsDialog;

public class FeedBackFragment extends Fragment implements IMenuFragment {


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

    /**
     * Set by the host through setIMainOpListener and null until then. The back and home branches
     * call it without a check.
     */
    private IMainOpListener listener;
    /**
     * Written on the UI thread right before the mail thread starts and read by mailSender. Each
     * submit overwrites it.
     */
    private String content;
    private ArrayAdapter typeAdapter;
    private Dialog loadingDialog;
    /**
     * The counter's original colors, restored when the count drops back below 500 after it has
     * turned red.
     */
    private ColorStateList countColors;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_feed_back, container, false);
        // Binding must come before initView, which uses tvCount, lvFeedBackType, cbType and tvTel.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initView() {
        // Created once per view. It is shown on submit and dismissed from mailSender's result
        // callbacks.
        loadingDialog = new MDLoadingDialog(getContext(), "提交建议反馈");
        // Read before any color change, so it holds the color from the layout.
        countColors = tvCount.getTextColors();

        // The adapter is built on this same array, so a list position is also an index into it.
        // The array is final so the click listener below can read it.
        final String[] feedBackTypes = getResources().getStringArray(R.array.feed_back);
        typeAdapter = new ArrayAdapter(getContext(), R.layout.om_spinner_item_layout, feedBackTypes);
        lvFeedBackType.setAdapter(typeAdapter);
        lvFeedBackType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d("====== " + feedBackTypes[position]);
                // The chosen type becomes the checkbox label, which mailSender puts into the mail
                // subject. Unchecking hides the list through onTypeCheckedChanged.
                cbType.setText(feedBackTypes[position]);
                cbType.setChecked(false);
            }
        });
        tvTel.setText(Html.fromHtml("<font color=\"#999999\">联系我们:  </font><font color=\"#55be50\">4000-000-000</font>"));
    }


    @OnCheckedChanged(R.id.cb_type)
    void onTypeCheckedChanged(boolean isCheck) {
        // The checkbox works as a dropdown toggle: checked shows the type list and unchecked
        // removes it from the layout.
        if (isCheck) {
            lvFeedBackType.setVisibility(View.VISIBLE);
        } else {
            lvFeedBackType.setVisibility(View.GONE);
        }
    }

    @OnTextChanged(R.id.et_feed_back)
    void setOnTextChanged(CharSequence s) {
        // At 320 characters the counter shows "320/500" in the saved color, and at exactly 500 it
        // shows "500/500" in red. Above 500 neither branch runs, so the text and color stay at
        // their last values.
        if (s.length() <= 500)
            tvCount.setText(s.length() + "/500");
        if (s.length() == 500)
            tvCount.setTextColor(Color.parseColor("#ff0000"));
        else if (s.length() < 500 && countColors != null)
            tvCount.setTextColor(countColors);
    }

    @OnFocusChange({R.id.et_feed_back, R.id.et_contact})
    void setOnFocusChange(View v, boolean focus) {
        // Focusing either input closes the type list by unchecking the box. Losing focus changes
        // nothing.
        if (focus)
            cbType.setChecked(false);
    }


    @OnClick({R.id.btn_submit, R.id.btn_to_home, R.id.ll_back, R.id.rl_feed_back, R.id.tv_tel})
    void setOnClick(final View v) {
        // Every clickable view shares this handler, and the view id picks the branch.
        switch (v.getId()) {
            case R.id.btn_submit:
                // Text is trimmed first, so whitespace-only input counts as empty. Each failed
                // check breaks out before anything is sent, and only the first failing check among
                // feedback, contact and network shows its message.
                if (StringUtils.isEmpty(etFeedBack.getText().toString().trim())) {
                    Toast.makeText(getContext(), "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (StringUtils.isEmpty(etContact.getText().toString().trim())) {
                    Toast.makeText(getContext(), "联系方式不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The no-network dialog has empty callbacks and serves only as a notice.
                if (NetworkUtils.getNetworkType(getContext()) == NetworkMonitorService.OnNetworkListener.NETTYPE_NONE) {
                    new TipsDialog(getContext(), "温馨提示", "当前无可用网络，请检查网络连接", new TipsDialog.TipsDialogListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                    break;
                }

                // Content joins the trimmed feedback, the contact and the system info, with <br>
                // tags between the parts, matching the tags getSystemInfo uses.
                String info = getSystemInfo(getContext());
                content = "反馈内容：" + etFeedBack.getText().toString().trim()
                        + "<br> 联系方式：" + etContact.getText().toString().trim()
                        + "<br> 系统信息：" + info;
                TalkingDataConstants.onEvent(getContext(),"提交意见反馈","");
                // content is assigned above before the thread starts because the runnable reads
                // the field. The loading dialog shown next is dismissed by the runnable's
                // UI-thread callbacks.
                new Thread(mailSender).start();
                loadingDialog.show();
                break;
            case R.id.btn_to_home:
                // Clears the form before switching so it is empty when shown again.
                clearInput();
                listener.changeFragment(IMainOpListener.FragementType.index);
                break;
            case R.id.ll_back:
                clearInput();
                // The keyboard is hidden only when some view has focus, because the window token
                // comes from that view.
                if (getActivity().getCurrentFocus() != null)
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);

                listener.changeFragment(IMainOpListener.FragementType.index);
                break;
            case R.id.rl_feed_back:
                // Tapping the form background closes the type list.
                cbType.setChecked(false);
                break;
            case R.id.tv_tel:
                new TipsDialog(getContext(), "温馨提示", "是否拨打4000000000？", new TipsDialog.TipsDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Without the call permission this asks for it with request code 1 and
                        // does not dial now. callPhone runs only if the permission is already
                        // granted when the user confirms.
                        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{
                                    Manifest.permission.CALL_PHONE}, 1);
                        } else {
                            callPhone();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Setting empty text fires setOnTextChanged through the watcher, so the counter resets to
     * "0/500" in the saved color.
     */
    public void clearInput() {
        etFeedBack.setText("");
        etContact.setText("");
        cbType.setChecked(false);
    }

    @Override
    public void setIMainOpListener(IMainOpListener listener) {
        this.listener = listener;
    }

    /**
     * 拨打电话
     */
    private void callPhone() {
        // Any exception from startActivity, such as no app handling ACTION_CALL or a missing
        // permission, shows a toast instead of escaping.
        try {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getContext(), "拨号失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取系统信息
     */
    private String getSystemInfo(Context context) {
        // Builds a block with the app's version name and code, the device model, the SDK level and
        // the release, each preceded by <br>, and logs each value as well.
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        LogUtil.d("versionName" + "  " + packageInfo.versionName);
        LogUtil.d("versionCode" + "  " + packageInfo.versionCode);
        LogUtil.d("MODEL" + "  " + android.os.Build.MODEL);
        LogUtil.d("SDK_INT" + "  " + android.os.Build.VERSION.SDK_INT);
        LogUtil.d("RELEASE" + "  " + android.os.Build.VERSION.RELEASE);
        return "<br> versionName:  " + packageInfo.versionName
                + "<br> versionCode:  " + packageInfo.versionCode
                + "<br> 手机型号:  " + android.os.Build.MODEL
                + "<br> SDK_INT:  " + android.os.Build.VERSION.SDK_INT
                + "<br> 系统版本:  " + android.os.Build.VERSION.RELEASE;
    }


    /**
     * A new plain thread runs this on each submit. sendMailtoMultiCC returns whether sending
     * succeeded, and the same receiver list is used as both the recipients and the CC list.
     */
    private Runnable mailSender = new Runnable() {
        @Override
        public void run() {
            MultiMailsender.MultiMailSenderInfo mailInfo = new MultiMailsender.MultiMailSenderInfo();
            mailInfo.setMailServerHost(BaseUrlManager.MAIL_HOST); //发送邮件的服务器的地址
            mailInfo.setMailServerPort(BaseUrlManager.MAIL_PORT);    //发送邮件的服务器的端口
            mailInfo.setValidate(true);
            mailInfo.setUserName("feedback@mail.example");    //邮件发送者用户名
            mailInfo.setPassword("YOUR_MAIL_PASSWORD");    //邮件发送者密码
            mailInfo.setFromAddress("feedback@mail.example");    //邮件发送者的地址
            mailInfo.setToAddress("feedback@mail.example");    //接受邮件的地址
            // The subject includes cbType's current text, which holds the selected feedback type.
            mailInfo.setSubject("lorraVio - android " + cbType.getText() + " 意见反馈");    //邮件主题
            mailInfo.setContent(content);
            String receivers[] = {"feedback@mail.example"};
            mailInfo.setReceivers(receivers);
            mailInfo.setCcs(receivers);
            boolean sent = MultiMailsender.sendMailtoMultiCC(mailInfo);
            // The activity is checked after sending because the fragment may have been detached
            // while the mail was in flight, and then no UI update is made.
            final Activity activity = getActivity();
            if (activity == null)
                return;
            // Success hides the form and shows the success panel. Failure keeps the form and its
            // text so the user can submit again.
            if (sent) {
                activity.runOnUiThread(new Runnable() {//在主线程执行
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                        rlFeedBack.setVisibility(View.GONE);
                        rlFeedBackSuc.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {//在主线程执行
                    @Override
                    public void run() {
                        ToastUtils.shortShow(activity, "提交失败");
                        loadingDialog.dismiss();
                    }
                });
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound view fields are null.
        ButterKnife.unbind(this);
    }
}
