/*
 * Host operations a menu can call: toggle the menu, switch or clear fragments, start an activity,
 * and show a fragment given the current and next ones. FragementType lists the six targets that
 * changeFragment accepts.
 */
package com.lorravio.omsdk.interfaces;

import android.support.v4.app.Fragment;

public interface IMainOpListener {
    public void togleMenu();
    public void changeFragment(FragementType type);
    public void clearAllFragment();
    public void startAddRadioSationActivity();
    public void showFragment(Fragment currentFg,Fragment nextFg);

    enum FragementType {
        index,
        myRadioStation,
        myMC,
        setting,
        feedBack,
        complaintsReport
    }
}
