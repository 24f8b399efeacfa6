/*
 * Shows the about screen with the version text, a logo, and buttons for checking updates, sharing
 * the app and going back to the index screen. onCreateView inflates the layout, binds fields
 * through ButterKnife, then fills in the version, prepares a logo file and starts the share SDK.
 * onDestroyView unbinds those fields. All clicks arrive at setOnClick, and setIMainOpListener must
 * be called before the back button is used. The update check compares the installed version code
 * with the build number the server returns.
 */
package com.lorravio.app.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;

import com.lorravio.app.R;
import com.lorravio.app.net.ApiManager;
import com.lorravio.app.net.bean.UpdateInfoBean;
import com.lorravio.app.utils.UpdateUtils;
import com.lorravio.app.views.dialog.ShareAppDialog;
import com.lorravio.omsdk.base.TalkingDataConstants;
import com.lorravio.omsdk.interfaces.IMainOpListener;
import com.lorravio.omsdk.interfaces.IMenuFragment;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.PictureUtil;
import com.tencent.bugly.beta.Beta;

import java.io.File;

public class AboutFragment extends Fragment implements IMenuFragment {

    @Bind(R.id.tv_version)
    TextView tvVersion;
    @Bind(R.id.btn_check_new)
    TextView btnCheckNew;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    /**
     * Set by the host through setIMainOpListener and null until then, so a back click before that
     * call throws.
     */
    private IMainOpListener mainOpListener;
    @Bind(R.id.btn_chare)
    TextView btnChare;
    @Bind(R.id.iv_logo)
    ImageView ivLogo;
    /**
     * Created on the first share click and reused for later clicks.
     */
    private ShareAppDialog shareDialog;

    public AboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_about, container, false);
        // Binding must come before initVersionAndLogo, which writes to tvVersion.
        ButterKnife.bind(this, view);
        initVersionAndLogo();
        return view;
    }

    private void initVersionAndLogo() {
        tvVersion.setText("版本：" + UpdateUtils.getVersionName(getContext()));
        // The logo is decoded from resources and written to the root directory only when the file
        // is absent. Later views find the file and skip the decode.
        String logoPath = FilePathManager.ROOT_DIRECTORY_PATH + File.separator + "lorravio_logo_square.png";
        File logoFile = new File(logoPath);
        if (!logoFile.exists()) {
            Bitmap logoBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.om_lorravio_logo);
            PictureUtil.saveBitmap(logoPath, logoBitmap);
        }
        // ShareSDK is started each time the view is created.
        ShareSDK.initSDK(getContext());
    }

    @OnClick({R.id.btn_chare, R.id.btn_check_new, R.id.iv_back,R.id.iv_logo})
    void setOnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                mainOpListener.changeFragment(IMainOpListener.FragementType.index);
                break;

            case R.id.btn_check_new:
                final int versionCode = UpdateUtils.getVersionCode(getContext());
                ApiManager.getInstance().checkAppUpdate("yoya_onemovie", versionCode,
                        new NetTaskCallBack() {

                            @Override
                            public void onPre() {

                            }

                            @Override
                            public void onDone(Object o, Throwable error) {
                                // The page may have been left before the answer came.
                                if (getActivity() == null) {
                                    return;
                                }
                                if (error == null) {
                                    UpdateInfoBean bean = (UpdateInfoBean) o;
                                    // The server build number string is parsed as an integer. With
                                    // installed code 12, a build_no of "13" shows the update
                                    // dialog, while "12" or lower shows the up-to-date toast. A
                                    // non-numeric value makes Integer.valueOf throw.
                                    if (versionCode < Integer.valueOf(bean.data.bulid_no)) {
                                        UpdateUtils.showUpdateDialog(getActivity(), bean.data);
                                    } else {
                                        Toast.makeText(getContext(), "已是最新版", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getContext(), "检查更新失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
            case R.id.btn_chare:
                // Records an analytics event before the share dialog opens.
                TalkingDataConstants.onEvent(getActivity(),"关于点击分享APP给好友","");
                if (shareDialog == null) {
                    shareDialog = new ShareAppDialog(getContext());
                }
                shareDialog.show();
                break;
            case R.id.iv_logo:
                // A tap on the logo runs Bugly's own upgrade check, separate from the server check
                // above.
                Beta.checkUpgrade();
                break;
        }
    }

    @Override
    public void setIMainOpListener(IMainOpListener mainOpListener) {
        this.mainOpListener = mainOpListener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, so async callbacks that finish later must not use
        // them.
        ButterKnife.unbind(this);
    }
}
