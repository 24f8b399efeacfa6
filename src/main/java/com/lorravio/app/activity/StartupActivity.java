/*
 * Entry activity that either relays an incoming video or runs the normal splash flow. onCreate
 * finishes at once when the task was merely brought to the front. An ACTION_VIEW or ACTION_SEND
 * intent without the isFromAlbum extra goes through handleViewIntent, which accepts only .mp4
 * paths with a duration of at least 3000. It then stops running exports, clears other activities
 * and relaunches this activity with isFromAlbum set. Any other launch requests permissions, and
 * once they are granted navigateAfterSplash waits 1500 ms. It then routes to the guide pages on
 * first boot, to HomeActivity afterwards, or forwards an album video to HomeActivity.
 */
package com.lorravio.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import butterknife.ButterKnife;

import com.lorravio.app.R;
import com.lorravio.omsdk.service.NetworkMonitorService;
import com.lorravio.omsdk.utils.ActivityManager;
import com.lorravio.omsdk.utils.DisplayUtil;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.MPermissionsManager;
import com.lorravio.omsdk.utils.StringUtils;
import com.lorravio.omsdk.utils.ToastUtils;
import com.lorravio.omsdk.utils.UriUtil;
import com.lorravio.omsdk.utils.VideoExportManager;
import com.lorravio.omsdk.utils.VideoGreenScreenManager;
import com.lorravio.omsdk.utils.VideoUtils;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.jallefen.JallefenManager;

public class StartupActivity extends Activity {
    // 权限类
    private MPermissionsManager permissionsManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This flag is set when an existing task is brought forward rather than freshly launched,
        // so this instance closes instead of replaying the splash.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.activity_startup);
            // 其他应用跳转到OneMovi
            Intent intent = getIntent();
            // The flag is true on the relaunch made by openInPackage. That relaunch has no action,
            // so it takes the permission branch below and reaches the album handling in
            // navigateAfterSplash.
            boolean isFromAlbm = intent.getBooleanExtra("isFromAlbum", false);//用来判断是否从APP相册界面跳转的
            //  其他应用启动
            if (null != intent && null != intent.getAction()) {
                LogUtil.e("action:::::::" + intent.getAction());
            }
            //判断：不是从相册界面跳转的启动 并且是从外部发散跳转的启动
            if (null != intent && null != intent.getAction() && intent.getAction().equalsIgnoreCase(Intent.ACTION_VIEW) && null != intent.getData() && !isFromAlbm) {
                handleViewIntent(intent.getData());
            } else if (null != intent && null != intent.getAction() && intent.getAction().equalsIgnoreCase(Intent.ACTION_SEND) && null != intent.getClipData() && !isFromAlbm) {
                // For ACTION_SEND only the first ClipData item is used; other shared items are
                // ignored.
                handleViewIntent(intent.getClipData().getItemAt(0).getUri());
                // 正常启动
            } else {
                // 隐藏虚拟按键
                DisplayUtil.hideBottomUIMenu(this);
                // 申请运行所需权限
                requestPermissions();
            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        ButterKnife.bind(this);
        // 开启网络监听
        startNetworkService();

    }

    /**
     * 开启网络监听服务
     */
    private void startNetworkService() {
        // Starting a service that is already running only delivers another start command to it, so
        // calling this on every onResume creates no second instance.
        Intent mIntent = new Intent(this, NetworkMonitorService.class);
        startService(mIntent);
    }


    private void requestPermissions() {
        // 授权
        if (permissionsManager == null) {
            // Created once and kept, because onRequestPermissionsResult forwards the system's
            // answer to this same instance.
            permissionsManager = new MPermissionsManager(this);
        }
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE};

        // hasPermission continues to the delayed navigation, while noPermission shows a toast and
        // finishes this activity.
        permissionsManager.performCodeWithPermission("OneMovi正在尝试请求以下权限，为方便你的使用，请选择允许", new MPermissionsManager.PermissionCallback() {
            @Override
            public void hasPermission() {
                navigateAfterSplash();
            }

            @Override
            public void noPermission() {
                ToastUtils.shortShow(StartupActivity.this, "OneMovi执行需要的权限被拒绝,程序已退出");
                finish();
            }
        }, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionsManager != null) {
            // The result goes to the manager so it can invoke the callback given in
            // requestPermissions; without a manager the default handling runs.
            permissionsManager.setOnRequestPermissionsResult(requestCode, permissions,
                    grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void navigateAfterSplash() {
        // 延时跳转 
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 是否为其他应用通过相册呼出
                Intent intent = getIntent();
                if (intent.getBooleanExtra("isFromAlbum", false)) {
                    String videoPath = UriUtil.getPath(StartupActivity.this, intent.getData());
                    // These are the same checks as handleViewIntent: the path must be non-empty
                    // and contain ".mp4".
                    if (!StringUtils.isEmpty(videoPath) && videoPath.contains(".mp4")) {
                        // Durations below 3000 are refused. For example, a clip reporting 2500
                        // shows the too-short toast, while one reporting 3000 is accepted.
                        if (VideoUtils.getVideoDuration(videoPath) < 3000) {
                            ToastUtils.shortShow(StartupActivity.this, "您选择的视频时长过短");
                            finish();
                        } else {
                            // 杀掉其他界面
                            ActivityManager.getInstance().killAllActivity();
                            // HomeActivity receives the same data URI and the isFromAlbum flag,
                            // with MAIN and LAUNCHER set like a launch from the home screen.
                            Intent mIntent = new Intent(StartupActivity.this, HomeActivity.class);
                            mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            mIntent.setAction(Intent.ACTION_MAIN);
                            mIntent.setData(intent.getData());
                            mIntent.putExtra("isFromAlbum", true);
                            startActivity(mIntent);
                            finish();
                            LogUtil.e("StartupActivity::从相册启动");
                        }
                    } else {
                        ToastUtils.shortShow(StartupActivity.this, "不支持的视频格式");
                        finish();
                    }
                } else {
                    LogUtil.e("StartupActivity::正常启动");
                    // 跳转启动页
                    String isFirstBoot = SpUtils.readData(StartupActivity.this, "Config", "isFirstBoot");
                    if (StringUtils.isEmpty(isFirstBoot)) {
                        startActivity(new Intent(StartupActivity.this, GuidePagesActivity.class));
                        finish();
                    } else {
                        startActivity(new Intent(StartupActivity.this, HomeActivity.class));
                    }
                    SpUtils.writeData(StartupActivity.this, "Config", "isFirstBoot", "false");
                    finish();
                }
            }
        }, 1500);
    }

    /**
     * 处理其他应用启动
     *
     * @param uri
     */
    private void handleViewIntent(Uri uri) {
        // The path must contain ".mp4" somewhere. For example, a path ending in "clip.mp4" passes,
        // while one ending in "clip.mov" gets the unsupported-format toast.
        String videoPath = UriUtil.getPath(this, uri);
        if (!StringUtils.isEmpty(videoPath) && videoPath.contains(".mp4")) {
            if (VideoUtils.getVideoDuration(videoPath) < 3000) {
                ToastUtils.shortShow(this, "您选择的视频时长过短");
                finish();
            } else {
                // 先关闭其他视频任务
                if (VideoExportManager.getInstance().getIsExportRunning()) {
                    VideoExportManager.getInstance().cancleAllTask(new JallefenManager.OnCancelVideoCombineCallback() {
                        @Override
                        public void onCanceled() {
                            if (VideoGreenScreenManager.getInstance().getIsExportRunning()) {
                                VideoGreenScreenManager.getInstance().cancel(null);
                            }
                        }
                    });
                } else if (VideoGreenScreenManager.getInstance().getIsExportRunning()) {
                    VideoGreenScreenManager.getInstance().cancel(null);
                }
                // 杀掉其他界面
                ActivityManager.getInstance().killAllActivity();
                StartupActivity.openInPackage(StartupActivity.this
                        , "com.lorravio.app"
                        , uri);
                finish();
            }
        } else {
            ToastUtils.shortShow(StartupActivity.this, "不支持的视频格式");
            finish();
        }
    }


    /**
     * 跳转的到OneMovi APP
     */
    public static boolean openInPackage(Context context, String packageName, Uri uri) {
        // The intent is built from the named package's context, which is not an Activity.
        // FLAG_ACTIVITY_NEW_TASK is therefore needed to start it from there. The method returns
        // false in every case.
        Context mPackageContext = getPackageContext(context, packageName);
        Intent intent = new Intent(mPackageContext, StartupActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setData(uri);
        intent.putExtra("isFromAlbum", true);
        mPackageContext.startActivity(intent);
        return false;
    }

    public static Context getPackageContext(Context context, String packageName) {
        Context pkgContext = null;
        LogUtil.d("getPackageContext:::" + context.getPackageName());

        try {
            // If the package name is not found, the exception is printed and null is returned.
            pkgContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pkgContext;
    }


}
