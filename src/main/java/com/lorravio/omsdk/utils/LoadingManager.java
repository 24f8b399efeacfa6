/*
 * Keeps a single lazily created manager that owns at most one loading dialog. Each show call
 * closes the current dialog before creating and showing a new one, and dismissDialog clears the
 * reference.
 */
package com.lorravio.omsdk.utils;

import android.content.Context;

import com.lorravio.omsdk.views.dialog.MDLoadingDialog;

/**
 * Loading管理器
 */
public class LoadingManager {

  private static LoadingManager instance;

  private MDLoadingDialog mMDLoadingDialog;

  private LoadingManager() {

  }

  public static LoadingManager getInstance() {
    // The instance is created on first use and the same object is returned afterwards.
    if (instance == null)
      instance = new LoadingManager();
    return instance;
  }

  /**
   * 显示
   */
  public void showDialog(Context context, String msg) {
    // Dismissing first keeps only one dialog on screen and never drops a showing dialog's
    // reference.
    dismissDialog();

    mMDLoadingDialog = new MDLoadingDialog(context, msg);

    // This overload always allows the user to cancel; the three-argument overload lets the caller
    // choose.
    mMDLoadingDialog.setCancelable(true);

    mMDLoadingDialog.show();
  }

  public void showDialog(Context context, String msg, boolean canCancel) {
    dismissDialog();

    mMDLoadingDialog = new MDLoadingDialog(context, msg);

    mMDLoadingDialog.setCancelable(canCancel);

    mMDLoadingDialog.show();
  }

  /**
   * 消失
   */
  public void dismissDialog() {
    if (mMDLoadingDialog != null && mMDLoadingDialog.isShowing()) {

      mMDLoadingDialog.dismiss();

    }
    // The reference is cleared even when the dialog was not showing, so repeated calls do nothing.
    mMDLoadingDialog = null;
  }

}
