/*
 * Runs the in-app update. showUpdateDialog asks the user, then either opens a cached APK whose
 * versionCode equals the offered build number or starts a download. The download streams into
 * download.apk under FilePathManager.ROOT_DIRECTORY_PATH while one notification shows progress,
 * then hands the file to openApk. openApk launches the system installer only if isSignedLikeSelf
 * finds the same package name and signatures; otherwise it deletes the file. A "state_download"
 * flag kept through SpUtils is set when a download starts and cleared when it succeeds or fails,
 * so confirming again meanwhile only shows a toast.
 */
package com.lorravio.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lorravio.app.R;
import com.lorravio.app.activity.HomeActivity;
import com.lorravio.app.net.ApiManager;
import com.lorravio.app.net.bean.UpdateInfoBean;
import com.lorravio.omsdk.net.interfaces.RetrofitCallback;
import com.lorravio.omsdk.utils.FilePathManager;
import com.lorravio.omsdk.utils.LogUtil;
import com.lorravio.omsdk.utils.io.SpUtils;
import com.lorravio.omsdk.views.dialog.MDLoadingDialog;
import com.lorravio.omsdk.views.dialog.TipsDialog;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class UpdateUtils {
    /**
     * 显示更新对话框
     */
    public static void showUpdateDialog(final Activity activity, final UpdateInfoBean.UpdateInfo updateInfo) {
        // An is_force of "1" makes the dialog non-cancelable; any other value lets the user
        // dismiss it.
        boolean cancelable = !updateInfo.is_force.equals("1");
        // Turns each literal backslash-n pair in the text into a real line break.
        TipsDialog dialog = new TipsDialog(activity, "温馨提示", updateInfo.version_content.replace("\\n", "\n"), cancelable, new TipsDialog.TipsDialogListener() {
            @Override
            public void onConfirm() {
                // Stops a second confirm from starting a parallel download while the flag is still
                // set.
                if (isDownloading(activity)) {
                    Toast.makeText(activity, "已经在下载咯", Toast.LENGTH_LONG).show();
                } else {
                    LogUtil.d("updateUtils:1");
                    // Stays -1 if bulid_no is empty or not an integer, since the parse exception
                    // is swallowed; "12a", for example, leaves -1.
                    int bulid_no = -1;
                    LogUtil.d("updateUtils:2" + updateInfo.download_url);
                    if (!TextUtils.isEmpty(updateInfo.bulid_no)) {
                        LogUtil.d("updateUtils:3");
                        try {
                            bulid_no = Integer.valueOf(updateInfo.bulid_no);
                        } catch (Exception e) {
                        }

                    }
                    LogUtil.d("updateUtils:4");
                    // Same path downloadApk writes to, so a finished earlier download can be
                    // reused here.
                    String apkPath = FilePathManager.ROOT_DIRECTORY_PATH + File.separator + "download.apk";
                    // A cached file is reused only when its versionCode equals the offered build
                    // number; a missing file or an unreadable archive leads to a new download.
                    if (isApkVersionMatch(activity, bulid_no, apkPath)) {
                        LogUtil.d("updateUtils:5");
                        openApk(apkPath, activity);
                        LogUtil.d("updateUtils:6");
                    } else {
                        LogUtil.d("updateUtils:7");
                        downloadApk(activity, updateInfo);
                        Toast.makeText(activity, "正在后台下载新版本", Toast.LENGTH_LONG).show();
                        // The flag is set right after the request is started; downloadFailed and
                        // the success path clear it again.
                        setDownloading(activity, true);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * 下载 Apk
     */
    private static void downloadApk(Activity activity, UpdateInfoBean.UpdateInfo versionInfo) {
        // Non-cancelable so the user can't back out of the wait; it is shown only for forced
        // updates, and the success and failure paths dismiss it.
        final Dialog loadingDialog = new MDLoadingDialog(activity, "下载中");
        loadingDialog.setCancelable(false);
        //强制更新时显示等待对话框
        if (versionInfo.is_force.equals("1"))
            loadingDialog.show();
        // The callback reports progress through onLoading, the finished body through onSuccess,
        // and errors through onFailure.
        ApiManager.getInstance().downloadWithProgress(versionInfo.download_url, new RetrofitCallback<ResponseBody>() {
            @Override
            public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtil.w(" ====  downloadAPP  onSuccess");
                InputStream is = null;
                byte[] buf = new byte[1024];
                FileOutputStream fos = null;
                BufferedInputStream bis = null;
                int len = 0;
                is = response.body().byteStream();
                final File file;
                File dir = new File(FilePathManager.ROOT_DIRECTORY_PATH);
                // Creates the directory and any missing parents before writing into it.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file = new File(dir, "download.apk");
                try {
                    // Opening the stream truncates any old download.apk, so a stale cached file is
                    // overwritten.
                    fos = new FileOutputStream(file);
                    bis = new BufferedInputStream(is);
                    while ((len = bis.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    // The file is flushed and closed before the UI step, so the installer sees the
                    // complete archive.
                    fos.flush();
                    fos.close();
                    bis.close();
                    is.close();
                    // Dialogs and toasts must run on the UI thread, whatever thread this callback
                    // arrives on.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(activity, "下载完成", Toast.LENGTH_SHORT).show();
                            setDownloading(activity, false);
                            // openApk checks the signature before launching the installer.
                            openApk(file.getPath(), activity);
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // closeQuietly skips null streams, so cleanup works however far setup got. The
                    // partial file is deleted so it can't be picked up later.
                    closeQuietly(fos);
                    closeQuietly(bis);
                    closeQuietly(is);
                    file.delete();
                    downloadFailed(activity, loadingDialog);
                }
            }

            @Override
            public void onLoading(long total, long current) {
                LogUtil.d("debug", "总大小--》" + total + "下载进度-->" + current);

                // Dividing as double keeps the fraction before scaling: 512 of 2048 gives 0.25, so
                // 25. Integer division would give 0.
                showDownloadProgress(activity, (int) (((double) current / total) * 100));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                downloadFailed(activity, loadingDialog);
            }
        });
    }

    /** Clears the downloading flag, closes the wait dialog and tells the user. */
    private static void downloadFailed(final Activity activity, final Dialog loadingDialog) {
        setDownloading(activity, false);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Dismisses only if showing, since the dialog appears only for forced updates.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ignores close failures so the caller can go on closing its remaining streams.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private static void showDownloadProgress(Activity activity, int progress) {
        LogUtil.d("updateUtils:progress" + progress);
        // At 100 it cancels notification 12346, the id the progress branch posts under, which
        // removes the progress display.
        if (progress == 100) {
            LogUtil.d("updateUtils:progress" + progress);
            //下载完成，取消进度通知
            NotificationManager mManager = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            /**创建通知渠道ID和渠道名*/
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("11110", "lorravio",
                        NotificationManager.IMPORTANCE_HIGH);
                mManager.createNotificationChannel(notificationChannel);
            }
            mManager.cancel(12346);
        } else {
            NotificationManager mManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            long when = System.currentTimeMillis();
            Notification notification;
            // Android 8.0 and later need a channel before posting, so channel "11110" is created
            // first; creating it again with the same id adds no new channel.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                /**创建通知渠道ID和渠道名*/
                NotificationChannel notificationChannel = new NotificationChannel("11110", "lorravio_noti",
                        NotificationManager.IMPORTANCE_HIGH);
                mManager.createNotificationChannel(notificationChannel);
                notification = new NotificationCompat.Builder(activity, "11110")
                        .setContentTitle(activity.getResources().getString(R.string.app_name))
                        .setContentText("系统更新")
                        .setWhen(when)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .build();
            } else {
                notification = new Notification.Builder(activity)
                        .setSmallIcon(R.mipmap.om_lorravio_logo)
                        .setLargeIcon(BitmapFactory.decodeResource(activity.getResources(),
                                R.mipmap.om_lorravio_logo))
                        .setContentTitle(activity.getResources().getString(R.string.app_name))
                        .setContentText("系统更新")
                        .setWhen(when)
                        .build();
            }

            // Tapping the notification opens HomeActivity; FLAG_UPDATE_CURRENT reuses any matching
            // PendingIntent and updates its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(activity, 1011,
                    new Intent(activity, HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            // Custom layout: a progress bar with max 100 and a title such as "更新中  25%".
            RemoteViews contentView = new RemoteViews(activity.getPackageName(), R.layout.om_update_notification_view);
            contentView.setProgressBar(R.id.pb_update, 100, progress, false);
            contentView.setTextViewText(R.id.tv_title, "更新中  " + progress + "%");
            notification.contentView = contentView;
            notification.contentIntent = pendingIntent;
            // This assignment replaces any other flags the builder set; auto-cancel removes the
            // notification when it is tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Each update reuses id 12346, so it replaces the previous progress notification
            // instead of adding another.
            mManager.notify(12346, notification);
        }
    }

    /**
     * 打开APK程序代码
     */
    private static void openApk(String path, Activity activity) {
        try {
            LogUtil.d("updateUtils:openApk_path" + path);
            // A mismatch is thrown into this method's own catch, so it is handled like any other
            // failure: the file is deleted and a toast is shown.
            if (!isSignedLikeSelf(activity, path)) {
                throw new SecurityException("APK signature mismatch");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                File applicationFile = new File(path);
                // setFlags replaces all earlier flags, leaving only the read grant on this branch.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUri = FileProvider.getUriForFile(activity, "com.lorravio.app.fileProvider", applicationFile);
                LogUtil.d("updateUtils:openApk_path——contentUri" + contentUri);

                intent.setDataAndType(
                        contentUri,
                        "application/vnd.android.package-archive");
            } else {
                File applicationFile = new File(path);
                // Before Android 7.0 a plain file URI is passed directly.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(
                        Uri.fromFile(applicationFile),
                        "application/vnd.android.package-archive");
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure removes the file, so the next confirm downloads again instead of
            // retrying the same archive.
            if (new File(path).exists()) {
                new File(path).delete();
            }
            LogUtil.d("updateUtils:openApk_path_fail" + path);
            Toast.makeText(activity, "打开APK文件失败", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns false for an unreadable or missing archive, an archive with no signatures, or a
     * different package name. Signatures are compared as sets, so order does not matter but the
     * sets must be equal: {A} against the app's {A, B} is false. A NameNotFoundException
     * propagates to openApk's catch.
     */
    private static boolean isSignedLikeSelf(Context context, String pathName) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(pathName, PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        PackageInfo self = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        return self.signatures != null
                && new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(self.signatures)));
    }

    /***
     * 判断Apk版本是否一致
     */
    private static boolean isApkVersionMatch(Context context, int targetVer, String pathName) {
        // Only versionCode is compared here; the signature check happens later in openApk.
        boolean isVersionMatch = false;
        if (new File(pathName).exists()) {
            PackageManager PM = context.getPackageManager();
            PackageInfo PI = PM.getPackageArchiveInfo(pathName, PackageManager.GET_ACTIVITIES);
            if (PI != null) {
                ApplicationInfo appInfo = PI.applicationInfo;
                appInfo.sourceDir = pathName;
                appInfo.publicSourceDir = pathName;
                int archiveVersionCode = PI.versionCode;
                if (targetVer == archiveVersionCode)
                    isVersionMatch = true;
            }
        }
        return isVersionMatch;
    }


    /**
     * Returns 0 if the lookup fails.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Returns "" if the lookup fails.
     */
    public static String getVersionName(Context ctx) {
        String versionName = "";
        try {
            versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * 获取是否正在下载
     */
    public static boolean isDownloading(Context ctx) {
        // Only the stored text "true", in any letter case, counts as downloading; "false" or any
        // other text does not.
        String state = SpUtils.readData(ctx, "cache", "state_download");
        Log.e("state_download", "getIsDownloading--------" + state);
        return state.equalsIgnoreCase("true");
    }

    /**
     * 设置是否正在下载
     */
    public static void setDownloading(Context ctx, boolean value) {
        Log.e("state_download", "setIsDownloading--------" + value);
        // Stores the flag as the text "true" or "false" through string concatenation.
        SpUtils.writeData(ctx, "cache", "state_download", "" + value);
    }
}
